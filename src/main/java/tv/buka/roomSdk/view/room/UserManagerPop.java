/*
 * Shows the room's user list in a popup at the bottom of the screen, with users grouped and
 * ordered before they reach a UserManagerAdapter, and asks an OnLoadMoreListener for more rows
 * when the list is scrolled to its end. The main constructor stores the activity, role, first list
 * and callbacks, then init inflates the layout and builds an inner PopupWindow that does all
 * displaying. showPop re-groups the data and shows that inner popup, updateAdapter only re-groups
 * it, and disMissPop hides it. The public fields isShow, isLoading, last_index and total_index are
 * shared by callers and the scroll listener.
 */
package tv.buka.roomSdk.view.room;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import tv.buka.roomSdk.R;
import tv.buka.roomSdk.entity.RoomUserExtendEntity;
import tv.buka.roomSdk.interaction.UserManagerAdapter;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.roomSdk.util.UIUtil;

/**
 * 用户列表弹窗
 */

public class UserManagerPop extends PopupWindow {

    /**
     * Inner popup built in init around the inflated layout; showPop and disMissPop act on it, not
     * on this object's own PopupWindow base.
     */
    private PopupWindow mPopupWindow;

    private UserManagerAdapter mAdapter;

    private TextView tv_user_amount;

    private Activity context;

    private ListView listView;            //用户列表

    /**
     * First list, handed to the adapter and used for the count in init; later lists reach the
     * adapter only through sortUserList.
     */
    private List<RoomUserExtendEntity> userArrValue;         //用户列表

    /**
     * Set by showPop and cleared only by disMissPop; a dismissal by outside touch does not clear
     * it.
     */
    public boolean isShow = false;

    /**
     * Blocks repeated loadMore calls; the scroll listener sets it, and nothing in this class
     * clears it, so no further request fires until outside code resets it to false.
     */
    public boolean isLoading = false;

    /**
     * Index just past the last visible row, written by onScroll.
     */
    public int last_index ;//最后一个下标

    /**
     * Row count reported by the most recent onScroll.
     */
    public int total_index;//总数

    private int role;

    private UserManagerAdapter.UserItemCallback callback;

    private OnLoadMoreListener onLoadMoreListener;


    public UserManagerPop(final Activity context, final int role, List<RoomUserExtendEntity> userArrValue, final UserManagerAdapter.UserItemCallback callback,OnLoadMoreListener onLoadMoreListener) {
        this.context = context;
        this.role = role;
        this.userArrValue = userArrValue;
        this.callback = callback;
        this.onLoadMoreListener = onLoadMoreListener;
        init();
    }

    /**
     * Only calls the PopupWindow constructor and skips init, so the inner popup, adapter and views
     * are never created on this path.
     */
    public UserManagerPop(Context context){
        super(context);
    }


    /**
     * Re-sorts data into the adapter, shows the inner popup at the bottom of v, then sets the
     * title count.
     */
    public void showPop(View v,List<RoomUserExtendEntity> data,int mRoomNum) {
        if (mPopupWindow != null) {
            //在底部显示
            sortUserList(data,true);
            mPopupWindow.showAtLocation(v,Gravity.BOTTOM,0,0);
        }
        // A non-zero room number takes priority over the list size, e.g. mRoomNum 0 with 12
        // entries shows 12, while mRoomNum 30 shows 30 whatever the list holds.
        if(mRoomNum!=0){
            tv_user_amount.setText(context.getString(R.string.ChengYuan) + mRoomNum + ")");
        }else {
            tv_user_amount.setText(context.getString(R.string.ChengYuan) + data.size() + ")");
        }
        isShow = true;
        // Passes 0.3 here and 1 on dismiss, so the pair brackets the popup's visible time.
        backgroundAlpha(context,0.3f);
    }

    public void disMissPop() {
        if (mPopupWindow !=null) {
            mPopupWindow.dismiss();
            isShow = false;
        }
    }

    /**
     * Refreshes the shown rows without changing visibility; isSort false keeps each group's
     * incoming order.
     */
    public void updateAdapter(List<RoomUserExtendEntity> data,boolean isSort)
    {
        sortUserList(data,isSort);
    }


