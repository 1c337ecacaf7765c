/*
 * Binds a list of CourseEntity rows to item_live_list views in a RecyclerView. The list is kept by
 * reference, not copied, so a caller that changes it must notify the adapter. Each bind builds the
 * time line and the status label from epoch-second start and end times compared with the current
 * clock. Each bind also routes the row, share and recording taps to the one ItemClickListener.
 */
package tv.buka.android.ui.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tv.buka.android.R;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.PackageUtil;

/**
 * The rooms of one calendar day. A row tap enters the room; the share and recording actions show
 * only when isShowAction is set. On an ended list (isEnd) every row reads as over.
 */
public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.ViewHolder> {

    public interface ItemClickListener {
        void itemOnClick(CourseEntity entity);

        void shareOnClick(CourseEntity entity);

        void recordingOnClick(CourseEntity entity);
    }

    /**
     * Applies to every row alike and decides whether the share and recording actions are shown.
     */
    private boolean isShowAction;
    private Context mContext;
    /**
     * Kept by reference. It may be null, in which case getItemCount reports zero rows.
     */
    private List<CourseEntity> mList;
    /**
     * Every click handler calls this directly, so it must be non-null before any row is tapped.
     */
    private ItemClickListener mItemClickListener;
    /**
     * When true, every row shows the over status whatever its times are.
     */
    private boolean isEnd;

    public LiveListAdapter(boolean isShowAction, Context context, List<CourseEntity> list, ItemClickListener itemClickListener, boolean isEnd) {
        this.isShowAction = isShowAction;
        this.mContext = context;
        this.mList = list;
        this.mItemClickListener = itemClickListener;
        this.isEnd = isEnd;
    }

    /**
     * Reads straight from the list, so a bad position throws IndexOutOfBoundsException and a null
     * list throws NullPointerException.
     */
    public CourseEntity getItemCourseEntity(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_live_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CourseEntity item = mList.get(position);
        holder.tvClassName.setText(item.getCourse_chapter_title());
        holder.tvLaoshiName.setText(mContext.getString(R.string.ZhuJiang) + item.getSpeaker_user_name());
        holder.tvRoomId.setText("ID: " + item.getCourse_chapter_alias() + "  " + mContext.getString(R.string.jiaose)
                + BukaUtil.getRoleString(mContext, item.getRole()));

        // Start and end times are epoch seconds. The start time is scaled by 1000 to milliseconds
        // before it is formatted.
        String timeStr = PackageUtil.transitionTime("yyyy-MM-dd HH:mm", item.getCourse_chapter_start_time() * 1000);
        // An end time of 0 means unlimited length.
        if (item.getCourse_chapter_end_time() == 0) {
            timeStr = timeStr + mContext.getString(R.string.BuXianShiChang);
        } else {
            // getTimeLength receives the raw second values, not milliseconds. The duration goes
            // inside full-width brackets after the start time.
            timeStr = timeStr + "（" + PackageUtil.getTimeLength(mContext, item.getCourse_chapter_start_time(), item.getCourse_chapter_end_time()) + "）";
        }
        holder.tvTime.setText(timeStr);

        // The order of the checks matters. First, ended wins when isEnd is set or a non-zero end
        // time is already past. Next comes not started, when the start time is in the future.
        // Otherwise the row is in progress. For example, a room that started 600 seconds ago with
        // end time 0 reads as in progress, because an unlimited room never ends by time.
        if (isEnd || (item.getCourse_chapter_end_time() != 0 && item.getCourse_chapter_end_time() * 1000 < System.currentTimeMillis())) {
            holder.tvStatus.setText(R.string.Yi_Over);
        } else if (item.getCourse_chapter_start_time() * 1000 > System.currentTimeMillis()) {
            holder.tvStatus.setText(R.string.weikaishi);
        } else {
            holder.tvStatus.setText(R.string.shangkezhong);
        }

        // Visibility is set on every bind because holders are recycled between rows.
        holder.tvShare.setVisibility(isShowAction ? View.VISIBLE : View.GONE);
        holder.tvRecord.setVisibility(isShowAction ? View.VISIBLE : View.GONE);
        // Listeners are reattached on every bind. This way a recycled holder reports the entity of
        // its current row, which is captured as the final item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.itemOnClick(item);
            }
        });
        holder.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.shareOnClick(item);
            }
        });
        holder.tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.recordingOnClick(item);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvClassName, tvLaoshiName, tvTime, tvStatus, tvRoomId, tvShare, tvRecord;

        ViewHolder(View view) {
            super(view);
            tvClassName = (TextView) view.findViewById(R.id.tv_class_name);
            tvLaoshiName = (TextView) view.findViewById(R.id.tv_laoshi_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
            tvRoomId = (TextView) view.findViewById(R.id.tv_room_id);
            tvShare = (TextView) view.findViewById(R.id.tv_share);
            tvRecord = (TextView) view.findViewById(R.id.tv_record);
        }
    }
}
