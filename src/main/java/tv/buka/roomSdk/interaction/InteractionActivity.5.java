package tv.buka.roomSdk.interaction;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.webrtc.SurfaceViewRenderer;
import tv.buka.roomSdk.R;
import tv.buka.roomSdk.base.RoomSdkBaseActivity;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.entity.LoginRoomBean;
import tv.buka.roomSdk.entity.RoomUserExtendEntity;
import tv.buka.roomSdk.entity.SnapshotBean;
import tv.buka.roomSdk.entity.SnapshotBigBean;
import tv.buka.roomSdk.entity.StatusExtendEntity;
import tv.buka.roomSdk.entity.video.VideoMoveBean;
import tv.buka.roomSdk.pushlog.BukaPushLogBaseUtil;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.ConstantUtil;
import tv.buka.roomSdk.util.EmptyUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;
import tv.buka.roomSdk.view.multiple.MoveWebviewBean;
import tv.buka.roomSdk.view.multiple.MoveWhiteRelativeLayout;
import tv.buka.roomSdk.view.multiple.MultipleView;
import tv.buka.roomSdk.view.multiple.WebviewBean;
import tv.buka.roomSdk.view.room.VideoView;
import tv.buka.roomSdk.view.room.VideoViewRelativeLayout;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Room;
import tv.buka.sdk.entity.Status;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.listener.ReceiptListener;

public class InteractionActivity extends RoomSdkBaseActivity implements View.OnClickListener {

    private VideoViewRelativeLayout mLlUsers;

    private MultipleView multipleView;
    private MoveWhiteRelativeLayout rlMoveWhite;

    private Map<String, VideoView> mUserVideoMap;
    private MediaPlayer mediaPlayer;
    private List<RoomUserExtendEntity> mRoomUsers = new LinkedList<>();
    private Map<String, RoomUserExtendEntity> mHandupUserMap;
    private boolean isRoomMute = false;
    private Context context;
    private TextView mTvSpeakNum;
    private LinearLayout mLlSpeakNum;
    private ImageView ivLoading;

    private CourseEntity courseEntity;

    private String mUserId;
    private LoginRoomBean mLoginRoomBean;

    private RoomUserExtendEntity mSelfUser;

