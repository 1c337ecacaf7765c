package tv.buka.roomSdk.interaction;

import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.webrtc.SurfaceViewRenderer;
import tv.buka.roomSdk.R;
import tv.buka.roomSdk.base.RoomSdkBaseActivity;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.entity.LoginRoomBean;
import tv.buka.roomSdk.entity.PrivilegeEntity;
import tv.buka.roomSdk.entity.RoomUserExtendEntity;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.UploadApiClient;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.receiver.ConnectionChangeReceiver;
import tv.buka.roomSdk.receiver.HeadsetPlugReceiver;
import tv.buka.roomSdk.receiver.PhoneReceiver;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.roomSdk.util.ScreenListener;
import tv.buka.roomSdk.util.ToastUtils;
import tv.buka.roomSdk.view.multiple.MoveWhiteRelativeLayout;
import tv.buka.roomSdk.view.multiple.MultipleView;
import tv.buka.roomSdk.view.multiple.WebviewBean;
import tv.buka.roomSdk.view.room.FolderPopH5;
import tv.buka.roomSdk.view.room.InputTextDialog;
import tv.buka.roomSdk.view.room.PhotoChoicePop;
import tv.buka.roomSdk.view.room.RoomSettingPop;
import tv.buka.roomSdk.view.room.UserManagerPop;
import tv.buka.roomSdk.view.room.VideoView;
import tv.buka.roomSdk.view.room.VideoViewRelativeLayout;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.listener.ReceiptListener;

public class InteractionActivity extends RoomSdkBaseActivity implements View.OnClickListener {


    private List<RoomUserExtendEntity> mRoomUsers = new LinkedList<>();
    private FolderPopH5 mFolderPop;
    private MultipleView multipleView;
    private Context context;
    /**
     * 网络监听
     */
    private ConnectionChangeReceiver mConnectionReceiver;
    /**
     * 发送消息弹出框
     */
    private InputTextDialog mInputDialog;
    private UserManagerPop mUserManagerPop;
    private PhoneReceiver phoneReceiver;
    private MoveWhiteRelativeLayout rlMoveWhite;
    private ScreenListener screenListener;
    /**
     * Keyed by user id; the own stream is stored under mUserId.
     */
    private Map<String, VideoView> mUserVideoMap;
    private String mUserId;
    private VideoViewRelativeLayout mLlUsers;
    private LoginRoomBean mLoginRoomBean;
    private boolean isSuccessPublish = false;
    private HeadsetPlugReceiver mHeadsetPlugReceiver;
    /**
     * Video and voice both start enabled; the settings pop keeps at least one of them on.
     */
    private boolean isStartVideo = true;
    private boolean isStartVoice = true;
    private boolean isFrontCamera = true;

    private boolean isSpeak = false;

