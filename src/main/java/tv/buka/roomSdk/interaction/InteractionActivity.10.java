package tv.buka.roomSdk.interaction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.tencent.smtt.sdk.WebView;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.webrtc.SurfaceViewRenderer;
import tv.buka.roomSdk.R;
import tv.buka.roomSdk.base.RoomSdkBaseActivity;
import tv.buka.roomSdk.entity.ChatBaseBean;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.entity.PrivilegeEntity;
import tv.buka.roomSdk.entity.RoomUserExtendEntity;
import tv.buka.roomSdk.entity.StatusExtendEntity;
import tv.buka.roomSdk.entity.video.VideoMoveBean;
import tv.buka.roomSdk.pushlog.BukaPushLogBaseUtil;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaPermissionUtils;
import tv.buka.roomSdk.util.ConstantUtil;
import tv.buka.roomSdk.util.EmptyUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.roomSdk.util.ScreenListener;
import tv.buka.roomSdk.view.multiple.MultipleView;
import tv.buka.roomSdk.view.multiple.WebviewBean;
import tv.buka.roomSdk.view.room.VideoView;
import tv.buka.roomSdk.view.room.VideoViewRelativeLayout;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.entity.Status;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.listener.ReceiptListener;

/**
 * This screen runs an interactive room: one video tile per user, the chat list, and camera and
 * microphone permission state.
 */
public class InteractionActivity extends RoomSdkBaseActivity implements View.OnClickListener {
    private String mUserId;
    // 课程信息
    private CourseEntity courseEntity;
    //记录视屏大小
    private int mVideoHeight;
    private int mVideoWidth;
    private MultipleView multipleView;
    private WebView webviewStatus;
    //记录用户视屏
    private Map<String, VideoView> mUserVideoMap;
    //课堂里面的人的集合
    private List<RoomUserExtendEntity> mRoomUsers = new LinkedList<>();
    private int playTeacherSecondCount;
    //记录聊天列表
    private ListView mRecycler;
    private ChatListviewAdapter mChatAdapter;
    private List<ChatBaseBean> chatDataList;
    private boolean isRoomSpeak = false;
    private boolean isRoomMute = false;
    // 用户视频层
    private VideoViewRelativeLayout mLlUsers;
    // 聊天按钮
    private ImageView ivChat;
    /**
     * Once set to true, this is only reset to false by checkPermisionExcepion.
     */
    private boolean hasPermissionDismiss = false;//有权限被拒绝了
    //是否进行过权限检查
    private boolean isCheckPermissionFinish = false;
    //是否打开了聊天界面
    private boolean isOpenChat = false;
    //播放流的次数
    private int startPlayCount;
    // 专门用来保存userVideo ，broken/left房间，重新连接进来才复原
    private Map<String, VideoView> userDisconnectVideoMap = new ArrayMap<>();
    private Context context;

    //所需的全部权限
    private String[] permissions;

    //当前未获取到的权限列表
    private List<String> mPermissionList;

    //消息句柄
    @SuppressLint("HandlerLeak")
    private Handler mHandle;
    private ScreenListener screenListener;

    //设置监听屏幕方法
    private void setScreenListener() {
        // ConstantUtil.isScreenOn becomes true when the screen turns off and false on unlock.
        // Turning the screen on without unlocking leaves it unchanged.
        screenListener = new ScreenListener(context);
        screenListener.begin(new ScreenListener.ScreenStateListener() {

            @Override
            public void onUserPresent() {
                LogUtil.e("hwk", "解锁了");
                ConstantUtil.isScreenOn = false;
            }

            @Override
            public void onScreenOn() {
                LogUtil.e("hwk", "屏幕打开了");
            }

            @Override
            public void onScreenOff() {
                LogUtil.e("hwk", "屏幕关闭了");
                ConstantUtil.isScreenOn = true;
            }
        });
    }

