package tv.buka.roomSdk.interaction;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.webrtc.SurfaceViewRenderer;
import tv.buka.roomSdk.R;
import tv.buka.roomSdk.base.RoomSdkBaseActivity;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.entity.LoginRoomBean;
import tv.buka.roomSdk.entity.PrivilegeEntity;
import tv.buka.roomSdk.entity.RoomUserExtendEntity;
import tv.buka.roomSdk.entity.StatusExtendEntity;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaPermissionUtils;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.ConstantUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;
import tv.buka.roomSdk.view.alertview.OnItemClickListener;
import tv.buka.roomSdk.view.room.StudentOutroomPop;
import tv.buka.roomSdk.view.room.UserManagerPop;
import tv.buka.roomSdk.view.room.VideoView;
import tv.buka.roomSdk.view.room.VideoViewRelativeLayout;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Status;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.listener.ReceiptListener;

/**
 * 互动页面
 */
public class InteractionActivity extends RoomSdkBaseActivity implements View.OnClickListener {

    private AudioManager mAudioManager;
    private ImageView mIvFile;
    /**
     * The order of this list is the display order, with the first role-1 user kept at index 0.
     */
    private List<RoomUserExtendEntity> mRoomUsers = new LinkedList<>();
    private String mUserId;  // 登录账号id
    private Map<String, VideoView> mUserVideoMap;  // 视频列表
    private UserManagerPop mUserManagerPop;
    private boolean isRoomSpeak = false;
    private boolean isRoomMute = false;
    private LoginRoomBean mLoginRoomBean;
    private CourseEntity courseEntity;
    private VideoViewRelativeLayout mLlUsers;
    private StudentOutroomPop outroomPop;
    private Context context;
    private boolean isShowOutDialog;
    private boolean isBackRoom = false;

