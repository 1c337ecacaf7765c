/*
 * Renders each CourseEntity as one chapter row: avatar, title, speaker, time text, status label,
 * encryption icon, alias id and role. BaseQuickAdapter calls convert for each row it binds. The
 * more and record buttons are registered as child click targets, so the item-child listener set by
 * the activity receives their taps. Entity times are in seconds and are multiplied by 1000 before
 * formatting or comparison with System.currentTimeMillis.
 */
package tv.buka.android.ui.home;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import tv.buka.android.R;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.util.BukaCircleTransform;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.PackageUtil;

public class ClassRoomListAdapter extends BaseQuickAdapter<CourseEntity, BaseViewHolder> {
    public ClassRoomListAdapter(int layoutResId) {
        super(layoutResId);
    }

    public ClassRoomListAdapter(int layoutResId, List<CourseEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseEntity item) {
        // The avatar is cropped to a circle, and the default avatar shows both while loading and
        // when the load fails.
        Glide.with(mContext)
                .load(item.getSpeaker_user_avatar())
                .transform(new BukaCircleTransform(mContext))
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into((ImageView) helper.getView(R.id.iv_avatar));

        helper.setText(R.id.tv_class_name, item.getCourse_chapter_title());
        helper.setText(R.id.tv_laoshi_name, mContext.getString(R.string.ZhuJiang) + item.getSpeaker_user_name());

        // Without these registrations the activity's child click listener would never see taps on
        // these two views.
        helper.addOnClickListener(R.id.iv_pop);
        helper.addOnClickListener(R.id.iv_record);

        String timeStr;

        // An end time of 0 marks an open-ended chapter: the text gets the no-time-limit suffix and
        // the status label is hidden.
        if (item.getCourse_chapter_end_time() == 0) {
            //结束时间为0时 那就无限时长
            timeStr = PackageUtil.transitionTime("yyyy-MM-dd HH:mm", item.getCourse_chapter_start_time() * 1000);
            timeStr = timeStr + mContext.getString(R.string.BuXianShiChang);
            //正在上课中 的标示 隐藏掉
            helper.getView(R.id.tv_status).setVisibility(View.INVISIBLE);

        } else {
            timeStr = PackageUtil.transitionTime("yyyy-MM-dd HH:mm", item.getCourse_chapter_start_time() * 1000);
            // Chapters with an end time show their length in parentheses, computed from the start
            // and end seconds.
            timeStr = timeStr + "（" + PackageUtil.getTimeLength(mContext, item.getCourse_chapter_start_time(), item.getCourse_chapter_end_time()) + "）";

            // Rows are recycled, so the label is made visible again in case an earlier open-ended
            // row hid it.
            helper.getView(R.id.tv_status).setVisibility(View.VISIBLE);
            // Start is checked before end: a start 100 seconds ahead shows not started, an end
            // already past shows over, and anything between shows in class with the highlight
            // colour.
            if (item.getCourse_chapter_start_time() * 1000 > System.currentTimeMillis()) {
                helper.setText(R.id.tv_status, mContext.getString(R.string.weikaishi));
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.hintTextColor));
            } else if (item.getCourse_chapter_end_time() * 1000 < System.currentTimeMillis()) {
                helper.setText(R.id.tv_status, mContext.getString(R.string.Yi_Over));
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.hintTextColor));
            } else {
                helper.setText(R.id.tv_status, mContext.getString(R.string.shangkezhong));
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.tabOn));
            }

        }

        helper.setText(R.id.tv_time, timeStr);
        // Only a value of 1 shows the encrypted icon; any other value shows the unencrypted one.
        if (item.getCourse_chapter_encryption() == 1) {
            helper.setImageResource(R.id.iv_jiami, R.drawable.jiama_true);
        } else {
            helper.setImageResource(R.id.iv_jiami, R.drawable.jiama_false);
        }

        helper.setText(R.id.tv_room_id, "ID: " + item.getCourse_chapter_alias());
        helper.setText(R.id.tv_role, mContext.getString(R.string.jiaose) + BukaUtil.getRoleString(mContext, item.getRole()));
    }




}