    private void addUserVideo(boolean isPublish, final RoomUserExtendEntity user, SurfaceViewRenderer surfaceView, boolean hasVideo, long aid, long vid) {
        // Users with sdk 1 or 6 never get a video tile, and mUserVideoMap is left unchanged.
        if (user.getSdk() == 1 || user.getSdk() == 6) {
            return;
        }

        VideoView userVideo;
        // 已经有该视频层
        if (mUserVideoMap.containsKey(user.getUser_id())) {
            // An existing tile is reused, so a user only ever has one VideoView in mUserVideoMap.
            userVideo = mUserVideoMap.get(user.getUser_id());
        } else {
            userVideo = new VideoView(context, user.getRole(), aid, vid, user.getUser_id(), user.getUser_avatar());
            userVideo.setLayoutParams(new RelativeLayout.LayoutParams(mVideoWidth, mVideoHeight));
            userVideo.setClickable(true);
            userVideo.setUserName(user.getUser_nickname());
        }
        userVideo.setVideoLayoutType(mLlUsers.getVideoLayoutType());
        userVideo.addSurfaceView(surfaceView, mVideoWidth, mVideoHeight);
        userVideo.showNoVideo(hasVideo);
        VideoView view1 = userVideo;
        // Privileges are fetched asynchronously and applied to the tile later. If parsing fails,
        // the exception is only printed and the tile keeps its default visibility and mute state.
        BukaSDKManager.getUserManager().getUser(user.getSession_id(), new ReceiptListener<User>() {
            @Override
            public void onSuccess(User user) {
                try {
                    RoomUserExtendEntity userExtendEntity = mGson.fromJson(compatibleOldVersion(user.getUser_extend()), RoomUserExtendEntity.class);
                    // 当前用户的扩展信息
                    PrivilegeEntity privilege = userExtendEntity.getPrivilege();
                    if (privilege != null) {
                        // 设置禁音禁止背景
                        view1.setVideoVisble(privilege.getPerson_video_hide(), privilege.getPerson_mute());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object o) {
                LogUtil.e(TAG, "addUserVideo  getUser onError");
                BukaPushLogUtil.RPC_Seclect_User(context, courseEntity, o == null ? "null" : o.toString());
            }
        });

        // The view is stored in the map before the finishing check, so a finishing activity keeps
        // a map entry that is never attached to mLlUsers.
        mUserVideoMap.put(user.getUser_id(), userVideo);
        if (context == null || isFinishing()) {
            return;
        }

        mLlUsers.addVideoView(userVideo);

        // The key joins the two ids, for example aid 12 and vid 3 give "12_3". It must match the
        // keys in userDisconnectVideoMap and RoomUtils.
        String aidVid = userVideo.aid + "_" + userVideo.vid;
        //断线重连后 还原视屏尺寸位置等
        if (userDisconnectVideoMap != null && userDisconnectVideoMap.size() != 0 && userDisconnectVideoMap.containsKey(aidVid)) {
            VideoView videoView = userDisconnectVideoMap.get(aidVid);
            mLlUsers.setVideoSizeAndType(userVideo, videoView);
        }
        //按保存的记录 还原视屏尺寸位置等
        else if (RoomUtils.isRecoverVideo) {
            // Type 1 restores a moved position and type 5 restores full screen. Any other value
            // keeps the default layout.
            int videoType = RoomUtils.judgeVideoType(aid + "_" + vid);
            if (videoType == 1) {
                VideoMoveBean moveBean = RoomUtils.recoverVideo(aid + "_" + vid);
                if (EmptyUtil.isNotEmpty(moveBean)) {
                    mLlUsers.recoverMoveVideo(userVideo, moveBean);
                }
            } else if (videoType == 5) {
                mLlUsers.recoverFullVideo(userVideo);
            }
        }

    }

    private void addTeacherSecondVideo(final Stream stream) {
        //开始播放流道
        BukaSDKManager.getMediaManager().startPlay(stream.getAid(), stream.getVid(), new ReceiptListener<SurfaceViewRenderer>() {
            @Override
            public void onSuccess(SurfaceViewRenderer surfaceViewRenderer) {
                WebviewBean webviewBean = new WebviewBean();
                webviewBean.setSurfaceViewRenderer(surfaceViewRenderer);
                webviewBean.setType(2);
                webviewBean.setId(RoomUtils.OBS_VIDEO);
                // Both full-screen modes place the second stream through a separate path in
                // multipleView.
                if (RoomUtils.isFull || RoomUtils.isFull2) {
                    multipleView.addObsVideoFullAndFull2(webviewBean, stream.getAid(), stream.getVid());
                } else {
                    multipleView.addObsVideo(webviewBean, stream.getAid(), stream.getVid());

                }
            }

            @Override
            public void onError(Object o) {
                // The counter is one field shared by every call, not per stream. After the third
                // failure it resets to 0 and gives up, so the log line always prints 0.
                playTeacherSecondCount++;
                if (playTeacherSecondCount == 3) {
                    playTeacherSecondCount = 0;
                    LogUtil.e(TAG, "播放老师第二路流失败 " + playTeacherSecondCount);
                } else {
                    try {
                        // The retry sleeps for 2 seconds on whichever thread delivered the error
                        // callback, blocking that thread before the next attempt.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    addTeacherSecondVideo(stream);
                }

            }
        });
    }

    private void delTeacherSecondVideo(long aid, long vid) {
        //停止播放流道
        BukaSDKManager.getMediaManager().stopPlay(aid, vid, new ReceiptListener<SurfaceViewRenderer>() {
            @Override
            public void onSuccess(SurfaceViewRenderer surfaceViewRenderer) {
                multipleView.removeObsVideo();
            }

            @Override
            public void onError(Object o) {
                LogUtil.e(TAG, "delTeacherSecondVideo  stopPlay  onError");
                BukaPushLogUtil.RPC_Delete_Media_Status(InteractionActivity.this, courseEntity, o == null ? "null" : o.toString());
            }
        });

    }

    /**
     * 视屏流状态新增时调用的方法
     */
    private void addStream(boolean isGoneRoomStatus, Status status) {
        //未上课直接退出
        if (TextUtils.isEmpty(RoomUtils.mySessionId)) {
            return;
        }
        String session_id = status.getSession_id();
        LogUtil.e(TAG, "onStatusAdd:" + status.getSession_id() + " \n extend: " + status.getStatus_extend());


        // The local user's own status is ignored, so their stream is never played back.
        if (!TextUtils.isEmpty(RoomUtils.mySessionId) && !TextUtils.isEmpty(session_id) &&
                RoomUtils.mySessionId.equals(session_id)) {
            return;
        }

        StatusExtendEntity statusExtend = mGson.fromJson(status.getStatus_extend(), StatusExtendEntity.class);
        // A status without stream info or user extend data is not treated as a stream here.
        if (statusExtend == null || TextUtils.isEmpty(statusExtend.getStream_info()) || TextUtils.isEmpty(statusExtend.getUser_extend())) {
            return;
        }

        RoomUserExtendEntity user = mGson.fromJson(compatibleOldVersion(statusExtend.getUser_extend()), RoomUserExtendEntity.class);
        user.setSession_id(status.getSession_id());
        // Once destroyed, webviewStatus is gone for the rest of this activity.
        if (isGoneRoomStatus && user.getRole() == 1) {
            webviewStatus.setVisibility(View.GONE);
            webviewStatus.destroy();
        }

        //stream_info解析成新的Stream对象
        final Stream streamInfoEntity = BukaSDKManager.getMediaManager().getStreamByStatus(status);


        // Content type 3 from role 1 is the teacher's second stream. It goes to multipleView
        // instead of a user tile, and delStream applies the same split.
        if (streamInfoEntity.getContentType() == 3 && user.getRole() == 1) {
            //老师第二路流
            addTeacherSecondVideo(streamInfoEntity);
        } else {
            //开始播放流道
            startPlay(streamInfoEntity, user);
        }

    }

    /*
    开始播放
     */
    private void startPlay(final Stream streamInfoEntity, final RoomUserExtendEntity user) {
        // Skipping streams that are already playing keeps a repeated status add from creating a
        // second tile or player.
        if (BukaSDKManager.getMediaManager().isPlay(streamInfoEntity.getAid(), streamInfoEntity.getVid())) {
            return;
        }

        BukaSDKManager.getMediaManager().startPlay(streamInfoEntity.getAid(), streamInfoEntity.getVid(), new ReceiptListener<SurfaceViewRenderer>() {
            @Override
            public void onError(Object o) {
                LogUtil.e(TAG, "addStream  startPlay onError " + startPlayCount);
                BukaPushLogUtil.Media_PublishOrPlay_Fail(context, courseEntity, o == null ? "null" : o.toString());
                startPlayCount++;
                // After three failures in a row, message 10000 goes to mHandle and the count
                // starts over. startPlayCount is shared, so failures from different streams add up
                // together.
                if (startPlayCount == 3) {
                    startPlayCount = 0;
                    //连续失败三次后通知主线程
                    mHandle.sendMessage(mHandle.obtainMessage(10000));
                } else {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    startPlay(streamInfoEntity, user);
                }

            }

            @Override
            public void onSuccess(SurfaceViewRenderer surfaceViewRenderer) {

                BukaPushLogBaseUtil.getElseVolume(streamInfoEntity);
                // 更新该用户在课堂成员列表中的音频状态
                String id = user.getUser_id();
                int position = getRoomUserPosition(id, user.getSession_id());
                if (position != -1) {
                    // 音频状态为开启
                    mRoomUsers.get(position).setAudioStatus(true);
                    PrivilegeEntity privilege = mRoomUsers.get(position).getPrivilege();
                    if (privilege == null) {
                        privilege = new PrivilegeEntity();
                    }
                    // The mute flag is taken from the room-wide isRoomMute, not from the user. A
                    // privilege object is created if the user has none.
                    privilege.setPerson_mute(isRoomMute ? 1 : 0);
                    mRoomUsers.get(position).setPrivilege(privilege);
                    updateUserPop(true);
                }

                //判断布局样式：3 音视频，2 仅视频，1 仅音频
                int type;
                if (streamInfoEntity.isHasAudio() && streamInfoEntity.isHasVideo()) {
                    type = 3;
                } else if (!streamInfoEntity.isHasAudio() && streamInfoEntity.isHasVideo()) {
                    type = 2;
                } else if (streamInfoEntity.isHasAudio() && !streamInfoEntity.isHasVideo()) {
                    type = 1;
                } else {
                    // A stream with neither audio nor video is laid out as audio and video.
                    type = 3;
                }

                // The hasVideo argument is true only for audio-only streams (type 1), so
                // showNoVideo receives true exactly when there is no picture to show.
                addUserVideo(false, user, surfaceViewRenderer, type == 1, streamInfoEntity.getAid(), streamInfoEntity.getVid());
            }
        });
    }

    /**
     * 视屏流状态有删除时调用的方法
     */
    private void delStream(Status status) {
        //未上课直接退出
        if (TextUtils.isEmpty(RoomUtils.mySessionId)) {
            return;
        }
        LogUtil.e(TAG, "onStatusDelete" + status.getSession_id() + " \n extend: " + status.getStatus_extend());
        // As in addStream, the local user's own status is ignored on delete.
        if (status.getSession_id().equals(RoomUtils.mySessionId)) {
            return;
        }
        StatusExtendEntity statusExtend = mGson.fromJson(status.getStatus_extend(), StatusExtendEntity.class);
        if (statusExtend == null || TextUtils.isEmpty(statusExtend.getStream_info()) || TextUtils.isEmpty(statusExtend.getUser_extend())) {
            return;
        }
        RoomUserExtendEntity user = mGson.fromJson(compatibleOldVersion(statusExtend.getUser_extend()), RoomUserExtendEntity.class);
        user.setSession_id(status.getSession_id());

        //老师第二路流
        Stream streamInfoEntity = BukaSDKManager.getMediaManager().getStreamByStatus(status);
        if (streamInfoEntity.getContentType() == 3 && user.getRole() == 1) {
            delTeacherSecondVideo(streamInfoEntity.getAid(), streamInfoEntity.getVid());
        } else {
            // 移除视频窗口
            removeVideoAndStream(false, user.getUser_id());
            // 更新该用户在课堂成员列表中的音频状态和权限
            String id = user.getUser_id();
            int position = getRoomUserPosition(id, user.getSession_id());
            if (position != -1) {
                // On removal, audio is marked off. Authorization is cleared and mute is set only
                // when a privilege object already exists.
                mRoomUsers.get(position).setAudioStatus(false);
                if (mRoomUsers.get(position).getPrivilege() != null) {
                    mRoomUsers.get(position).getPrivilege().setPerson_authorization(0);
                    mRoomUsers.get(position).getPrivilege().setPerson_mute(1);
                }
                updateUserPop(true);
            }
        }
    }

    /**
     * @param sdk      用户所用的端
     * @param userName 用户名
     * @param status   0 进入课堂，其他 离开课堂
     */
    private void addChatToList(int sdk, String userName, int status) {
        String msg;
        // Only sdk 2 to 5 produce join or leave lines, and only when the local role is 1. Every
        // other sdk adds nothing.
        switch (sdk) {
            case 2:
            case 3:
            case 4:
            case 5:
                //xx进入课堂/离开课堂
                if (RoomUtils.userRole == 1) {
                    Chat sysChat = new Chat();
                    // Every system line built in this class uses sender session id "-1".
                    sysChat.setSend_session_id("-1");
                    if (status == 0) {
                        msg = userName + getString(R.string.JinRuLeKeTang);
                    } else {
                        msg = userName + getString(R.string.LikaiLeKeTang);
                    }
                    sysChat.setMessage(msg);
                    addChat(sysChat);
                }
                break;

        }
    }

    private void addSystemChat() {
        String msg = isRoomSpeak ? getString(R.string.fangjianyikaiqiquantijinyan) : getString(R.string.fangjianyiguanbiquantijinyan);
        Chat sysChat = new Chat();
        sysChat.setSend_session_id("-1");
        sysChat.setMessage(msg);
        addChat(sysChat);
        // The red-dot icon is only set while the chat panel is closed.
        if (!isOpenChat) {
            ivChat.setImageDrawable(getDrawable(R.drawable.room_message_hongdian));
        }
    }

    /**
     * 向对话列表中加入数据
     *
     * @param chat
     */
    private void addChat(Chat chat) {
        ChatBaseBean chatBaseBean = ChatListviewAdapter.getChatData(context, chat, mUserId);
        // The adapter and chatDataList are created together on the first message, and later
        // messages are appended to the same list.
        if (mChatAdapter == null) {
            chatDataList = new ArrayList<>();
            chatDataList.add(chatBaseBean);
            mChatAdapter = new ChatListviewAdapter(context, chatDataList);
            mRecycler.setAdapter(mChatAdapter);
        } else {
            chatDataList.add(chatBaseBean);
            mChatAdapter.notifyDataSetChanged();
        }
        // The list holds at least one item at this point, so the index is never below 0.
        mRecycler.smoothScrollToPosition(chatDataList.size() - 1);
    }

    /**
     * 根据消息对象，获取用户数据
     *
     * @param chat
     */
    private void getChatUser(final Chat chat) {
        List<User> userArr = BukaSDKManager.getUserManager().getUserArr();
        boolean flag = false;
        for (User user : userArr) {
            if (user.getSession_id().equals(chat.getSend_session_id())) {
                flag = true;
                break;
            }
        }
        // A sender missing from the local user list is looked up first. The chat is only added if
        // the lookup succeeds, and on error the message is dropped.
        if (!flag) {
            BukaSDKManager.getUserManager().getUser(chat.getSend_session_id(), new ReceiptListener<User>() {
                @Override
                public void onSuccess(User user) {
                    addChat(chat);
                }

                @Override
                public void onError(Object o) {
                    LogUtil.e(TAG, "getChatUser  getUser  onError");
                    BukaPushLogUtil.RPC_Seclect_User(context, courseEntity, o == null ? "null" : o.toString());
                }
            });
        } else {
            addChat(chat);
        }

    }

    /**
     * 判断麦克风权限和照相机权限
     */
    private void requestPermisson() {
        // Below Android M, permissions are granted at install time, so the check runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //1.清空列表
            mPermissionList.clear();
            //2.逐个判断是否获取到了权限
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);
                }
            }
            //3.进行判断列表是否为空，为空则代表权限都获取到了，不为空则请求权限
            if (mPermissionList.isEmpty()) {
                //代表所有权限都已经申请到了
                checkPermisionExcepion();
            } else {
                //请求权限方法
                String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
                // Request code 100 must match the code checked in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(InteractionActivity.this, permissions, 100);
            }
        } else {
            checkPermisionExcepion();
        }

    }

    private void checkPermisionExcepion() {
        // Any missing camera or record permission marks a denial and shows the dialog. Every
        // branch marks the check as finished.
        if (BukaPermissionUtils.hasCameraPermission() && BukaPermissionUtils.hasRecordPermission()) {
            hasPermissionDismiss = false;
            isCheckPermissionFinish = true;
        } else if (!BukaPermissionUtils.hasCameraPermission() && BukaPermissionUtils.hasRecordPermission()) {
            hasPermissionDismiss = true;
            isCheckPermissionFinish = true;
            showPermissionDialog();
        } else if (BukaPermissionUtils.hasCameraPermission() && !BukaPermissionUtils.hasRecordPermission()) {
            hasPermissionDismiss = true;
            isCheckPermissionFinish = true;
            showPermissionDialog();
        } else if (!BukaPermissionUtils.hasCameraPermission() && !BukaPermissionUtils.hasRecordPermission()) {
            hasPermissionDismiss = true;
            isCheckPermissionFinish = true;
            showPermissionDialog();
        }
    }

    //权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty results from an interrupted request leave all flags unchanged. A denial recorded
        // earlier is never cleared in this method.
        if (requestCode == 100 && grantResults.length > 0) {
            //1. 是否有权限被拒绝
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    hasPermissionDismiss = true;
                    break;
                }
            }
            isCheckPermissionFinish = true;
            if (hasPermissionDismiss) {
                showPermissionDialog();
            }
        }
    }
}
