/*
 * Binds a CourseEntity into a course row: the course thumbnail, a circular speaker avatar, the
 * chapter title, the speaker name and a chapter-count label. BaseQuickAdapter calls convert for
 * each item it shows, and the base class supplies mContext.
 */
package tv.buka.android.ui.study;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import tv.buka.android.R;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.util.BukaCircleTransform;

public class StudyListAdapter extends BaseQuickAdapter<CourseEntity,BaseViewHolder>{

    public StudyListAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Both images fall back to default_avatar while loading or on failure, and the thumbnail loads
     * at high priority. An end time of 0 marks a long-term course and shows the changqikecheng
     * string. Otherwise the label is index/num followed by the jieke string, so chapter 3 of 10
     * gives "3/10" plus that text.
     */
    @Override
    protected void convert(BaseViewHolder helper, CourseEntity item) {
        //图片
        Glide.with(mContext).load(item.getCourse_thumb_url())
                .priority(Priority.HIGH)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into((ImageView) helper.getView(R.id.iv_avatar));
        //头像
        Glide.with(mContext).load(item.getSpeaker_user_avatar())
                .transform(new BukaCircleTransform(mContext))
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into((ImageView) helper.getView(R.id.iv_head));
        //课程名称
        helper.setText(R.id.tv_class_name,item.getCourse_chapter_title());
        //老师名字
        helper.setText(R.id.tv_teacher_name,item.getSpeaker_user_name());
        //课程标签
        String jike;
        //长期课程
        if (item.getCourse_chapter_end_time() == 0) {
            helper.setText(R.id.tv_class_amount, R.string.changqikecheng);
        }else {
            jike =  item.getCourse_chapter_index() + "/" + item.getCourse_chapter_num() + mContext.getString(R.string.jieke);
            helper.setText(R.id.tv_class_amount, jike);
        }


    }
}
