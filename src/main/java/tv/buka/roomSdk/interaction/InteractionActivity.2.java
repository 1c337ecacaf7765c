package tv.buka.roomSdk.interaction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import com.tencent.smtt.sdk.WebView;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import tv.buka.roomSdk.R;
import tv.buka.roomSdk.base.RoomSdkBaseActivity;
import tv.buka.roomSdk.entity.PkgBodyBean;
import tv.buka.roomSdk.entity.PrivilegeEntity;
import tv.buka.roomSdk.entity.RoomUserExtendEntity;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.roomSdk.util.ToastUtils;
import tv.buka.roomSdk.view.multiple.BrushBean;
import tv.buka.roomSdk.view.multiple.MoveWhiteRelativeLayout;
import tv.buka.roomSdk.view.multiple.MultipleView;
import tv.buka.roomSdk.view.room.UserManagerPop;
import tv.buka.roomSdk.view.room.VideoView;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.entity.Num;
import tv.buka.sdk.entity.Pkg;
import tv.buka.sdk.entity.Room;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.listener.ChatListener;
import tv.buka.sdk.listener.PkgListener;
import tv.buka.sdk.listener.UserListener;

public class InteractionActivity extends RoomSdkBaseActivity implements View.OnClickListener {

    private ImageView ivLoading;

    private Context context;

    private String mUserId;

    private ImageView mIvMain;
    private ImageView mIvPen;
    private ImageView mIvMove;
    private ImageView mIvPhoto;
    private ImageView ivChat;

    private MultipleView multipleView;

    private Map<String, VideoView> mUserVideoMap;

    private Map<String, RoomUserExtendEntity> mHandupUserMap;

    private UserManagerPop mUserManagerPop;

    private MediaPlayer mediaPlayer;

    private boolean isShowMenu = false;

    private boolean isSpeak = false;
    private boolean isMute = false;
    private boolean isRoomSpeak = false;
    private boolean isRoomMute = false;

    private List<RoomUserExtendEntity> mRoomUsers = new LinkedList<>();

    private int mRoomNum = 0;

    private boolean isOpenChat = false;

    private boolean isShowXinLingLoading = false;

    @SuppressLint("HandlerLeak") private Handler mHandle;