    private void showPermissionDialog() {
        showDoubleBtnDialog(getString(R.string.Sure), getString(R.string.QuXiao), getString(R.string.ninyouweiyunxudequanxian), new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 is the confirm button and opens this app's settings page. The dialog
                // closes for either button.
                if (position == 0) {
                    Intent localIntent = BukaPermissionUtils.getAppDetailSettingIntent(context);
                    startActivity(localIntent);
                }
                closeDoubleBtnDialog();
            }
        });
    }

    public void roomBack() {
        roomBack(true);
    }

    public void roomBack(boolean isFinish) {
        unRegisterConnection();
        ConstantUtil.isRemoveConnectListener = false;
        // No dialog is shown once the activity is finishing, because its window may already be
        // going away.
        if (!isFinishing()) {
            showLoadingDialog(getString(R.string.TuiChuKeTangZhong));
        }
        BukaPushLogUtil.User_Out(InteractionActivity.this, courseEntity);
        // The cutoff passed is the current time in milliseconds, so every cached file last
        // modified before this call is deleted.
        clearCacheFolder(getCacheDir(), System.currentTimeMillis());
        // 停止所有推流和拉流
        if (mUserVideoMap != null && mUserVideoMap.size() != 0) {
            for (Map.Entry<String, VideoView> entry : mUserVideoMap.entrySet()) {
                final String userId = entry.getKey();
                final VideoView videoView = entry.getValue();
                // The local user's own stream is unpublished. Every other stream is stopped by its
                // aid/vid. A view leaves the layout only on success; on error it stays and the
                // failure is logged.
                if (userId.equals(RoomUtils.userId)) {
                    BukaSDKManager.getMediaManager().stopPublish(new ReceiptListener<SurfaceViewRenderer>() {
                        @Override
                        public void onSuccess(SurfaceViewRenderer surfaceViewRenderer) {
                            mLlUsers.removeVideo(videoView);
                        }

                        @Override
                        public void onError(Object o) {
                            LogUtil.e(TAG, "roomBack  stopPublish  onError");
                            BukaPushLogUtil.RPC_Delete_Media_Status(InteractionActivity.this, courseEntity, (o == null ? "null" : o.toString()));
                        }
                    });
                } else {
                    BukaSDKManager.getMediaManager().stopPlay(videoView.aid, videoView.vid, new ReceiptListener<SurfaceViewRenderer>() {
                        @Override
                        public void onSuccess(SurfaceViewRenderer surfaceViewRenderer) {
                            mLlUsers.removeVideo(videoView);
                        }

                        @Override
                        public void onError(Object o) {
                            LogUtil.e(TAG, "roomBack  stopPlay  onError");
                            BukaPushLogUtil.RPC_Delete_Media_Status(InteractionActivity.this, courseEntity, (o == null ? "null" : o.toString()));
                        }
                    });
                }
            }
        }
        List<Status> streamList = BukaSDKManager.getStatusManager().getStatusArr("stream");
        if (streamList != null && streamList.size() > 0) {
            if (BukaSDKManager.getMediaManager() != null) {
                for (Status status : streamList) {
                    StatusExtendEntity statusExtendEntity = mGson.fromJson(status.getStatus_extend(), StatusExtendEntity.class);
                    if (statusExtendEntity != null && !TextUtils.isEmpty(statusExtendEntity.getStream_info()) && !TextUtils.isEmpty(statusExtendEntity.getUser_extend())) {
                        RoomUserExtendEntity roomUserExtendEntity = mGson.fromJson(compatibleOldVersion(statusExtendEntity.getUser_extend()), RoomUserExtendEntity.class);
                        Stream stream = BukaSDKManager.getMediaManager().getStreamByStatus(status);
                        // 老师的第二路视频
                        if (stream.getContentType() == 3 && roomUserExtendEntity.getRole() == 1) {
                            delTeacherSecondVideo(stream.getAid(), stream.getVid());
                        }
                    }
                }
            }
        }
        // 退出rpc广播
        BukaSDKManager.getRpcManager().sendBroadcastRpc("", 1020L, 0, new ReceiptListener<Object>() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onError(Object o) {
                LogUtil.e(TAG, "roomBack  sendBroadcastRpc  onError");
                BukaPushLogUtil.RPC_Broadcast(InteractionActivity.this, courseEntity, (o == null ? "null" : o.toString()));
            }
        });

        // Listeners are removed after the leave broadcast is sent but before logout, so status,
        // user and connection events raised by leaving no longer reach this activity.
        BukaSDKManager.getRpcManager().removeListener(mRpcListener);
        BukaSDKManager.getStatusManager().removeListener(mStatusListener);
        BukaSDKManager.getUserManager().removeListener(mUserListener);
        BukaSDKManager.getChatManager().removeListener(mChatListener);
        BukaSDKManager.getConnectManager().removeListener(mConnectListener);
        BukaSDKManager.getPkgManager().removeListener(pdkListener);

        // RoomUtils.userId is compared in the stop loop above, so the static room data must be
        // cleared only after that loop has run.
        RoomUtils.destoryStaticData();
        BukaSDKManager.getUserManager().logout(new ReceiptListener<Object>() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onError(Object o) {
                LogUtil.e(TAG, "roomBack  logout  onError");
                BukaPushLogUtil.RPC_Logout(InteractionActivity.this, courseEntity, (o == null ? "null" : o.toString()));
            }
        });
        // The loading dialog closes right after the asynchronous calls are started. It does not
        // wait for their callbacks.
        closeLoadingDialog();
        // isFinish true returns result 100 and finishes. Otherwise the activity stays open, the
        // saved login is cleared and the connection is dropped.
        if (isFinish) {
            setResult(100);
            isBackRoom = true;
            finish();
        } else {
            SPUtil.logout(this);
            BukaSDKManager.getConnectManager().disconnect();
        }
    }

    /**
     * 清除缓存目录中修改时间早于 numDays 的文件
     */
    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                // Subfolders are emptied first so that the delete() on the folder itself can
                // succeed; a folder that still holds files stays and is not counted. If listFiles
                // returns null, the loop throws and the catch returns the count reached so far.
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the exit flow without calling super.onKeyDown and returns false. The volume
        // keys adjust STREAM_VOICE_CALL rather than the default stream and are consumed.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showDialogCrossScreen();
                handled = false;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    private void showStudentOutroomPop() {
        outroomPop = new StudentOutroomPop(mUserId, this, mLoginRoomBean.getRoom_id(), new StudentOutroomPop.StudentOutroomListener() {
            @Override
            public void closePop() {
                isShowOutDialog = false;
                outroomPop.disMissPop();
            }

            @Override
            public void cancleAppraise() {
                roomBack();
            }

            @Override
            public void submitStart() {
            }

            @Override
            public void submitFinish() {
                roomBack();
            }
        });
        outroomPop.showPop(mIvFile);
    }

    private void showDialogCrossScreen() {
        // The flag stops repeated Back presses from stacking a second dialog or pop. It is reset
        // when the dialog is answered or the pop is closed. It stays set through roomBack, so Back
        // cannot reopen the dialog while the room is being left.
        if (!isShowOutDialog) {
            isShowOutDialog = true;
            // Roles 1 and 4 get a plain confirm dialog; every other role gets the student exit
            // pop.
            if (RoomUtils.userRole == 1 || RoomUtils.userRole == 4) {
                showDoubleBtnDialog(getString(R.string.Sure), getString(R.string.QuXiao), getString(R.string.YaoTuiChuKeTangMa), new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        isShowOutDialog = false;
                        closeDoubleBtnDialog();
                        if (position == 0) {
                            roomBack();
                        }
                    }
                });
            } else {
                showStudentOutroomPop();
            }
        }
    }

    /**
     * 判断list 是否包含user
     */
    private boolean judgeContainUser(String userId) {
        boolean isContain = false;
        try {
            if (mRoomUsers != null && mRoomUsers.size() != 0) {
                for (RoomUserExtendEntity roomUserExtendEntity : mRoomUsers) {
                    if (roomUserExtendEntity.getUser_id().equals(userId)) {
                        isContain = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception counts as "contained", so getRoomUserPosition then skips fetching and
            // adding the user.
            isContain = true;
        }
        return isContain;
    }

    /**
     * 获取房间user在mRoomUsers的位置，如果没有添加进mRoomUsers
     */
    private int getRoomUserPosition(String userId, String sessionId) {
        // getUser is asynchronous, so the lookup below finds a newly added user only if its
        // callback has already run; otherwise this call returns -1 and only a later call sees the
        // user.
        int position = -1;
        boolean isContainUser = judgeContainUser(userId);
        // 找不到就 添加进自己的房间list
        if (!isContainUser) {
            BukaSDKManager.getUserManager().getUser(sessionId, new ReceiptListener<User>() {
                @Override
                public void onSuccess(User user) {
                    RoomUserExtendEntity roomUserExtendEntity = mGson.fromJson(compatibleOldVersion(user.getUser_extend()), RoomUserExtendEntity.class);
                    roomUserExtendEntity.setSession_id(user.getSession_id());
                    // New entries take the current room-wide speak and mute flags. A missing
                    // privilege is replaced with a default one so later reads do not see null.
                    roomUserExtendEntity.setAllSpeakStatus(isRoomSpeak);
                    roomUserExtendEntity.setAllMuteStatus(isRoomMute);
                    PrivilegeEntity privilegeEntity = roomUserExtendEntity.getPrivilege();
                    if (privilegeEntity == null) {
                        privilegeEntity = new PrivilegeEntity();
                    }
                    roomUserExtendEntity.setPrivilege(privilegeEntity);
                    mRoomUsers.add(roomUserExtendEntity);
                    // 老师排在第一位
                    if (mRoomUsers != null && mRoomUsers.size() > 0) {
                        // Only the first entry with role 1 is moved to index 0; remove-then-insert
                        // keeps the order of the others.
                        for (int i = 0; i < mRoomUsers.size(); i++) {
                            RoomUserExtendEntity teacherEntity = mRoomUsers.get(i);
                            if (teacherEntity.getRole() == 1) {
                                mRoomUsers.remove(i);
                                mRoomUsers.add(0, teacherEntity);
                                break;
                            }
                        }
                    }
                    updateUserPop(true);
                }

                @Override
                public void onError(Object o) {
                    LogUtil.e(TAG, "getRoomUserPosition  getUser  onError");
                    BukaPushLogUtil.RPC_Seclect_User(InteractionActivity.this.context, courseEntity, (o == null ? "null" : o.toString()));
                }
            });
        }
        // 找到位置
        if (mRoomUsers != null && mRoomUsers.size() != 0) {
            for (int i = 0; i < mRoomUsers.size(); i++) {
                if (mRoomUsers.get(i).getUser_id().equals(userId)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    private void deleteRoomUser(RoomUserExtendEntity entity) {
        if (mRoomUsers != null && mRoomUsers.size() != 0) {
            for (RoomUserExtendEntity roomUserExtendEntity : mRoomUsers) {
                if (roomUserExtendEntity.getUser_id().equals(entity.getUser_id())) {
                    // Removing inside the for-each works only because break follows at once; going
                    // on iterating after remove would throw ConcurrentModificationException. Only
                    // the first entry with a matching user id is removed.
                    mRoomUsers.remove(roomUserExtendEntity);
                    break;
                }
            }
        }
    }

    private void updateUserPop(boolean refresh) {
        if (mUserManagerPop != null) {
            // While the pop is hidden, nothing is pushed to it.
            if (mUserManagerPop.isShow) {
                mUserManagerPop.updateAdapter(mRoomUsers, refresh);
            }
        }
    }

    /**
     * 切换学生 发言权限
     */
    private void setPersonSpeek(final RoomUserExtendEntity roomUserExtendEntity) {
        // When offline, the request stops here before the loading dialog is shown.
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(context, getResources().getString(R.string.wangluoyichang));
        } else {
            showLoadingDialog(getString(R.string.QingQiuZhong));
            PrivilegeEntity localPrivilegeEntity = roomUserExtendEntity.getPrivilege();
            // person_speak is assigned exactly once below, which keeps it effectively final for
            // the anonymous callbacks that read it.
            int person_speak;
            if (localPrivilegeEntity == null) {
                localPrivilegeEntity = new PrivilegeEntity();
            }

            // Toggle: 1 becomes 0; 0 or any other value becomes 1.
            if (localPrivilegeEntity.getPerson_speak() == 1) {
                person_speak = 0;
            } else {
                person_speak = 1;
            }
            localPrivilegeEntity.setPerson_speak(person_speak);
            roomUserExtendEntity.setPrivilege(localPrivilegeEntity);
            // Long.valueOf throws NumberFormatException for a non-numeric room id. The request
            // runs on the io scheduler and its result arrives on the main thread. doAfterTerminate
            // closes the loading dialog on both success and error.
            ABukaApiClient.roomAuthorityManage(Long.valueOf(mLoginRoomBean.getRoom_id()), 1, roomUserExtendEntity.getUser_id(), "person_speak", person_speak, mUserId).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doAfterTerminate(new Action() {
                @Override
                public void run() throws Exception {
                    closeLoadingDialog();
                }
            }).subscribe(new Consumer<String>() {
                @Override
                public void accept(@NonNull String s) throws Exception {
                    // An empty response shows a retry toast and skips the user update.
                    if (TextUtils.isEmpty(s)) {
                        ToastUtils.showToast(context, getString(R.string.JieKouFanHuiNull_ChongShi));
                        return;
                    }
                    BaseResult baseResult = new BaseResult();
                    if (baseResult.getErrorcode() == 0) {
                        // The whole entity, with its new privilege, is pushed as the user's extend
                        // JSON through its session id.
                        BukaSDKManager.getUserManager().update(roomUserExtendEntity.getSession_id(), mGson.toJson(roomUserExtendEntity), new ReceiptListener<Object>() {
                            @Override
                            public void onSuccess(Object object) {
                                ToastUtils.showToast(context, person_speak == 0 ? getString(R.string.toast_speak_cancle) : getString(R.string.toast_speak));
                            }

                            @Override
                            public void onError(Object o) {
                                LogUtil.e(TAG, "setPersonSpeek update onError");
                                BukaPushLogUtil.RPC_Update_User(InteractionActivity.this.context, courseEntity, (o == null ? "null" : o.toString()));
                            }
                        });
                    } else {
                        String message = GetMessageInternationalUtils.getMessage(InteractionActivity.this.context, baseResult);
                        showDialog(message);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable error) throws Exception {
                    closeLoadingDialog();
                    LogUtil.e(TAG, "setPersonSpeek:" + error.getLocalizedMessage());
                    // Only errors that judegNetError does not flag are sent to the push log.
                    boolean tip = BukaUtil.judegNetError(error);
                    if (!tip) {
                        BukaPushLogUtil.roomAuthorityManage(InteractionActivity.this.context, error, Long.valueOf(mLoginRoomBean.getRoom_id()), 1, mUserId, "person_speak", person_speak, roomUserExtendEntity.getUser_id(), InteractionActivity.this.courseEntity);
                    }
                }
            });
        }
    }
}
