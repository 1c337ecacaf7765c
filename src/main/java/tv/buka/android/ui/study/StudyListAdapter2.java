/*
 * Binds a StudyCenterListItem into one home-page row of the list in StudyCenterFragment2: avatar,
 * name, info, certification tag, course count and follower count, filled in by BaseQuickAdapter's
 * convert callback.
 */
package tv.buka.android.ui.study;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import tv.buka.android.R;
import tv.buka.android.entity.StudyCenterListItem;

public class StudyListAdapter2 extends BaseQuickAdapter<StudyCenterListItem,BaseViewHolder> {

    public StudyListAdapter2(int layoutResId) {
        super(layoutResId);
    }

    public StudyListAdapter2(int layoutResId, List<StudyCenterListItem> data) {
        super(layoutResId, data);
    }

    /**
     * The avatar falls back to default_jigou while loading or on error. Counts are wrapped in
     * localized strings: count_course 5 shows gongyou, then 5, then menke, and count_user 20 shows
     * 20 followed by renyiguanzhu.
     */
    @Override
    protected void convert(BaseViewHolder helper, StudyCenterListItem item) {
        //图片
        Glide.with(mContext).load(item.getUser_avatar_url())
                .placeholder(R.drawable.default_jigou)
                .error(R.drawable.default_jigou)
                .into((ImageView) helper.getView(R.id.iv_avatar));
        //名字
        helper.setText(R.id.tv_jigou_name,item.getHome_page_name());
        //信息
        helper.setText(R.id.tv_jigou_info, item.getUser_info());
        //认证
        helper.setText(R.id.tv_tag,item.getAuth_type());
        //课程数
        helper.setText(R.id.tv_amount, mContext.getString(R.string.gongyou) + item.getCount_course() + mContext.getString(R.string.menke));
        //关注
        helper.setText(R.id.tv_attention,item.getCount_user() + mContext.getString(R.string.renyiguanzhu));
    }
}