    private UserListener mUserListener = new UserListener() {

        @Override
        public void onUserOut(User user) {
            LogUtil.e(TAG, "UserListener - onUserOut - " +
                    "Session_id=" + user.getSession_id()
                    + "extend=" + user.getUser_extend());

            RoomUserExtendEntity userOut = mGson.fromJson(compatibleOldVersion(user.getUser_extend()),
                    RoomUserExtendEntity.class);
            if (userOut != null) {
                userOut.setSession_id(user.getSession_id());
                if (userOut.getRole() != 4) {
                    removeVideoAndStream(false, userOut.getUser_id());
                    addChatToList(userOut.getSdk(), userOut.getUser_nickname(), 1);
                    // If the teacher leaves, non-teacher clients drop the teacher's second video,
                    // if one is shown, before posting message 10002.
                    if (RoomUtils.userRole != 1 &&
                            userOut.getRole() == 1) {

                        if (multipleView.surFaceView != null) {
                            delTeacherSecondVideo(multipleView.aid, multipleView.vid);
                        }

                        mHandle.sendMessage(mHandle.obtainMessage(10002));
                    }
                    // An empty list means it has not been filled yet, so there is nothing to
                    // remove.
                    if (!mRoomUsers.isEmpty()) {
                        if (judgeContainUser(userOut.getUser_id())) {
                            deleteRoomUser(userOut);
                            updateUserPop(true);
                        }
                    }
                    // A user who leaves while their hand is raised is removed from the raised-hand
                    // set, and the view is redrawn.
                    if (mHandupUserMap != null && mHandupUserMap.size() > 0) {
                        if (mHandupUserMap.containsKey(userOut.getUser_id())) {
                            mHandupUserMap.remove(userOut.getUser_id());
                            showHandUpView();
                        }
                    }
                }
            }
        }

        @Override
        public void onUserDisconnect(User user) {
            LogUtil.e(TAG, "UserListener - onUserDisconnect - " + user.getUser_extend());

            RoomUserExtendEntity userDisconn = mGson.fromJson(compatibleOldVersion(user.getUser_extend()),
                    RoomUserExtendEntity.class);
            if (userDisconn != null) {
                userDisconn.setSession_id(user.getSession_id());
                if (userDisconn.getRole() != 4) {
                    // A disconnect posts the same chat notice as a leave (kind 1). Joins use kind
                    // 0.
                    addChatToList(userDisconn.getSdk(), userDisconn.getUser_nickname(),
                            1);
                    if (!mRoomUsers.isEmpty()) {
                        if (judgeContainUser(userDisconn.getUser_id())) {
                            deleteRoomUser(userDisconn);
                            updateUserPop(true);
                        }
                    }
                    // Video is only torn down for users who have a video view.
                    if (mUserVideoMap.containsKey(userDisconn.getUser_id())) {
                        removeVideoAndStream(true, userDisconn.getUser_id());
                    }

                    if (mHandupUserMap != null && mHandupUserMap.size() > 0) {
                        if (mHandupUserMap.containsKey(userDisconn.getUser_id())) {
                            mHandupUserMap.remove(userDisconn.getUser_id());
                            showHandUpView();
                        }
                    }
                }
            }
        }

        @Override
        public void onUserIn(User user) {
            LogUtil.e(TAG, "UserListener - onUserIn - " + user.getUser_extend());

            RoomUserExtendEntity userIn = mGson.fromJson(compatibleOldVersion(user.getUser_extend()),
                    RoomUserExtendEntity.class);
            if (userIn != null) {
                userIn.setSession_id(user.getSession_id());
                // When a teacher (role 1) joins, non-teacher clients hide and destroy the status
                // page. After this, webviewStatus cannot be shown again.
                if (RoomUtils.userRole != 1 && userIn.getRole() == 1) {
                    mHandle.sendMessage(mHandle.obtainMessage(10003));
                    webviewStatus.setVisibility(View.GONE);
                    webviewStatus.destroy();
                }
                if (userIn.getRole() != 4) {
                    addChatToList(userIn.getSdk(), userIn.getUser_nickname(),
                            0);
                    // Joins are only recorded once the user list has been filled. Users already
                    // present are skipped, so a repeated onUserIn adds no duplicate.
                    if (!mRoomUsers.isEmpty()) {
                        if (!judgeContainUser(userIn.getUser_id())) {
                            // Latecomers take on the current room-wide speak and mute state, and
                            // personal mute is set to match, so a room-wide mute also covers them.
                            userIn.setAllSpeakStatus(isRoomSpeak);
                            userIn.setAllMuteStatus(isRoomMute);
                            userIn.setSession_id(user.getSession_id());
                            PrivilegeEntity privilege = userIn.getPrivilege();
                            if (privilege == null) privilege = new PrivilegeEntity();
                            privilege.setPerson_mute(isRoomMute ? 1 : 0);
                            userIn.setPrivilege(privilege);
                            mRoomUsers.add(userIn);

                            // Keep the teacher at the top of the user list
                            if (mRoomUsers != null && mRoomUsers.size() > 0) {
                                // The new user is appended first, so a teacher who just joined is
                                // moved to the top as well. Only the first role 1 entry is moved.
                                for (int i = 0; i < mRoomUsers.size(); i++) {
                                    RoomUserExtendEntity entity = mRoomUsers.get(i);
                                    if (entity.getRole() == 1) {
                                        mRoomUsers.remove(i);
                                        mRoomUsers.add(0, entity);
                                        break;
                                    }
                                }
                            }

                            updateUserPop(true);
                        }
                    }
                }
            }
        }

        @Override
        public void onUserChanged(User oldUser, User newUser) {
            LogUtil.e(TAG, "UserListener - onUserChanged -   oldUser" + oldUser.getUser_extend());
            LogUtil.e(TAG, "UserListener - onUserChanged -   newUser" + newUser.getUser_extend());
            // Changes are ignored until this client knows its own session id. Otherwise the "is
            // this me" check below could not be made.
            if (TextUtils.isEmpty(RoomUtils.mySessionId)) return;
            // Identical extend strings mean nothing relevant changed, so parsing is skipped.
            if (oldUser.getUser_extend().equals(newUser.getUser_extend())) return;

            RoomUserExtendEntity newEntity = mGson.fromJson(compatibleOldVersion(newUser.getUser_extend()),
                    RoomUserExtendEntity.class);
            RoomUserExtendEntity oldEntity = mGson.fromJson(compatibleOldVersion(oldUser.getUser_extend()),
                    RoomUserExtendEntity.class);
            if (newEntity == null || oldEntity == null) return;
            newEntity.setSession_id(newUser.getSession_id());
            oldEntity.setSession_id(oldUser.getSession_id());
            // Role 4 users are kept out of the list, chat notices and video handling in every
            // callback.
            if (newEntity.getRole() == 4) return;

            try {
                PrivilegeEntity newPrivilege = newEntity.getPrivilege();
                PrivilegeEntity oldPrivilege = oldEntity.getPrivilege();
                if (newPrivilege == null || oldPrivilege == null) return;

                int newMute = newPrivilege.getPerson_mute();
                int newSpeak = newPrivilege.getPerson_speak();
                int newAuth = newPrivilege.getPerson_authorization();
                int newVideo = newPrivilege.getPerson_video_hide();
                int newCup = newPrivilege.getPerson_cup();

                // Authorization, audio mute and chat mute only apply when the changed user is this
                // client. The flags store the last state, and 1 in a privilege field means on.
                // Acting only when a value differs from its flag prevents repeated toasts and
                // publish calls when the same privilege arrives again.
                if (newEntity.getSession_id().equals(RoomUtils.mySessionId)) {
                    /* 授权*/
                    if (newAuth != (RoomUtils.isAuthorization ? 1 : 0)) {
                        RoomUtils.isAuthorization = newAuth == 1;
                        if (RoomUtils.isAuthorization) {
                            ToastUtils.showToast(context, getString(R.string.NinYiBieShouQuan));
                            if (isShowMenu) {
                                mIvPen.setVisibility(View.VISIBLE);
                                mIvMove.setVisibility(View.VISIBLE);
                                mIvPhoto.setVisibility(View.VISIBLE);
                            }
                            mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_select_on));
                            multipleView.auth();
                            rlMoveWhite.auth();
                        } else {
                            RoomUtils.isOpenWipe = false;
                            RoomUtils.isOpenPen = false;
                            ToastUtils.showToast(context, getString(R.string.NiYiBieQuXiaoShouQuan));
                            closePen();
                            if (isShowMenu) {
                                mIvPen.setVisibility(View.GONE);
                                mIvMove.setVisibility(View.GONE);
                                mIvPhoto.setVisibility(View.GONE);
                                mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_menu_on));
                            } else {
                                mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_menu));
                            }
                            multipleView.authCancle();
                            rlMoveWhite.authCancle();
                        }
                    }

                    /* 自身禁言 */
                    if (newMute != (isMute ? 1 : 0)) {
                        isMute = newMute == 1;
                        VideoView videoView = mUserVideoMap.get(mUserId);
                        // If this client has no video view, this returns from the whole handler.
                        // The chat-mute, cup and list updates below are then skipped for this
                        // change.
                        if (videoView == null) return;
                        if (isMute) {
                            BukaSDKManager.getMediaManager().stopAudioPublish(videoView.aid);
                            ToastUtils.showToast(context, getString(R.string.NiYiBieJinYin));
                        } else {
                            BukaSDKManager.getMediaManager().startAudioPublish(videoView.aid);
                            ToastUtils.showToast(context, getString(R.string.NiYiBieQuXiaoJinYin));
                        }
                    }

                    /* 禁言聊天 */
                    if (newSpeak != (isSpeak ? 1 : 0)) {
                        isSpeak = newSpeak == 1;
                        if (isSpeak) {
                            ToastUtils.showToast(context, getString(R.string.niyibeijinyan));
                            closeInputMsgDialog();
                        } else {
                            ToastUtils.showToast(context, getString(R.string.niyibeiquxiaojinyan));
                        }
                    }
                }

                /* 获得奖杯 */
                int oldCup = oldEntity.getPrivilege().getPerson_cup();
                // Only an increase in cups plays the animation and sound. A decrease or an equal
                // count does nothing.
                if (newCup - oldCup > 0) {
                    setCupAnim(newEntity.getUser_id());
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                }

                // Both user id and session id must match, so a stale entry from an earlier session
                // is not updated. If no entry matches, only the popup is refreshed.
                int position = getRoomUserPosition(newEntity.getUser_id(), newEntity.getSession_id());
                if (position != -1) {
                    mRoomUsers.get(position).setPrivilege(newPrivilege);
                }
                updateUserPop(true);

                int oldVideo = oldPrivilege.getPerson_video_hide();
                if (newVideo != oldVideo) {
                    VideoView videoView = mUserVideoMap.get(newEntity.getUser_id());
                    if (videoView != null) videoView.setVideoVisble(newVideo, newMute);
                } else {
                    VideoView videoView = mUserVideoMap.get(newEntity.getUser_id());
                    if (videoView != null) videoView.setVideoVisble(newVideo, newMute);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, e.toString());
            }
        }

        @Override
        public void onUserNumChanged(Num num) {
            LogUtil.e(TAG, "UserListener - onUserNumChanged - " + num.getValue());
            // The count is narrowed to int. It is pushed to the popup only while the popup is
            // showing, but the raised-hand view is always refreshed.
            mRoomNum = (int) num.getValue();
            if (mUserManagerPop != null && mUserManagerPop.isShow) {
                mUserManagerPop.updateUserNum(mRoomNum);
            }
            showHandUpView();
        }

        @Override
        public void onSelfDisconnect() {
            LogUtil.e(TAG, "onSelfDisconnect");
        }

        @Override
        public void onSelfConnect(Room room) {
            LogUtil.e(TAG, "UserListener - onSelfConnect - ");
            // On reconnect, the loading indicator and disconnect timer are stopped before the room
            // state is rebuilt, so the timer cannot fire afterwards.
            ivLoading.setAnimation(null);
            ivLoading.setVisibility(View.GONE);
            mDisconnectedTimer.cancel();
            closeLoadingDialog();
            isShowXinLingLoading = false;
            mySelfConnect(room);
        }
    };

    private ChatListener mChatListener = new ChatListener() {

        @Override
        public void onChatReceive(Chat chat) {
            LogUtil.e(TAG, "ChatListener - onChatRecv - " + chat.getMessage().toString());
            // The unread marker is set only while the chat panel is closed.
            if (!isOpenChat) {
                ivChat.setImageDrawable(getDrawable(R.drawable.room_message_hongdian));
            }
            getChatUser(chat);
        }
    };

    /* 接收白板消息*/
    private PkgListener pdkListener = new PkgListener() {
        @Override
        public void onPkgReceive(Pkg pkg) {
            LogUtil.e(TAG, "PkgListener:" + pkg.getBody());
            PkgBodyBean pkgBodyBean = mGson.fromJson(pkg.getBody(), PkgBodyBean.class);
            // Only type 4010 is handled. All other package types are read and ignored.
            long type = pkgBodyBean.getType();
            try {
                if (type == 4010) {
                    String message = pkgBodyBean.getMessage();
                    BrushBean brushBean = mGson.fromJson(message, BrushBean.class);
                    WebView mWebView;
                    // A brush with the WIHTE_MOVE id goes to the movable whiteboard. Any other id
                    // is looked up among the MultipleView pages, and if no page is found the
                    // stroke is dropped.
                    if (brushBean.getId().equals(RoomUtils.WIHTE_MOVE)) {
                        mWebView = rlMoveWhite.foundMoveWhiteWebview.webView;
                    } else {
                        mWebView = multipleView.getWebViewForId(brushBean.getId());
                    }
                    if (mWebView != null) {
                        // The brush data reaches the page only through the escaped literal, never
                        // concatenated raw into the script.
                        mWebView.loadUrl("javascript:bukaAction(" + toJsStringLiteral(String.valueOf(brushBean.getData())) + ")");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private static String toJsStringLiteral(String value) {
        // The capacity is only a lower bound, because each escaped char takes six chars.
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == ',' || c == '.' || c == '_' || c == '-' || c == ':'
                    || c == '+' || c == '=' || c == '/') {
                sb.append(c);
            } else {
                // %04x always gives four hex digits, because a char never exceeds 0xFFFF.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('"');
        return sb.toString();
    }

    private WebView webviewStatus;

    private MoveWhiteRelativeLayout rlMoveWhite;
}
