/*
 * Binds each ZhuYeListItem into one list row: convert loads the avatar URL through Glide with a
 * circular transform, then fills the name and intro text views.
 */
package tv.buka.android.ui.home;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import tv.buka.android.R;
import tv.buka.android.entity.ZhuYeListItem;
import tv.buka.roomSdk.util.BukaCircleTransform;

/**
 * 教师首页列表adapter
 */

public class SearchZhuyeListAdapter extends BaseQuickAdapter<ZhuYeListItem, BaseViewHolder> {


    /**
     * Rows are inflated from layoutResId, which must contain iv_avatar, tv_teacher_name and
     * tv_introduce, because convert looks up those ids.
     */
    public SearchZhuyeListAdapter(int layoutResId, List<ZhuYeListItem> data) {
        super(layoutResId, data);
    }


    /**
     * default_avatar shows while the image loads and again if loading fails, so a bad URL still
     * leaves a placeholder.
     */
    @Override
    protected void convert(BaseViewHolder helper, ZhuYeListItem item) {
        //授课老师头像
        Glide.with(mContext)
                .load(item.getUser_avatar_url())
                .transform(new BukaCircleTransform(mContext))
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into((ImageView) helper.getView(R.id.iv_avatar));

        //老师名字
        helper.setText(R.id.tv_teacher_name, item.getHome_page_name());
        //老师简介
        helper.setText(R.id.tv_introduce, item.getUser_info());
    }

}