    private boolean isRoomSpeak = false;
    private boolean isRoomMute = false;
    private int mRoomNum = 0;
    private int mCameraNum = 0;
    private int mFrontCameraId = 0;
    private int mBackCameraId = 0;
    private boolean mHasFrontCamera = false;
    private RoomSettingPop roomSettingPop;
    private PhotoChoicePop mPhotoChoicePop;
    /**
     * Views set aside by removeVideoAndStream, keyed by "aid_vid".
     */
    private Map<String, VideoView> userDisconnectVideoMap = new ArrayMap<>();
    private boolean isStartCountDownTimer = true;
    private CourseEntity courseEntity;
    /**
     * 关闭所有画笔
     */
    private void closePen() {
        // Only webviews of type 0 or 1 get the call. A null or empty list skips straight to the
        // moving layout, which is always updated.
        List<WebviewBean> list = MultipleView.list;
        if (list != null && list.size() != 0) {
            for (WebviewBean webviewBean : list) {
                if (webviewBean.getType() == 0 || webviewBean.getType() == 1) {
                    webviewBean.getMultipleWebview().webView.loadUrl("javascript:bukaClose()");
                }
            }
        }
        rlMoveWhite.closePen();
    }
    /**
     * 打开橡皮
     */
    private void openWipe() {
        // Same filter as closePen: only types 0 and 1, then the moving layout.
        List<WebviewBean> list = MultipleView.list;
        if (list != null && list.size() != 0) {
            for (WebviewBean webviewBean : list) {
                if (webviewBean.getType() == 0 || webviewBean.getType() == 1) {
                    webviewBean.getMultipleWebview().webView.loadUrl("javascript:bukaWipe()");
                }
            }
        }
        rlMoveWhite.openWipe();
    }
    /**
     * 移动白板
     */
    private void openEdit() {
        // Same filter as closePen: only types 0 and 1, then the moving layout.
        List<WebviewBean> list = MultipleView.list;
        if (list != null && list.size() != 0) {
            for (WebviewBean webviewBean : list) {
                if (webviewBean.getType() == 0 || webviewBean.getType() == 1) {
                    webviewBean.getMultipleWebview().webView.loadUrl("javascript:bukaEdit()");
                }
            }
        }
        rlMoveWhite.openEdit();
    }
    /**
     * 前后摄像头切换
     */
    private void changePublishCamera(boolean isFrontCamerass) {
        // The flag is stored even when nothing is switched now, so it reflects the chosen camera.
        // The switch itself needs the own view, video enabled and a media manager.
        isFrontCamera = isFrontCamerass;
        VideoView videoView = mUserVideoMap.get(mUserId);
        if (videoView != null && isStartVideo) {
            if (BukaSDKManager.getMediaManager() != null) {
                int cameraId = 0;
                if (isFrontCamera) {
                    cameraId = mFrontCameraId;
                } else {
                    cameraId = mBackCameraId;
                }
                BukaSDKManager.getMediaManager().switchCamera(videoView.vid, cameraId);
            }
        }
    }

    private void closeInputMsgDialog() {
        if (mInputDialog != null && mInputDialog.isShowing()) {
            // Role 1 never has the dialog closed here. Role 3 closes it only on isSpeak. Other
            // roles close it on isSpeak or isRoomSpeak.
            if (RoomUtils.userRole != 1) {
                if (RoomUtils.userRole == 3) {
                    if (isSpeak) {
                        mInputDialog.dismiss();
                    }
                } else {
                    if (isRoomSpeak || isSpeak) {
                        mInputDialog.dismiss();
                    }
                }
            }
        }
    }

