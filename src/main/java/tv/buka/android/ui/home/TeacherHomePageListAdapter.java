/*
 * Binds each course to one list row, filling a cover image, title, price, a circle-cropped head
 * image, speaker name, a lesson-count line and a tag whose visibility depends on whether the
 * course is ordered. Both images are loaded from the same course thumbnail URL and differ only in
 * transform and placeholder. The price and lesson-count texts are chosen from course fields, and
 * each branch sets its view explicitly so a recycled row keeps nothing from its previous course.
 */
package tv.buka.android.ui.home;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

import tv.buka.android.R;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.util.BukaCircleTransform;

public class TeacherHomePageListAdapter extends BaseQuickAdapter<CourseEntity, BaseViewHolder> {
    public TeacherHomePageListAdapter(int layoutResId, List<CourseEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseEntity item) {
        Glide.with(mContext).load(item.getCourse_thumb_url()).placeholder(R.drawable.default_kecheng).error(R.drawable.default_kecheng).into((ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_class_name, item.getCourse_title());
        if (item.getCourse_chapter_encryption() == 4) {//付费
            // The price is stored in hundredths, and dividing by 100.0 forces floating-point
            // division, so 1990 becomes 19.9.
            double money = item.getCourse_now_price() / 100.0;
            // Every digit is optional in this pattern, so no trailing zeros or forced decimal
            // point appear: 2000 shows as "20" and 1990 as "19.9".
            DecimalFormat df = new DecimalFormat("###################.###########");
            String num = df.format(money);
            helper.setText(R.id.tv_money, mContext.getString(R.string.symbol_rmb)+ num);
        } else {
            helper.setText(R.id.tv_money, R.string.mianfei);
        }
        Glide.with(mContext).load(item.getCourse_thumb_url()).transform(new BukaCircleTransform(mContext)).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into((ImageView) helper.getView(R.id.iv_head));
        helper.setText(R.id.tv_teacher_name, item.getSpeaker_user_name());
        // An end time of 0 selects the changqikecheng label instead of a chapter progress count.
        if (item.getCourse_chapter_end_time() == 0) {
            helper.setText(R.id.tv_class_amount, R.string.changqikecheng);
        } else {//已经完成的解课数/总解课数
            String lesson = item.getCourse_chapter_index() + "/" + item.getCourse_chapter_num() + mContext.getString(R.string.jieke);
            helper.setText(R.id.tv_class_amount, lesson);
        }
        // Both branches are needed because views are reused across rows.
        if (item.getOrdered() == 0) {
            helper.setVisible(R.id.tv_tag, false);
        }else{
            helper.setVisible(R.id.tv_tag, true);
        }
    }
}