    /**
     * 排序处理
     */
    private void sortUserList(List<RoomUserExtendEntity> data,boolean isSort) {
        // Puts each entity in exactly one bucket: sdk 1 or 6 goes to the web group whatever its
        // role, and the rest split by role and then by the audio-status and hands-up flags, e.g.
        // sdk 2, role 3, audio on, hand down lands in teacheringVideoIngList.
        List<RoomUserExtendEntity> userManagerPopList = new LinkedList<>();     //列表数据（已排序）
        List<RoomUserExtendEntity> webUserList = new LinkedList<>();            //网页端用户
        List<RoomUserExtendEntity> teacherList = new LinkedList<>();            //老师的列表
        List<RoomUserExtendEntity> teacheringVideoHandUpIngList = new LinkedList<>();    //签到 带着又举手有视频的老师
        List<RoomUserExtendEntity> teacheringHandUpIngList = new LinkedList<>(); //签到 带着只有举手不带摄像头的老师
        List<RoomUserExtendEntity> teacheringVideoIngList = new LinkedList<>(); //签到 带着有摄像头没举手的老师
        List<RoomUserExtendEntity> teacheringList = new LinkedList<>();         //签到 不带设备的老师列表
        List<RoomUserExtendEntity> elseVideoHandUpList = new LinkedList<>();
        List<RoomUserExtendEntity> elseHandUpList = new LinkedList<>();
        List<RoomUserExtendEntity> elseVideoList = new LinkedList<>();
        List<RoomUserExtendEntity> elseList = new LinkedList<>();


        //分类
        for (RoomUserExtendEntity entity :data) {
            //网页端
            if (entity.getSdk() == 1 || entity.getSdk() == 6 ) {
                webUserList.add(entity);
            }else {
                // Role-1 users keep their incoming order, because this group is not sorted below.
                if (entity.getRole() == 1) {
                    //老师
                    teacherList.add(entity);
                } else if (entity.getRole() == 3) {
                    if (entity.isAudioStatus()&&entity.isHansUp()) {
                        //老师 带摄像头又带举手视频
                        teacheringVideoHandUpIngList.add(entity);
                    } else if (!entity.isAudioStatus()&&entity.isHansUp()) {
                        //老师 带举手设备
                        teacheringHandUpIngList.add(entity);
                    } else if (entity.isAudioStatus()&&!entity.isHansUp()) {
                        //带摄像头设备
                        teacheringVideoIngList.add(entity);
                    } else if (!entity.isAudioStatus()&&!entity.isHansUp()){
                        //不带设备视频
                        teacheringList.add(entity);
                    }
                }

                // Catches every role other than 1 and 3; the four flag combinations below cover
                // all cases, so no entity is dropped.
                if (entity.getRole() != 1 && entity.getRole() != 3) {
                    if (entity.isAudioStatus() && entity.isHansUp()) {
                        //学生带摄像头又带举手视频
                        elseVideoHandUpList.add(entity);
                    } else if (!entity.isAudioStatus() && entity.isHansUp()) {
                        //学生带举手设备
                        elseHandUpList.add(entity);
                    } else if (entity.isAudioStatus() && !entity.isHansUp()) {
                        //学生带视频
                        elseVideoList.add(entity);
                    } else if(!entity.isAudioStatus() && !entity.isHansUp()){
                        elseList.add(entity);
                    }
                }
            }
        }

        //先对内部的数据排序
        if (isSort) {
            // Each group is ordered by numeric user id only inside itself; the merge order below
            // still decides which group comes first.
            if (teacheringVideoHandUpIngList.size() > 0) {
                Collections.sort(teacheringVideoHandUpIngList,new SortUserId());
            }
            if (teacheringHandUpIngList.size() > 0) {
                Collections.sort(teacheringHandUpIngList,new SortUserId());
            }
            if (teacheringVideoIngList.size() > 0) {
                Collections.sort(teacheringVideoIngList,new SortUserId());
            }
            if (teacheringList.size() > 0) {
                Collections.sort(teacheringList,new SortUserId());
            }

            if (elseVideoHandUpList.size() > 0) {
                Collections.sort(elseVideoHandUpList,new SortUserId());
            }
            if (elseHandUpList.size() > 0) {
                Collections.sort(elseHandUpList,new SortUserId());
            }
            if (elseVideoList.size() > 0) {
                Collections.sort(elseVideoList,new SortUserId());
            }
            if (elseList.size() > 0) {
                Collections.sort(elseList,new SortUserId());
            }
            if (webUserList.size() > 0) {
                Collections.sort(webUserList,new SortUserId());
            }
        }

        //合并集合（老师列表优先）
        //原系统端
        userManagerPopList.addAll(teacherList);
        // Groups are appended in fixed order: role 1, role 3 by flags (audio and hand, hand only,
        // audio only, neither), other roles in the same flag order, and web users last.
        userManagerPopList.addAll(teacheringVideoHandUpIngList);
        userManagerPopList.addAll(teacheringHandUpIngList);
        userManagerPopList.addAll(teacheringVideoIngList);
        userManagerPopList.addAll(teacheringList);
        userManagerPopList.addAll(elseVideoHandUpList);
        userManagerPopList.addAll(elseHandUpList);
        userManagerPopList.addAll(elseVideoList);
        userManagerPopList.addAll(elseList);
        //网页端

        userManagerPopList.addAll(webUserList);
        // The adapter receives a new list on each call, so the caller's data list is never
        // reordered.
        mAdapter.setUserArr(userManagerPopList);

    }


