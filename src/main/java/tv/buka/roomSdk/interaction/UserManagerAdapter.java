/*
 * Binds a list of room users to the rows of a user-management list, choosing icons and click
 * handlers from the viewer's own role and from each row user's role and sdk value. getView
 * inflates one row layout per recycled view and caches its children in a ViewHolder. It then
 * applies, in order: the divider, the per-user and group click handlers (only when the viewer's
 * role is 1 or 3), the teacher or student layout and icons, the platform icon, the visibility of
 * the group buttons, and the name suffix. Every click handler passes through one shared two-second
 * throttle stored in lastTime, then forwards the list entry at that row's position to
 * UserItemCallback.
 */
package tv.buka.roomSdk.interaction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.buka.roomSdk.R;
import tv.buka.roomSdk.entity.PrivilegeEntity;
import tv.buka.roomSdk.entity.RoomUserExtendEntity;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.roomSdk.util.ToastUtils;

/**
 * 用户管理适配器
 */

public class UserManagerAdapter extends BaseAdapter {

    private Context context;
    /**
     * Fixed for the adapter's lifetime: 1 or 3 makes getView install per-row click handlers, and
     * only 1 makes the three group buttons visible.
     */
    private int role; // 自己的角色
    /**
     * Held by reference, not copied, so setUserArr changes the caller's list too; getCount
     * tolerates null, but setUserArr and getView call methods on it directly.
     */
    private List<RoomUserExtendEntity> userArrValue; //  用户列表数据
    /**
     * Receives every accepted click; the throttled handlers call it without a null check.
     */
    private UserItemCallback callback;
    /**
     * Minimum gap in milliseconds between two accepted clicks; a click must come strictly more
     * than this after the last accepted one.
     */
    private static final int TIME_OUT = 2000;
    /**
     * Time of the last accepted click, shared by every button in every row, so the throttle is
     * global: with an accepted click at 10000 ms, a click on any other button at 11500 ms gives
     * 1500, which is not above 2000, so it only shows a toast; a click at 12001 ms is accepted.
     * Rejected clicks leave this value unchanged.
     */
    final long[] lastTime = {0};

    /**
     * The list passed here becomes the adapter's own backing list, so later setUserArr calls
     * refill this same object.
     */
    public UserManagerAdapter(Context context, int role, List<RoomUserExtendEntity> userArr, UserItemCallback callback) {
        this.context = context;
        this.role = role;
        this.userArrValue = userArr;
        this.callback = callback;
    }

    /**
     * Clears the existing list and then copies in the new entries, so the adapter keeps one list
     * object; passing that same list object here leaves it empty, because clear runs before
     * addAll.
     */
    public void setUserArr(List<RoomUserExtendEntity> userArray) {
        userArrValue.clear();
        userArrValue.addAll(userArray);
        // Makes the list view call getView again for visible rows, so icons and handlers are
        // rebuilt from the new data.
        notifyDataSetChanged();
    }

    /**
     * Returns 0 for a null or empty list and the list size otherwise.
     */
    @Override
    public int getCount() {
        return userArrValue == null || userArrValue.size() == 0 ? 0 : userArrValue.size();
    }

    @Override
    public Object getItem(int index) {
        // The index must be in the range 0 to size-1, or List.get throws.
        return userArrValue.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The row position is used as the id, so ids follow the list order rather than a given
        // user across setUserArr calls.
        return index;
    }