    //我连接成功
    private void mySelfConnect(Room room) {
        snapshotTimeCount(room);
        //查询自己的用户信息
        BukaSDKManager.getUserManager().getSelfUser(new ReceiptListener<User>() {
            @Override
            public void onSuccess(User user) {
                if (user != null) {
                    RoomUtils.mySessionId = user.getSession_id();
                    mSelfUser = mGson.fromJson(compatibleOldVersion(user.getUser_extend()), RoomUserExtendEntity.class);
                    mSelfUser.setSession_id(RoomUtils.mySessionId);
                    // Only when publishing is the status added back, so others can see this stream
                    // again after reconnecting.
                    if (BukaSDKManager.getMediaManager().isPublish()) {
                        final VideoView videoView = mUserVideoMap.get(mUserId);
                        if (videoView != null) {
                            //将自己的状态改变为视频或者音频状态
                            BukaSDKManager.getMediaManager().addPublishStatus(videoView.aid, videoView.vid, new ReceiptListener<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    // stopSpeakMap is keyed by "aid_vid". If own stream's key is
                                    // there, this user was taken off stage while disconnected, so
                                    // the local publish is torn down too.
                                    Map<String, SnapshotBean> stopSpeakMap = RoomUtils.stopSpeakMap;
                                    if (stopSpeakMap != null && stopSpeakMap.size() != 0) {
                                        if (mUserVideoMap.containsKey(mUserId) && videoView != null && stopSpeakMap.containsKey(videoView.aid + "_" + videoView.vid)) {//说明自己已经被下麦了，要各项状态重置
                                            studentStopPublish(videoView);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Object o) {
                                    LogUtil.e(TAG, "addPublishStatus onError ");
                                    BukaPushLogUtil.RPC_Send_Media_Status(context, courseEntity, o == null ? "null" : o.toString());
                                }
                            });
                            //keep the old  style after connect
                            String aidVid = videoView.aid + "_" + videoView.vid;
                            // Type 1 restores a moved window from its saved bean, and does nothing
                            // if none is saved. Type 5 restores full screen. Any other value falls
                            // back to the default layout for mVideoLayoutType.
                            int videoType = RoomUtils.judgeVideoType(aidVid);
                            if (videoType == 1) {
                                VideoMoveBean videoMoveBean = RoomUtils.recoverVideo(aidVid);
                                if (EmptyUtil.isNotEmpty(videoMoveBean)) {
                                    mLlUsers.recoverMoveVideo(videoView, videoMoveBean);
                                }
                            } else if (videoType == 5) {
                                mLlUsers.recoverFullVideo(videoView);
                            } else {
                                mLlUsers.recoverAllDefaultVideo(videoView, RoomUtils.mVideoLayoutType);
                            }
                        }
                    }
                    //查询所有的流对应的status
                    List<Status> stream = BukaSDKManager.getStatusManager().getStatusArr("stream");
                    Map<String, Status> streamMap = new HashMap<>();
                    if (stream != null && stream.size() != 0) {
                        for (Status status : stream) {
                            StatusExtendEntity statusExtendEntity = mGson.fromJson(status.getStatus_extend(), StatusExtendEntity.class);
                            RoomUserExtendEntity userExtendEntity = mGson.fromJson(compatibleOldVersion(statusExtendEntity.getUser_extend()), RoomUserExtendEntity.class);
                            Stream stream1 = BukaSDKManager.getMediaManager().getStreamByStatus(status);
                            // The teacher's second stream (content type 3, role 1) is only played
                            // if not already playing. It is never put in streamMap, so it cannot
                            // keep a user's view alive in the cleanup below.
                            if (!EmptyUtil.isEmpty(userExtendEntity)) {
                                //是老师的第二视频流
                                if (stream1.getContentType() == 3 && userExtendEntity.getRole() == 1) {
                                    //判断该流是否已经被自己拉取了，如果拉取了，就什么也不做，如果没有拉取，则拉取
                                    if (!BukaSDKManager.getMediaManager().isPlay(stream1.getAid(), stream1.getVid())) {
                                        addTeacherSecondVideo(stream1);
                                    }
                                    //用户第一视频流
                                } else {
                                    // Statuses without a user_id are skipped, neither added nor
                                    // kept.
                                    if (!EmptyUtil.isEmpty(userExtendEntity.getUser_id())) {
                                        streamMap.put(userExtendEntity.getUser_id(), status);
                                        if (mUserVideoMap == null && mUserVideoMap.size() == 0) {
                                            addStream(false, status);
                                        } else {
                                            // A user who already has a view only gets the layout
                                            // restored; no second view is added.
                                            if (mUserVideoMap.containsKey(userExtendEntity.getUser_id())) {
                                                String aidVid = stream1.getAid() + "_" + stream1.getVid();
                                                int videoType = RoomUtils.judgeVideoType(aidVid);
                                                if (videoType == 1) {
                                                    VideoMoveBean videoMoveBean = RoomUtils.recoverVideo(aidVid);
                                                    if (EmptyUtil.isNotEmpty(videoMoveBean)) {
                                                        mLlUsers.recoverMoveVideo(mUserVideoMap.get(userExtendEntity.getUser_id()), videoMoveBean);
                                                    }
                                                } else if (videoType == 5) {
                                                    mLlUsers.recoverFullVideo(mUserVideoMap.get(userExtendEntity.getUser_id()));
                                                } else {
                                                    mLlUsers.recoverAllDefaultVideo(mUserVideoMap.get(userExtendEntity.getUser_id()), RoomUtils.mVideoLayoutType);
                                                }
                                            } else {
                                                addStream(false, status);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (mUserVideoMap != null && mUserVideoMap.size() != 0) {
                        // Removals are made on this copy, because mUserVideoMap's keySet is still
                        // being walked. The copy is written back at the end. Own entry is never
                        // removed here.
                        Map<String, VideoView> tempMap = new ArrayMap<>();
                        tempMap.putAll(mUserVideoMap);
                        for (String userId : mUserVideoMap.keySet()) {
                            if (!userId.equals(mUserId)) {
                                //某些用户已经不存在了，要在本地进行删除操作
                                if (streamMap == null && streamMap.size() == 0 || !streamMap.containsKey(userId)) {
                                    VideoView videoView = tempMap.get(userId);
                                    if (videoView != null) {
                                        // stopPlay is asynchronous: the view leaves the layout
                                        // only on success, but its map entry is dropped right away
                                        // below. On error the view stays on screen but is no
                                        // longer tracked.
                                        BukaSDKManager.getMediaManager().stopPlay(videoView.aid, videoView.vid, new ReceiptListener<SurfaceViewRenderer>() {
                                            @Override
                                            public void onSuccess(SurfaceViewRenderer surfaceViewRenderer) {
                                                //此时用户就不再拉取流了
                                                // 实际上就从布局上移除了
                                                mLlUsers.removeVideo(videoView);
                                            }

                                            @Override
                                            public void onError(Object o) {
                                                LogUtil.e(TAG, "stopPlay  onError");
                                                BukaPushLogUtil.RPC_Delete_Media_Status(InteractionActivity.this, courseEntity, o == null ? "null" : o.toString());
                                            }
                                        });
                                        tempMap.remove(userId);
                                    }
                                }
                            }
                        }
                        mUserVideoMap.clear();
                        mUserVideoMap.putAll(tempMap);
                        List<SnapshotBigBean> docList = RoomUtils.getDocList();
                        //如果没有白板 直接关闭
                        if (!BukaUtil.hasMoveWhite(docList)) {
                            rlMoveWhite.closeMoveWhite();
                        }
                        //第一步删除快照中不存在的文档
                        List<WebviewBean> list = MultipleView.list;
                        for (int i = 0; i < list.size(); i++) {
                            WebviewBean webviewBean = list.get(i);
                            //白板不删除
                            if (webviewBean.getId().equals(RoomUtils.WIHTE_DOC_ID)) {
                                webviewBean.getMultipleWebview().loadSnap();
                            } else {
                                //如果当前页面极状态中找不到，就直接删除
                                if (!BukaUtil.hasDocview(webviewBean.getId(), docList)) {
                                    //系统演示视频直接排除
                                    if (!webviewBean.getId().equals(RoomUtils.OBS_VIDEO)) {
                                        multipleView.destoryWebview(webviewBean.getMultipleWebview());
                                        // The webview is destroyed now, but its view is removed on
                                        // a later pass of the main loop.
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                multipleView.removeView(webviewBean.getMultipleWebview());
                                            }
                                        });
                                        // MultipleView.list is static and shared. After a removal,
                                        // foundMultipleWeb is moved to the last remaining webview.
                                        list.remove(i);
                                        if (list != null && list.size() >= 1) {
                                            MultipleView.foundMultipleWeb = list.get(list.size() - 1).getMultipleWebview();
                                        }
                                    }
                                }
                            }
                        }
                        //第二部将标注Url处理进去
                        for (SnapshotBigBean bean : docList) {
                            if (bean.getId().equals(RoomUtils.WIHTE_MOVE)) {
                                MoveWebviewBean movedWebviewBean = new MoveWebviewBean();
                                String docId = bean.getId();
                                String url = addSavePen(bean.getDocRpcEntity().getUrl(), String.valueOf(mLoginRoomBean.getRoom_id()), docId);
                                movedWebviewBean.setName(bean.getDocRpcEntity().getDocName());
                                movedWebviewBean.setUrl(url);
                                movedWebviewBean.setId(docId);
                                rlMoveWhite.recoverMoveWhite(bean, movedWebviewBean);
                            } else {
                                if (bean.getDocRpcEntity().getMedia() != null) {
                                    bean.getDocRpcEntity().setUrl(bean.getDocRpcEntity().getUrl());
                                } else {
                                    bean.getDocRpcEntity().setUrl(addSavePen(bean.getDocRpcEntity().getUrl(), String.valueOf(mLoginRoomBean.getRoom_id()), bean.getDocRpcEntity().getId()));
                                }
                                multipleView.recoverDoc(bean);

                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Object o) {
                LogUtil.e(TAG, "mySelfConnect  getSelfUser  onError");
                ToastUtils.showToast(context, "Query user failed");
                BukaPushLogUtil.RPC_Seclect_User(context, courseEntity, o == null ? "null" : o.toString());
            }
        });
        //自己被点名要求同意上麦
        Map<String, SnapshotBean> startSpeakMap = RoomUtils.startSpeakMap;
        // This check runs right after getSelfUser is issued, not after its callback, so it cannot
        // rely on mSelfUser. It publishes only when own id is in startSpeakMap and no own video
        // view exists yet, so a reconnect never publishes twice.
        if (startSpeakMap != null && startSpeakMap.size() != 0 && startSpeakMap.containsKey(mUserId)) {
            if (!mUserVideoMap.containsKey(mUserId)) {
                publish(1);
            }
        }
    }





    /**
     * Only users found in mRoomUsers by user id and session id are marked. The map is keyed by
     * user_id, so a repeated raise from the same user replaces the entry and its timestamp.
     */
    private void addHandUpUser(RoomUserExtendEntity userExtendEntity, boolean isStage) {
        int position = getRoomUserPosition(userExtendEntity.getUser_id(), userExtendEntity.getSession_id());
        if (position != -1) {
            mRoomUsers.get(position).setHansUp(true);
            mRoomUsers.get(position).setHandUpAudioStatus(isStage);
            mRoomUsers.get(position).setHansUpTime(System.currentTimeMillis());
            if (mHandupUserMap == null) {
                mHandupUserMap = new ArrayMap<>();
            }
            mHandupUserMap.put(userExtendEntity.getUser_id(), mRoomUsers.get(position));
            if (mUserVideoMap.containsKey(userExtendEntity.getUser_id())) {
                mUserVideoMap.get(userExtendEntity.getUser_id()).showHandUp(true);
            }
            updateUserPop(true);
            showHandUpView();
        }
    }

    /**
     * Clears the raised-hand flag on every user in mHandupUserMap and on their video windows.
     * Users no longer in mRoomUsers are skipped, and the map itself is not changed here.
     */
    private void delHandUpUser() {
        if (mHandupUserMap != null && mHandupUserMap.size() > 0) {
            for (RoomUserExtendEntity entity : mHandupUserMap.values()) {
                int position = getRoomUserPosition(entity.getUser_id(), entity.getSession_id());
                if (position != -1) {
                    mRoomUsers.get(position).setHansUp(false);
                    //取消视频窗口上的举手状态
                    if (mUserVideoMap.containsKey(entity.getUser_id())) {
                        mUserVideoMap.get(entity.getUser_id()).showHandUp(false);
                    }
                }
            }
            updateUserPop(true);
        }
    }

    private void showHandUpView() {
        // Only role 1 sees the raised-hand count. For any other role the panel is always hidden,
        // and for role 1 it is hidden when no hands are up.
        if (RoomUtils.userRole != 1) {
            mLlSpeakNum.setVisibility(View.GONE);
        } else {
            if (mHandupUserMap != null && mHandupUserMap.size() > 0) {
                mLlSpeakNum.setVisibility(View.VISIBLE);
                mTvSpeakNum.setText("" + mHandupUserMap.size());
            } else {
                mLlSpeakNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On success, own view and map entry are removed, audio is turned off and authorization reset
     * to 0. Personal mute follows the room-wide mute. The snapshot deletion is reported as
     * "aid_vid" only when this user is found in mRoomUsers.
     */
    private void studentStopPublish(final VideoView videoView) {
        BukaSDKManager.getMediaManager().stopPublish(new ReceiptListener<SurfaceViewRenderer>() {
            @Override
            public void onSuccess(SurfaceViewRenderer surfaceViewRenderer) {
                //此时用户就不再拉取流了
                // 实际上就从布局上移除了
                mLlUsers.removeVideo(videoView);
                mUserVideoMap.remove(videoView.userId);
                ToastUtils.showToast(context, getString(R.string.NiYiBieXiatai));
                int position = getRoomUserPosition(videoView.userId, RoomUtils.mySessionId);
                if (position != -1) {
                    mRoomUsers.get(position).setAudioStatus(false);
                    if (mRoomUsers.get(position).getPrivilege() != null) {
                        mRoomUsers.get(position).getPrivilege().setPerson_authorization(0);
                        if (isRoomMute) {
                            mRoomUsers.get(position).getPrivilege().setPerson_mute(1);
                        } else {
                            mRoomUsers.get(position).getPrivilege().setPerson_mute(0);
                        }
                    }
                    updateUserPop(true);
                    //下麦后，快照打点服务端返回状态
                    RoomUtils.deleteSnapshotXiaTai(context, videoView.aid + "_" + videoView.vid, courseEntity);
                }
            }

            @Override
            public void onError(Object o) {
                LogUtil.e(TAG, "studentStopPublish  onError");
                BukaPushLogUtil.RPC_Delete_Media_Status(context, courseEntity, o == null ? "null" : o.toString());
            }
        });
    }


    /**
     * The stored preference defaults to Chinese, and any other value leaves the current locale
     * unchanged. It must run before the layout is inflated so inflated text uses the chosen
     * locale.
     */
    public void setLanguage() {
        String languageType = (String) SPUtil.get(context, "language_type", "language_chinese");
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        switch (languageType) {
            case "language_chinese":
                configuration.locale = Locale.CHINA;
                break;
            case "language_english":
                configuration.locale = Locale.ENGLISH;
                break;
        }
        resources.updateConfiguration(configuration, dm);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Set before inflating so layout strings load in the chosen language.
        setLanguage();
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View layoutView = LayoutInflater.from(this).inflate(R.layout.activity_interaction, null, false);
        setContentView(layoutView);
        // TAG is set before init() so any log calls made during init use it.
        TAG = this.getClass().getSimpleName();
        init();
    }


    @Override
    protected void onDestroy() {
        // Webviews are closed and the timer cancelled before super.onDestroy(); the media player
        // is released after it.
        multipleView.closeAllWebview();
        if (mDisconnectedTimer != null) {
            mDisconnectedTimer.cancel();
        }
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        ConstantUtil.isScreenOn = false;
        BukaPushLogBaseUtil.removeMediaLog();
    }

    private void loading() {
        ivLoading.setVisibility(View.VISIBLE);
        // Spins about the image center (0.5, 0.5). Repeat count 10 means 11 runs of 500 ms, about
        // 5.5 s, after which it stops. fillAfter keeps the final angle.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(10);
        rotateAnimation.setFillAfter(true);
        ivLoading.setAnimation(rotateAnimation);
    }
}