    @SuppressWarnings("deprecation")
    private void init() {
        // Wires the close text and the shadow strip to disMissPop, sets the adapter on the list,
        // builds the inner popup and installs the load-more scroll listener; it must run before
        // any other method touches the views.
        final View convertView = LayoutInflater.from(context).inflate(R.layout.pop_user_manager, null);
        
        TextView tv_close = convertView.findViewById(R.id.tv_close);
        this.tv_user_amount = convertView.findViewById(R.id.tv_user_amount);
        this.listView = convertView.findViewById(R.id.userListView);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissPop();
            }
        });
        View view_shadow = convertView.findViewById(R.id.view_shadow);
        // The shadow strip takes the height from RoomUtils.getDefaultVideoHeight, and tapping it
        // closes the popup.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RoomUtils.getDefaultVideoHeight(context));
        view_shadow.setLayoutParams(params);

        view_shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissPop();
            }
        });
        tv_user_amount.setText(context.getString(R.string.ChengYuan) + userArrValue.size() + ")");
        mAdapter = new UserManagerAdapter(context, role,userArrValue, callback);
        listView.setAdapter(mAdapter);


        // Width and height come from elements 0 and 1 of the size array from UIUtil; the last
        // argument makes the popup focusable.
        mPopupWindow = new PopupWindow(convertView, UIUtil.getWidthAndHeightToSize(context)[0], UIUtil.getWidthAndHeightToSize(context)[1], true);

        mPopupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style_center);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // close it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.3 alpha from showPop for every dismissal path.
                backgroundAlpha(context,1f);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滑到底部且停止滑动时加载更多
                if (last_index == total_index && scrollState == SCROLL_STATE_IDLE && !isLoading) {
                    // Runs only when the list has stopped with its last row visible and no load is
                    // pending.
                    isLoading = true;
                    onLoadMoreListener.loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first_index, int visible_index, int total_index) {
                // E.g. first row 10 with 8 visible gives 18; with 18 total rows the list is at its
                // end.
                last_index = first_index + visible_index;
                UserManagerPop.this.total_index = total_index;
                System.out.println("last:  " + last_index);
                System.out.println("total:  " + UserManagerPop.this.total_index);
            }
        });

    }

    /**
     * 列表排序
     */
    public class SortUserId implements Comparator<RoomUserExtendEntity> {


        @Override
        public int compare(RoomUserExtendEntity o1, RoomUserExtendEntity o2) {
            // Numeric ids are parsed with Long.valueOf; others go through BukaUtil.userIdToLong,
            // so both kinds compare on one long scale.
            String userId1 = o1.getUser_id();
            String userId2 = o2.getUser_id();

            long userIdlong1;
            if(PackageUtil.isNumeric(userId1)){
                userIdlong1 = Long.valueOf(userId1);
            }
            else{
                userIdlong1 = BukaUtil.userIdToLong(userId1);
            }
            long userIdlong2;
            if(PackageUtil.isNumeric(userId2)){
                userIdlong2 = Long.valueOf(userId2);
            }
            else{
                userIdlong2 = BukaUtil.userIdToLong(userId2);
            }

            // Smaller id sorts first, giving ascending id order.
            return (userIdlong1 < userIdlong2) ? -1 : 1;
        }

    }

    /**
     * 列表排序
     */
    public class SortUserName implements Comparator<RoomUserExtendEntity> {

        /**
         * Collator for Locale.CHINA, so nicknames compare by that locale's rules rather than by
         * raw char codes.
         */
        Collator cmp = Collator.getInstance(Locale.CHINA);
        @Override
        public int compare(RoomUserExtendEntity o1, RoomUserExtendEntity o2) {
            // Reduces the collator result to -1, 0 or 1.
            return cmp.compare(o1.getUser_nickname(), o2.getUser_nickname()) > 0 ? 1 :
                    cmp.compare(o1.getUser_nickname(), o2.getUser_nickname()) < 0 ? -1 : 0;
        }
    }

    /**
     * 更新用户人数
     *
     * @param num
     */
    public void updateUserNum(int num) {
        // Updates only the title text, not the list rows.
        tv_user_amount.setText(context.getString(R.string.ChengYuan) + num + ")");
    }

    /**
     * 滑动监听接口
     */
    public interface OnLoadMoreListener{
        void loadMore();
    }

    /**
     * Replaces the listener given to the constructor; the scroll listener reads the field at call
     * time, so the new one takes effect on the next load.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Called with 0.3 when shown and 1 on dismiss; here it does nothing with either value.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {}
}