    /**
     * Builds or rebinds one row. Because views are recycled, every branch below either sets or
     * clears each listener and visibility it touches, so state from the row a view showed before
     * does not carry over.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child lookups are cached once in the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_pop_user, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.ll_student = (LinearLayout) convertView.findViewById(R.id.ll_student);
            viewHolder.iv_handup = (ImageView) convertView.findViewById(R.id.iv_handup);
            viewHolder.iv_speak = (ImageView) convertView.findViewById(R.id.iv_speak);
            viewHolder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
            viewHolder.iv_auth = (ImageView) convertView.findViewById(R.id.iv_auth);
            viewHolder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
            viewHolder.iv_out = (ImageView) convertView.findViewById(R.id.iv_out);
            viewHolder.ll_teacher = (LinearLayout) convertView.findViewById(R.id.ll_teacher);
            viewHolder.tv_video_reset = (ImageView) convertView.findViewById(R.id.tv_video_reset);
            viewHolder.tv_no_speak = (ImageView) convertView.findViewById(R.id.tv_no_speak);
            viewHolder.tv_no_mute = (ImageView) convertView.findViewById(R.id.tv_no_mute);
            viewHolder.tv_user_amount = (TextView) convertView.findViewById(R.id.tv_user_amount);
            viewHolder.view_teacher_divile = convertView.findViewById(R.id.view_teacher_divile);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Bound once for icon and visibility decisions; the click handlers instead read the list
        // at click time.
        final RoomUserExtendEntity entity = userArrValue.get(position);

        // Recomputed from the whole list for every row, and the divider is shown only on the row
        // whose index the utility returns; every other row hides it.
        int lastTeacherAndTeacgingPosition = BukaUtil.getLastTeacherAndTeacgingPosition(userArrValue);
        if (lastTeacherAndTeacgingPosition == position) {
            viewHolder.view_teacher_divile.setVisibility(View.VISIBLE);
        } else {
            viewHolder.view_teacher_divile.setVisibility(View.GONE);
        }
        // Only viewers with own role 1 or 3 get listeners here. Since role never changes, rows in
        // an adapter built with any other role never receive click handlers.
        if (role == 1 || role == 3) {//老师助教
            // sdk values 2 to 5 get per-user controls; any other value falls to default, which
            // removes all five per-user listeners.
            switch (entity.getSdk()) {
                case 2:
                case 3:
                case 4:
                case 5:
                    boolean audioStatus = entity.isAudioStatus();
                    entity.isAllMuteStatus();
                    PrivilegeEntity privilege = entity.getPrivilege();
                    // A user without privilege data is treated as a default PrivilegeEntity, so
                    // the getter calls below cannot fail on null.
                    if (privilege == null) {
                        privilege = new PrivilegeEntity();
                    }
                    boolean mute = privilege.getPerson_mute() == 1;
                    boolean isAuth = privilege.getPerson_authorization() == 1;
                    // When audioStatus is false, the video, voice and auth icons switch to their
                    // disabled images and the voice and auth listeners are removed. The video
                    // listener is still decided separately below.
                    if (audioStatus) {
                        viewHolder.iv_video.setImageDrawable(context.getDrawable(R.drawable.pop_user_video));
                        if (mute) {
                            viewHolder.iv_voice.setImageDrawable(context.getDrawable(R.drawable.pop_user_voice_no));
                        } else {
                            viewHolder.iv_voice.setImageDrawable(context.getDrawable(R.drawable.pop_user_voice));
                        }
                        if (isAuth) {
                            viewHolder.iv_auth.setImageDrawable(context.getDrawable(R.drawable.pop_user_auth));
                        } else {
                            viewHolder.iv_auth.setImageDrawable(context.getDrawable(R.drawable.pop_user_auth_no));
                        }
                        // An assistant row (role 3) that is not the viewer's own user gets no
                        // voice or auth handlers. The equals call is made on RoomUtils.userId, so
                        // that value must be non-null here.
                        if (entity.getRole() == 3 && !RoomUtils.userId.equals(entity.getUser_id())) {
                            viewHolder.iv_voice.setOnClickListener(null);
                            viewHolder.iv_auth.setOnClickListener(null);
                        } else {
                            viewHolder.iv_voice.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    long currTime = System.currentTimeMillis();
                                    if (currTime - lastTime[0] > TIME_OUT) {
                                        lastTime[0] = currTime;
                                        // Looks the user up by position when the click happens, so
                                        // the callback gets whatever entry is at that index then,
                                        // not necessarily the entity bound above.
                                        callback.mute(userArrValue.get(position));
                                    } else {
                                        ToastUtils.showToast(context, context.getString(R.string.NinDeCaoZuoTaiPinfan));
                                    }
                                }
                            });
                            viewHolder.iv_voice.setTag(entity.getUser_id());
                            viewHolder.iv_auth.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    long currTime = System.currentTimeMillis();
                                    if (currTime - lastTime[0] > TIME_OUT) {
                                        lastTime[0] = currTime;
                                        // Any exception thrown by callback.auth is printed and
                                        // swallowed. lastTime has already been updated, so the
                                        // throttle still applies to the next click.
                                        try {
                                            callback.auth(userArrValue.get(position));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ToastUtils.showToast(context, context.getString(R.string.NinDeCaoZuoTaiPinfan));
                                    }
                                }
                            });
                            viewHolder.iv_auth.setTag(entity.getUser_id());
                        }
                    } else {
                        viewHolder.iv_video.setImageDrawable(context.getDrawable(R.drawable.pop_user_video_no));
                        viewHolder.iv_voice.setImageDrawable(context.getDrawable(R.drawable.pop_user_voice_unable));
                        viewHolder.iv_auth.setImageDrawable(context.getDrawable(R.drawable.pop_user_auth_unable));
                        viewHolder.iv_voice.setOnClickListener(null);
                        viewHolder.iv_auth.setOnClickListener(null);
                    }
                    // Unlike voice and auth, the video handler does not depend on audioStatus;
                    // only another assistant's row loses it.
                    if (entity.getRole() == 3 && !RoomUtils.userId.equals(entity.getUser_id())) {
                        viewHolder.iv_video.setOnClickListener(null);
                    } else {
                        viewHolder.iv_video.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                long currTime = System.currentTimeMillis();
                                if (currTime - lastTime[0] > TIME_OUT) {
                                    lastTime[0] = currTime;
                                    callback.video(userArrValue.get(position));
                                } else {
                                    ToastUtils.showToast(context, context.getString(R.string.NinDeCaoZuoTaiPinfan));
                                }
                            }
                        });
                        viewHolder.iv_video.setTag(entity.getUser_id());
                    }
                    // The else branch must clear both listeners because a recycled view could
                    // still hold handlers from a student row it showed earlier.
                    if (!RoomUtils.userId.equals(entity.getUser_id()) && entity.getRole() != 3) {//老师可操作非自身与助教用户
                        viewHolder.iv_speak.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                long currTime = System.currentTimeMillis();
                                if (currTime - lastTime[0] > TIME_OUT) {
                                    lastTime[0] = currTime;
                                    callback.userSpeak(userArrValue.get(position));
                                } else {
                                    ToastUtils.showToast(context, context.getString(R.string.NinDeCaoZuoTaiPinfan));
                                }
                            }
                        });
                        viewHolder.iv_speak.setTag(entity.getUser_id());
                        viewHolder.iv_out.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                long currTime = System.currentTimeMillis();
                                if (currTime - lastTime[0] > TIME_OUT) {
                                    lastTime[0] = currTime;
                                    callback.userOut(userArrValue.get(position));
                                } else {
                                    ToastUtils.showToast(context, context.getString(R.string.NinDeCaoZuoTaiPinfan));
                                }
                            }
                        });
                        viewHolder.iv_out.setTag(entity.getUser_id());
                    } else {//自身或者助教不可操作
                        viewHolder.iv_speak.setOnClickListener(null);
                        viewHolder.iv_out.setOnClickListener(null);
                    }
                    // The raise-hand icon is driven only by the row user's flag; for sdk values
                    // outside 2 to 5 this branch does not touch it.
                    if (entity.isHansUp()) {
                        viewHolder.iv_handup.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.iv_handup.setVisibility(View.GONE);
                    }
                    break;
                // Clears the per-user listeners, but leaves the icons and the raise-hand
                // visibility to be set by the layout section further down.
                default:
                    viewHolder.iv_voice.setOnClickListener(null);
                    viewHolder.iv_auth.setOnClickListener(null);
                    viewHolder.iv_video.setOnClickListener(null);
                    viewHolder.iv_speak.setOnClickListener(null);
                    viewHolder.iv_out.setOnClickListener(null);
                    break;
            }
            // The three group handlers are attached only to the teacher row (entity role 1), and
            // each passes that teacher entity to the callback. All other rows get them cleared so
            // recycled views lose them.
            if (entity.getRole() == 1) {//老师
                viewHolder.tv_video_reset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long currTime = System.currentTimeMillis();

                        if (currTime - lastTime[0] > TIME_OUT) {
                            lastTime[0] = currTime;
                            callback.allVideoReset(userArrValue.get(position));
                        } else {
                            ToastUtils.showToast(context, context.getString(R.string.NinDeCaoZuoTaiPinfan));
                        }
                    }
                });
                viewHolder.tv_no_speak.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long currTime = System.currentTimeMillis();
                        if (currTime - lastTime[0] > TIME_OUT) {
                            lastTime[0] = currTime;
                            callback.allSpeak(userArrValue.get(position));
                        } else {
                            ToastUtils.showToast(context, context.getString(R.string.NinDeCaoZuoTaiPinfan));
                        }
                    }
                });
                viewHolder.tv_no_speak.setTag(entity.getUser_id());
                viewHolder.tv_no_mute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long currTime = System.currentTimeMillis();
                        if (currTime - lastTime[0] > TIME_OUT) {
                            lastTime[0] = currTime;
                            callback.allMute(userArrValue.get(position));
                        } else {
                            ToastUtils.showToast(context, context.getString(R.string.NinDeCaoZuoTaiPinfan));
                        }
                    }
                });
                viewHolder.tv_no_mute.setTag(entity.getUser_id());
            } else {
                viewHolder.tv_video_reset.setOnClickListener(null);
                viewHolder.tv_no_speak.setOnClickListener(null);
                viewHolder.tv_no_mute.setOnClickListener(null);
            }
        }
        // The layout follows the row user's role, not the viewer's. The teacher row shows the
        // total list size, including the teacher, followed by a localized suffix; a list of 5
        // entries shows 5 plus that string.
        if (entity.getRole() == 1) {//老师学生不同布局
            viewHolder.ll_student.setVisibility(View.GONE);
            viewHolder.ll_teacher.setVisibility(View.VISIBLE);
            viewHolder.tv_user_amount.setVisibility(View.VISIBLE);
            viewHolder.tv_user_amount.setText(userArrValue.size() + context.getString(R.string.ren));
            // Each group button shows its action icon while the flag is false and its cancel icon
            // while the flag is true, using the teacher entity's all-mute and all-speak flags.
            viewHolder.tv_no_mute.setImageResource(!entity.isAllMuteStatus() ? (R.drawable.pop_user_all_mute) : (R.drawable.pop_user_all_mute_cancle));
            viewHolder.tv_no_speak.setImageResource(!entity.isAllSpeakStatus() ? (R.drawable.pop_user_all_apeak) : (R.drawable.pop_user_all_apeak_cancle));

        } else {
            viewHolder.ll_student.setVisibility(View.VISIBLE);
            viewHolder.ll_teacher.setVisibility(View.GONE);
            viewHolder.tv_user_amount.setVisibility(View.GONE);
            // Sets icons only; the listeners for the same buttons were decided in the role-gated
            // block above.
            switch (entity.getSdk()) {
                case 2:
                case 3:
                case 4:
                case 5:
                    boolean audioStatus = entity.isAudioStatus();
                    entity.isAllMuteStatus();
                    PrivilegeEntity privilege = entity.getPrivilege();
                    if (privilege == null) {
                        privilege = new PrivilegeEntity();
                    }
                    boolean mute = privilege.getPerson_mute() == 1;
                    boolean isAuth = privilege.getPerson_authorization() == 1;
                    // Read only for the student branch below, where a value of 1 shows the
                    // cancel-speak icon instead of the speak icon.
                    boolean isAssistSpeak = privilege.getPerson_speak() == 1;
                    if (audioStatus) {
                        viewHolder.iv_video.setImageDrawable(context.getDrawable(R.drawable.pop_user_video));
                        if (mute) {
                            viewHolder.iv_voice.setImageDrawable(context.getDrawable(R.drawable.pop_user_voice_no));
                        } else {
                            viewHolder.iv_voice.setImageDrawable(context.getDrawable(R.drawable.pop_user_voice));
                        }
                        if (isAuth) {
                            viewHolder.iv_auth.setImageDrawable(context.getDrawable(R.drawable.pop_user_auth));
                        } else {
                            viewHolder.iv_auth.setImageDrawable(context.getDrawable(R.drawable.pop_user_auth_no));
                        }
                    } else {
                        viewHolder.iv_video.setImageDrawable(context.getDrawable(R.drawable.pop_user_video_no));
                        viewHolder.iv_voice.setImageDrawable(context.getDrawable(R.drawable.pop_user_voice_unable));
                        viewHolder.iv_auth.setImageDrawable(context.getDrawable(R.drawable.pop_user_auth_unable));
                    }

                    // Assistant rows always show disabled speak and kick icons, regardless of
                    // their privileges, which matches the handler block leaving them without speak
                    // and kick actions.
                    if (entity.getRole() == 3) {    //助教样式
                        viewHolder.iv_speak.setImageDrawable(context.getDrawable(R.drawable.pop_user_apeak_unable));
                        viewHolder.iv_out.setImageDrawable(context.getDrawable(R.drawable.pop_user_out_unable));
                    } else {    //学生样式
                        viewHolder.iv_out.setImageDrawable(context.getDrawable(R.drawable.pop_user_out));
                        if (isAssistSpeak) {
                            viewHolder.iv_speak.setImageDrawable(context.getDrawable(R.drawable.pop_user_apeak_cancle));
                        } else {
                            viewHolder.iv_speak.setImageDrawable(context.getDrawable(R.drawable.pop_user_apeak));
                        }
                    }
                    if (entity.isHansUp()) {
                        viewHolder.iv_handup.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.iv_handup.setVisibility(View.GONE);
                    }
                    break;
                // sdk 1, 6 and any unlisted value show disabled voice, auth and video icons, while
                // the speak icon uses its normal image.
                case 1:
                case 6:
                default:
                    viewHolder.iv_voice.setImageDrawable(context.getDrawable(R.drawable.pop_user_voice_unable));
                    viewHolder.iv_auth.setImageDrawable(context.getDrawable(R.drawable.pop_user_auth_unable));
                    viewHolder.iv_video.setImageDrawable(context.getDrawable(R.drawable.pop_user_video_unable));
                    viewHolder.iv_speak.setImageDrawable(context.getDrawable(R.drawable.pop_user_apeak));
                    break;
            }
        }
        // Maps sdk to a platform icon: 1 and 6 share one image, 2 to 5 each have their own, and
        // any other value falls back to the same image as 2.
        int iconRes = R.drawable.pop_user_windows;
        switch (entity.getSdk()) {
            case 1:
                iconRes = R.drawable.pop_user_web;
                break;
            case 2:
                iconRes = R.drawable.pop_user_windows;
                break;
            case 3:
                iconRes = R.drawable.pop_user_android;
                break;
            case 4:
                iconRes = R.drawable.pop_user_ios;
                break;
            case 5:
                iconRes = R.drawable.pop_user_mc;
                break;
            case 6:
                iconRes = R.drawable.pop_user_web;
                break;
            default:
                iconRes = R.drawable.pop_user_windows;
                break;
        }
        viewHolder.iv_type.setImageDrawable(context.getDrawable(iconRes)); // 图标类型
        // 老师
        if (role == 1) {
            // Visibility depends only on the viewer's role being 1. A role-3 viewer still gets
            // group listeners on the teacher row, but the buttons stay hidden.
            viewHolder.tv_video_reset.setVisibility(View.VISIBLE);
            viewHolder.tv_no_speak.setVisibility(View.VISIBLE);
            viewHolder.tv_no_mute.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_video_reset.setVisibility(View.GONE);
            viewHolder.tv_no_speak.setVisibility(View.GONE);
            viewHolder.tv_no_mute.setVisibility(View.GONE);
        }
        // 名字
        if (entity.getRole() == 1) {
            // The name suffix follows the row user's role: role 1 and role 3 each append a
            // separator and a localized label, and every other role shows the nickname alone.
            viewHolder.tv_name.setText(entity.getUser_nickname() + " · " + context.getResources().getString(R.string.zhujiang));
        } else if (entity.getRole() == 3) {
            viewHolder.tv_name.setText(entity.getUser_nickname() + " · " + context.getResources().getString(R.string.zhujiao));
        } else {
            viewHolder.tv_name.setText(entity.getUser_nickname());
        }

        return convertView;
    }

    /**
     * 数据载体
     */
    public class ViewHolder {
        /**
         * Filled once per inflated row in getView and reused through the view tag, so findViewById
         * runs only when a row is created, not on every rebind.
         */
        ImageView iv_type; // 平台类型
        TextView tv_name;  // 用户名
        LinearLayout ll_student;
        ImageView iv_handup; // 举手
        ImageView iv_speak; // 禁言 | 发言
        ImageView iv_voice; // 静音
        ImageView iv_auth; // 授权
        ImageView iv_video; // 视频
        ImageView iv_out; // 踢人
        LinearLayout ll_teacher;
        ImageView tv_video_reset; // 重置
        ImageView tv_no_speak; // 全体禁言
        ImageView tv_no_mute; // 全体静音
        TextView tv_user_amount;
        View view_teacher_divile;
    }

    /**
     * Receives the throttled clicks from getView. The per-user methods get the entry at the
     * clicked row's position, and the three group methods get the teacher row's entry. Only auth
     * is called inside a try block, so an exception from any other method reaches the click
     * dispatch.
     */
    public interface UserItemCallback {
        void userSpeak(RoomUserExtendEntity entity);

        void userOut(RoomUserExtendEntity entity);

        void mute(RoomUserExtendEntity entity);

        void auth(RoomUserExtendEntity entity);

        void video(RoomUserExtendEntity entity);

        //全体操作
        void allVideoReset(RoomUserExtendEntity entity);

        void allSpeak(RoomUserExtendEntity entity);

        void allMute(RoomUserExtendEntity entity);
    }
}
