package tv.buka.roomSdk.interaction;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import tv.buka.roomSdk.R;
import tv.buka.roomSdk.base.RoomSdkBaseActivity;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.entity.FolderH5ItemResp;
import tv.buka.roomSdk.entity.PrivilegeEntity;
import tv.buka.roomSdk.entity.RoomUserExtendEntity;
import tv.buka.roomSdk.entity.SnapshotBean;
import tv.buka.roomSdk.entity.StatusExtendEntity;
import tv.buka.roomSdk.entity.TimeCountBean;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.roomSdk.util.ToastUtils;
import tv.buka.roomSdk.view.alertview.OnItemClickListener;
import tv.buka.roomSdk.view.multiple.DocFullListener;
import tv.buka.roomSdk.view.multiple.DocTitleView;
import tv.buka.roomSdk.view.multiple.MultipleView;
import tv.buka.roomSdk.view.room.FolderPopH5;
import tv.buka.roomSdk.view.room.PhotoChoicePop;
import tv.buka.roomSdk.view.room.UserManagerPop;
import tv.buka.roomSdk.view.room.VideoView;
import tv.buka.roomSdk.view.room.VideoViewRelativeLayout;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Room;
import tv.buka.sdk.entity.Status;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.StatusListener;

public class InteractionActivity extends RoomSdkBaseActivity implements
        View.OnClickListener {
    private Context context;

    private String mUserId;

    private CountdownView mCountdownView;
    private VideoViewRelativeLayout mLlUsers;
    private TextView tvHandup;
    private ImageView mIvHand;
    /**
     * Video views keyed by user id.
     */
    private Map<String, VideoView> mUserVideoMap;
    //用户列表管理
    private UserManagerPop mUserManagerPop;
    private FolderPopH5 mFolderPop;
    private DocTitleView docTitleView;

    private MultipleView multipleView;

    /**
     * Mirrors the room-wide mute; media playback reads it before deciding to mute everyone.
     */
    private boolean isRoomMute = false;//是否全体禁言

    private StatusListener mStatusListener = new StatusListener() {
        @Override
        public void onStatusAdd(Status status) {
            LogUtil.e(TAG, "onStatusAdd " + status.getSession_id());
            // Only statuses tagged "stream" are handled; other tags are ignored.
            if (status.getTag().equals("stream")) {
                if (status != null && !TextUtils.isEmpty(status.getStatus_extend())) {
                    LogUtil.e(TAG, "onStatusAdd  getStatus_extend:" + status.getStatus_extend());
                    StatusExtendEntity entity = mGson.fromJson(status.getStatus_extend(), StatusExtendEntity.class);

                    LogUtil.e(TAG, "onStatusAdd  getUser_extend:" + entity.getUser_extend());
                    BukaSDKManager.getUserManager().getUser(status.getSession_id(), new ReceiptListener<User>() {
                        @Override
                        public void onSuccess(User data) {
                            try {
                                if (data != null && !TextUtils.isEmpty(data.getUser_extend())) {
                                    RoomUserExtendEntity userEntitiy = mGson.fromJson(compatibleOldVersion(data.getUser_extend()), RoomUserExtendEntity.class);
                                    // The push-success log is written only when the stream belongs
                                    // to the current user.
                                    if (userEntitiy.getUser_id().equals(mUserId)) {
                                        BukaPushLogUtil.Push_Success(context, courseEntity, entity.getStream_info());
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Object error) {
                            BukaPushLogUtil.RPC_Seclect_User(context, courseEntity, (error == null ? "null" : error.toString()));
                        }
                    });

                    Stream stream = BukaSDKManager.getMediaManager().getStreamByStatus(status);
                    // A stream that is already playing is not added again, so a repeated add does
                    // not create a second view.
                    if (!BukaSDKManager.getMediaManager().isPlay(stream.getVid(), stream.getAid())) {
                        addStream(true, status);
                    }
                }
            }
        }

        @Override
        public void onStatusDelete(Status status) {
            LogUtil.e(TAG, "onStatusDelete" + status.getSession_id());
            delStream(status);
        }

        @Override
        public void onStatusChanged(Status old, Status presently) {
            LogUtil.e(TAG, "onStatusChanged" + old.getSession_id());
        }
    };

    private FolderPopH5.FolderItemClickCallback folderItemClickCallback = new FolderPopH5.FolderItemClickCallback() {

        @Override
        public void clickItem(final FolderH5ItemResp item) {

            // The whiteboard WebView is driven from the callback, so the work is moved onto the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (item.getType()) {
                        case "audio":
                            BukaPushLogUtil.Add_Video(context, courseEntity, item.getUrl(), item.getName());
                            // The same id goes to the local view and to the RPC, so other clients
                            // refer to the same media entry.
                            String docId = BukaUtil.randomId();
                            addNewWebviewTeacher(3, item.getUrl(), item.getName(), docId);

                            RoomUtils.sendRpcVideoAndAudio(context, item.getName(), docId, item.getUrl(), true, false, 0L);

                            // Playing audio or video turns on the room-wide mute if it is not
                            // already on; it never turns it off.
                            if (!isRoomMute) {//播放时开启全体静音
                                setRoomMuteStatus(!isRoomMute, false);
                            }
                            break;
                        case "video":
                            BukaPushLogUtil.Add_Video(context, courseEntity, item.getUrl(), item.getName());
                            String docIds = BukaUtil.randomId();
                            addNewWebviewTeacher(4, item.getUrl(), item.getName(), docIds);
                            RoomUtils.sendRpcVideoAndAudio(context, item.getName(), docIds, item.getUrl(), false, false, 0L);
                            if (!isRoomMute) {//播放时开启全体静音
                                setRoomMuteStatus(!isRoomMute, false);
                            }
                            break;
                        // Images are not handled here; they go through the img case below.
                        case "doc"://doc、pdf、xls、ppt 文档类型都走这个，图片不走
                        case "pdf":
                        case "xls":
                        case "ppt":
                            // Document URLs are passed through addWebView before being shown;
                            // audio and video URLs are used as they are.
                            String url = addWebView(item.getUrl());
                            addNewWebviewTeacher(1, url, item.getName(), BukaUtil.randomId());
                            BukaPushLogUtil.Add_DOC(context, courseEntity, item.getUrl(), item.getName());
                            break;
                        case "img":
                            BukaPushLogUtil.Add_Image(context, courseEntity, item.getUrl(), item.getName());
                            multipleView.getWhiteWebview().loadUrl("javascript:bukaAddImg('" + item.getUrl() + "')");
                            break;
                    }
                    // The folder popup is dismissed for every type, including one that matches no
                    // case.
                    if (mFolderPop != null) {
                        mFolderPop.disMissPop();
                    }
                }
            });
        }
    };

    private UserManagerPop.OnLoadMoreListener onLoadMoreListener = new UserManagerPop.OnLoadMoreListener() {
        @Override
        public void loadMore() {
            // The returned count is not used; new users come in through the user manager.
            BukaSDKManager.getUserManager().getMoreUsers(new ReceiptListener<Integer>() {
                @Override
                public void onSuccess(Integer count) {
                }

                @Override
                public void onError(Object error) {
                    LogUtil.e(TAG, "OnLoadMoreListener - onError");
                }
            });
        }
    };

    private UserManagerAdapter.UserItemCallback callback = new UserManagerAdapter.UserItemCallback() {
        @Override
        public void mute(final RoomUserExtendEntity entity) {
            PrivilegeEntity privilegeEntity = entity.getPrivilege();
            if (privilegeEntity == null) {
                privilegeEntity = new PrivilegeEntity();
            }

            // Toggles: a stored 1 becomes 0, and any other value becomes 1. The result is kept for
            // the toast text.
            final int i = (privilegeEntity.getPerson_mute() == 1 ? 0 : 1);
            privilegeEntity.setPerson_mute(i);
            // The entity is changed locally before the server replies, so it keeps the new value
            // even when update fails.
            entity.setPrivilege(privilegeEntity);
            BukaSDKManager.getUserManager().update(entity.getSession_id(), mGson.toJson(entity), new ReceiptListener<Object>() {
                @Override
                public void onSuccess(Object data) {
                    ToastUtils.showToast(context, i == 0 ? getString(R.string.toast_mute_cancle) : getString(R.string.toast_mute));
                }


                @Override
                public void onError(Object error) {
                    LogUtil.e(TAG, "person_mute  update onError");
                    BukaPushLogUtil.RPC_Update_User(context, courseEntity, (error == null ? "null" : error.toString()));
                }
            });

        }

        @Override
        public void auth(final RoomUserExtendEntity entity) {
            PrivilegeEntity privilegeEntity = entity.getPrivilege();
            if (privilegeEntity == null) {
                privilegeEntity = new PrivilegeEntity();
            }

            // Same toggle as mute: 1 becomes 0, anything else becomes 1.
            final int i = (privilegeEntity.getPerson_authorization() == 1 ? 0 : 1);

            privilegeEntity.setPerson_authorization(i);
            entity.setPrivilege(privilegeEntity);

            BukaSDKManager.getUserManager().update(entity.getSession_id(), mGson.toJson(entity), new ReceiptListener<Object>() {
                @Override
                public void onSuccess(Object data) {
                    ToastUtils.showToast(context, i == 0 ? getString(R.string.toast_auth_cancle) : getString(R.string.toast_auth));
                }


                @Override
                public void onError(Object error) {
                    LogUtil.e(TAG, "auth  update onError");
                    BukaPushLogUtil.RPC_Update_User(context, courseEntity, (error == null ? "null" : error.toString()));
                }
            });

        }

        @Override
        public void video(RoomUserExtendEntity entity) {
            // A user whose audio status is set is taken off stage; anyone else is brought on
            // stage.
            if (entity.isAudioStatus()) {//下台
                // mUserVideoMap is keyed by user id, not session id.
                RoomUtils.sendRpcXiaTai(context, entity.getSession_id(), mUserVideoMap.get(entity.getUser_id()), courseEntity);
            } else {//上台
                RoomUtils.sendRpcShangTai(context, entity.getSession_id(), entity.getUser_id(), courseEntity);
            }
        }

        @Override
        public void allVideoReset(RoomUserExtendEntity entity) {
            // The current layout type is reapplied locally and sent as both the old and the new
            // value.
            mLlUsers.setVideoLayoutTypeAll(RoomUtils.mVideoLayoutType);
            RoomUtils.alterVideoLayoutType(context, RoomUtils.mVideoLayoutType, RoomUtils.mVideoLayoutType);
        }

        @Override
        public void allSpeak(RoomUserExtendEntity entity) {
            // Sends the inverse of the current room-wide flag, so each call flips it.
            setRoomSpeakStatus(!entity.isAllSpeakStatus());
        }

        @Override
        public void allMute(RoomUserExtendEntity entity) {
            setRoomMuteStatus(!entity.isAllMuteStatus(), true);
        }

        @Override
        public void userSpeak(RoomUserExtendEntity entity) {
            setPersonSpeek(entity);
        }

        @Override
        public void userOut(final RoomUserExtendEntity entity) {
            // The user list is closed before the confirm dialog opens.
            mUserManagerPop.disMissPop();

            // The nickname is shortened with a limit of 7 before it is put into the prompt.
            String msg = context.getString(R.string.ninquerenjiang)
                    + BukaUtil.longNameToShort(entity.getUser_nickname(), 7)
                    + context.getString(R.string.yichuketangma);

            showDoubleBtnDialog(getString(R.string.Sure), getString(R.string.QuXiao), msg,
                    new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object object, int position) {
                            closeDoubleBtnDialog();
                            // Position 0 is the first button, the confirm one; any other position
                            // only closes the dialog.
                            if (position == 0) {
                                // RPC 1015 is sent only to the chosen user's session.
                                BukaSDKManager.getRpcManager().sendUnicastRpc("", 1015L, 0, entity.getSession_id(), new ReceiptListener<Object>() {
                                    @Override
                                    public void onSuccess(Object data) {

                                    }


                                    @Override
                                    public void onError(Object error) {
                                        LogUtil.e(TAG, "userOut  sendUnicastRpc onError");
                                        BukaPushLogUtil.RPC_Dianbo(context, courseEntity, (error == null ? "null" : error.toString()));
                                    }
                                });
                            }
                        }
                    }
            );
        }
    };

    /**
     * The title bar is shown only while a document is full screen and hidden again when it leaves
     * full screen.
     */
    private DocFullListener docFullListener = new DocFullListener() {
        @Override
        public void docFull() {
            docTitleView.setData(docFullListener, multipleView.getFoundWebview(), multipleView, false);
            docTitleView.setVisibility(View.VISIBLE);
        }

        @Override
        public void docNoFull() {
            docTitleView.setVisibility(View.GONE);
        }
    };

    //*********************** 倒计时 start ***********************
    private int time = 5;
    private final int HANDLE_HAND_UP = 9111;
    @SuppressLint("HandlerLeak")
    private Handler mHandle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_HAND_UP:
                    // Each tick lowers the count by one, so the label first shows one less than
                    // the starting value. The count is not reset here and must be set back before
                    // another countdown starts.
                    time--;
                    tvHandup.setText("举手中(" + time + "s)");
                    // On reaching zero the hand is lowered and RPC 1011 is broadcast from this
                    // session; no further tick is scheduled.
                    if (time == 0) {
                        tvHandup.setVisibility(View.GONE);
                        mIvHand.setImageResource(R.drawable.student_hand_down);
                        BukaSDKManager.getRpcManager().sendBroadcastRpc(RoomUtils.mySessionId,
                                1011L, 0, new ReceiptListener<Object>() {
                                    @Override
                                    public void onSuccess(Object data) {

                                    }

                                    @Override
                                    public void onError(Object error) {
                                        LogUtil.e(TAG, "取消举手  sendBroadcastRpc onError");
                                        BukaPushLogUtil.RPC_Broadcast(context, courseEntity, (error == null ? "null" : error.toString()));

                                    }
                                });
                    } else {
                        // Reschedules itself once per second until the count reaches zero.
                        mHandle.sendEmptyMessageDelayed(HANDLE_HAND_UP, 1000);
                    }
                    break;

                // Codes 10000 to 10003 only show a toast; the sender decides which message
                // applies.
                case 10000:
                    ToastUtils.showToast(context, getString(R.string.wangluobuwending) + "  play fail");
                    break;
                case 10001:
                    ToastUtils.showToast(context, getString(R.string.NiYiBieShangTai));
                    break;
                case 10002:
                    ToastUtils.showToast(context, getString(R.string.ZhuJianglaoShiLikaikeTang));
                    break;
                case 10003:
                    ToastUtils.showToast(context, getString(R.string.ZhuJiangLaoShiJinRuKeTang));
                    break;
            }
        }
    };
    //*********************** 倒计时 end ***********************

    //*********************** 老师播视频 start ***********************
    private int publishCount = 0;
    private long lastTime = 0;
    private int playTeacherSecondCount = 0;
    private int startPlayCount = 0;//老师播视频开始的次数

    //*********************** 老师播视频 end ***********************
    //*************** 更新showDialog start **************
    private boolean isShowOutDialog = false;

    //*************** 更新showDialog end **************

    //***************** 权限请求 start *************
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.READ_PHONE_STATE,};
    private List<String> mPermissionList = new ArrayList<>();
    private PhotoChoicePop.CallBackPop photoCallBack = new PhotoChoicePop.CallBackPop() {
        @Override
        public void close(final String path) {
            uploadImage(path);
        }
    };

    /**
     * 用于上报rpc以及记录日志
     */
    private CourseEntity courseEntity;

    /**
     * 解析snapshot_data倒计时
     *
     * @param room
     */
    private void snapshotTimeCount(Room room) {
        // parseSnapshotData fills RoomUtils.timeCountList, which is read right after, so this call
        // must come first.
        RoomUtils.parseSnapshotData(context, room.getSnapshot_data());
        List<SnapshotBean> timeCountBeanList = RoomUtils.timeCountList;
        if (timeCountBeanList == null || timeCountBeanList.size() == 0)
            return;

        // Only the first saved countdown entry is restored; any others are ignored.
        SnapshotBean timeCountSnapshot = timeCountBeanList.get(0);
        String message = timeCountSnapshot.getMessage();
        TimeCountBean timeCountBean = mGson.fromJson(message, TimeCountBean.class);
        // CurrentTime 为开始计时时的服务器时间(秒), Time 为倒计时时长(秒)
        long currentTimeSys = System.currentTimeMillis() / 1000;
        // Both values are narrowed to int before the subtraction.
        int startTimeSer = (int) timeCountBean.getCurrentTime();
        int timeSer = (int) timeCountBean.getTime();

        // Remaining time in ms is duration minus seconds elapsed since the server start, times
        // 1000. With Time=300, CurrentTime=1000 and a device clock of 1100 s this gives
        // (300-100)*1000 = 200000 ms. It relies on the device clock agreeing with the server
        // clock.
        long remainTime = (timeSer - (currentTimeSys - startTimeSer)) * 1000;
        // When the countdown has already run out, nothing is shown and the view keeps its previous
        // visibility.
        if (remainTime > 0) {
            // timeSer is compared as it stands against 60*60*1000; only above that value is the
            // hour field shown.
            if (timeSer > (60 * 60 * 1000)) {
                mCountdownView.dynamicShow(new DynamicConfig.Builder()
                        .setShowHour(true)
                        .build());
            } else {
                mCountdownView.dynamicShow(new DynamicConfig.Builder()
                        .setShowHour(false)
                        .build());
            }
            mCountdownView.setVisibility(View.VISIBLE);
            mCountdownView.start(remainTime); // 毫秒为单位
        }
    }

}
