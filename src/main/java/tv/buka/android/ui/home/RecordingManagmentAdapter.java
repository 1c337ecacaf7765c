/*
 * Binds RecordingEntity rows to item_recording views, showing each recording's name and formatted
 * start time. Row and share taps go to one ItemClickListener, and the share action is shown only
 * when isTeacher is set. The list is kept by reference, and a null list shows no rows.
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
import tv.buka.roomSdk.entity.RecordingEntity;
import tv.buka.roomSdk.util.PackageUtil;

/**
 * The recordings of one room: a row tap plays it; the teacher also gets a share action.
 */
public class RecordingManagmentAdapter extends RecyclerView.Adapter<RecordingManagmentAdapter.ViewHolder> {

    public interface ItemClickListener {
        void itemOnClick(RecordingEntity entity);

        void shareOnClick(RecordingEntity entity);
    }

    private boolean isTeacher;
    private Context mContext;
    private List<RecordingEntity> mList;
    private ItemClickListener mItemClickListener;

    public RecordingManagmentAdapter(boolean isTeacher, Context context, List<RecordingEntity> list, ItemClickListener itemClickListener) {
        this.isTeacher = isTeacher;
        this.mContext = context;
        this.mList = list;
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding never runs against it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recording, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RecordingEntity item = mList.get(position);
        holder.tvName.setText(item.get_name());
        // getStart_record is a string of epoch seconds. Long.parseLong throws
        // NumberFormatException if the string is null, empty or non-numeric. For example, "60"
        // becomes 60000 ms before formatting.
        holder.tvTime.setText(PackageUtil.transitionTime("yyyy-MM-dd HH:mm", Long.parseLong(item.getStart_record()) * 1000));
        // Set on every bind because a recycled holder keeps the previous row's visibility.
        holder.tvShare.setVisibility(isTeacher ? View.VISIBLE : View.GONE);
        // The final item captured here is the row's current entity, so a recycled holder reports
        // the right recording.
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
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvTime, tvShare;

        ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvShare = (TextView) view.findViewById(R.id.tv_share);
        }
    }
}