    private void showInputMsgDialog() {
        // The dialog is built once and reused; window settings below are reapplied on every show.
        if (mInputDialog == null) {
            mInputDialog = new InputTextDialog(this, R.style.InputDialog, mLoginRoomBean.getRoom_id(), mLoginRoomBean.getRole());
            //软键盘发送弹幕监听
            mInputDialog.setmOnTextSendListener(new InputTextDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg, boolean tanmuOpen) {
                    // An empty message only shows a toast and is never sent.
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(context, getString(R.string.NinHuanMeiYouShuRuNeiRong));
                    } else {
                        BukaSDKManager.getChatManager().sendBroadcastChat(msg, new ReceiptListener<Object>() {
                            @Override
                            public void onSuccess(Object o) {

                            }

                            @Override
                            public void onError(Object o) {
                                LogUtil.e(TAG, "sendBroadcastChat  onError");
                                BukaPushLogUtil.RPC_Chat_Broadcast(context, courseEntity, o == null ? "null" : o.toString());
                            }
                        });
                    }
                }
            });
        }
        WindowManager.LayoutParams lp = mInputDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        mInputDialog.getWindow().setAttributes(lp);
        mInputDialog.setCancelable(true);
        // Opens the soft keyboard together with the dialog.
        mInputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mInputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        mInputDialog.show();
    }

    /**
     * 设置弹窗
     */
    private void showSettingDialog() {
        if (roomSettingPop == null) {
            RoomSettingPop.CheckedChangeListener listener = new RoomSettingPop.CheckedChangeListener() {
                @Override
                public void onCheckedChangeView(View view, boolean isOpen) {

                    int id = view.getId();
                    if (id == R.id.sb_video) { //视频
                        isStartVideo = isOpen;
                        // Turning video on or off means republishing: the current stream is
                        // stopped and its view removed, then publish(1) runs from the success
                        // callback. This happens only after a successful publish with voice on.
                        if (isSuccessPublish && isStartVoice) {
                            final VideoView videoView = mUserVideoMap.get(mUserId);
                            if (videoView == null) return;
                            BukaSDKManager.getMediaManager().stopPublish(new ReceiptListener<SurfaceViewRenderer>() {
                                @Override
                                public void onSuccess(SurfaceViewRenderer o) {
                                    LogUtil.i(TAG, "stopPulish onSuccess");
                                    mLlUsers.removeVideo(videoView);
                                    mUserVideoMap.remove(mUserId);
                                    publish(1);
                                }

                                @Override
                                public void onError(Object error) {
                                    LogUtil.i(TAG, "stopPulish onError");
                                    BukaPushLogUtil.RPC_Delete_Media_Status(context, courseEntity, error == null ? "null" : error.toString());
                                }
                            });
                        }
                        // Video and audio may never both be off: the switch is reset and
                        // isStartVideo forced back to true. The stop/republish above has already
                        // been issued by this point.
                        if (!isStartVideo && !isStartVoice) {
                            roomSettingPop.setViewType(2);
                            isStartVideo = true;
                            ToastUtils.showToast(context, "视频和音频无法同时关闭");
                        }
                    } else if (id == R.id.sb_audio) { //语音
                        isStartVoice = isOpen;
                        // Audio toggles only the audio track of the live stream, keyed by its aid.
                        // This applies only after a successful publish with video on.
                        if (isSuccessPublish && isStartVideo) {
                            VideoView videoView = mUserVideoMap.get(mUserId);
                            if (videoView == null) return;
                            if (isOpen) {
                                BukaSDKManager.getMediaManager().startAudioPublish(videoView.aid);
                            } else {
                                BukaSDKManager.getMediaManager().stopAudioPublish(videoView.aid);
                            }
                        }
                        if (!isStartVideo && !isStartVoice) {
                            roomSettingPop.setViewType(3);
                            isStartVoice = true;
                            ToastUtils.showToast(context, getString(R.string.shipinheyinpinbunengtongshiguanbi));
                        }
                    } else if (id == R.id.rb_front) {
                        // Only the checked event acts, so a switch that becomes unchecked does not
                        // trigger a second camera change.
                        if (isOpen) {
                            changePublishCamera(true);
                        }
                    } else if (id == R.id.rb_after) {
                        if (isOpen) {
                            changePublishCamera(false);
                        }
                    }
                }

                @Override
                public void onExitClick() {
                    showDialogCrossScreen();
                }

            };
            roomSettingPop = new RoomSettingPop(this, listener);
            // Camera count is given only when the pop is first built; later calls reuse that
            // value.
            roomSettingPop.setCameraNum(mCameraNum, mHasFrontCamera);
        }
        roomSettingPop.showPop(mLlUsers);
    }



    /**
     * 显示文件夹列表
     */
    private void showDocFileDialog() {
        // A new folder pop is built on every call.
        mFolderPop = new FolderPopH5(this, folderItemClickCallback, mUserId, String.valueOf(mLoginRoomBean.getRoom_id()));
        mFolderPop.showPop(mLlUsers);
    }

    /**
     * 显示用户列表弹出框
     */
    private void showUsersDialog() {
        User[] user = BukaSDKManager.getUserManager().getUserArr();
        for (int i = 0; i < user.length; i++) {
            String role = compatibleOldVersion(user[i].getUser_extend());
            RoomUserExtendEntity entity = mGson.fromJson(role, RoomUserExtendEntity.class);
            // Users with role 4 are left out of the list.
            if (entity.getRole() != 4) {
                // Users already in the list are skipped, so the speak and mute flags copied below
                // are those from when each user was first added. The list is never cleared here
                // and grows across calls.
                if (!judgeContainUser(entity.getUser_id())) {
                    entity.setAllSpeakStatus(isRoomSpeak);
                    entity.setAllMuteStatus(isRoomMute);
                    entity.setSession_id(user[i].getSession_id());
                    PrivilegeEntity privilege = entity.getPrivilege();
                    // A missing privilege is replaced with an empty one so readers of the list
                    // never get null.
                    if (privilege == null) {
                        privilege = new PrivilegeEntity();
                    }
                    entity.setPrivilege(privilege);
                    mRoomUsers.add(entity);
                }
            }
        }
        if (mRoomUsers != null && mRoomUsers.size() > 0) {
            // The first role-1 user is moved to the front; the loop stops after one move.
            for (int i = 0; i < mRoomUsers.size(); i++) {
                if (mRoomUsers.get(i).getRole() == 1) {
                    RoomUserExtendEntity roomUserExtendEntity = mRoomUsers.get(i);
                    mRoomUsers.remove(i);
                    mRoomUsers.add(0, roomUserExtendEntity);
                    break;
                }
            }
        }
        // The pop is built once; each show passes it the current list and room count.
        if (mUserManagerPop == null) {
            mUserManagerPop = new UserManagerPop(this, mLoginRoomBean.getRole(), mRoomUsers, callback, onLoadMoreListener);
        }
        mUserManagerPop.showPop(mLlUsers, mRoomUsers, mRoomNum);
        updateUserPop(true);
    }
    /**
     * 显示图片选择弹窗
     */
    private void showPhotoChoicePop() {
        if (null == mPhotoChoicePop) {
            mPhotoChoicePop = new PhotoChoicePop(this, photoCallBack);
        }
        mPhotoChoicePop.showPop(mLlUsers);
    }

    private PhotoChoicePop.CallBackPop photoCallBack;

    private void uploadImage(String path) {
        final File file = new File(path);
        MediaType TYPE_PNG = MediaType.parse("image/*");
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        final RequestBody body = RequestBody.create(TYPE_PNG, file);
        builder.addFormDataPart("file", file.getName(), body);
        RequestBody requestBody = builder.build();
        showLoadingDialog(getString(R.string.ShangQuanZhong));
        // Upload runs on the IO scheduler; results and errors are handled on the main thread.
        // doAfterTerminate closes the loading dialog on both paths.
        UploadApiClient.uploadImage(requestBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String body) throws Exception {
                        LogUtil.e(TAG, "uploadImage :" + body);
                        closeLoadingDialog();
                        // A body with an error code shows a dialog only when the code is nonzero;
                        // a zero code does nothing. Any other body is taken as the image reference
                        // and handed to the whiteboard.
                        if (ResponseJudge.isIncludeErrcode(body)) {
                            BaseResult result = JSON.parseObject(body, BaseResult.class);
                            if (result.getErrorcode() != 0) {
                                showDialog(result.getErrormsg());
                            }
                        }else {
                            BukaPushLogUtil.Add_Image(context, courseEntity, body, file.getName());
                            multipleView.getWhiteWebview().loadUrl("javascript:bukaAddImg('"+body+"')");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        closeLoadingDialog();
                        LogUtil.e(TAG, "uploadImage error :" + throwable.getMessage());
                        ToastUtils.showToast(context, throwable.getMessage());
                    }
                });

    }

    /**
     * Stops playback of one user's stream and drops their view. Does nothing if the user has no
     * view. The view entry is removed at once, but the view leaves the layout only when stopPlay
     * succeeds.
     */
    private void removeVideoAndStream(boolean isAddToUserDisconnectVideoMap,String userId) {
        final VideoView videoView = mUserVideoMap.get(userId);
        if (videoView != null) {
            // Key is audio id and video id joined by an underscore, e.g. aid "a1" and vid "v1"
            // give "a1_v1".
            String aidVid = videoView.aid + "_" + videoView.vid;
            // When the flag is set the view is kept under that key; otherwise any earlier entry
            // for the same key is dropped.
            if (isAddToUserDisconnectVideoMap) {
                userDisconnectVideoMap.put(aidVid, videoView);
            } else {
                if (userDisconnectVideoMap.containsKey(aidVid)) {
                    userDisconnectVideoMap.remove(aidVid);
                }
            }
            BukaSDKManager.getMediaManager().stopPlay(videoView.aid, videoView.vid, new ReceiptListener<SurfaceViewRenderer>() {
                @Override
                public void onSuccess(SurfaceViewRenderer o) {
                    mLlUsers.removeVideo(videoView);
                }

                @Override
                public void onError(Object error) {
                    LogUtil.e(TAG, "stopPlay  onError");
                    BukaPushLogUtil.RPC_Delete_Media_Status(InteractionActivity.this, courseEntity, error == null ? "null" : error.toString());
                }
            });
            mUserVideoMap.remove(userId);
        }
    }

    /**
     * 注册网络状态变化的广播
     */
    private void registerConnection() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册网络监听
        mConnectionReceiver = new ConnectionChangeReceiver();
        mConnectionReceiver.setNetContentListener(new ConnectionChangeReceiver.NetContentListener() {
            @Override
            public void netStatus(int status) {
                // Status 0 re-arms the countdown flag; every status is logged and pushed.
                if (status == 0) {
                    isStartCountDownTimer = true;
                }
                LogUtil.e(TAG, "setNetContentListener  " + status);
                BukaPushLogUtil.Network_Listener(context,courseEntity,status);
            }
        });
        registerReceiver(mConnectionReceiver, filter);
        //耳机插入、拔出、摘下、戴上
        mHeadsetPlugReceiver = new HeadsetPlugReceiver(new HeadsetPlugReceiver.HeadsetPlugListener() {
            @Override
            public void onHeadsetPlug(boolean isPlug) {
                // Plugging in calls loudSpeaker, unplugging calls microSpeaker.
                if (isPlug) {
                    BukaSDKManager.getMediaManager().loudSpeaker(InteractionActivity.this);
                } else {
                    BukaSDKManager.getMediaManager().microSpeaker(InteractionActivity.this);
                }
            }
        });
        // Covers both Bluetooth headset connection changes and wired headset plugging.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        registerReceiver(mHeadsetPlugReceiver, intentFilter);
        //电话
        IntentFilter filterss = new IntentFilter();
        filterss.addAction("android.intent.action.PHONE_STATE");
        phoneReceiver = new PhoneReceiver(new PhoneReceiver.PhoneListener() {
            @Override
            public void status(int status) {
                LogUtil.e(TAG, " PhoneListener--status：" + status);
                // Acts only while publishing with voice enabled, so a call never turns back on
                // audio the user switched off. Statuses 2 and 3 stop the audio track, status 1
                // restarts it.
                if (isSuccessPublish && isStartVoice) {
                    VideoView videoView = mUserVideoMap.get(mUserId);
                    if (videoView == null) return;
                    if (status == 2 || status == 3) {
                        BukaSDKManager.getMediaManager().stopAudioPublish(videoView.aid);
                    } else if (status == 1) {
                        BukaSDKManager.getMediaManager().startAudioPublish(videoView.aid);
                    }
                }
            }
        });
        registerReceiver(phoneReceiver, filterss);

    }

    /**
     * 注销网络状态变化的广播
     */
    private void unRegisterConnection() {
        // Each receiver is nulled after unregistering, so a second call does nothing.
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        if (screenListener != null) {
            screenListener.unregisterListener();
            screenListener = null;
        }
        if (mConnectionReceiver != null) {
            unregisterReceiver(mConnectionReceiver);
            mConnectionReceiver = null;
        }
        if (mHeadsetPlugReceiver != null) {
            unregisterReceiver(mHeadsetPlugReceiver);
            mHeadsetPlugReceiver = null;
        }
        if (phoneReceiver != null) {
            unregisterReceiver(phoneReceiver);
            phoneReceiver = null;
        }
    }
}
