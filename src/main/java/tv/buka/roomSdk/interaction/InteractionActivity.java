/*
 * Runs one interactive classroom room on Android: video tiles for the people on stage, document
 * and whiteboard WebViews, a chat list, hand raising, and room-wide and personal speak and mute
 * flags. Startup is one chain of calls. init reads the login data from the intent,
 * roomAuthorityQuery loads the room and personal flags over HTTP, registerRoom logs into the room
 * and restores documents, and getSelfUser registers the SDK listeners and calls publish, which
 * waits for the permission check before publishing and pulling streams. From then on the connect,
 * user, chat, RPC, status and Pkg listeners change shared state as events arrive. That state is
 * mUserVideoMap, mRoomUsers, mHandupUserMap, the speak and mute flags, and static RoomUtils fields
 * such as mySessionId, userRole and isAuthorization. roomBack undoes all of this: it stops every
 * stream, removes the listeners, logs out, and then either finishes or only disconnects.
 */
package tv.buka.roomSdk.interaction;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SurfaceViewRenderer;

import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.ChangeLogoSetUtils;
import tv.buka.roomSdk.R;
import tv.buka.roomSdk.base.RoomSdkBaseActivity;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.ChatBaseBean;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.entity.DocHandleBean;
import tv.buka.roomSdk.entity.DocRpcEntity;
import tv.buka.roomSdk.entity.FolderH5ItemResp;
import tv.buka.roomSdk.entity.LoginRoomBean;
import tv.buka.roomSdk.entity.PkgBodyBean;
import tv.buka.roomSdk.entity.PrivilegeEntity;
import tv.buka.roomSdk.entity.RoomSpeakInfo;
import tv.buka.roomSdk.entity.RoomStatusResp;
import tv.buka.roomSdk.entity.RoomUserExtendEntity;
import tv.buka.roomSdk.entity.SnapshotBean;
import tv.buka.roomSdk.entity.SnapshotBigBean;
import tv.buka.roomSdk.entity.SnapshotZs;
import tv.buka.roomSdk.entity.StatusExtendEntity;
import tv.buka.roomSdk.entity.TimeCountBean;
import tv.buka.roomSdk.entity.video.VideoHandleBean;
import tv.buka.roomSdk.entity.video.VideoMoveBean;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.UploadApiClient;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.pushlog.BukaPushLogBaseUtil;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.receiver.ConnectionChangeReceiver;
import tv.buka.roomSdk.receiver.HeadsetPlugReceiver;
import tv.buka.roomSdk.receiver.PhoneReceiver;
import tv.buka.roomSdk.util.BukaPermissionUtils;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.ConstantUtil;
import tv.buka.roomSdk.util.EmptyUtil;
import tv.buka.roomSdk.util.GetPathUtils;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ScreenListener;
import tv.buka.roomSdk.util.ToastUtils;
import tv.buka.roomSdk.util.UIUtil;
import tv.buka.roomSdk.view.alertview.OnItemClickListener;
import tv.buka.roomSdk.view.multiple.BrushBean;
import tv.buka.roomSdk.view.multiple.DocFullListener;
import tv.buka.roomSdk.view.multiple.DocTitleView;
import tv.buka.roomSdk.view.multiple.MoveWebviewBean;
import tv.buka.roomSdk.view.multiple.MoveWhiteRelativeLayout;
import tv.buka.roomSdk.view.multiple.MultipleView;
import tv.buka.roomSdk.view.multiple.WebviewBean;
import tv.buka.roomSdk.view.room.ColorSelectView;
import tv.buka.roomSdk.view.room.DatiqiPop;
import tv.buka.roomSdk.view.room.FolderPopH5;
import tv.buka.roomSdk.view.room.InputTextDialog;
import tv.buka.roomSdk.view.room.PhotoChoicePop;
import tv.buka.roomSdk.view.room.RandomDialog;
import tv.buka.roomSdk.view.room.RoomSettingPop;
import tv.buka.roomSdk.view.room.StudentOutroomPop;
import tv.buka.roomSdk.view.room.UserManagerPop;
import tv.buka.roomSdk.view.room.VideoView;
import tv.buka.roomSdk.view.room.VideoViewRelativeLayout;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.entity.Num;
import tv.buka.sdk.entity.Pkg;
import tv.buka.sdk.entity.Room;
import tv.buka.sdk.entity.Rpc;
import tv.buka.sdk.entity.Session;
import tv.buka.sdk.entity.Status;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.listener.ChatListener;
import tv.buka.sdk.listener.ConnectListener;
import tv.buka.sdk.listener.PkgListener;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.RpcListener;
import tv.buka.sdk.listener.StatusListener;
import tv.buka.sdk.listener.UserListener;

/**
 * Room screen that handles its own view clicks. Connection loss first shows an inline loading
 * image, then a reconnect dialog once it has lasted five seconds.
 *
 * 房间
 *
 * Room screen that drives the whiteboard tool menu, the chat panel and the network icon. All
 * clicks pass through one handler that rejects rapid repeats.
 *
 * This screen runs an interactive room: one video tile per user, the chat list, and camera and
 * microphone permission state.
 *
 * 互动页面
 *
 * Room screen that keeps room-wide and personal speak and mute flags in step with the server,
 * mirrors them onto the cached user list and broadcasts changes over RPC.
 */
public class InteractionActivity extends RoomSdkBaseActivity implements View.OnClickListener {

    /**
     * Request code handled by case 1 in onActivityResult, which uploads the file at fileName.
     * onActivityResult switches on the literals 1 and 2, so changing this constant alone breaks
     * the match.
     */
    private final static int CAMERA_REQUEST_CODE = 1;
    /**
     * Request code handled by case 2 in onActivityResult, which resolves the returned Uri to a
     * path through GetPathUtils and uploads that image.
     */
    private final static int ALBUM_REQUEST_CODE = 2;
    /**
     * Minimum gap in milliseconds between two accepted clicks in onClick. A click 500 ms or less
     * after the last accepted one only shows a toast, and it does not move lastTime.
     */
    private final static int TIME_OUT = 500;

    /**
     * Backing list of the chat ListView. addChat creates it together with mChatAdapter on the
     * first chat line, so it stays null until some line has been added.
     */
    private List<ChatBaseBean> chatDataList;
    //画笔颜色
    private ColorSelectView colorSelectView;
    /**
     * Set to this Activity as the first step of onCreate. Listeners, popups and toasts use it, so
     * it must be set before init runs.
     */
    private Context context;
    /**
     * Built from the first type-4026 RPC and reused for every later one. Type 4027 dismisses it
     * only if it already exists.
     */
    private DatiqiPop datiqiPop;
    private DocTitleView docTitleView;
    /**
     * Path passed to uploadImage when onActivityResult gets RESULT_OK with request code 1.
     */
    private String fileName;
    private Uri imageUri;
    //聊天控件
    // 聊天按钮
    private ImageView ivChat;
    private ImageView ivCup;
    private ImageView ivDelete;
    /**
     * Rotating image shown by loading() when the socket drops. The disconnect timer's onFinish
     * hides it when it switches to the dialog, and onSelfConnect hides it on reconnect.
     */
    private ImageView ivLoading;
    /**
     * Pen color button. setMeueType shows it only while the pen is on and the menu is open, and
     * every other state hides it along with colorSelectView.
     */
    private RelativeLayout ivPenSelectColor;
    /**
     * Put in communication mode in init. onKeyDown uses it to send the volume keys to the
     * voice-call stream instead of the media stream.
     */
    private AudioManager mAudioManager;
    /**
     * Null until the first addChat call. addChat uses this null check to decide whether to create
     * the adapter and chatDataList or only append and notify.
     */
    private ChatListviewAdapter mChatAdapter;
    /**
     * 网络监听
     */
    private ConnectionChangeReceiver mConnectionReceiver;
    /**
     * Countdown widget. The type-4011 RPC and snapshotTimeCount start it after choosing whether
     * hours are shown; the type-4012 RPC stops and hides it.
     */
    private CountdownView mCountdownView;
    /**
     * Rebuilt on every showDocFileDialog call. folderItemClickCallback dismisses whichever
     * instance is current after it handles an item.
     */
    private FolderPopH5 mFolderPop;
    /*举手用户*/
    private Map<String, RoomUserExtendEntity> mHandupUserMap;
    /**
     * Switches audio between the earpiece and the speaker when a wired or Bluetooth headset
     * changes. It is registered in registerConnection and released in unRegisterConnection.
     */
    private HeadsetPlugReceiver mHeadsetPlugReceiver;
    /**
     * 发送消息弹出框
     */
    private InputTextDialog mInputDialog;
    private ImageView mIvFile;
    /**
     * Hand-raise button. The onTouch listener set in initView drives it and returns true, so this
     * view never reaches onClick.
     */
    private ImageView mIvHand;
    private ImageView mIvHelp;
    /**
     * Main menu button. Its icon shows at once whether the menu is open, whether the pen or the
     * wipe tool is on, and whether this user may draw; setMeueType and the authorization branch of
     * onUserChanged pick it.
     */
    private ImageView mIvMain;
    private ImageView mIvMove;
    private ImageView mIvPen;
    private ImageView mIvPhoto;
    private ImageView mIvSetting;
    private ImageView mIvUsers;
    /**
     * Badge with the number of raised hands. showHandUpView makes it visible only for role 1 and
     * only while mHandupUserMap has entries.
     */
    private LinearLayout mLlSpeakNum;
    //视频类布局控件
    // 用户视频层
    private VideoViewRelativeLayout mLlUsers;
    /**
     * Created on the first showPhotoChoicePop call and reused. Its callback sends the chosen path
     * to uploadImage.
     */
    private PhotoChoicePop mPhotoChoicePop;
    /**
     * Created by whichever of RPC 1035 or 1036 arrives first and shared by both. RPC 1037
     * dismisses it only if it exists.
     */
    private RandomDialog mRandomDialog;
    //记录聊天列表
    private ListView mRecycler;
    //顶部
    //------------------------------------------start----設置房間布局---
    private TextView mTvRoomId;
    /**
     * Shows the size of mHandupUserMap as text. For example, three raised hands display "3".
     */
    private TextView mTvSpeakNum;
    //用户列表管理
    private UserManagerPop mUserManagerPop;
    //视频类
    //记录用户视屏
    /*存储用户视频<userId,videoView>*/
    /**
     * Video views keyed by user id.
     * Keyed by user id; the own stream is stored under mUserId.
     */
    private Map<String, VideoView> mUserVideoMap;  // 视频列表
    //记录视屏大小
    // 小屏视频窗口的大小
    private int mVideoHeight;
    /**
     * Default tile width from RoomUtils. It is used with mVideoHeight for the layout params of new
     * tiles and in every addSurfaceView call.
     */
    private int mVideoWidth;
    /**
     * Cup sound created from a raw resource in init. onUserChanged plays it whenever any user's
     * person_cup rises, and onDestroy releases it.
     */
    private MediaPlayer mediaPlayer;
    //多分屏對象
    private MultipleView multipleView;//多媒体
    /**
     * Rebuilt on every showStudentOutroomPop call. Its closePop callback clears isShowOutDialog so
     * the exit dialog can open again.
     */
    private StudentOutroomPop outroomPop;
    /**
     * Phone-state receiver that pauses and resumes own audio during calls. unRegisterConnection
     * detaches its listener before it unregisters the receiver.
     */
    private PhoneReceiver phoneReceiver;
    /**
     * Chat panel. The iv_chat click toggles it, and opening the menu through iv_main hides it. It
     * is set INVISIBLE rather than GONE, so it keeps its layout space.
     */
    private RelativeLayout rlChat;
    //------------------------------------------end----設置房間布局---
    //多分區布局
    //白板顯示的布局
    private MoveWhiteRelativeLayout rlMoveWhite;//移动白板
    /**
     * Root layout. init gives it the size from UIUtil.getWidthAndHeightToSize and centers it in
     * the parent.
     */
    private RelativeLayout rlParent;
    /**
     * Built once, with its checked-change listener, on the first showSettingDialog call. Later
     * calls only show it again.
     */
    private RoomSettingPop roomSettingPop;
    /**
     * Screen on, off and unlock listener that drives ConstantUtil.isScreenOff.
     * unRegisterConnection ends it and nulls the reference.
     */
    private ScreenListener screenListener;
    /**
     * Tapping this text opens the chat input dialog, subject to the role and speak checks in
     * onClick.
     */
    private TextView tvChat;
    /**
     * Countdown text under the hand button. It reads the seconds left, is hidden on press, and is
     * hidden again when the countdown reaches 0.
     */
    private TextView tvHandup;
    /**
     * Swatch showing the current pen color. It is refreshed from BukaUtil.getPenCenterColorResorse
     * when a color is picked or the pen mode is set.
     */
    private View viewPenColorCenter;
    /**
     * Room-status page. checkRoomStatus loads it only for users other than role 1, and only when
     * no teacher stream is found. It is hidden and destroyed when a role-1 user enters or when
     * addStream is called with isGoneRoomStatus true for a role-1 stream.
     */
    private WebView webviewStatus;   //状态
    //课堂里面的人的集合
    /**
     * 房间内所有人的列表：包括：老师-学生-听众
     * The order of this list is the display order, with the first role-1 user kept at index 0.
     */
    private List<RoomUserExtendEntity> mRoomUsers = new LinkedList<>();
    /**
     * True while the tool menu is expanded. Most menu items flip it and then call closeMenu and
     * setMeueType, so setMeueType picks the icon from the flipped value.
     */
    private boolean isShowMenu = false;

    //初始数据
    private LoginRoomBean mLoginRoomBean;//房间基础数据
    // 登录账号id
    private String mUserId;        //用户id
    // 课程信息
    /**
     * 用于上报rpc以及记录日志
     * 传入数据对象
     */
    private CourseEntity courseEntity;
    // 是否推流成功
    private boolean isSuccessPublish = false;
    /**
     * The own user entry with its session id set. It is null until the first getSelfUser callback
     * after login, and it is replaced on each successful publish and on each reconnect.
     */
    private RoomUserExtendEntity mSelfUser;//自己
    /**
     * Whether the own stream carries video. detectCameras forces it to false when the device has
     * no camera, and the settings toggles never let it and isStartVoice both end up false.
     */
    private boolean isStartVideo = true;
    /**
     * Whether own audio should be sent. The phone receiver and the settings audio toggle act only
     * while it is true.
     */
    private boolean isStartVoice = true;
    /**
     * Chooses between mFrontCameraId and mBackCameraId for publishing and camera switching.
     * changePublishCamera stores the choice even when there is no stream to switch.
     */
    private boolean isFrontCamera = true;
    // -----------------------------个人权限------------------------------------------------
    private boolean isSpeak = false;// 个人权限
    /**
     * Own mute flag. It is copied from isRoomMute after roomAuthorityQuery, after every room-wide
     * mute change and on stage-down, and it follows person_mute in onUserChanged.
     */
    private boolean isMute = false;// 个人静音
    // 全体权限
    private boolean isRoomSpeak = false;     //房间是否全体禁言
    //整体禁言默认不禁言
    // 全体静音
    private boolean isRoomMute = false;//是否全体禁言
    /**
     * Cup count from the user properties returned by roomAuthorityQuery. Users other than role 1
     * send it in the privilege they log in with.
     */
    private int personCup = 0;//个人奖杯

    //权限校验
    //有权限被拒绝了
    private boolean hasPermissionDismiss = false;//有权限没有通过
    //是否进行过权限检查
    private boolean isCheckPermissionFinish = false;  //校验是否完成

    /**
     * Head count from onUserNumChanged. It is passed to the user popup when the popup is shown and
     * while it is open.
     */
    private int mRoomNum = 0;
    /**
     * Number of cameras, set by detectCameras and passed to RoomSettingPop. A value of 0 makes
     * publishing audio-only.
     */
    private int mCameraNum = 0;
    /**
     * Camera index found by detectCameras. If no camera faces this way it stays 0, so choosing
     * this side still opens camera 0.
     */
    private int mFrontCameraId = 0;
    private int mBackCameraId = 0;
    /**
     * Set by detectCameras and passed to RoomSettingPop, which uses it to decide whether the front
     * camera can be offered.
     */
    private boolean mHasFrontCamera = false;
    private boolean mHasBackCamera = false;
    /**
     * Mirrors whether colorSelectView is visible. Every path that hides the view clears this as
     * well, so the next toggle in onClick opens it again.
     */
    private boolean isShowColorSelect = false;
    //是否打开了聊天界面
    private boolean isOpenChat = false;
    /**
     * Stop flag for the network-icon thread started in checkRoomType. roomBack(true) and onDestroy
     * set it; the thread checks it once per second, so it can run one more pass after the flag is
     * set.
     */
    private boolean isBackRoom = false;
    // 是否收到了视频开启的toast提示
    private boolean isStartVideoToast = false;
    // 专门用来保存userVideo ，broken/left房间，重新连接进来才复原
    private Map<String, VideoView> userDisconnectVideoMap = new ArrayMap<>();

    // After 5 seconds without a connection, switch from the inline loading image to the reconnect dialog
    private CountDownTimer mDisconnectedTimer = new CountDownTimer(5000L, 1000L) {
        // Ticks do nothing; only the final callback acts.
        public void onTick(long millisUntilFinished) {
        }

        // Runs five seconds after a disconnect unless onSelfConnect has canceled the timer.
        // Setting isShowXinLingLoading blocks further disconnect callbacks while the reconnect
        // dialog is up. Resetting isStartCountDownTimer lets the next disconnect after a reconnect
        // start the timer again.
        public void onFinish() {
            isStartCountDownTimer = true;
            isShowXinLingLoading = true;
            ivLoading.setAnimation(null);
            ivLoading.setVisibility(View.GONE);
            showLoadingDialog(getString(R.string.connection_reconnect));
        }
    };
    /**
     * Gate for starting the disconnect timer. It is cleared when the timer starts and set again
     * when the timer finishes or the network receiver reports status 0. A reconnect that cancels
     * the timer early does not set it, so a new disconnect starts nothing until one of those two
     * events happens.
     */
    private boolean isStartCountDownTimer = true;
    /**
     * True while the reconnect dialog from the timer is shown. onSelfConnect clears it, which
     * allows a later disconnect to start the timer again.
     */
    private boolean isShowXinLingLoading = false;

    /**
     * Socket connection callbacks. registerRoom adds this before it checks the connection, and
     * roomBack removes it.
     */
    private ConnectListener mConnectListener = new ConnectListener() {
        @Override
        public void onSessionDisconnected() { //socket没有连接 服务没有开启
            // Trace of the first disconnect: both flags allow it, so the spinner shows, the
            // five-second timer starts, and the gate closes. Further disconnects inside those five
            // seconds are ignored.
            LogUtil.e(TAG, "ConnectListener - onSessionDisconnected - ");
            if (isStartCountDownTimer && !isShowXinLingLoading) {
                loading();
                mDisconnectedTimer.start();
                isStartCountDownTimer = false;
            }
        }

        @Override
        public void onSessionConnected() {//socket连接
            LogUtil.e(TAG, "ConnectListener - onSessionConnected - ");
        }

        @Override
        public void onSessionOff() {//异地登录
            LogUtil.e(TAG, "ConnectListener - onSessionOff - ");
            // roomBack(false) stops streams, removes listeners, logs out, clears the saved login
            // and disconnects, but does not finish. That leaves the Activity alive to show the
            // dialog below.
            roomBack(false);
            // Uses BukaRoomSDK.onSessionOffMsg when it is not empty, and the built-in string
            // otherwise.
            showDialogListener(TextUtils.isEmpty(BukaRoomSDK.onSessionOffMsg) ? getString(R.string.other_login) : BukaRoomSDK.onSessionOffMsg, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    closeDialog();
                    // With isSessionOffGoToLoginActivity set, confirming sends a broadcast with
                    // action action_destory_app instead of calling finish here.
                    if (BukaRoomSDK.isSessionOffGoToLoginActivity) {
                        Intent intent = new Intent("action_destory_app");
                        sendBroadcast(intent);
                    } else {
                        finish();
                    }
                }
            });
        }

        @Override
        public void onSessionPackageLost() {
            LogUtil.e(TAG, "ConnectListener - onSessionPackageLost - ");
        }

        @Override
        public void onServerArrChanged() {
            LogUtil.e(TAG, "ConnectListener - onServerArrChanged - ");
        }
    };

    /**
     * Room membership callbacks, added only after login's getSelfUser succeeds. Each callback
     * parses user_extend through compatibleOldVersion, so an extend without a privilege object
     * still parses with a default one.
     */
    private UserListener mUserListener = new UserListener() {

        @Override
        public void onUserOut(User user) {
            LogUtil.e(TAG, "UserListener - onUserOut - " +
                    "Session_id=" + user.getSession_id()
                    + "extend=" + user.getUser_extend());

            // Gson returns null for a null or empty string, so the null check below covers an
            // empty user_extend.
            RoomUserExtendEntity userOut = mGson.fromJson(compatibleOldVersion(user.getUser_extend()),
                    RoomUserExtendEntity.class);
            if (userOut != null) {
                userOut.setSession_id(user.getSession_id());
                // Role-4 users have no tile, no join or leave chat line and no list entry here, so
                // their events are ignored.
                if (userOut.getRole() != 4) {
                    // Passing false also drops any copy of this tile kept in
                    // userDisconnectVideoMap. If the user joins again, addUserVideo does not
                    // restore the geometry saved at disconnect.
                    removeVideoAndStream(false, userOut.getUser_id());
                    // Status 1 posts the leave line, which addChatToList shows only to role 1 and
                    // only for sdk values 2 to 5.
                    addChatToList(userOut.getSdk(), userOut.getUser_nickname(), 1);
                    // When a role-1 user leaves and this device is not role 1, any second teacher
                    // video in multipleView is stopped, and message 10002 shows the departure
                    // toast through mHandle.
                    if (RoomUtils.userRole != 1 &&
                            userOut.getRole() == 1) {

                        if (multipleView.surFaceView != null) {
                            delTeacherSecondVideo(multipleView.aid, multipleView.vid);
                        }

                        mHandle.sendMessage(mHandle.obtainMessage(10002));
                    }
                    if (!mRoomUsers.isEmpty()) {
                        // judgeContainUser also returns false for an empty list, so the outer
                        // isEmpty check only saves one call.
                        if (judgeContainUser(userOut.getUser_id())) {
                            deleteRoomUser(userOut);
                            updateUserPop(true);
                        }
                    }
                    // A departing user who had raised a hand is removed from the count, and the
                    // badge is refreshed.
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
            // Unlike onUserOut, the tile is removed with true, so it is saved under aid_vid in
            // userDisconnectVideoMap. addUserVideo copies its size and layout back when the same
            // stream plays again. A second teacher video is not touched here.
            LogUtil.e(TAG, "UserListener - onUserDisconnect - " + user.getUser_extend());

            RoomUserExtendEntity userDisconn = mGson.fromJson(compatibleOldVersion(user.getUser_extend()),
                    RoomUserExtendEntity.class);
            if (userDisconn != null) {
                userDisconn.setSession_id(user.getSession_id());
                if (userDisconn.getRole() != 4) {
                    // Status 1 posts the same leave line as onUserOut; addChatToList shows it only
                    // to role 1 and only for sdk values 2 to 5.
                    addChatToList(userDisconn.getSdk(), userDisconn.getUser_nickname(),
                            1);
                    if (!mRoomUsers.isEmpty()) {
                        if (judgeContainUser(userDisconn.getUser_id())) {
                            deleteRoomUser(userDisconn);
                            updateUserPop(true);
                        }
                    }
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
                // When this device is not role 1, a role-1 arrival hides and destroys the
                // room-status page, and message 10003 shows the arrival toast through mHandle.
                if (RoomUtils.userRole != 1 && userIn.getRole() == 1) {
                    mHandle.sendMessage(mHandle.obtainMessage(10003));
                    webviewStatus.setVisibility(View.GONE);
                    webviewStatus.destroy();
                }
                if (userIn.getRole() != 4) {
                    addChatToList(userIn.getSdk(), userIn.getUser_nickname(),
                            0);
                    // A new user is added only when the list already has entries. With an empty
                    // list nothing is recorded here, and showUsersDialog or getRoomUserPosition
                    // fill the list later.
                    if (!mRoomUsers.isEmpty()) {
                        if (!judgeContainUser(userIn.getUser_id())) {
                            // The new entry takes the current room-wide speak and mute flags, and
                            // its person_mute is set from isRoomMute, whatever its own user_extend
                            // said.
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
                                // Only the first role-1 entry found moves to index 0. For example,
                                // [s1, s2, t] becomes [t, s1, s2], and the order of the other
                                // entries is kept.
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
            // Nothing is handled before this device knows its own session id. Identical extend
            // strings are skipped, so only real changes reach the comparisons below.
            if (TextUtils.isEmpty(RoomUtils.mySessionId)) return;
            if (oldUser.getUser_extend().equals(newUser.getUser_extend())) return;

            RoomUserExtendEntity newEntity = mGson.fromJson(compatibleOldVersion(newUser.getUser_extend()),
                    RoomUserExtendEntity.class);
            RoomUserExtendEntity oldEntity = mGson.fromJson(compatibleOldVersion(oldUser.getUser_extend()),
                    RoomUserExtendEntity.class);
            if (newEntity == null || oldEntity == null) return;
            newEntity.setSession_id(newUser.getSession_id());
            oldEntity.setSession_id(oldUser.getSession_id());
            // A role-4 change never updates any state here.
            if (newEntity.getRole() == 4) return;

            try {
                PrivilegeEntity newPrivilege = newEntity.getPrivilege();
                PrivilegeEntity oldPrivilege = oldEntity.getPrivilege();
                // compatibleOldVersion puts a privilege object into both sides, so this return
                // mainly covers extends whose privilege field is present but not an object Gson
                // can map.
                if (newPrivilege == null || oldPrivilege == null) return;

                int newMute = newPrivilege.getPerson_mute();
                int newSpeak = newPrivilege.getPerson_speak();
                int newAuth = newPrivilege.getPerson_authorization();
                int newVideo = newPrivilege.getPerson_video_hide();
                int newCup = newPrivilege.getPerson_cup();

                // Authorization, own mute and chat blocking apply only when the changed user is
                // this device's own session. The cup, list and tile steps further down apply to
                // any user.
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
                            // On revocation, pen and wipe are cleared before closePen so that
                            // every board leaves drawing mode. The main icon then shows whether
                            // the menu is open.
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
                        // Without an own tile this returns from the whole callback. The
                        // chat-block, cup, list and tile steps below are then skipped for this
                        // event.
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
                        // isSpeak true means chat is blocked for this user. onClick then refuses
                        // to open the input dialog, and closeInputMsgDialog closes a dialog that
                        // is already open.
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
                // Any rise in another or the own cup count animates the cup toward that user's
                // tile and plays the sound. For example, old 2 and new 3 animate once, while 3 to
                // 3 or 3 to 2 do nothing.
                if (newCup - oldCup > 0) {
                    setCupAnim(newEntity.getUser_id());
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                }

                // If the user is not in the list yet, this returns -1 and getRoomUserPosition
                // queues an asynchronous add. Otherwise the stored entry takes the new privilege
                // object.
                int position = getRoomUserPosition(newEntity.getUser_id(), newEntity.getSession_id());
                if (position != -1) {
                    mRoomUsers.get(position).setPrivilege(newPrivilege);
                }
                updateUserPop(true);

                int oldVideo = oldPrivilege.getPerson_video_hide();
                // Both branches make the same call, so the tile's hide and mute overlay is
                // refreshed on every privilege change, not only when person_video_hide differs.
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
            // The count arrives as a long and is cast to int for the popup and for storage.
            mRoomNum = (int) num.getValue();
            if (mUserManagerPop != null && mUserManagerPop.isShow) {
                mUserManagerPop.updateUserNum(mRoomNum);
            }
            // Refreshes the hand badge, which for role 1 depends only on mHandupUserMap.
            showHandUpView();
        }

        @Override
        public void onSelfDisconnect() {
            LogUtil.e(TAG, "onSelfDisconnect");
        }

        @Override
        public void onSelfConnect(Room room) {
            LogUtil.e(TAG, "UserListener - onSelfConnect - ");
            // Undoes the disconnect UI in full: stops the spinner, cancels the five-second timer,
            // closes the reconnect dialog and resets isShowXinLingLoading, then resynchronizes
            // room state in mySelfConnect.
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
            // While the chat panel is closed the chat button shows the unread badge. Opening the
            // panel in onClick replaces the badge with the normal icon.
            if (!isOpenChat) {
                ivChat.setImageDrawable(getDrawable(R.drawable.room_message_hongdian));
            }
            // getChatUser may first fetch the sender before the line is added, so the order of
            // lines can follow the lookups rather than arrival.
            getChatUser(chat);
        }
    };

    /* 接收白板消息*/
    private PkgListener pdkListener = new PkgListener() {
        @Override
        public void onPkgReceive(Pkg pkg) {
            LogUtil.e(TAG, "PkgListener:" + pkg.getBody());
            // Only body type 4010 is acted on. Its message holds a BrushBean whose data is
            // replayed into the matching WebView through the page's bukaAction function.
            PkgBodyBean pkgBodyBean = mGson.fromJson(pkg.getBody(), PkgBodyBean.class);
            long type = pkgBodyBean.getType();
            try {
                if (type == 4010) {
                    String message = pkgBodyBean.getMessage();
                    BrushBean brushBean = mGson.fromJson(message, BrushBean.class);
                    WebView mWebView;
                    // The id RoomUtils.WIHTE_MOVE selects the movable whiteboard. Any other id is
                    // looked up among multipleView's WebViews, and a null result skips the replay.
                    if (brushBean.getId().equals(RoomUtils.WIHTE_MOVE)) {
                        mWebView = rlMoveWhite.foundMoveWhiteWebview.webView;
                    } else {
                        mWebView = multipleView.getWebViewForId(brushBean.getId());
                    }
                    if (mWebView != null) {
                        // String.valueOf turns a null data field into the text null before it is
                        // quoted, so the quoting helper never receives null on this path.
                        mWebView.loadUrl("javascript:bukaAction(" + toJsStringLiteral(String.valueOf(brushBean.getData())) + ")");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == ',' || c == '.' || c == '_' || c == '-' || c == ':'
                    || c == '+' || c == '=' || c == '/') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('"');
        return sb.toString();
    }

    //举手倒计时秒数
    private int time = 5;

    /**
     * Dispatches on rpc.getType(), and most branches parse rpc.getMessage(). Every exception is
     * caught at the end, so a malformed message drops only that one RPC. The return inside the
     * 4020 loop leaves the whole callback.
     */
    private RpcListener mRpcListener = new RpcListener() {
        @Override
        public void onRpcReceive(Rpc rpc) {
            try {
                LogUtil.e(TAG, "RpcListener - onRpcRecv - type:" + rpc.getType() + "; message= " + rpc.getMessage().toString());
                // Document commands from this device's own session are ignored. Action 0 aimed at
                // the movable board resizes it; everything else goes to multipleView.handleDoc.
                if (rpc.getType() == 4031L) {
                    // 文档相关
                    if (!rpc.getSend_session_id().equals(RoomUtils.mySessionId)) {
                        DocHandleBean docHandleBean = mGson.fromJson(rpc.getMessage(), DocHandleBean.class);
                        if (docHandleBean.getAction() == 0 && docHandleBean.getId().equals(RoomUtils.WIHTE_MOVE)) {
                            rlMoveWhite.changeMoveWhiteSize(docHandleBean);
                        } else {
                            multipleView.handleDoc(docHandleBean);
                        }
                    }

                } else if (rpc.getType() == 4020L) {

                    // 音视频相关
                    if (!rpc.getSend_session_id().equals(RoomUtils.mySessionId)) {
                        VideoHandleBean videoHandleBean = mGson.fromJson(rpc.getMessage(), VideoHandleBean.class);
                        // Id "0" addresses the whole layout. With a zs list, type 5 makes each
                        // listed tile full screen and type 1 does nothing; without zs, the
                        // sender's lastLayout is applied to every tile.
                        if (videoHandleBean.getId().equals("0")) {
                            if (!TextUtils.isEmpty(videoHandleBean.getZs())) {
                                List<SnapshotZs> snapshotZsList = JSON.parseArray(videoHandleBean.getZs(), SnapshotZs.class);
                                if (videoHandleBean.getType() == 5) {
                                    // 全屏
                                    for (SnapshotZs zsBean : snapshotZsList) {
                                        mLlUsers.setVideoFull(zsBean.getId());
                                    }
                                } else if (videoHandleBean.getType() == 1) { // 合屏
                                }

                            } else {
                                mLlUsers.setVideoLayoutTypeAll(videoHandleBean.getLastLayout());
                            }
                        } else if (videoHandleBean.isValid()) {
                            // Any other id is the aid_vid of one tile; for example, aid 12 and vid
                            // 34 match the id 12_34. Type 1 moves and resizes it, type 5 does
                            // nothing, and types 0, 2, 3 and 4 each call resetVideo with that
                            // type.
                            for (Map.Entry<String, VideoView> entry : mUserVideoMap.entrySet()) {
                                VideoView tempVideoView = entry.getValue();
                                String tempVid = tempVideoView.aid + "_" + tempVideoView.vid;
                                if (videoHandleBean.getId().equals(tempVid)) {
                                    if (videoHandleBean.getType() == 1) {
                                        mLlUsers.moveAndSizeVideo(tempVideoView, videoHandleBean);
                                    } else if (videoHandleBean.getType() == 5) { // 全屏
                                    } else {

                                        if (videoHandleBean.getType() == 0) { // 关闭视频
                                            mLlUsers.resetVideo(videoHandleBean.getId(), videoHandleBean.getType());
                                        } else if (videoHandleBean.getType() == 2) { // 关闭音频
                                            mLlUsers.resetVideo(videoHandleBean.getId(), videoHandleBean.getType());
                                        } else if (videoHandleBean.getType() == 3) { // 开启视频
                                            mLlUsers.resetVideo(videoHandleBean.getId(), videoHandleBean.getType());
                                        } else if (videoHandleBean.getType() == 4) { // 开启音频
                                            mLlUsers.resetVideo(videoHandleBean.getId(), videoHandleBean.getType());
                                        }
                                    }
                                    return;
                                }
                            }
                        }
                    }

                } else if (rpc.getType() == 4003L) {
                    // 切换白板
                    if (RoomUtils.userRole != 1) {
                        DocRpcEntity docRpcEntity = mGson.fromJson(rpc.getMessage(), DocRpcEntity.class);
                        // 学生端收到白板消息记录，日志上传
                        BukaPushLogUtil.RPC_DOC_Student(context, courseEntity, rpc.getMessage());
                        // 对比收到doc rpc 消息的次数
                        if ((RoomUtils.rpcNums + 1) != docRpcEntity.getRpcNums()) {
                            BukaPushLogUtil.RPC_DOC_Compaer(context, courseEntity, RoomUtils.rpcNums, docRpcEntity
                                    .getRpcNums());
                        }
                        RoomUtils.rpcNums = docRpcEntity.getRpcNums();

                        // view 1 opens a movable board or a document, view 2 closes one, and view
                        // 3 opens cloud-disk media. A close for the OBS video id and view 0 change
                        // nothing.
                        switch (docRpcEntity.getView()) {
                            case 0:
                                break;
                            case 1: // 打开白板
                                if (docRpcEntity.getId().equals(RoomUtils.WIHTE_MOVE)) {
                                    addMoveWhiteWebview(rpc.getMessage(), docRpcEntity);
                                } else {
                                    // The URL gets room_id and document_id here, and
                                    // addNewWebviewStudent calls addSavePen again. addSavePen
                                    // returns a URL that already has both parameters unchanged, so
                                    // tagging it twice is harmless.
                                    docRpcEntity.setUrl(addSavePen(docRpcEntity.getUrl(), mLoginRoomBean.getRoom_id() + "",
                                            docRpcEntity.getId()));
                                    addNewWebviewStudent(1, docRpcEntity);
                                }
                                break;
                            case 2: // 关闭白板
                                if (docRpcEntity.getId().equals(RoomUtils.WIHTE_MOVE)) {
                                    rlMoveWhite.closeMoveWhite();
                                } else if (docRpcEntity.getId().equals(RoomUtils.OBS_VIDEO)) {

                                } else {
                                    multipleView.deteteWeb(docRpcEntity.getId());
                                }
                                break;
                            case 3: // 云盘
                                // Setting the URL to itself leaves it unchanged. For a new view,
                                // addNewWebviewStudent still tags the URL through addSavePen.
                                docRpcEntity.setUrl(docRpcEntity.getUrl());
                                addNewWebviewStudent(3, docRpcEntity);
                                break;
                        }
                    }

                } else if (rpc.getType() == 4010L) {
                    // 画笔相关
                    if (!TextUtils.isEmpty(RoomUtils.mySessionId) && !rpc.getSend_session_id().equals(RoomUtils
                            .mySessionId)) {
                        String data = rpc.getMessage();
                        BrushBean brushBean = mGson.fromJson(data, BrushBean.class);
                        WebView tempView = null;
                        if (brushBean.getId().equals(RoomUtils.WIHTE_MOVE)) {
                            tempView = rlMoveWhite.foundMoveWhiteWebview.webView;
                        } else {
                            tempView = multipleView.getWebViewForId(brushBean.getId());
                        }
                        if (tempView != null) {
                            // getData is passed without String.valueOf here, so a null value
                            // throws inside toJsStringLiteral and the outer catch drops the
                            // stroke.
                            String js = "javascript:bukaAction(" + toJsStringLiteral(brushBean.getData()) + ")";
                            tempView.loadUrl(js);
                        }
                    }

                } else if (rpc.getType() == 1016L) {
                    //房间全体禁言
                    if (RoomUtils.userRole != 1) {
                        // room_speak may be "true" or "false" or a number string; for example, "1"
                        // gives true and "0" gives false. Any other text throws
                        // NumberFormatException, which the inner JSONException catch does not
                        // take, so the outer catch ends the handler before the toasts and the list
                        // update.
                        String message = rpc.getMessage();
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            String room_speak = jsonObject.getString("room_speak");
                            if (room_speak.equals("true") || room_speak.equals("false")) {
                                isRoomSpeak = Boolean.valueOf(room_speak);
                            } else {
                                isRoomSpeak = Integer.valueOf(room_speak) == 1;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Posts a system line that reflects the new isRoomSpeak, and sets the
                        // unread badge if chat is closed.
                        addSystemChat();
                        if (isRoomSpeak) {
                            ToastUtils.showToast(context, getString(R.string.fangjianyikaiqiquantijinyan));
                            closeInputMsgDialog();
                        } else {
                            ToastUtils.showToast(context, getString(R.string.fangjianyiguanbiquantijinyan));
                        }

                        // Every cached entry gets the room-wide flag. updateUserPop(false) then
                        // hands the list to the open popup with the refresh argument set to false.
                        for (RoomUserExtendEntity roomUserExtendEntity : mRoomUsers) {
                            roomUserExtendEntity.setAllSpeakStatus(isRoomSpeak);
                        }
                        updateUserPop(false);
                    }
                } else if (rpc.getType() == 1015L) {
                    // 被踢出房间
                    ToastUtils.showToast(context, getString(R.string.NinYiBieTiChuKeTang));
                    // Any user receiving type 1015 leaves, without a check of the sender. The
                    // popup's userOut action sends this type as a unicast to one session.
                    roomBack();
                } else if (rpc.getType() == 4029L) {
                    if (RoomUtils.userRole != 1) {
                        // 房间全体禁麦 0取消全体禁音 1全体禁音
                        JSONObject jsonObject = new JSONObject(rpc.getMessage());
                        int room_mute = jsonObject.getInt("room_mute");
                        // toastAllMute is false when the room was already muted, so a repeated
                        // mute RPC does not toast again. An unmute always toasts.
                        boolean toastAllMute = true;
                        if (isRoomMute) {
                            toastAllMute = false;
                        }
                        isRoomMute = room_mute == 1;
                        // The room-wide value overrides any personal mute.
                        isMute = isRoomMute;
                        VideoView localVideoView = mUserVideoMap.get(mUserId);
                        // Own audio, the toasts and the list update run only when this device
                        // already has its own tile. Without one, only isRoomMute and isMute
                        // change.
                        if (localVideoView != null) {
                            // 本地用户已经上麦
                            if (isMute) {
                                BukaSDKManager.getMediaManager().stopAudioPublish(localVideoView.aid);
                            } else {
                                BukaSDKManager.getMediaManager().startAudioPublish(localVideoView.aid);
                            }

                            if (isRoomMute) {
                                if (toastAllMute) {
                                    ToastUtils.showToast(context, getString(R.string.NiYiBieJinYin));
                                }
                            } else {
                                ToastUtils.showToast(context, getString(R.string.NiYiBieQuXiaoJinYin));
                            }

                            for (RoomUserExtendEntity roomUserExtendEntity : mRoomUsers) {
                                roomUserExtendEntity.setAllMuteStatus(isRoomMute);

                                PrivilegeEntity privilegeEntity = roomUserExtendEntity.getPrivilege();
                                if (privilegeEntity == null) {
                                    privilegeEntity = new PrivilegeEntity();
                                }
                                privilegeEntity.setPerson_mute(isRoomMute ? 1 : 0);
                                roomUserExtendEntity.setPrivilege(privilegeEntity);

                                // Only the own entry is written back with user update, so the
                                // server copy of person_mute matches. This requires mSelfUser to
                                // be set already.
                                if (roomUserExtendEntity.getUser_id().equals(mSelfUser.getUser_id())) {
                                    BukaSDKManager.getUserManager().update(roomUserExtendEntity.getSession_id(), InteractionActivity.this
                                            .mGson.toJson(roomUserExtendEntity), new ReceiptListener<Object>() {
                                        @Override
                                        public void onSuccess(Object object) {
                                        }

                                        @Override
                                        public void onError(Object errorMessage) {
                                            BukaPushLogUtil.RPC_Update_User(context, courseEntity, errorMessage
                                                    == null ? "null" : errorMessage.toString());
                                        }
                                    });
                                }
                            }
                            updateUserPop(false);
                        }
                    }
                } else if (rpc.getType() == 4026L) {
                    //举手答题
                    if (datiqiPop == null) {
                        // The pop is built with the first RPC and reused. showPop receives each
                        // later RPC, so its content follows the newest message.
                        datiqiPop = new DatiqiPop(InteractionActivity.this, rpc);
                    }
                    datiqiPop.showPop(mLlUsers, rpc);
                } else if (rpc.getType() == 4027L) {

                    if (datiqiPop != null) {
                        datiqiPop.disMissPop();
                    }
                } else if (rpc.getType() == 4011L) {
                    //倒计时

                    JSONObject jsonObject = new JSONObject(rpc.getMessage());

                    // time is in seconds and 0 is ignored. For example, 4000 s becomes 4,000,000
                    // ms, which exceeds one hour (3,600,000 ms), so hours are shown.
                    if (jsonObject.getInt("time") != 0) {
                        // Multiplying by 1000L keeps the product a long, so large second counts do
                        // not overflow int arithmetic.
                        long millisInFuture = jsonObject.getInt("time") * 1000L;
                        if (millisInFuture > 1000 * 60 * 60) {
                            mCountdownView.dynamicShow(new DynamicConfig.Builder()
                                    .setShowHour(true)
                                    .build());
                        } else {
                            mCountdownView.dynamicShow(new DynamicConfig.Builder()
                                    .setShowHour(false)
                                    .build());
                        }
                        mCountdownView.setVisibility(View.VISIBLE);
                        // 开始倒计时
                        mCountdownView.start(millisInFuture);
                    }
                } else if (rpc.getType() == 4012L) {

                    if (mCountdownView != null) {
                        // 倒计时结束
                        mCountdownView.stop();
                        mCountdownView.setVisibility(View.GONE);
                    }
                } else if (rpc.getType() == 1035L) {
                    //获取抽签同学
                    if (mRandomDialog == null) {
                        mRandomDialog = new RandomDialog(context);
                    }
                    // The message text is passed straight to the dialog, which shows it.
                    mRandomDialog.show(rpc.getMessage());
                } else if (rpc.getType() == 1036L) {
                    //开始抽签

                    if (mRandomDialog == null) {
                        mRandomDialog = new RandomDialog(context);
                    }
                    // Starts the draw with the message text, creating the dialog first if type
                    // 1035 has not already done so.
                    mRandomDialog.startRandom(rpc.getMessage());
                } else if (rpc.getType() == 1037L) { // 随机点人
                    // 抽签结束
                    if (mRandomDialog != null) {
                        mRandomDialog.dissmiss();
                    }
                } else if (rpc.getType() == 1005L) {
                    // 被邀请上台
                    if (!TextUtils.isEmpty(RoomUtils.mySessionId)) {
                        // The message is a session id. After the user is fetched, an invite for
                        // this user starts the own stream with publish(1), and any raised hand of
                        // the invited user is cleared.
                        String sessionId = rpc.getMessage();
                        if (!TextUtils.isEmpty(RoomUtils.mySessionId) && !TextUtils.isEmpty(sessionId)) {
                            BukaSDKManager.getUserManager().getUser(sessionId, new ReceiptListener<User>() {
                                @Override
                                public void onSuccess(User user) {
                                    if (!TextUtils.isEmpty(mSelfUser.getUser_id()) && user != null && !TextUtils
                                            .isEmpty(user.getUser_extend())) {
                                        RoomUserExtendEntity userEx = InteractionActivity.this.mGson.fromJson
                                                (compatibleOldVersion(user.getUser_extend()), RoomUserExtendEntity.class);
                                        if (userEx != null && !TextUtils.isEmpty(userEx.getUser_id())) {
                                            userEx.setSession_id(user.getSession_id());
                                            if (mSelfUser.getUser_id().equals(userEx.getUser_id())) {
                                                // While ConstantUtil.isScreenOff is true, the invite
                                                // is refused with a failure RPC. The return also
                                                // skips clearing that user's raised hand below.
                                                if (ConstantUtil.isScreenOff) {
                                                    RoomUtils.sendRpcShangtaiFail(getResources().getString(R.string
                                                            .houtaishangtaishibai), context, courseEntity);
                                                    return;
                                                }
                                                // Makes the next successful publish show the invited
                                                // toast (message 10001) once; the flag is cleared
                                                // there.
                                                isStartVideoToast = true;
                                                publish(1);
                                            }

                                            if (mHandupUserMap != null && mHandupUserMap.size() > 0) {
                                                if (mHandupUserMap.containsKey(userEx.getUser_id())) {
                                                    mHandupUserMap.remove(userEx.getUser_id());
                                                    // 取消举手
                                                    int position = getRoomUserPosition(userEx.getUser_id(), userEx
                                                            .getSession_id());
                                                    if (position != -1) {
                                                        mRoomUsers.get(position).setHansUp(false);
                                                        updateUserPop(true);
                                                        showHandUpView();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(Object errorMessage) {
                                    ToastUtils.showToast(context, "Query user failed");
                                    LogUtil.e(TAG, "被邀请上台  getUser  onError");
                                    BukaPushLogUtil.RPC_Seclect_User(context, courseEntity, errorMessage == null ?
                                            "null" : errorMessage.toString());
                                }
                            });
                        }
                    }
                } else if (rpc.getType() == 1006L) {
                    // 下台
                    if (!TextUtils.isEmpty(RoomUtils.mySessionId) && (!TextUtils.isEmpty(rpc.getMessage()) &&
                            RoomUtils.mySessionId.equals(rpc.getMessage()))) {
                        VideoView localVideoView;
                        if (mUserVideoMap.containsKey(mUserId)) {
                            localVideoView = mUserVideoMap.get(mUserId);
                            if (localVideoView == null) {
                                return;
                            }

                            studentStopPublish(localVideoView);
                        }
                        // After stage-down, the personal mute goes back to the room-wide value,
                        // drawing rights are withdrawn, the pen is closed and isSuccessPublish is
                        // cleared. As a result, the settings and phone handlers stop touching own
                        // audio.
                        isMute = isRoomMute;
                        RoomUtils.isAuthorization = false;
                        RoomUtils.isOpenPen = false;
                        RoomUtils.isOpenWipe = false;
                        isSuccessPublish = false;
                        closePen();
                        if (isShowMenu) {
                            mIvPen.setVisibility(View.GONE);
                            mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_menu_on));
                        } else {
                            mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_menu));
                        }

                        // Only the own entry gets mute and authorization reset and is written back
                        // with user update. The loop stops at the first match.
                        for (RoomUserExtendEntity roomUserExtendEntity : mRoomUsers) {
                            if (roomUserExtendEntity.getUser_id().equals(mUserId)) {
                                PrivilegeEntity privilegeEntity = roomUserExtendEntity.getPrivilege();
                                privilegeEntity.setPerson_mute(isRoomMute ? 1 : 0);
                                privilegeEntity.setPerson_authorization(0);
                                roomUserExtendEntity.setPrivilege(privilegeEntity);
                                BukaSDKManager.getUserManager().update(RoomUtils.mySessionId, InteractionActivity.this.mGson.toJson
                                        (roomUserExtendEntity), new ReceiptListener<Object>() {
                                    @Override
                                    public void onSuccess(Object object) {
                                    }

                                    @Override
                                    public void onError(Object errorMessage) {
                                        BukaPushLogUtil.RPC_Update_User(context, courseEntity, errorMessage == null ?
                                                "null" : errorMessage.toString());
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (rpc.getType() == 1009L) {

                    // 收到用户上麦信息
                    BukaSDKManager.getUserManager().getUser(rpc.getSend_session_id(), new ReceiptListener<User>() {
                        @Override
                        public void onSuccess(User user) {
                            // 主持人收到上麦信息信息

                            if (!TextUtils.isEmpty(user.getUser_extend())) {
                                RoomUserExtendEntity userEx = InteractionActivity.this.mGson.fromJson
                                        (compatibleOldVersion(user.getUser_extend()), RoomUserExtendEntity.class);
                                userEx.setSession_id(user.getSession_id());

                                int position = getRoomUserPosition(userEx.getUser_id(), userEx.getSession_id());
                                if (position != -1) {
                                    mRoomUsers.get(position).setAudioStatus(false);
                                    updateUserPop(true);
                                }
                            }
                        }

                        @Override
                        public void onError(Object errorMessage) {
                            LogUtil.e(TAG, "收到上麦失败  getUser  onError");
                            BukaPushLogUtil.RPC_Seclect_User(context, courseEntity, errorMessage == null ? "null" :
                                    errorMessage.toString());
                        }
                    });

                    if (RoomUtils.userRole == 1) {
                        ToastUtils.showToast(context, rpc.getMessage());
                    }
                } else if (rpc.getType() == 1004L) {
                    // 举手
                    BukaSDKManager.getUserManager().getUser(rpc.getSend_session_id(), new
                            ReceiptListener<User>() {
                                @Override
                                public void onSuccess(User user) {
                                    if (!TextUtils.isEmpty(user.getUser_extend())) {
                                        RoomUserExtendEntity userEx = InteractionActivity.this.mGson.fromJson
                                                (compatibleOldVersion(user.getUser_extend()), RoomUserExtendEntity.class);
                                        userEx.setSession_id(user.getSession_id());
                                        addHandUpUser(userEx, false);
                                    }
                                }

                                @Override
                                public void onError(Object errorMessage) {
                                    LogUtil.e(TAG, "台下举手  getUser  onError");
                                    BukaPushLogUtil.RPC_Seclect_User(context, courseEntity, errorMessage == null ?
                                            "null" : errorMessage.toString());
                                }
                            });

                } else if (rpc.getType() == 1011L) {
                    // 取消举手
                    if (!TextUtils.isEmpty(rpc.getSend_session_id())) {
                        BukaSDKManager.getUserManager().getUser(rpc.getSend_session_id(), new ReceiptListener<User>()
                        {
                            @Override
                            public void onSuccess(User user) {
                                if (!TextUtils.isEmpty(user.getUser_extend())) {
                                    RoomUserExtendEntity userEx = InteractionActivity.this.mGson.fromJson
                                            (compatibleOldVersion(user.getUser_extend()), RoomUserExtendEntity.class);
                                    userEx.setSession_id(user.getSession_id());
                                    // delHandUpUser first clears the raised mark of every user in
                                    // the map. Only the sender is then removed from the map, so
                                    // the others stay counted without a mark.
                                    delHandUpUser();
                                    if (mHandupUserMap != null && mHandupUserMap.size() > 0) {
                                        if (mHandupUserMap.containsKey(userEx.getUser_id())) {
                                            mHandupUserMap.remove(userEx.getUser_id());
                                            // 取消举手
                                            int position = getRoomUserPosition(userEx.getUser_id(), userEx
                                                    .getSession_id());
                                            if (position != -1) {
                                                mRoomUsers.get(position).setHansUp(false);
                                                updateUserPop(true);
                                                showHandUpView();
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Object errorMessage) {
                                LogUtil.e(TAG, "台下取消举手  getUser  onError");
                                BukaPushLogUtil.RPC_Seclect_User(context, courseEntity, errorMessage == null ?
                                        "null" : errorMessage.toString());
                            }
                        });
                    }
                } else if (rpc.getType() == 1040L) {

                    // 主持人踢学生
                    JSONObject jsonObject = new JSONObject(rpc.getMessage());
                    // When the user_id in the message is this user's id,
                    // RoomUtils.deleteSnapshotShangtai is called with it; other ids are ignored.
                    String userId = jsonObject.getString("user_id");
                    if (mUserId.equals(userId)) {
                        RoomUtils.deleteSnapshotShangtai(context, userId, courseEntity);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private StatusListener mStatusListener = new StatusListener() {
        @Override
        public void onStatusAdd(Status status) {
            LogUtil.e(TAG, "onStatusAdd " + status.getSession_id());
            // Only statuses tagged stream are handled. Other tags and empty extends change nothing
            // on add.
            if (status.getTag().equals("stream")) {
                if (status != null && !TextUtils.isEmpty(status.getStatus_extend())) {
                    LogUtil.e(TAG, "onStatusAdd  getStatus_extend:" + status.getStatus_extend());
                    StatusExtendEntity entity = mGson.fromJson(status.getStatus_extend(), StatusExtendEntity.class);

                    LogUtil.e(TAG, "onStatusAdd  getUser_extend:" + entity.getUser_extend());
                    // The user lookup only logs a push success for this user's own stream. Playing
                    // does not wait for it.
                    BukaSDKManager.getUserManager().getUser(status.getSession_id(), new ReceiptListener<User>() {
                        @Override
                        public void onSuccess(User data) {
                            try {
                                if (data != null && !TextUtils.isEmpty(data.getUser_extend())) {
                                    RoomUserExtendEntity userEntitiy = mGson.fromJson(compatibleOldVersion(data.getUser_extend()), RoomUserExtendEntity.class);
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
                    // A stream that is already playing is not started again. addStream(true) also
                    // removes the status page when the publisher is role 1.
                    if (!BukaSDKManager.getMediaManager().isPlay(stream.getAid(), stream.getVid())) {
                        addStream(true, status);
                    }
                }
            }
        }

        @Override
        public void onStatusDelete(Status status) {
            LogUtil.e(TAG, "onStatusDelete" + status.getSession_id());
            // delStream ignores this device's own session and any status without stream_info and
            // user_extend.
            delStream(status);
        }

        @Override
        public void onStatusChanged(Status old, Status presently) {
            // Changes to a status are only logged.
            LogUtil.e(TAG, "onStatusChanged" + old.getSession_id());
        }
    };

    private FolderPopH5.FolderItemClickCallback folderItemClickCallback = new FolderPopH5.FolderItemClickCallback() {

        @Override
        public void clickItem(final FolderH5ItemResp item) {

            // Each item is handled on the UI thread, because it creates or changes views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // audio and video open a player view of type 3 or 4 under a random id,
                    // announce it with sendRpcVideoAndAudio, and turn on room-wide mute if it is
                    // off. doc, pdf, xls and ppt open a type-1 document whose URL carries ptv from
                    // addWebView. img inserts the URL into the main whiteboard. Any other type
                    // only dismisses the popup.
                    switch (item.getType()) {
                        case "audio":
                            BukaPushLogUtil.Add_Video(context, courseEntity, item.getUrl(), item.getName());
                            String docId = BukaUtil.randomId();
                            addNewWebviewTeacher(3, item.getUrl(), item.getName(), docId);

                            RoomUtils.sendRpcVideoAndAudio(context, item.getName(), docId, item.getUrl(), true, false, 0L);

                            if (!isRoomMute) {//播放时开启全体静音
                                // !isRoomMute is true inside this branch, so this requests mute
                                // on, without the extra toast.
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
                        case "doc"://doc、pdf、xls、ppt 文档类型都走这个，图片不走
                        case "pdf":
                        case "xls":
                        case "ppt":
                            String url = addWebView(item.getUrl());
                            addNewWebviewTeacher(1, url, item.getName(), BukaUtil.randomId());
                            BukaPushLogUtil.Add_DOC(context, courseEntity, item.getUrl(), item.getName());
                            break;
                        case "img":
                            BukaPushLogUtil.Add_Image(context, courseEntity, item.getUrl(), item.getName());
                            multipleView.getWhiteWebview().loadUrl("javascript:bukaAddImg('" + item.getUrl() + "')");
                            break;
                    }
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
            // Asks the SDK for more users and ignores the returned count. Entries in mRoomUsers
            // still come from the listeners and lookups in this class.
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

    /**
     * Actions from the user-list popup. mute and auth flip one privilege field on the passed entry
     * and write the whole entry with user update, which makes the target device see the change in
     * onUserChanged.
     */
    private UserManagerAdapter.UserItemCallback callback = new UserManagerAdapter.UserItemCallback() {
        @Override
        public void mute(final RoomUserExtendEntity entity) {
            PrivilegeEntity privilegeEntity = entity.getPrivilege();
            if (privilegeEntity == null) {
                privilegeEntity = new PrivilegeEntity();
            }

            // Toggle: person_mute 1 becomes 0, and any other value becomes 1. The entry is changed
            // in place before the server answers and is not reverted on error.
            final int i = (privilegeEntity.getPerson_mute() == 1 ? 0 : 1);
            privilegeEntity.setPerson_mute(i);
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

            // Same toggle for person_authorization. The target device turns drawing on or off in
            // the authorization branch of onUserChanged.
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
            // Users whose audio status is true (set when their stream plays or their own publish
            // succeeds) get the stage-down RPC with their tile; others get the invite RPC.
            if (entity.isAudioStatus()) {//下台
                RoomUtils.sendRpcXiaTai(context, entity.getSession_id(), mUserVideoMap.get(entity.getUser_id()), courseEntity);
            } else {//上台
                RoomUtils.sendRpcShangTai(context, entity.getSession_id(), entity.getUser_id(), courseEntity);
            }
        }

        @Override
        public void allVideoReset(RoomUserExtendEntity entity) {
            // Reapplies the stored layout type to every tile and announces it through
            // RoomUtils.alterVideoLayoutType, with the same value for both layout arguments.
            mLlUsers.setVideoLayoutTypeAll(RoomUtils.mVideoLayoutType);
            RoomUtils.alterVideoLayoutType(context, RoomUtils.mVideoLayoutType, RoomUtils.mVideoLayoutType);
        }

        @Override
        public void allSpeak(RoomUserExtendEntity entity) {
            // Requests the opposite of the entry's room-wide flag. setRoomSpeakStatus changes
            // local state only after the server accepts.
            setRoomSpeakStatus(!entity.isAllSpeakStatus());
        }

        @Override
        public void allMute(RoomUserExtendEntity entity) {
            // Requests the opposite room-wide mute with the toast flag true. Local flags change
            // only after the server accepts.
            setRoomMuteStatus(!entity.isAllMuteStatus(), true);
        }

        @Override
        public void userSpeak(RoomUserExtendEntity entity) {
            setPersonSpeek(entity);
        }

        @Override
        public void userOut(final RoomUserExtendEntity entity) {
            // The popup closes before the confirm dialog opens. Confirming with button 0 sends
            // unicast RPC 1015 to that session, which the receiver's 1015 branch handles by
            // leaving the room.
            mUserManagerPop.disMissPop();

            // The nickname is cut to 7 characters by BukaUtil.longNameToShort before it goes into
            // the prompt.
            String msg = context.getString(R.string.ninquerenjiang)
                    + BukaUtil.longNameToShort(entity.getUser_nickname(), 7)
                    + context.getString(R.string.yichuketangma);

            showDoubleBtnDialog(getString(R.string.Sure), getString(R.string.QuXiao), msg,
                    new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object object, int position) {
                            closeDoubleBtnDialog();
                            if (position == 0) {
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

    private DocFullListener docFullListener = new DocFullListener() {
        @Override
        public void docFull() {
            // Shows the title bar bound to multipleView's current WebView, with false as the last
            // argument.
            docTitleView.setData(docFullListener, multipleView.getFoundWebview(), multipleView, false);
            docTitleView.setVisibility(View.VISIBLE);
        }

        @Override
        public void docNoFull() {
            docTitleView.setVisibility(View.GONE);
        }
    };
    //*********************** 倒计时 start ***********************
    private final int HANDLE_HAND_UP = 9111;
    //消息句柄
    @SuppressLint("HandlerLeak")
    private Handler mHandle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Counts down once per second. From 5 the text reads 4s, 3s and so on; at 0 the
                // bar hides, the hand icon resets and RPC 1011 is broadcast. initView posts the
                // literal 9111, which equals HANDLE_HAND_UP.
                case HANDLE_HAND_UP:
                    time--;
                    tvHandup.setText("举手中(" + time + "s)");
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
                        mHandle.sendEmptyMessageDelayed(HANDLE_HAND_UP, 1000);
                    }
                    break;

                // Toast-only codes. The listener and retry callbacks post them through
                // obtainMessage, so the toasts are shown from the Handler.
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
    // 推流失败次数，满3次后停止重试
    private int publishCount = 0;
    /**
     * Time of the last accepted click, compared with TIME_OUT in onClick. It starts at 0, so the
     * first click is always accepted.
     */
    private long lastTime = 0;
    /**
     * Failed attempts of addTeacherSecondVideo. On the third failure it is reset to 0 and retrying
     * stops until the next call.
     */
    private int playTeacherSecondCount = 0;
    //播放流的次数
    private int startPlayCount = 0;//老师播视频开始的次数

    //*********************** 老师播视频 end ***********************
    //*************** 更新showDialog start **************
    private boolean isShowOutDialog = false;

    //*************** 更新showDialog end **************

    //***************** 权限请求 start *************
    //所需的全部权限
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.READ_PHONE_STATE,};
    //当前未获取到的权限列表
    private List<String> mPermissionList = new ArrayList<>();
    private PhotoChoicePop.CallBackPop photoCallBack = new PhotoChoicePop.CallBackPop() {
        @Override
        public void close(final String path) {
            // The chosen image path is uploaded, and the returned URL is inserted into the main
            // whiteboard by uploadImage.
            uploadImage(path);
        }
    };

    /**
     * 解析snapshot_data倒计时
     *
     * @param room
     */
    private void snapshotTimeCount(Room room) {
        // Resumes a running countdown from the room snapshot, using the first timer entry.
        // Remaining ms = (Time − (now − CurrentTime)) × 1000 with device-clock seconds. For
        // example, Time 600, CurrentTime 1000 and now 1100 give (600 − 100) × 1000 = 500,000 ms; a
        // result of 0 or less shows nothing.
        RoomUtils.parseSnapshotData(context, room.getSnapshot_data());
        List<SnapshotBean> timeCountBeanList = RoomUtils.timeCountList;
        if (timeCountBeanList == null || timeCountBeanList.size() == 0)
            return;

        SnapshotBean timeCountSnapshot = timeCountBeanList.get(0);
        String message = timeCountSnapshot.getMessage();
        TimeCountBean timeCountBean = mGson.fromJson(message, TimeCountBean.class);
        // CurrentTime 为开始计时时的服务器时间(秒), Time 为倒计时时长(秒)
        long currentTimeSys = System.currentTimeMillis() / 1000;
        // Both server values are narrowed to int before the subtraction.
        int startTimeSer = (int) timeCountBean.getCurrentTime();
        int timeSer = (int) timeCountBean.getTime();

        long remainTime = (timeSer - (currentTimeSys - startTimeSer)) * 1000;
        if (remainTime > 0) {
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
            // The widget counts down in milliseconds, so remainTime is passed as it is.
            mCountdownView.start(remainTime); // 毫秒为单位
        }
    }

    //我连接成功
    private void mySelfConnect(Room room) {
        // Resynchronizes after a reconnect. It restores the countdown, refreshes the own session
        // and tile, replays stream statuses, drops tiles whose streams are gone and reconciles
        // document views with the snapshot. The startSpeakMap check at the end runs right away,
        // without waiting for getSelfUser.
        snapshotTimeCount(room);
        //查询自己的用户信息
        BukaSDKManager.getUserManager().getSelfUser(new ReceiptListener<User>() {
            @Override
            public void onSuccess(User user) {
                if (user != null) {
                    RoomUtils.mySessionId = user.getSession_id();
                    mSelfUser = mGson.fromJson(compatibleOldVersion(user.getUser_extend()), RoomUserExtendEntity.class);
                    mSelfUser.setSession_id(RoomUtils.mySessionId);
                    // While still publishing, the own stream status is added again. If the
                    // snapshot's stopSpeakMap holds the own aid_vid, the user was taken off stage
                    // while away, and studentStopPublish resets the local state.
                    if (BukaSDKManager.getMediaManager().isPublish()) {
                        final VideoView videoView = mUserVideoMap.get(mUserId);
                        if (videoView != null) {
                            //将自己的状态改变为视频或者音频状态
                            BukaSDKManager.getMediaManager().addPublishStatus(videoView.aid, videoView.vid, new ReceiptListener<String>() {
                                @Override
                                public void onSuccess(String s) {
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
                            // Tile geometry is rebuilt from RoomUtils records: type 1 restores a
                            // moved tile, type 5 a full-screen one, and any other type the default
                            // layout.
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
                            if (!EmptyUtil.isEmpty(userExtendEntity)) {
                                //是老师的第二视频流
                                if (stream1.getContentType() == 3 && userExtendEntity.getRole() == 1) {
                                    //判断该流是否已经被自己拉取了，如果拉取了，就什么也不做，如果没有拉取，则拉取
                                    if (!BukaSDKManager.getMediaManager().isPlay(stream1.getAid(), stream1.getVid())) {
                                        addTeacherSecondVideo(stream1);
                                    }
                                    //用户第一视频流
                                } else {
                                    if (!EmptyUtil.isEmpty(userExtendEntity.getUser_id())) {
                                        streamMap.put(userExtendEntity.getUser_id(), status);
                                        if (mUserVideoMap == null && mUserVideoMap.size() == 0) {
                                            addStream(false, status);
                                        } else {
                                            // Users who already have a tile keep it and get their
                                            // geometry back; users without one are played through
                                            // addStream.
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
                    // Other users' tiles whose id is missing from streamMap are stopped and
                    // dropped. tempMap collects the survivors, so the key set being iterated is
                    // never changed, and mUserVideoMap is replaced after the loop.
                    if (mUserVideoMap != null && mUserVideoMap.size() != 0) {
                        Map<String, VideoView> tempMap = new ArrayMap<>();
                        tempMap.putAll(mUserVideoMap);
                        for (String userId : mUserVideoMap.keySet()) {
                            if (!userId.equals(mUserId)) {
                                //某些用户已经不存在了，要在本地进行删除操作
                                if (streamMap == null && streamMap.size() == 0 || !streamMap.containsKey(userId)) {
                                    VideoView videoView = tempMap.get(userId);
                                    if (videoView != null) {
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
                        // Document reconciliation is nested in the tile branch, so it runs only
                        // when at least one tile exists. The movable board closes when the
                        // snapshot has none.
                        List<SnapshotBigBean> docList = RoomUtils.getDocList();
                        //如果没有白板 直接关闭
                        if (!BukaUtil.hasMoveWhite(docList)) {
                            rlMoveWhite.closeMoveWhite();
                        }
                        //第一步删除快照中不存在的文档
                        List<WebviewBean> list = MultipleView.list;
                        // Index loop with i-- after each removal, so the element that shifts into
                        // slot i is checked too. For example, removing index 2 of 5 rechecks the
                        // new index 2. The main whiteboard only reloads its snapshot, and the OBS
                        // video is kept.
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
                                        // The view is destroyed now, and its removal from the
                                        // layout is posted to the next main-loop turn.
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                multipleView.removeView(webviewBean.getMultipleWebview());
                                            }
                                        });
                                        list.remove(i);
                                        i--;
                                        if (list != null && list.size() >= 1) {
                                            // The current view moves to the last remaining entry
                                            // after each removal.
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
                                // Media entries keep their URL; documents get room_id and
                                // document_id through addSavePen before multipleView.recoverDoc.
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
        // If the snapshot still asks this user to go on stage and there is no own tile, publishing
        // starts again with publish(1).
        if (startSpeakMap != null && startSpeakMap.size() != 0 && startSpeakMap.containsKey(mUserId)) {
            if (!mUserVideoMap.containsKey(mUserId)) {
                publish(1);
            }
        }
    }





    private void addHandUpUser(RoomUserExtendEntity userExtendEntity, boolean isStage) {
        // Marks the list entry as raising a hand with its stage flag and a timestamp, and stores
        // it in mHandupUserMap by user id, so a repeated raise overwrites rather than adds. If the
        // user is not in the list yet, nothing is recorded, though an asynchronous add is queued.
        int position = getRoomUserPosition(userExtendEntity.getUser_id(), userExtendEntity.getSession_id());
        if (position != -1) {
            mRoomUsers.get(position).setHansUp(true);
            mRoomUsers.get(position).setHandUpAudioStatus(isStage);
            mRoomUsers.get(position).setHansUpTime(System.currentTimeMillis());
            if (mHandupUserMap == null) {
                mHandupUserMap = new ArrayMap<>();
            }
            mHandupUserMap.put(userExtendEntity.getUser_id(), mRoomUsers.get(position));
            // The hand mark also shows on the user's tile when one exists.
            if (mUserVideoMap.containsKey(userExtendEntity.getUser_id())) {
                mUserVideoMap.get(userExtendEntity.getUser_id()).showHandUp(true);
            }
            updateUserPop(true);
            showHandUpView();
        }
    }

    private void delHandUpUser() {
        // Clears the raised mark on every list entry and tile in the map, but leaves the map's
        // entries in place. The 1011 handler removes the sender afterwards.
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
        // Only role 1 sees the badge. For example, three entries in the map display 3, and an
        // empty or null map hides it.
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

    private void studentStopPublish(final VideoView videoView) {
        // Stops the own publish. On success the tile and map entry go away, the list entry loses
        // audio and authorization, person_mute is set from isRoomMute, and the stage-down is
        // reported with the tile's aid_vid. The report is skipped when the own entry is not in the
        // list.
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


    public void setLanguage() {
        // Reads language_type, defaulting to language_chinese. An unknown value leaves the locale
        // unchanged, and the configuration is applied to this Activity's resources.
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
        // The language is set before setContentView, so the inflated layout and later getString
        // calls use the chosen locale.
        setLanguage();
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View layoutView = LayoutInflater.from(this).inflate(R.layout.activity_interaction, null, false);
        setContentView(layoutView);
        // TAG is assigned after setContentView but before init, so every log from the listeners
        // carries this class's simple name.
        TAG = this.getClass().getSimpleName();
        init();
    }


    @Override
    protected void onDestroy() {
        // Closes all document WebViews before super.onDestroy. isBackRoom stops the network-icon
        // thread, and isScreenOff is reset so it does not carry into a later screen.
        multipleView.closeAllWebview();
        isBackRoom = true;
        if (mDisconnectedTimer != null) {
            mDisconnectedTimer.cancel();
        }
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        ConstantUtil.isScreenOff = false;
        BukaPushLogBaseUtil.removeMediaLog();
    }

    private void loading() {
        // 500 ms per turn with a repeat count of 10 gives 11 turns, about 5.5 s of spinning,
        // slightly longer than the five-second disconnect timer.
        ivLoading.setVisibility(View.VISIBLE);
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(10);
        rotateAnimation.setFillAfter(true);
        ivLoading.setAnimation(rotateAnimation);
    }

    private void initView() {
        // Binds every view, then attaches this Activity as the click handler for the toolbar, chat
        // and color controls. The hand button gets a touch listener instead.
        mLlUsers = (VideoViewRelativeLayout) findViewById(R.id.ll_users);		//声明一个班级成员视屏画面
		multipleView = (MultipleView) findViewById(R.id.multipleView);			//声明一个白板控件
		rlMoveWhite = (MoveWhiteRelativeLayout) findViewById(R.id.rl_move_white);			//声明可移动白板
        mRecycler = (ListView) findViewById(R.id.recycler);			//声明聊天列表

        mTvRoomId = (TextView) findViewById(R.id.tv_room_id);		//声明房间ID显示
        mCountdownView = (CountdownView) findViewById(R.id.calendar_view);		//声明一个倒计时控件
        mIvMove = (ImageView) findViewById(R.id.iv_move);			//声明移动按钮
        mIvPen = (ImageView) findViewById(R.id.iv_pen);//画笔
        mIvSetting = (ImageView) findViewById(R.id.iv_setting);//设置
        mIvHelp = (ImageView) findViewById(R.id.iv_help);//帮助
        mIvHand = (ImageView) findViewById(R.id.iv_handup);//举手
        tvHandup = (TextView) findViewById(R.id.tv_handup);			//举手倒计时
        mIvUsers = (ImageView) findViewById(R.id.iv_users);//群组用户
        mIvFile = (ImageView) findViewById(R.id.iv_file);//打开文件
        mIvPhoto = (ImageView) findViewById(R.id.iv_photo);//拍照
        mIvMain = (ImageView) findViewById(R.id.iv_main);//主讲人
        mLlSpeakNum = (LinearLayout) findViewById(R.id.ll_speak_num);//发表人数布局
        mTvSpeakNum = (TextView) findViewById(R.id.tv_speak_num);//发表人数
        ivCup = (ImageView) findViewById(R.id.iv_cup);//杯子

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent);//整体布局

        ivChat = (ImageView) findViewById(R.id.iv_chat);
        rlChat = (RelativeLayout) findViewById(R.id.rl_chat);
        docTitleView = (DocTitleView) findViewById(R.id.docTitleView);
        ivLoading = (ImageView) findViewById(R.id.iv_loading);
        tvChat = (TextView) findViewById(R.id.tv_chat);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        colorSelectView = (ColorSelectView) findViewById(R.id.colorSelectView); //声明画笔颜色View
        ivPenSelectColor = (RelativeLayout) findViewById(R.id.iv_pen_select_color);
        viewPenColorCenter = findViewById(R.id.view_pen_color_center);
        webviewStatus = (WebView) findViewById(R.id.webview_status);
        findViewById(R.id.iv_user_outs).setOnClickListener(this);
        mIvMove.setOnClickListener(this);           //点击白板可移动 事件
        mIvPen.setOnClickListener(this);            //画笔 事件
        mIvSetting.setOnClickListener(this);        //设置 事件
        mIvHelp.setOnClickListener(this);           //帮助 事件
        mIvUsers.setOnClickListener(this);          //群组人物头像  事件
        mIvFile.setOnClickListener(this);           //打开文件 事件
        mIvPhoto.setOnClickListener(this);          //打开相册 事件
        mIvMain.setOnClickListener(this);           //主讲人 事件

        ivChat.setOnClickListener(this);
        tvChat.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivPenSelectColor.setOnClickListener(this);
        // Picking a color or a line width hides the picker, and openPen then sends the new color
        // and width to every board.
        colorSelectView.setSetColorListener(new ColorSelectView.SetColorListener() {
            @Override
            public void colorChanged(int colorIndex) {
                isShowColorSelect = false;
                colorSelectView.setVisibility(View.GONE);
                viewPenColorCenter.setBackground(BukaUtil.getPenCenterColorResorse(context));
                openPen();
            }

            @Override
            public void penCuxi(int width) {
                isShowColorSelect = false;
                colorSelectView.setVisibility(View.GONE);
                openPen();
            }
        });

        // Pressing broadcasts RPC 1004 and shows the raised icon. Releasing starts a 5-second
        // countdown, and removeMessages first stops an older countdown from running twice.
        // Returning true consumes the gesture, so onClick never fires for this view.
        mIvHand.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tvHandup.setVisibility(View.GONE);
                        mIvHand.setImageResource(R.drawable.student_hand_up);
                        BukaSDKManager.getRpcManager().sendBroadcastRpc(RoomUtils.mySessionId, 1004L, 0, new ReceiptListener<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                            }

                            @Override
                            public void onError(Object error) {
                                LogUtil.e(TAG, "举手  sendBroadcastRpc onError");
                                BukaPushLogUtil.RPC_Broadcast(context, courseEntity, error == null ? "null" : error.toString());
                            }
                        });
                        break;
                    case MotionEvent.ACTION_UP:
                        time = 5;
                        tvHandup.setVisibility(View.VISIBLE);
                        tvHandup.setText("举手中" + "(" + time + "s" + ")");
                        mHandle.removeMessages(9111);
                        mHandle.sendEmptyMessageDelayed(9111, 1000);
                        break;
                }
                return true;
            }
        });
    }

    private void init() {
        // Order matters here: views are bound before the intent is read, and mGson, mUserVideoMap
        // and audio routing are ready before roomAuthorityQuery starts the network chain that ends
        // in registerRoom. Without room_login_info the Activity finishes and nothing else in init
        // runs.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //初始化View
        initView();
        //初始化数据
        mLoginRoomBean = (LoginRoomBean) getIntent().getSerializableExtra("room_login_info");
        if (EmptyUtil.isEmpty(mLoginRoomBean)) {
            finish();
        } else {
            mUserId = mLoginRoomBean.getUserId();
            courseEntity = getIntent().getParcelableExtra("CourseEntity");
            BukaPushLogBaseUtil.getMediaLog(context, courseEntity);
            // The root layout takes the width and height from UIUtil.getWidthAndHeightToSize and
            // is centered in its parent.
            int[] wieth = UIUtil.getWidthAndHeightToSize(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wieth[0], wieth[1]);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlParent.setLayoutParams(params);

            //绑定视频数据
            mediaPlayer = MediaPlayer.create(this, R.raw.cup);
            mGson = new Gson();
            mUserVideoMap = new ArrayMap<>();
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Communication mode routes voice like a call. Audio goes to the earpiece when a wired
            // headset is on at start and to the speaker otherwise; later changes are handled by
            // the headset receiver.
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            if (mAudioManager.isWiredHeadsetOn()) {
                BukaSDKManager.getMediaManager().microSpeaker(InteractionActivity.this);
            } else {
                BukaSDKManager.getMediaManager().loudSpeaker(InteractionActivity.this);
            }

            mVideoWidth = RoomUtils.getDefaultVideoWidth(context);
            mVideoHeight = RoomUtils.getDefaultVideoHeight(context);

            // Role and user id are stored in static RoomUtils fields, which the listeners and menu
            // code read instead of mLoginRoomBean.
            RoomUtils.userRole = mLoginRoomBean.getRole();
            RoomUtils.userId = mLoginRoomBean.getUserId();
            // Role 4 gets no chat button.
            if (RoomUtils.userRole == 4) {
                ivChat.setVisibility(View.GONE);
            }
            multipleView.setDocFullListener(docFullListener);
            initWhiteWebView();
            // The permission check starts here. publish waits on isCheckPermissionFinish, which
            // this check sets.
            requestPermisson();
            registerConnection();
            detectCameras();
            checkRoomType();
            setScreenListener();
            // This loading dialog stays up until roomAuthorityQuery finishes or fails.
            showLoadingDialog(getString(R.string.IntoKeTangZhong));

            BukaPushLogUtil.User_Join(context, courseEntity);
            roomAuthorityQuery(String.valueOf(mLoginRoomBean.getRoom_id()));
        }
    }

    private void initChatMsg() {
        // Always adds one fixed system line, plus a second when the room's chat is blocked. It
        // runs after roomAuthorityQuery has set isRoomSpeak.
        Chat chat1 = new Chat();
        chat1.setSend_session_id("-1");
        chat1.setMessage(getString(R.string.mingwenshangwang));
        addChat(chat1);

        if (isRoomSpeak) {
            Chat chat = new Chat();
            chat.setSend_session_id("-1");
            chat.setMessage(getString(R.string.fangjianyikaiqiquantijinyan));
            addChat(chat);
        }
    }

    //房间状态
    private void checkRoomStatus() {
        // Only for users other than role 1: a transparent page with JavaScript on, a bridge object
        // named buka and cache mode 2 (WebSettings LOAD_NO_CACHE), so the page always loads from
        // the network.
        if (RoomUtils.userRole != 1) {
            webviewStatus.setBackgroundColor(0);
            webviewStatus.getSettings().setJavaScriptEnabled(true);//支持javascript
            webviewStatus.getSettings().setCacheMode(2);
            webviewStatus.setWebChromeClient(new WebChromeClient());
            webviewStatus.addJavascriptInterface(new JavaScriptObect(), "buka");
            // 设置可以支持缩放
            webviewStatus.getSettings().setUseWideViewPort(true);
            webviewStatus.getSettings().setLoadWithOverviewMode(true);
            webviewStatus.getSettings().setSupportZoom(true);
            webviewStatus.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            int roomsStatus = 0;
            // Maps getRoomsStatus to the page's sta parameter: 0 and 1 become 0, 2 becomes 1, and
            // any other value becomes 2.
            switch (mLoginRoomBean.getRoomsStatus()) {
                case 0:
                    roomsStatus = 0;
                    break;
                case 1:
                    roomsStatus = 0;
                    break;
                case 2:
                    roomsStatus = 1;
                    break;
                default:
                    roomsStatus = 2;
                    break;
            }
            // time is the countdown in whole seconds; for example, getCountDownTime 90000 gives
            // time=90.
            String url = BukaRoomSDK.ROOM_STATUS + "?time=" + mLoginRoomBean.getCountDownTime() / 1000L + "&sta=" + roomsStatus + "&login_id=" + mLoginRoomBean.getUserId() + "&alias=" + mLoginRoomBean.getRoom_alias() + "&isShowRecode=" + BukaRoomSDK.isShowRoomStatusRecodeWebview + "&type=1&os=android&version=2.0";

            webviewStatus.loadUrl(url);
            webviewStatus.setVisibility(View.VISIBLE);
        }
    }

    //初始化白板
    private void initWhiteWebView() {
        // If a view with the tagged whiteboard URL already exists it is only brought to the front.
        // Otherwise a type-0 board with id RoomUtils.WIHTE_DOC_ID is added.
        String webUrl = addSavePen(BukaRoomSDK.WHITE_BOARD, String.valueOf(mLoginRoomBean.getRoom_id()), RoomUtils.WIHTE_DOC_ID);
        WebviewBean webviewBean = multipleView.judgeWebviewExist(webUrl);
        if (EmptyUtil.isEmpty(webviewBean)) {
            WebviewBean bean;
            bean = new WebviewBean();
            bean.setName(getString(R.string.BaiBan));//白板
            bean.setUrl(webUrl);
            bean.setType(0);
            bean.setId(RoomUtils.WIHTE_DOC_ID);
            multipleView.addWihte(bean);
        } else {
            multipleView.setFound(webUrl);
        }
    }

    //老师上传文档
    private void addNewWebviewTeacher(int type, String mUrl, String docName, String id) {
        // The existence check uses the URL as passed. Types 3 and 4 (audio and video) keep the raw
        // URL, and other types get room_id and document_id. In full mode the view goes to the full
        // layout and the title bar binds to it.
        WebviewBean webviewBean = multipleView.judgeWebviewExist(mUrl);
        if (EmptyUtil.isEmpty(webviewBean)) {
            String webUrl;
            WebviewBean bean;
            if (type != 3 && type != 4) {
                webUrl = addSavePen(mUrl, String.valueOf(mLoginRoomBean.getRoom_id()), id);
            } else {
                webUrl = mUrl;
            }
            bean = new WebviewBean();
            bean.setName(docName);
            bean.setUrl(webUrl);
            bean.setType(type);
            bean.setId(id);
            if (RoomUtils.isFull) {
                multipleView.addWebViewForFull(bean);
                docTitleView.setData(docFullListener, MultipleView.foundMultipleWeb, multipleView, false);
                docTitleView.setVisibility(View.VISIBLE);
            } else {
                multipleView.addWebView(bean);
            }
        } else {
            multipleView.setFound(mUrl);
        }
    }

    //可移动白板
    private void addMoveWhiteWebview(String msg, DocRpcEntity docRpcEntity) {
        // A message that carries the hide flag only hides or shows the existing board. Any other
        // message adds a new movable board whose URL is tagged with room and document ids.
        if (BukaUtil.isHasMoveWhiteHide(msg)) {
            rlMoveWhite.hideMoveWhite(BukaUtil.isHideMoveWhite(msg));
        } else {
            MoveWebviewBean moveWebviewBean = new MoveWebviewBean();
            String id = docRpcEntity.getId();
            String url = addSavePen(docRpcEntity.getUrl(), String.valueOf(mLoginRoomBean.getRoom_id()), id);
            moveWebviewBean.setName(docRpcEntity.getDocName());
            moveWebviewBean.setUrl(url);
            moveWebviewBean.setId(id);
            rlMoveWhite.addMoveWhite(moveWebviewBean);
        }
    }

    /**
     * For a new view, type 3 becomes 3 for audio or 4 for video, from getMedia().isAudio(). Full
     * layouts are checked in the order isFull, then isFull2. For an existing view, media commands
     * drive its player, and documents jump to the sent page and step.
     */
    private void addNewWebviewStudent(int type, DocRpcEntity docRpcEntity) {
        WebviewBean webviewBean = multipleView.judgeWebviewExist(docRpcEntity.getUrl());
        if (EmptyUtil.isEmpty(webviewBean)) {
            String id = docRpcEntity.getId();
            String url = addSavePen(docRpcEntity.getUrl(), String.valueOf(mLoginRoomBean.getRoom_id()), id);
            webviewBean = new WebviewBean();
            webviewBean.setName(docRpcEntity.getDocName());
            webviewBean.setUrl(url);
            if (type == 3) {
                boolean isAudio = docRpcEntity.getMedia().isAudio();
                //音频为3，视频为4
                webviewBean.setType(!isAudio ? 4 : 3);
            } else {
                webviewBean.setType(type);
            }
            webviewBean.setId(id);
            if (RoomUtils.isFull) {
                multipleView.addWebViewForFull(webviewBean);
            } else if (RoomUtils.isFull2) {
                multipleView.addWebViewForFull2(webviewBean);
            } else {
                multipleView.addWebView(webviewBean);
            }
        } else {
            if (docRpcEntity.getMedia() != null) {
                webviewBean.getMultipleWebview().contralPlayer(docRpcEntity);
            } else {
                WebView webView = multipleView.getWebViewForUrl(docRpcEntity.getUrl());
                if (webView != null) {
                    // For example, page 3 and step 1 produce javascript:bukaJump(3,1); the page
                    // count follows in a second call.
                    webView.loadUrl("javascript:bukaJump(" + docRpcEntity.getPage() + "," + docRpcEntity.getStep() + ")");
                    webView.loadUrl("javascript:bukaPageCount(" + docRpcEntity.getCount() + ")");
                }
            }
        }
    }

    private void detectCameras() {
        // If several cameras face the same way, the last one found wins. A failing getCameraInfo
        // is skipped, so that index counts for neither side.
        mCameraNum = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        if (mCameraNum > 0) {
            for (int i = 0; i < mCameraNum; ++i) {
                try {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        mHasFrontCamera = true;
                        mFrontCameraId = i;
                    } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        mHasBackCamera = true;
                        mBackCameraId = i;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Without any camera, publishing falls back to audio only.
        if (mCameraNum == 0) {
            isStartVideo = false;
            isStartVoice = true;
        }
    }

	/**
	 * 函数作用：注册房间
	 */
	private void registerRoom() {
		// 1 检测信令socket连接状态
		BukaSDKManager.getConnectManager().addListener(mConnectListener);
		// Leaves the room unless the socket is connected and the session has a token. The listener
		// was added before these checks, and roomBack removes it again.
		if (!BukaSDKManager.getConnectManager().isConnect()) {
			ToastUtils.showToast(context, getString(R.string.XinLinYiDuanKai));
			LogUtil.e(TAG, "信令链接已断开--退出房间");
			roomBack();
			return;
		}
		// 2 检测信令是否登录
		Session session = BukaSDKManager.getConnectManager().getSession();// 获取登录信息
		if (session == null) {
			ToastUtils.showToast(context, "Session is empty");
			LogUtil.e(TAG, "Session is empty 退出房间");
			roomBack();
			return;
		}
		String sessionToken = BukaSDKManager.getConnectManager().getSession().getSession_token();
		if (TextUtils.isEmpty(sessionToken)) {
			ToastUtils.showToast(context, "Session_token is empty");
			LogUtil.e(TAG, "Session_token is empty 退出房间");
			roomBack();
			return;
		}

		// 3 登录房间
		PrivilegeEntity privilege = new PrivilegeEntity();
		if (RoomUtils.userRole == 1) {
			privilege.setPerson_mute(0);
			privilege.setPerson_speak(0);
		} else {
			privilege.setPerson_mute(isRoomMute ? 1 : 0);
			privilege.setPerson_speak(isSpeak ? 1 : 0);
			privilege.setPerson_cup(personCup);
		}
		// The login extend combines course, channel, user, avatar, role, nickname, privilege,
		// session token and device details read from SPUtil preferences; missing preferences
		// become empty strings.
		RoomUserExtendEntity extendEntity = new RoomUserExtendEntity(courseEntity.getCourse_chapter_title(),ConstantUtil.channle,mUserId, (String) SPUtil.get(this, "user_avatar", ""), mLoginRoomBean.getRole(),
																	 mLoginRoomBean.getName(), mUserId,
																	 privilege, BukaSDKManager.getConnectManager().getSession().getSession_token(), (String) SPUtil.get(this, "version_code", ""), (String) SPUtil.get(this, "os", ""),3,
																(String) SPUtil.get(this, "device", ""));
		LogUtil.e(TAG, "getUserManager().login = " + mGson.toJson(extendEntity) + " \n room_id + " + mLoginRoomBean.getRoom_id());
		BukaSDKManager.getUserManager().login(String.valueOf(mLoginRoomBean.getRoom_id()), mGson.toJson(extendEntity), new ReceiptListener<Room>() {
			@Override
			public void onSuccess(Room room) {
				LogUtil.e(TAG, "BukaSDKManager - login - onSuccess - ");
				// On login success the countdown and documents are restored from the room snapshot
				// before the user fetch, so the boards exist before any RPC can address them.
				snapshotTimeCount(room);
				//解析房间内的文档
				List<SnapshotBigBean> docList = RoomUtils.getDocList();
				// Loads the stored document RPC counter from the snapshot. The 4003 branch
				// compares incoming counts with it.
				RoomUtils.getSnapshotDataRpcNums(RoomUtils.docPageMap);
				for (SnapshotBigBean bean : docList) {
					if (bean.getId().equals(RoomUtils.WIHTE_MOVE)) {
						MoveWebviewBean webviewBean = new MoveWebviewBean();
						String id = bean.getId();
						String url = addSavePen(bean.getDocRpcEntity().getUrl(), String.valueOf(mLoginRoomBean.getRoom_id()), id);
						webviewBean.setName(bean.getDocRpcEntity().getDocName());
						webviewBean.setUrl(url);
						webviewBean.setId(id);
						rlMoveWhite.recoverMoveWhite(bean, webviewBean);
					} else {
						if (bean.getDocRpcEntity().getMedia() != null) {
							bean.getDocRpcEntity().setUrl(bean.getDocRpcEntity().getUrl());
						} else {
							bean.getDocRpcEntity().setUrl(addSavePen(bean.getDocRpcEntity().getUrl(), String.valueOf(mLoginRoomBean.getRoom_id()), bean.getDocRpcEntity().getId()));
						}
						multipleView.recoverDoc(bean);
					}
				}
				// Role 1 sees the title bar only when the restored layout is full.
				if (RoomUtils.userRole == 1) {
					if (RoomUtils.isFull) {
						docFullListener.docFull();
					} else {
						docFullListener.docNoFull();
					}
				}
				mLlUsers.setVideoLayoutTypeAll(RoomUtils.mVideoLayoutType);

				// The own session id is set before the listeners are added, so every handler that
				// compares session ids can already match this device.
				BukaSDKManager.getUserManager().getSelfUser(new ReceiptListener<User>() {
					@Override
					public void onSuccess(User user) {
						if (user != null && !TextUtils.isEmpty(user.getSession_id())) {
							RoomUtils.mySessionId = user.getSession_id();
							mSelfUser = mGson.fromJson(compatibleOldVersion(user.getUser_extend()), RoomUserExtendEntity.class);
							mSelfUser.setSession_id(RoomUtils.mySessionId);
							mSelfUser.setAllSpeakStatus(isRoomSpeak);
							mSelfUser.setAllMuteStatus(isRoomMute);
							PrivilegeEntity privilege = mSelfUser.getPrivilege();
							if (privilege == null) {
								privilege = new PrivilegeEntity();
							}
							mSelfUser.setPrivilege(privilege);
							BukaSDKManager.getUserManager().addListener(mUserListener);
							BukaSDKManager.getChatManager().addListener(mChatListener);
							BukaSDKManager.getRpcManager().addListener(mRpcListener);
							BukaSDKManager.getStatusManager().addListener(mStatusListener);
							BukaSDKManager.getPkgManager().addListener(pdkListener);

							// Role 1 publishes and pulls (3). Role 4 only pulls (2). Other roles
							// publish and pull when getIsAutoVideo is 2 and only pull otherwise.
							// Role 1 is not added to mRoomUsers here.
							if (RoomUtils.userRole == 1) {
								publish(3);
							} else if (RoomUtils.userRole == 4) {
								//直播间
								mRoomUsers.add(mSelfUser);
								publish(2);
							} else {
								mRoomUsers.add(mSelfUser);
								if (mLoginRoomBean.getIsAutoVideo() == 2) {
									publish(3);
								} else {
									publish(2);
								}
							}
						}
					}

					@Override
					public void onError(Object error) {
						LogUtil.e(TAG, "login  getSelfUser onError");
						BukaPushLogUtil.RPC_Seclect_User(context, courseEntity, error == null ? "null" : error.toString());
						ToastUtils.showToast(context, getString(R.string.IntoKeTangShiBai));
						roomBack();
					}
				});
			}

			@Override
			public void onError(Object error) {
				LogUtil.e(TAG, "login  onError");
				BukaPushLogUtil.RPC_LOGIN(context, courseEntity, error == null ? "null" : error.toString());
				ToastUtils.showToast(context, getString(R.string.IntoKeTangShiBai));
				roomBack();
			}
		});

	}

	/**
	 * 函数作用：推流，失败时间隔2秒重试
	 */
	private void publish(final boolean hasVideo, final boolean hasAudio, final String idExtend) {
		// The audio argument to startPulish is always true. Audio is turned off after success
		// instead, for users other than role 1, when the room is muted or hasAudio is false.
		BukaSDKManager.getMediaManager().startPulish(isFrontCamera ? mFrontCameraId : mBackCameraId, hasVideo, true, idExtend, new ReceiptListener<Stream>() {
			@Override
			public void onSuccess(Stream stream) {
				BukaPushLogBaseUtil.getMyVolume(stream);
				LogUtil.e(TAG, "推流成功");
				// Marks publishing as active. The settings and phone handlers act on own audio
				// only while this is true.
				isSuccessPublish = true;
				if (RoomUtils.userRole != 1 && isStartVideoToast) {
					isStartVideoToast = false;
					//关闭摄像头
					mHandle.sendMessage(mHandle.obtainMessage(10001));
				}
				if (RoomUtils.userRole != 1 && (isRoomMute || !hasAudio)) {
					//关闭音频
					BukaSDKManager.getMediaManager().stopAudioPublish(stream.getAid());
				}
				BukaSDKManager.getUserManager().getSelfUser(new ReceiptListener<User>() {
					@Override
					public void onSuccess(User user) {
						if (user == null || TextUtils.isEmpty(user.getUser_extend())) {
							return;
						}
						RoomUtils.mySessionId = user.getSession_id();
						mSelfUser = mGson.fromJson(compatibleOldVersion(user.getUser_extend()), RoomUserExtendEntity.class);
						mSelfUser.setSession_id(user.getSession_id());
						//已有视频窗口则复用，否则新建
						if (mUserVideoMap != null && mUserVideoMap.size() > 0 && mUserVideoMap.containsKey(mSelfUser.getUser_id())) {
							VideoView videoView = mUserVideoMap.get(mSelfUser.getUser_id());
							videoView.addSurfaceView(stream.getSvr(), mVideoWidth, mVideoHeight);
						} else {
							addUserVideo(true, mSelfUser, stream.getSvr(), !isStartVideo, stream.getAid(), stream.getVid());
						}
						// For users other than role 1 the list entry and mSelfUser get audio
						// status true, which the user popup uses to offer stage-down.
						if (RoomUtils.userRole != 1) {
							//推流成功修改音量条状态
							int roomUserPosition = getRoomUserPosition(mSelfUser.getUser_id(), mSelfUser.getSession_id());
							if (roomUserPosition != -1) {
								mRoomUsers.get(roomUserPosition).setAudioStatus(true);
								mSelfUser.setAudioStatus(true);
								updateUserPop(true);
							}
						}
					}

					@Override
					public void onError(Object error) {
						LogUtil.e(TAG, "startPulish  getSelfUser  onError");
						ToastUtils.showToast(context, "startPulish Query user failed");
						BukaPushLogUtil.RPC_Seclect_User(context, courseEntity, error == null ? "null" : error.toString());
					}
				});
			}

			@Override
			public void onError(Object error) {
				//推流失败
				publishCount++;
				LogUtil.e(TAG, "推流失败 " + publishCount);
				BukaPushLogUtil.Media_PublishOrPlay_Fail(context, courseEntity, error == null ? "null" : error.toString());
				BukaPushLogUtil.RPC_Media_Id(context, courseEntity, error == null ? "null" : error.toString());
				if (publishCount == 3) {
					publishCount = 0;
					ToastUtils.showToast(context, getString(R.string.wangluobuwending) + "  publish fail");
				} else {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					publish(hasVideo, hasAudio, idExtend);
				}
			}
		});

	}

	// type 1、3：推流；type 2、3：拉取房间内的流
	public void publishRelease(int type) {
		// Type 1 publishes, type 2 plays the room's streams and type 3 does both. The status
		// extend attached to the published stream carries the room id, own user extend, role and
		// user id.
		if (type == 1 || type == 3) {
			StatusExtendEntity statusExtend = new StatusExtendEntity();
			statusExtend.setRoom_id(String.valueOf(mLoginRoomBean.getRoom_id()));
			statusExtend.setUser_extend(JSON.toJSONString(mSelfUser));
			statusExtend.setRole(mLoginRoomBean.getRole());
			statusExtend.setUser_id(mLoginRoomBean.getUserId());
			publish(isStartVideo, isStartVoice, JSON.toJSONString(statusExtend));
		}
		if (type == 2 || type == 3) {
			// Each stream status's owner is fetched first. addStream runs only when the owner has
			// extend data, and the 200 ms sleep happens inside each callback.
			final List<Status> statusList = BukaSDKManager.getStatusManager().getStatusArr("stream");
			if (statusList != null && statusList.size() > 0) {
				LogUtil.e(TAG, "statusList：" + statusList.size());
				for (int i = 0; i < statusList.size(); i++) {
					final Status status = statusList.get(i);
					BukaSDKManager.getUserManager().getUser(status.getSession_id(), new ReceiptListener<User>() {
						@Override
						public void onSuccess(User user) {
							if (!TextUtils.isEmpty(user.getUser_extend())) {
								addStream(false, status);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onError(Object error) {
							LogUtil.e(TAG, "拉流  getUser  onError");
							BukaPushLogUtil.RPC_Seclect_User(context, courseEntity, error == null ? "null" : error.toString());
						}
					});
				}
			} else {
				LogUtil.e(TAG, "statusList：null");
			}
			// When BukaUtil.statusHasTeacher finds no teacher in the list, the room-status page
			// loads on the UI thread. The same list is checked even when it is null or empty.
			if (!BukaUtil.statusHasTeacher(statusList)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						checkRoomStatus();
					}
				});
			}
		}
	}

	private void publish(final int type) {
		//设置用户名
		BukaSDKManager.getMediaManager().setUserName(mLoginRoomBean.getName());
		BukaSDKManager.getMediaManager().setRoomName(courseEntity.getCourse_chapter_title());
		// Polls once per second on a new thread until isCheckPermissionFinish is true, then acts
		// once and exits. If the check never finishes, the thread keeps polling.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (isCheckPermissionFinish) {
						if (!hasPermissionDismiss) {
							LogUtil.e(TAG, "可以推流啦");
							publishRelease(type);
						} else {
							LogUtil.e(TAG, "权限被拒，无法执行推流操作");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A denied permission on an invite (type 1) tells the inviter
									// through a failure RPC, but only for users other than role 1
									// and only when auto-video is not 2.
									if (type == 1) {
										//权限被拒--通知上台失败
										if (RoomUtils.userRole != 1) {
											if (mLoginRoomBean.getIsAutoVideo() != 2) {
												ToastUtils.showToast(context, getString(R.string.laoshizaiyaoqingni));
												RoomUtils.sendRpcShangtaiFail(getString(R.string.gaiyonghuyijingguanbishexiangtou), context, courseEntity);
											}
										}
									}

									// With permissions denied, types 2 and 3 fall back to pulling
									// only, so the user still sees and hears the room.
									if (type == 2 || type == 3) {
										//权限被拒--只拉流
										publishRelease(2);
									}
								}
							});
						}
						break;
					}
				}
			}
		}).start();
	}

    private void checkRoomType() {
        // Role 1 gets the clear button and the select icon. Other roles hide clear and show the
        // hand button.
        if (RoomUtils.userRole == 1) {
            ivDelete.setVisibility(View.VISIBLE);
            mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_select_on));
        } else {
            ivDelete.setVisibility(View.GONE);
            mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_menu));
            mIvHand.setVisibility(View.VISIBLE);
        }
        // The course title is cut to 18 characters before the room alias is appended.
        StringBuilder ID = new StringBuilder();
        ID.append(BukaUtil.longNameToShort(courseEntity.getCourse_chapter_title(), 18))
                .append(" ID:")
                .append(mLoginRoomBean.getRoom_alias());
        mTvRoomId.setText(ID.toString());

        // 每秒按網絡狀態刷新房間號旁的信號圖標，直到離開房間
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts an icon update to the UI thread once per second. netStatus 0, 1 and 2 pick
                // the three icons, and any other value keeps the first.
                while (!isBackRoom) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Drawable drawable1 = getResources().getDrawable(R.drawable.room_net_success);
                            switch (ConstantUtil.netStatus) {
                                case 0:
                                    drawable1 = getResources().getDrawable(R.drawable.room_net_success);
                                    break;
                                case 1:
                                    drawable1 = getResources().getDrawable(R.drawable.room_net_yiban);
                                    break;
                                case 2:
                                    drawable1 = getResources().getDrawable(R.drawable.room_net_error);
                                    break;
                            }
                            // setCompoundDrawables uses the drawable's own bounds, so they are set
                            // to its minimum size first; without that the icon would draw with
                            // empty bounds.
                            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                            mTvRoomId.setCompoundDrawables(drawable1, null, null, null);
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }


    private String addWebView(String url) {
        // Adds ptv only for role 1 in builds where IS_DEBUG is false. "?" or "&" is chosen by
        // whether a "?" appears after index 0; for example, a.pdf becomes a.pdf?ptv= followed by
        // the version.
        if (!BukaRoomSDK.IS_DEBUG) {
            if (RoomUtils.userRole == 1) {
                if (url.lastIndexOf("?") > 0) {
                    url = url + "&ptv=" + BukaRoomSDK.ptvVersion;
                } else {
                    url = url + "?ptv=" + BukaRoomSDK.ptvVersion;
                }
            }
        }

        return url;
    }

    private String addSavePen(String url, String room_id, String document_id) {
        // Adds room_id and document_id unless the URL already has them. For example, doc.html with
        // room 7 and id d1 gives doc.html?room_id=7&document_id=d1, doc.html?x=1&room_id=7 gains
        // only &document_id=d1, and a URL with both stays unchanged. A null or empty URL returns
        // null.
        String mUrl = null;
        if (!TextUtils.isEmpty(url)) {
            if (url.lastIndexOf("?") > 0) {
                if (url.contains("room_id=")) {
                    if (url.contains("document_id=")) {
                        mUrl = url;
                    } else {
                        mUrl = url + "&document_id=" + document_id;
                    }
                } else {
                    if (url.contains("document_id=")) {
                        mUrl = url + "&room_id=" + room_id;
                    } else {
                        mUrl = url + "&room_id=" + room_id + "&document_id=" + document_id;
                    }
                }
            } else {
                mUrl = url + "?room_id=" + room_id + "&document_id=" + document_id;
            }
        }

        return mUrl;
    }


    @Override
    public void onClick(View view) {
        // Worked case: a click at 1000 ms is accepted, a click at 1400 is rejected (400 ≤ 500),
        // and a click at 1600 is accepted, because the rejected click left lastTime at 1000.
        long currTime = System.currentTimeMillis();
        if (currTime - lastTime > TIME_OUT) {
            lastTime = currTime;
        } else {
            ToastUtils.showToast(context, this.getString(R.string.NinDeCaoZuoTaiPinfan));
            return;
        }
        int id = view.getId();
        // Role 1 can always type. Role 3 checks only the personal block. Every other role checks
        // the room-wide block first and then the personal one.
        if (id == R.id.tv_chat) {//群聊
            if (RoomUtils.userRole == 1) {
                showInputMsgDialog();
            } else if (RoomUtils.userRole == 3) {
                if (isSpeak) {
                    ToastUtils.showToast(context, this.getString(R.string.niyibeijinyan));
                } else {
                    showInputMsgDialog();
                }
            } else {
                if (isRoomSpeak) {
                    ToastUtils.showToast(context, this.getString(R.string.fangjianyikaiqiquantijinyan));
                } else {
                    if (isSpeak) {
                        ToastUtils.showToast(context, this.getString(R.string.niyibeijinyan));
                    } else {
                        showInputMsgDialog();
                    }
                }
            }
        } else if (id == R.id.iv_chat) {//右侧显示隐藏聊天列表
            // Opening chat collapses an open menu, and opening the menu in iv_main closes chat, so
            // only one of the two panels shows.
            isOpenChat = !isOpenChat;
            if (isOpenChat) {
                ivChat.setImageDrawable(getDrawable(R.drawable.room_message_new));
                rlChat.setVisibility(View.VISIBLE);
                if (isShowMenu) {
                    isShowMenu = isShowMenu ? false : true;
                    closeMenu();
                    setMeueType();
                }
            } else {
                ivChat.setImageDrawable(getDrawable(R.drawable.room_message));
                rlChat.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.iv_move) { //移动
            // Pen and wipe never stay on together: turning wipe on turns the pen off first. Trace:
            // pen on and wipe off becomes pen off and wipe on; wipe on becomes both off, and
            // setWebViewStatus then calls openEdit.
            if (RoomUtils.isOpenPen && !RoomUtils.isOpenWipe) {
                RoomUtils.isOpenPen = !RoomUtils.isOpenPen;
            }
            RoomUtils.isOpenWipe = !RoomUtils.isOpenWipe;
            isShowMenu = isShowMenu ? false : true;
            closeMenu();
            setMeueType();
            setWebViewStatus();
        } else if (id == R.id.iv_pen) {//画笔
            // Mirror of the wipe toggle. Turning the pen on turns wipe off, and turning the pen
            // off leaves both off.
            if (RoomUtils.isOpenPen == false && RoomUtils.isOpenWipe) {
                RoomUtils.isOpenWipe = !RoomUtils.isOpenWipe;
            }
            RoomUtils.isOpenPen = !RoomUtils.isOpenPen;
            isShowMenu = isShowMenu ? false : true;
            closeMenu();
            setMeueType();
            setWebViewStatus();
        } else if (id == R.id.iv_setting) {//设置
            // Each menu item flips isShowMenu before closeMenu runs, so choosing an item also
            // collapses the menu and refreshes its icons.
            showSettingDialog();
            isShowMenu = isShowMenu ? false : true;
            closeMenu();
            setMeueType();
        } else if (id == R.id.iv_help) {//帮助
            showHelpDialog();
            isShowMenu = isShowMenu ? false : true;
            closeMenu();
            setMeueType();
        } else if (id == R.id.iv_users) {//用户列表
            showUsersDialog();
            isShowMenu = isShowMenu ? false : true;
            closeMenu();
            setMeueType();
        } else if (id == R.id.iv_file) {//文档
            showDocFileDialog();
            isShowMenu = isShowMenu ? false : true;
            closeMenu();
            setMeueType();
        } else if (id == R.id.iv_photo) {//图片
            showPhotoChoicePop();
            isShowMenu = isShowMenu ? false : true;
            closeMenu();
            setMeueType();
        } else if (id == R.id.iv_main) {//iv_main
            // The icons are refreshed before the animation. Opening the menu also closes the chat
            // panel if it is open.
            isShowMenu = !isShowMenu;
            setMeueType();
            if (!isShowMenu) {
                closeMenu();
            } else {
                showMenu();
                if (isOpenChat) {
                    isOpenChat = isOpenChat ? false : true;
                    if (!isOpenChat) {
                        ivChat.setImageDrawable(getDrawable(R.drawable.room_message));
                        rlChat.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else if (id == R.id.iv_delete) {//擦除
            // Clears only the main whiteboard, not document views or the movable board.
            multipleView.getWhiteWebview().loadUrl("javascript:bukaClear()");
        } else if (id == R.id.iv_pen_select_color) {//展开画笔色彩视图
            // Toggles the color picker without changing the pen mode.
            isShowColorSelect = isShowColorSelect ? false : true;
            colorSelectView.setVisibility(isShowColorSelect ? View.VISIBLE : View.GONE);
        } else if (id == R.id.iv_user_outs) {//用户跨屏
            // Uses the same exit flow as the back key and the settings exit button.
            showDialogCrossScreen();
        }

    }

    private void showHelpDialog() {
        // Confirming with button 0 starts PackageUtil.callPhone; cancelling only closes the
        // dialog.
        showDoubleBtnDialog(this.getString(R.string.Sure), this.getString(R.string.QuXiao), this.getString(R.string.help_dialog_msg), new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                closeDoubleBtnDialog();
                switch (position) {
                    case 0:
                        PackageUtil.callPhone(context);
                        break;
                }
            }
        });
    }


    private void showMenu() {
        // Buttons animate out of mIvMain by role. Role 1 gets every tool. Role 4 gets only
        // settings. Other roles get settings and users, plus pen, move and photo only while
        // authorized; the file button is hidden for them.
        if (ChangeLogoSetUtils.isShowHelpBtn) {
            inMenuAnimX(mIvHelp);
        } else {
            mIvHelp.setVisibility(View.GONE);
        }
        if (RoomUtils.userRole == 1) {
            inMenuAnimY(mIvMove);
            inMenuAnimY(mIvPen);
            inMenuAnimX(mIvSetting);
            inMenuAnimX(mIvUsers);
            inMenuAnimX(mIvFile);
            inMenuAnimX(mIvPhoto);
        } else if (RoomUtils.userRole == 4) {
            mIvUsers.setVisibility(View.GONE);
            mIvFile.setVisibility(View.GONE);
            mIvPhoto.setVisibility(View.GONE);
            mIvPen.setVisibility(View.GONE);
            mIvMove.setVisibility(View.GONE);
            inMenuAnimX(mIvSetting);
        } else {
            mIvFile.setVisibility(View.GONE);
            inMenuAnimX(mIvSetting);
            inMenuAnimX(mIvUsers);
            if (RoomUtils.isAuthorization == true) {
                inMenuAnimX(mIvPhoto);
                inMenuAnimY(mIvPen);
                inMenuAnimY(mIvMove);
            } else {
                mIvPhoto.setVisibility(View.GONE);
            }
        }
    }

    private void closeMenu() {
        // Mirrors showMenu: it animates back only the buttons that role could have shown. Role 4
        // retracts only settings and help.
        if (ChangeLogoSetUtils.isShowHelpBtn) {
            outMenuAnimX(mIvHelp);
        } else {
            mIvHelp.setVisibility(View.GONE);
        }
        outMenuAnimX(mIvSetting);
        if (RoomUtils.userRole == 1) {
            outMenuAnimX(mIvUsers);
            outMenuAnimX(mIvFile);
            outMenuAnimX(mIvPhoto);
            outMenuAnimY(mIvPen);
            outMenuAnimY(mIvMove);
        } else if (RoomUtils.userRole != 4) {
            outMenuAnimX(mIvUsers);
            if (RoomUtils.isAuthorization == true) {
                outMenuAnimY(mIvPen);
                outMenuAnimY(mIvMove);
                outMenuAnimX(mIvPhoto);
            }
        }

    }

    /**
     * 设置menu的状态
     */
    private void setMeueType() {
        // Icon table. With neither tool on, the main icon is select when the user may draw, else
        // menu, or menu_on while the menu is open. With the pen on it is pen_on, and with wipe on
        // it is move_on. The pen and move icons mark the active tool in both branches.
        if (RoomUtils.isOpenPen && isShowMenu) {
            ivPenSelectColor.setVisibility(View.VISIBLE);
        } else {
            ivPenSelectColor.setVisibility(View.GONE);
            colorSelectView.setVisibility(View.GONE);
            isShowColorSelect = false;
        }

        if (!isShowMenu) {
            if (!RoomUtils.isOpenPen && !RoomUtils.isOpenWipe) {
                mIvPen.setImageDrawable(getDrawable(R.drawable.room_icon_pen));
                mIvMove.setImageDrawable(getDrawable(R.drawable.room_icon_move));
                if (RoomUtils.userRole == 1 || RoomUtils.isAuthorization == true) {
                    mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_select_on));
                } else {
                    mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_menu));
                }
            } else if (RoomUtils.isOpenPen && !RoomUtils.isOpenWipe) {
                mIvPen.setImageDrawable(getDrawable(R.drawable.room_icon_select));
                mIvMove.setImageDrawable(getDrawable(R.drawable.room_icon_move));
                mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_pen_on));
            } else if (!RoomUtils.isOpenPen && RoomUtils.isOpenWipe) {
                mIvPen.setImageDrawable(getDrawable(R.drawable.room_icon_pen));
                mIvMove.setImageDrawable(getDrawable(R.drawable.room_icon_select));
                mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_move_on));
            }
        } else {
            if (!RoomUtils.isOpenPen && !RoomUtils.isOpenWipe) {
                mIvPen.setImageDrawable(getDrawable(R.drawable.room_icon_pen));
                mIvMove.setImageDrawable(getDrawable(R.drawable.room_icon_move));
                if (RoomUtils.userRole == 1 || RoomUtils.isAuthorization == true) {
                    mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_select_on));
                } else {
                    mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_menu_on));
                }
            } else if (RoomUtils.isOpenPen && !RoomUtils.isOpenWipe) {
                mIvPen.setImageDrawable(getDrawable(R.drawable.room_icon_select));
                mIvMove.setImageDrawable(getDrawable(R.drawable.room_icon_move));
                mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_pen_on));
            } else if (!RoomUtils.isOpenPen && RoomUtils.isOpenWipe) {
                mIvPen.setImageDrawable(getDrawable(R.drawable.room_icon_pen));
                mIvMove.setImageDrawable(getDrawable(R.drawable.room_icon_select));
                mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_move_on));
            }
        }
    }

    //进入动画
    private void inMenuAnimY(View view) {
        // Slides the button in from mIvMain's vertical position while it grows from 10% over 300
        // ms. For example, main at y=900 and button at y=600 start the slide 300 px lower.
        view.setVisibility(View.VISIBLE);
        int[] location1 = new int[2];
        mIvMain.getLocationOnScreen(location1);
        int[] location2 = new int[2];
        view.getLocationOnScreen(location2);
        int y = location1[1] - location2[1];

        TranslateAnimation shakeAnimation = new TranslateAnimation(0, 0, y, 0);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1, 0.1f, 1, view.getWidth() / 2, view.getHeight() / 2);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(shakeAnimation);

        animationSet.setDuration(300);
        view.startAnimation(animationSet);

        view.startAnimation(animationSet);

    }

    //进入动画
    private void inMenuAnimX(View view) {
        // Same as inMenuAnimY but along x, measured from mIvMain's horizontal position.
        view.setVisibility(View.VISIBLE);
        int[] location1 = new int[2];
        mIvMain.getLocationOnScreen(location1);
        int[] location2 = new int[2];
        view.getLocationOnScreen(location2);
        int x = location1[0] - location2[0];
        TranslateAnimation shakeAnimation = new TranslateAnimation(x, 0, 0, 0);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1, 0.1f, 1, view.getWidth() / 2, view.getHeight() / 2);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(shakeAnimation);

        animationSet.setDuration(300);
        view.startAnimation(animationSet);

        view.startAnimation(animationSet);
    }

    //退出动画
    private void outMenuAnimY(final View view) {
        // Reverse of the entry animation: shrinks toward mIvMain over 300 ms. At the end the view
        // becomes INVISIBLE, which keeps its layout space, and its animation is cleared.
        int[] location1 = new int[2];
        mIvMain.getLocationOnScreen(location1);
        int[] location2 = new int[2];
        view.getLocationOnScreen(location2);
        int y = location1[1] - location2[1];
        TranslateAnimation shakeAnimation = new TranslateAnimation(0, 0, 0, y);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.1f, 1f, 0.1f, view.getWidth() / 2, view.getHeight() / 2);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(shakeAnimation);

        animationSet.setDuration(300);
        view.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //退出动画
    private void outMenuAnimX(final View view) {
        // Same as outMenuAnimY but along x.
        int[] location1 = new int[2];
        mIvMain.getLocationOnScreen(location1);
        int[] location2 = new int[2];
        view.getLocationOnScreen(location2);
        int x = location1[0] - location2[0];
        TranslateAnimation shakeAnimation = new TranslateAnimation(0, x, 0, 0);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.1f, 1f, 0.1f, view.getWidth() / 2, view.getHeight() / 2);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(shakeAnimation);

        animationSet.setDuration(300);
        view.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //設置畫筆，滑動，橡皮的狀態
    private void setWebViewStatus() {
        // Only role 1 or authorized users send a mode to the boards. Pen and wipe both on would
        // match no branch, but the toggles in onClick keep them exclusive. The color picker is
        // hidden in every case.
        if (RoomUtils.userRole == 1 || RoomUtils.isAuthorization == true) {
            if (!RoomUtils.isOpenWipe && !RoomUtils.isOpenPen) {
                openEdit();
            } else if (!RoomUtils.isOpenWipe && RoomUtils.isOpenPen) {
                openPen();
            } else if (RoomUtils.isOpenWipe && !RoomUtils.isOpenPen) {
                openWipe();
            }
        }
        if (RoomUtils.isOpenPen) {
            viewPenColorCenter.setBackground(BukaUtil.getPenCenterColorResorse(context));
            colorSelectView.setVisibility(View.GONE);
            isShowColorSelect = false;
        } else {
            colorSelectView.setVisibility(View.GONE);
            isShowColorSelect = false;
        }
    }


    //打开画笔
    private void openPen() {
        // Only types 0 (whiteboard) and 1 (documents) receive the color, width and pen commands;
        // media views are skipped. The movable board gets the same mode.
        List<WebviewBean> vList = MultipleView.list;
        if (vList != null && vList.size() != 0) {
            for (WebviewBean webviewBean : vList) {
                if (webviewBean.getType() == 0 || webviewBean.getType() == 1) {
                    webviewBean.getMultipleWebview().webView.loadUrl("javascript:bukaColor('" + BukaUtil.penTypeToColor(context) + "')");
                    webviewBean.getMultipleWebview().webView.loadUrl("javascript:bukaLineWidth(" + RoomUtils.penCuxiType + ")");
                    webviewBean.getMultipleWebview().webView.loadUrl("javascript:bukaPen()");
                }
            }
        }
        rlMoveWhite.openPen();
    }

    /**
     * 关闭所有画笔
     */
    private void closePen() {
        // Sends the close command to whiteboard and document views and to the movable board.
        // Callers reset isOpenPen and isOpenWipe themselves.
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
        // Sends the wipe command to whiteboard and document views and to the movable board.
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
        // Edit mode is what boards get when neither pen nor wipe is on, both in the document views
        // and on the movable board.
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
        // The choice is stored even when no switch happens now, so the next publish uses it. A
        // switch needs an own tile and video on.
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
        // Role 1 never has the dialog closed. Role 3 has it closed only on a personal block. Other
        // roles have it closed on a room-wide or personal block.
        if (mInputDialog != null && mInputDialog.isShowing()) {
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
        // The dialog and its send listener are built once. An empty message shows a toast, and any
        // other text is broadcast to the room. Each show resets the width to match the parent and
        // raises the keyboard.
        if (mInputDialog == null) {
            mInputDialog = new InputTextDialog(this, R.style.InputDialog, mLoginRoomBean.getRoom_id(), mLoginRoomBean.getRole());
            //软键盘发送弹幕监听
            mInputDialog.setmOnTextSendListener(new InputTextDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg, boolean tanmuOpen) {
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
                        // Toggling video while publishing with voice stops the stream, removes the
                        // own tile and publishes again; publish(1) reads the new isStartVideo.
                        // Turning video off while voice is already off is refused: the switch view
                        // is reset and the flag goes back to true.
                        isStartVideo = isOpen;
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
                        if (!isStartVideo && !isStartVoice) {
                            roomSettingPop.setViewType(2);
                            isStartVideo = true;
                            ToastUtils.showToast(context, "视频和音频无法同时关闭");
                        }
                    } else if (id == R.id.sb_audio) { //语音
                        // Toggling audio only starts or stops audio on the existing stream,
                        // without publishing again. Turning it off while video is off is refused,
                        // just like the video toggle.
                        isStartVoice = isOpen;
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
                        // Only the radio button that becomes checked switches the camera; the
                        // unchecked event is ignored.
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
                    // The popup's exit button uses the same exit flow as the back key.
                    showDialogCrossScreen();
                }

            };
            roomSettingPop = new RoomSettingPop(this, listener);
            roomSettingPop.setCameraNum(mCameraNum, mHasFrontCamera);
        }
        roomSettingPop.showPop(mLlUsers);
    }



    /**
     * 显示文件夹列表
     */
    private void showDocFileDialog() {
        // A new popup is built each time with the user and room ids, anchored to the tile
        // container.
        mFolderPop = new FolderPopH5(this, folderItemClickCallback, mUserId, String.valueOf(mLoginRoomBean.getRoom_id()));
        mFolderPop.showPop(mLlUsers);
    }

    /**
     * 显示用户列表弹出框
     */
    private void showUsersDialog() {
        // Merges the SDK's user array into mRoomUsers, skipping role 4 and ids already present. It
        // then moves the first role-1 entry to the front and shows the popup with the current head
        // count.
        User[] user = BukaSDKManager.getUserManager().getUserArr().toArray(new User[0]);
        for (int i = 0; i < user.length; i++) {
            String role = compatibleOldVersion(user[i].getUser_extend());
            RoomUserExtendEntity entity = mGson.fromJson(role, RoomUserExtendEntity.class);
            if (entity.getRole() != 4) {
                if (!judgeContainUser(entity.getUser_id())) {
                    entity.setAllSpeakStatus(isRoomSpeak);
                    entity.setAllMuteStatus(isRoomMute);
                    entity.setSession_id(user[i].getSession_id());
                    PrivilegeEntity privilege = entity.getPrivilege();
                    if (privilege == null) {
                        privilege = new PrivilegeEntity();
                    }
                    entity.setPrivilege(privilege);
                    mRoomUsers.add(entity);
                }
            }
        }
        if (mRoomUsers != null && mRoomUsers.size() > 0) {
            for (int i = 0; i < mRoomUsers.size(); i++) {
                if (mRoomUsers.get(i).getRole() == 1) {
                    RoomUserExtendEntity roomUserExtendEntity = mRoomUsers.get(i);
                    mRoomUsers.remove(i);
                    mRoomUsers.add(0, roomUserExtendEntity);
                    break;
                }
            }
        }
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

    private void uploadImage(String path) {
        final File file = new File(path);
        MediaType TYPE_PNG = MediaType.parse("image/*");
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        final RequestBody body = RequestBody.create(TYPE_PNG, file);
        builder.addFormDataPart("file", file.getName(), body);
        RequestBody requestBody = builder.build();
        showLoadingDialog(getString(R.string.ShangQuanZhong));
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

    private void removeVideoAndStream(boolean isAddToUserDisconnectVideoMap,String userId) {
        // true saves the tile in userDisconnectVideoMap under aid_vid, so addUserVideo can copy
        // its size and layout back; false forgets any saved copy. The map entry goes at once,
        // while the tile leaves the layout only when stopPlay succeeds.
        final VideoView videoView = mUserVideoMap.get(userId);
        if (videoView != null) {
            String aidVid = videoView.aid + "_" + videoView.vid;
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
        // Registers three receivers: connectivity, headset (wired and Bluetooth) and phone state.
        // unRegisterConnection undoes all three.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册网络监听
        mConnectionReceiver = new ConnectionChangeReceiver();
        mConnectionReceiver.setNetContentListener(new ConnectionChangeReceiver.NetContentListener() {
            @Override
            public void netStatus(int status) {
                // Network status 0 reopens the gate for the disconnect timer. This is how a
                // reconnect that canceled the timer early lets the next disconnect start it again.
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
            public void onHeadsetPlug(boolean isUnplugged) {
                // The receiver passes true when the headset is gone (loudSpeaker), false when one is attached (microSpeaker).
                if (isUnplugged) {
                    BukaSDKManager.getMediaManager().loudSpeaker(InteractionActivity.this);
                } else {
                    BukaSDKManager.getMediaManager().microSpeaker(InteractionActivity.this);
                }
            }
        });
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
                // Only while publishing with voice on: phone status 2 or 3 stops own audio and
                // status 1 starts it again.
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
        // Each reference is nulled after unregistering, so a second call skips it.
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
            phoneReceiver.unregisterListener(this);
            unregisterReceiver(phoneReceiver);
            phoneReceiver = null;
        }
    }

    //设置监听屏幕方法
    private void setScreenListener() {
        // ConstantUtil.isScreenOff becomes true when the screen turns off and false on unlock.
        // Turning the screen on without unlocking leaves it unchanged.
        screenListener = new ScreenListener(context);
        // ConstantUtil.isScreenOff set here is read by the 1005 branch, which refuses a stage
        // invite while it is true.
        screenListener.begin(new ScreenListener.ScreenStateListener() {

            @Override
            public void onUserPresent() {
                LogUtil.e("hwk", "解锁了");
                ConstantUtil.isScreenOff = false;
            }

            @Override
            public void onScreenOn() {
                LogUtil.e("hwk", "屏幕打开了");
            }

            @Override
            public void onScreenOff() {
                LogUtil.e("hwk", "屏幕关闭了");
                ConstantUtil.isScreenOff = true;
            }
        });
    }

    private void addUserVideo(boolean isPublish, final RoomUserExtendEntity user, SurfaceViewRenderer surfaceView, boolean noVideo, long aid, long vid) {
        // Users with sdk 1 or 6 get no tile. For any other user, an existing tile is reused and
        // only takes the new surface and no-video flag.
        if (user.getSdk() == 1 || user.getSdk() == 6) {
            return;
        }

        VideoView userVideo;
        // 已经有该视频层
        if (mUserVideoMap.containsKey(user.getUser_id())) {
            userVideo = mUserVideoMap.get(user.getUser_id());
        } else {
            userVideo = new VideoView(context, user.getRole(), aid, vid, user.getUser_id(), user.getUser_avatar());
            userVideo.setLayoutParams(new RelativeLayout.LayoutParams(mVideoWidth, mVideoHeight));
            userVideo.setClickable(true);
            userVideo.setUserName(user.getUser_nickname());
        }
        userVideo.setVideoLayoutType(mLlUsers.getVideoLayoutType());
        userVideo.addSurfaceView(surfaceView, mVideoWidth, mVideoHeight);
        userVideo.showNoVideo(noVideo);
        VideoView view1 = userVideo;
        // The mute and hide overlay comes from a fresh user fetch, so it is applied after the tile
        // is already shown.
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

        // The tile is stored before the finishing check, so a finishing Activity still records it
        // in the map but does not add it to the layout.
        mUserVideoMap.put(user.getUser_id(), userVideo);
        if (context == null || isFinishing()) {
            return;
        }

        mLlUsers.addVideoView(userVideo);

        String aidVid = userVideo.aid + "_" + userVideo.vid;
        //断线重连后 还原视屏尺寸位置等
        if (userDisconnectVideoMap != null && userDisconnectVideoMap.size() != 0 && userDisconnectVideoMap.containsKey(aidVid)) {
            VideoView videoView = userDisconnectVideoMap.get(aidVid);
            mLlUsers.setVideoSizeAndType(userVideo, videoView);
        }
        //按保存的记录 还原视屏尺寸位置等
        else if (RoomUtils.isRecoverVideo) {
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
                if (RoomUtils.isFull || RoomUtils.isFull2) {
                    multipleView.addObsVideoFullAndFull2(webviewBean, stream.getAid(), stream.getVid());
                } else {
                    multipleView.addObsVideo(webviewBean, stream.getAid(), stream.getVid());

                }
            }

            @Override
            public void onError(Object o) {
                playTeacherSecondCount++;
                if (playTeacherSecondCount == 3) {
                    playTeacherSecondCount = 0;
                    LogUtil.e(TAG, "播放老师第二路流失败 " + playTeacherSecondCount);
                } else {
                    try {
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


        if (!TextUtils.isEmpty(RoomUtils.mySessionId) && !TextUtils.isEmpty(session_id) &&
                RoomUtils.mySessionId.equals(session_id)) {
            return;
        }

        StatusExtendEntity statusExtend = mGson.fromJson(status.getStatus_extend(), StatusExtendEntity.class);
        if (statusExtend == null || TextUtils.isEmpty(statusExtend.getStream_info()) || TextUtils.isEmpty(statusExtend.getUser_extend())) {
            return;
        }

        RoomUserExtendEntity user = mGson.fromJson(compatibleOldVersion(statusExtend.getUser_extend()), RoomUserExtendEntity.class);
        user.setSession_id(status.getSession_id());
        // Only callers passing true, such as onStatusAdd, remove the status page when the
        // publisher is role 1.
        if (isGoneRoomStatus && user.getRole() == 1) {
            webviewStatus.setVisibility(View.GONE);
            webviewStatus.destroy();
        }

        //stream_info解析成新的Stream对象
        final Stream streamInfoEntity = BukaSDKManager.getMediaManager().getStreamByStatus(status);


        // A role-1 stream with content type 3 goes to the document area; every other stream
        // becomes a tile.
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
        // Streams that are already playing are skipped. startPlayCount is shared by every stream,
        // so failures of different streams add up toward the third-failure toast.
        if (BukaSDKManager.getMediaManager().isPlay(streamInfoEntity.getAid(), streamInfoEntity.getVid())) {
            return;
        }

        BukaSDKManager.getMediaManager().startPlay(streamInfoEntity.getAid(), streamInfoEntity.getVid(), new ReceiptListener<SurfaceViewRenderer>() {
            @Override
            public void onError(Object o) {
                LogUtil.e(TAG, "addStream  startPlay onError " + startPlayCount);
                BukaPushLogUtil.Media_PublishOrPlay_Fail(context, courseEntity, o == null ? "null" : o.toString());
                startPlayCount++;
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
                // The list entry gets audio on, and person_mute set from the room flag rather than
                // the publisher's own value.
                if (position != -1) {
                    // 音频状态为开启
                    mRoomUsers.get(position).setAudioStatus(true);
                    PrivilegeEntity privilege = mRoomUsers.get(position).getPrivilege();
                    if (privilege == null) {
                        privilege = new PrivilegeEntity();
                    }
                    privilege.setPerson_mute(isRoomMute ? 1 : 0);
                    mRoomUsers.get(position).setPrivilege(privilege);
                    updateUserPop(true);
                }

                //判断布局样式：3 音视频，2 仅视频，1 仅音频
                int type;
                // Only an audio-only stream (type 1) shows the no-video overlay. A stream with
                // neither track also counts as type 3.
                if (streamInfoEntity.isHasAudio() && streamInfoEntity.isHasVideo()) {
                    type = 3;
                } else if (!streamInfoEntity.isHasAudio() && streamInfoEntity.isHasVideo()) {
                    type = 2;
                } else if (streamInfoEntity.isHasAudio() && !streamInfoEntity.isHasVideo()) {
                    type = 1;
                } else {
                    type = 3;
                }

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
            // Skipped before login, for this device's own stream, and for extends without stream
            // and user data. The second teacher video is stopped instead of a tile.
            return;
        }
        LogUtil.e(TAG, "onStatusDelete" + status.getSession_id() + " \n extend: " + status.getStatus_extend());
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
                // Unlike startPlay, the list entry's person_mute becomes 1 whatever the room flag
                // is, and its authorization is withdrawn.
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
        // Only sdk values 2 to 5 produce a line, and only role 1 sees it. Status 0 writes the join
        // text and any other value the leave text.
        switch (sdk) {
            case 2:
            case 3:
            case 4:
            case 5:
                //xx进入课堂/离开课堂
                if (RoomUtils.userRole == 1) {
                    Chat sysChat = new Chat();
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
        // Picks the line from the current isRoomSpeak, so callers must update that flag first. It
        // also sets the unread badge while chat is closed.
        String msg = isRoomSpeak ? getString(R.string.fangjianyikaiqiquantijinyan) : getString(R.string.fangjianyiguanbiquantijinyan);
        Chat sysChat = new Chat();
        sysChat.setSend_session_id("-1");
        sysChat.setMessage(msg);
        addChat(sysChat);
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
        // The first call creates the list and the adapter together. Later calls append and notify,
        // then scroll to the last index; for example, after five lines the list scrolls to index
        // 4.
        ChatBaseBean chatBaseBean = ChatListviewAdapter.getChatData(context, chat, mUserId);
        if (mChatAdapter == null) {
            chatDataList = new ArrayList<>();
            chatDataList.add(chatBaseBean);
            mChatAdapter = new ChatListviewAdapter(context, chatDataList);
            mRecycler.setAdapter(mChatAdapter);
        } else {
            chatDataList.add(chatBaseBean);
            mChatAdapter.notifyDataSetChanged();
        }
        mRecycler.smoothScrollToPosition(chatDataList.size() - 1);
    }

    /**
     * 根据消息对象，获取用户数据
     *
     * @param chat
     */
    private void getChatUser(final Chat chat) {
        // If the sender's session is not in the local array, one getUser round trip runs before
        // the line is added. The fetched user is not used, and on failure the line is dropped.
        List<User> userArr = BukaSDKManager.getUserManager().getUserArr();
        boolean flag = false;
        for (User user : userArr) {
            if (user.getSession_id().equals(chat.getSend_session_id())) {
                flag = true;
                break;
            }
        }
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
        // On API 23 and later, collects the six permissions not yet granted. If none are missing
        // the result is checked at once; otherwise they are requested with code 100. Below API 23
        // permissions are granted at install, so the check runs immediately.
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
                ActivityCompat.requestPermissions(InteractionActivity.this, permissions, 100);
            }
        } else {
            checkPermisionExcepion();
        }

    }

    private void checkPermisionExcepion() {
        // Only camera and microphone decide the result. Each of the three combinations missing
        // either one sets the denial flag and offers the settings dialog, and every branch marks
        // the check finished, which releases the publish thread.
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
        // Any denied result sets hasPermissionDismiss. Nothing here clears it again, so the
        // publish thread treats the permissions as denied.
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

    private void showPermissionDialog() {
        showDoubleBtnDialog(getString(R.string.Sure), getString(R.string.QuXiao), getString(R.string.ninyouweiyunxudequanxian), new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Button 0 opens this app's system settings page through BukaPermissionUtils;
                // either button closes the dialog.
                if (position == 0) {
                    Intent localIntent = BukaPermissionUtils.getAppDetailSettingIntent(context);
                    startActivity(localIntent);
                }
                closeDoubleBtnDialog();
            }
        });
    }

    public void roomBack() {
        // Leaves and finishes the Activity with result 100.
        roomBack(true);
    }

    public void roomBack(boolean isFinish) {
        // Teardown order: receivers first, then own publish and every played stream, any second
        // teacher video, the 1020 broadcast, listener removal, clearing of static RoomUtils data
        // and logout. With isFinish false the saved login is cleared and the socket disconnects,
        // but the Activity stays.
        unRegisterConnection();
        ConstantUtil.isRemoveConnectListener = false;
        if (!isFinishing()) {
            showLoadingDialog(getString(R.string.TuiChuKeTangZhong));
        }
        BukaPushLogUtil.User_Out(InteractionActivity.this, courseEntity);
        // Passing the current time as the cutoff makes every cache file modified before this
        // moment eligible for deletion.
        clearCacheFolder(getCacheDir(), System.currentTimeMillis());
        // 停止所有推流和拉流
        if (mUserVideoMap != null && mUserVideoMap.size() != 0) {
            for (Map.Entry<String, VideoView> entry : mUserVideoMap.entrySet()) {
                final String userId = entry.getKey();
                final VideoView videoView = entry.getValue();
                // The own tile is matched by RoomUtils.userId and stops publishing; every other
                // tile stops playing.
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

        BukaSDKManager.getRpcManager().removeListener(mRpcListener);
        BukaSDKManager.getStatusManager().removeListener(mStatusListener);
        BukaSDKManager.getUserManager().removeListener(mUserListener);
        BukaSDKManager.getChatManager().removeListener(mChatListener);
        BukaSDKManager.getConnectManager().removeListener(mConnectListener);
        BukaSDKManager.getPkgManager().removeListener(pdkListener);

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
        closeLoadingDialog();
        if (isFinish) {
            // Result 100 tells the starting Activity the room was left; isBackRoom also stops the
            // network-icon thread.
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
        // numDays is a millisecond timestamp cutoff, not a day count. Subdirectories are emptied
        // first, since File.delete fails on a non-empty directory. The return value counts the
        // files and directories deleted.
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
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
        // Back opens the exit dialog and returns false without calling super, so the Activity's
        // default back handling does not start here. The volume keys adjust the voice-call stream
        // that communication mode uses. Other keys go to super.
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
        // closePop only hides the pop and allows the exit dialog to open again. Skipping the
        // rating or finishing it both leave the room.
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
        // isShowOutDialog blocks a second exit dialog. Role 1 and role 4 get a confirm dialog that
        // clears the flag on either button; other roles get the out-room pop.
        if (!isShowOutDialog) {
            isShowOutDialog = true;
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
        // Linear scan by user id. Any exception counts as contained, so callers then skip adding
        // the user.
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
            isContain = true;
        }
        return isContain;
    }

    /**
     * 获取房间user在mRoomUsers的位置，如果没有添加进mRoomUsers
     */
    private int getRoomUserPosition(String userId, String sessionId) {
        // Returns the index of the first entry with this user id, or -1. If the id is missing, an
        // asynchronous fetch appends the user later and moves the first role-1 entry to the front,
        // which can shift the indexes of other entries.
        int position = -1;
        boolean isContainUser = judgeContainUser(userId);
        // 找不到就 添加进自己的房间list
        if (!isContainUser) {
            BukaSDKManager.getUserManager().getUser(sessionId, new ReceiptListener<User>() {
                @Override
                public void onSuccess(User user) {
                    RoomUserExtendEntity roomUserExtendEntity = mGson.fromJson(compatibleOldVersion(user.getUser_extend()), RoomUserExtendEntity.class);
                    roomUserExtendEntity.setSession_id(user.getSession_id());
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
        // Removes only the first entry with the same user id. The break right after remove stops
        // the for-each from advancing over the changed list, which would throw
        // ConcurrentModificationException.
        if (mRoomUsers != null && mRoomUsers.size() != 0) {
            for (RoomUserExtendEntity roomUserExtendEntity : mRoomUsers) {
                if (roomUserExtendEntity.getUser_id().equals(entity.getUser_id())) {
                    mRoomUsers.remove(roomUserExtendEntity);
                    break;
                }
            }
        }
    }

    private void updateUserPop(boolean refresh) {
        // The popup gets the list only while it is showing. showUsersDialog pushes the full list
        // again whenever it opens.
        if (mUserManagerPop != null) {
            if (mUserManagerPop.isShow) {
                mUserManagerPop.updateAdapter(mRoomUsers, refresh);
            }
        }
    }

    /**
     * 切换学生 发言权限
     */
    private void setPersonSpeek(final RoomUserExtendEntity roomUserExtendEntity) {
        // Flips person_speak locally and asks the server to set it for that user with scope 1. On
        // error code 0 the entry is written with user update, so the target device sees it in
        // onUserChanged. The local flip stays even when the server refuses.
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(context, getResources().getString(R.string.wangluoyichang));
        } else {
            showLoadingDialog(getString(R.string.QingQiuZhong));
            PrivilegeEntity localPrivilegeEntity = roomUserExtendEntity.getPrivilege();
            int person_speak;
            if (localPrivilegeEntity == null) {
                localPrivilegeEntity = new PrivilegeEntity();
            }

            if (localPrivilegeEntity.getPerson_speak() == 1) {
                person_speak = 0;
            } else {
                person_speak = 1;
            }
            localPrivilegeEntity.setPerson_speak(person_speak);
            roomUserExtendEntity.setPrivilege(localPrivilegeEntity);
            ABukaApiClient.roomAuthorityManage(Long.valueOf(mLoginRoomBean.getRoom_id()), 1, roomUserExtendEntity.getUser_id(), "person_speak", person_speak, mUserId).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doAfterTerminate(new Action() {
                @Override
                public void run() throws Exception {
                    closeLoadingDialog();
                }
            }).subscribe(new Consumer<String>() {
                @Override
                public void accept(@NonNull String s) throws Exception {
                    if (TextUtils.isEmpty(s)) {
                        ToastUtils.showToast(context, getString(R.string.JieKouFanHuiNull_ChongShi));
                        return;
                    }
                    BaseResult baseResult = JSON.parseObject(s, BaseResult.class);
                    if (baseResult.getErrorcode() == 0) {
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
                    boolean tip = BukaUtil.judegNetError(error);
                    if (!tip) {
                        BukaPushLogUtil.roomAuthorityManage(InteractionActivity.this.context, error, Long.valueOf(mLoginRoomBean.getRoom_id()), 1, mUserId, "person_speak", person_speak, roomUserExtendEntity.getUser_id(), InteractionActivity.this.courseEntity);
                    }
                }
            });
        }
    }


    // ---------------------全体权限 --------------------------------------------------------------

    /**
     * 全体权限
     */
    private void setRoomSpeakStatus(final boolean roomSpeakStatus) {
        // Local state changes only after error code 0. Then every entry gets the flag, a system
        // line is posted, and RPC 1016 broadcasts room_speak as 1 or 0, which other devices apply
        // in their 1016 branch.
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
            return;
        }

        // 请求数据
        showLoadingDialog(getString(R.string.QingQiuZhong));
        ABukaApiClient.roomAuthorityManage(Long.valueOf(mLoginRoomBean.getRoom_id()), 0, mUserId, "room_speak", roomSpeakStatus ? 1 : 0, mUserId)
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
                    public void accept(@io.reactivex.annotations.NonNull String body) throws Exception {
                        if (TextUtils.isEmpty(body)) {
                            ToastUtils.showToast(context, getString(R.string.JieKouFanHuiNull_ChongShi));
                            LogUtil.e(TAG, "setRoomSpeakStatus  接口返回空");
                        } else {
                            BaseResult baseResult = JSON.parseObject(body, BaseResult.class);
                            if (baseResult.getErrorcode() == 0) {
                                isRoomSpeak = roomSpeakStatus;
                                // 添加系统消息
                                addSystemChat();
                                // 准备发送消息
                                for (RoomUserExtendEntity roomUser : mRoomUsers) {
                                    roomUser.setAllSpeakStatus(isRoomSpeak);
                                }
                                updateUserPop(false);
                                RoomSpeakInfo info = new RoomSpeakInfo();
                                int roomspeak = isRoomSpeak ? 1 : 0;
                                info.setRoom_speak(roomspeak);
                                BukaSDKManager.getRpcManager().sendBroadcastRpc(mGson.toJson(info), 1016L, 0, new ReceiptListener<Object>() {

                                    @Override
                                    public void onSuccess(Object o) {
                                        ToastUtils.showToast(context, roomspeak == 0 ? getString(R.string.toast_all_speak_cancle) : getString(R.string.toast_all_speak));
                                    }

                                    @Override
                                    public void onError(Object o) {
                                        LogUtil.e(TAG, "setRoomSpeakStatus sendBroadcastRpc onError");
                                        BukaPushLogUtil.RPC_Broadcast(context, courseEntity, o == null ? "null" : o.toString());
                                    }
                                });


                            } else {
                                showDialog(GetMessageInternationalUtils.getMessage(context, baseResult));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        closeLoadingDialog();
                        LogUtil.e(TAG, "setRoomSpeakStatus:" + throwable.getLocalizedMessage());
                        if (!BukaUtil.judegNetError(throwable)) {
                            ToastUtils.showToast(context, getString(R.string.GenGaiKeTangJinYanZhuangTaiShiBai_QinChongShi));
                            BukaPushLogUtil.roomAuthorityManage(context, throwable, Long.valueOf(mLoginRoomBean.getRoom_id()), 0, mUserId, "room_speak", roomSpeakStatus ? 1 : 0, mUserId, courseEntity);
                        }
                    }
                });
    }

    /**
     * 全体静音
     */

    private void setRoomMuteStatus(final boolean isRoomMutess, final boolean isShowToast) {
        // Like setRoomSpeakStatus but for mute. On error code 0, isMute follows the room flag,
        // every entry's person_mute is set, and RPC 4029 broadcasts room_mute as 1 or 0.
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
            return;
        }


        // 请求数据
        showLoadingDialog(getString(R.string.QingQiuZhong));
        ABukaApiClient.roomAuthorityManage(Long.valueOf(mLoginRoomBean.getRoom_id()), 0, mUserId, "room_mute", isRoomMutess ? 1 : 0, mUserId)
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
                    public void accept(@io.reactivex.annotations.NonNull String body) throws Exception {
                        if (body == null) {
                            LogUtil.e(TAG, "setRoomSpeakStatus == null");
                            ToastUtils.showToast(context, getString(R.string.JieKouFanHuiNull_ChongShi));
                            return;
                        }

                        BaseResult baseResult = JSON.parseObject(body, BaseResult.class);

                        if (baseResult.getErrorcode() == 0) {

                            isRoomMute = isRoomMutess;
                            isMute = isRoomMute;

                            for (RoomUserExtendEntity roomUser : mRoomUsers) {
                                roomUser.setAllMuteStatus(isRoomMute);
                                PrivilegeEntity privilege = roomUser.getPrivilege();
                                if (privilege == null) {
                                    privilege = new PrivilegeEntity();
                                }
                                privilege.setPerson_mute(isRoomMute ? 1 : 0);
                                roomUser.setPrivilege(privilege);
                            }

                            updateUserPop(false);
                            JSONObject object = new JSONObject();
                            int roommutes = isRoomMute ? 1 : 0;
                            object.put("room_mute", roommutes);
                            BukaSDKManager.getRpcManager().sendBroadcastRpc(object.toString(), 4029L, 0, new ReceiptListener<Object>() {

                                @Override
                                public void onSuccess(Object o) {
                                    ToastUtils.showToast(context, roommutes == 0 ? getString(R.string.toast_all_mute_cancle) : getString(R.string.toast_all_mute));
                                }

                                @Override
                                public void onError(Object o) {
                                    LogUtil.e(TAG, "setRoomMuteStatus sendBroadcastRpc onError");
                                    BukaPushLogUtil.RPC_Broadcast(context, courseEntity, o == null ? "null" : o.toString());
                                }
                            });

                        } else {
                            showDialog(GetMessageInternationalUtils.getMessage(context, baseResult));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        closeLoadingDialog();
                        LogUtil.e(TAG, "setRoomMuteStatus:" + throwable.getLocalizedMessage());
                        if (!BukaUtil.judegNetError(throwable)) {
                            ToastUtils.showToast(context, getString(R.string.GenGaiKeTangJinYanZhuangTaiShiBai_QinChongShi));
                            BukaPushLogUtil.roomAuthorityManage(context, throwable, Long.valueOf(mLoginRoomBean.getRoom_id()), 0, mUserId, "room_mute", isRoomMutess ? 1 : 0, mUserId, courseEntity);
                        }
                    }
                });
    }


    private void roomAuthorityQuery(String roomId) {
        // The first network step after init. Course properties supply room_speak (true, false or a
        // number) and room_mute, and user properties supply person_cup and person_speak. Success
        // leads to initChatMsg and then registerRoom; a JSONException leaves the room.
        ABukaApiClient.roomAuthorityQuery(Long.valueOf(roomId), mUserId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String body) throws Exception {
                        LogUtil.e(TAG, "roomAuthorityQuery:" + body);
                        if (body == null) {
                            LogUtil.e(TAG, "roomAuthorityQuery == null");
                            ToastUtils.showToast(context, getString(R.string.JieKouFanHuiNull_ChongShi));
                        } else {
                            RoomStatusResp roomStatusResp = null;
                            try {
                                roomStatusResp = mGson.fromJson(body, RoomStatusResp.class);
                                List<String> courseproperty = roomStatusResp.getCourseproperty();
                                List<String> userproperty = roomStatusResp.getUserproperty();
                                for (String string : courseproperty) {
                                    JSONObject jsonObject = new JSONObject(string);
                                    // 全体权限
                                    if (jsonObject.has("room_speak")) {
                                        String room_speak_ss = jsonObject.getString("room_speak");
                                        if (room_speak_ss.equals("true") || room_speak_ss.equals("false")) {
                                            isRoomSpeak = Boolean.valueOf(room_speak_ss);
                                        } else {
                                            isRoomSpeak = (Integer.valueOf(room_speak_ss)) == 1;
                                        }
                                    }
                                    // 全体静音
                                    else if (jsonObject.has("room_mute")) {
                                        int room_mute = jsonObject.getInt("room_mute");
                                        isRoomMute = room_mute == 1;
                                        isMute = isRoomMute;
                                    }
                                }

                                for (String string : userproperty) {
                                    JSONObject jsonObject = new JSONObject(string);
                                    // 个人权限
                                    if (jsonObject.has("person_cup")) {
                                        personCup = jsonObject.getInt("person_cup");
                                    }
                                    if (jsonObject.has("person_speak")) {
                                        isSpeak = jsonObject.getInt("person_speak") == 1;
                                    }
                                }
                                initChatMsg();
                                registerRoom();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showToast(context, getString(R.string.GetKeTangZhuangTai_JieKouHuanHuiDataYiChang));
                                roomBack();
                                return;
                            }

                        }
                        // Runs after registerRoom has started, closing the entering dialog shown
                        // in init. The JSON failure path returns before reaching it.
                        closeLoadingDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        closeLoadingDialog();
                        LogUtil.e(TAG, "roomAuthorityQuery:" + throwable.getLocalizedMessage());
                        if (!BukaUtil.judegNetError(throwable)) {
                            ToastUtils.showToast(context, getString(R.string.GetKeTangZhuangTaiShiBai_QinChongShi));
                            BukaPushLogUtil.roomAuthorityQuery(context, throwable, Long.valueOf(roomId), mUserId, courseEntity);
                        }

                    }

                });
    }


    /**
     * 缩放动画
     */
    private void setCupAnim(final String userId) {
        // Three stages: grow from 0.1 to 1.8 in 350 ms, shrink back to 1.0 in 350 ms, then shrink
        // to 0 while moving to the user's tile over 1 s. The last stage runs only if the user
        // still has a tile.
        AnimationSet animationSetBig = new AnimationSet(true);
        // 放大
        ScaleAnimation scaleAnimaBig = new ScaleAnimation(0.1f, 1.8f, 0.1f, 1.8f, ivCup.getWidth() / 2, ivCup.getHeight() / 2);
        scaleAnimaBig.setDuration(350);
        animationSetBig.addAnimation(scaleAnimaBig);
        ivCup.startAnimation(animationSetBig);


        final AnimationSet animationSets = new AnimationSet(true);
        animationSetBig.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 缩小
                ScaleAnimation scaleAnimaSmall = new ScaleAnimation(1.8f, 1.0f, 1.8f, 1.0f, ivCup.getWidth() / 2, ivCup.getHeight() / 2);
                scaleAnimaSmall.setDuration(350);
                animationSets.addAnimation(scaleAnimaSmall);
                ivCup.startAnimation(animationSets);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        animationSets.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet animationSets = new AnimationSet(true);
                // 缩小并平移
                ScaleAnimation scaleAnimaSmall2 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, ivCup.getWidth() / 2, ivCup.getHeight() / 2);
                scaleAnimaSmall2.setDuration(1000);
                animationSets.addAnimation(scaleAnimaSmall2);
                if (mUserVideoMap.containsKey(userId)) {
                    int[] userXY = getUserXY(userId);
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, userXY[0], 0, userXY[1]);
                    translateAnimation.setDuration(1000);
                    animationSets.addAnimation(translateAnimation);
                    ivCup.startAnimation(animationSets);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * 计算奖杯移动到用户视频窗口的偏移
     */
    private int[] getUserXY(String uid) {
        // Uses the first tile in VideoViewRelativeLayout.videoViewList whose userId ends with uid,
        // and aims the cup's center 10 px inside that tile's bottom-right corner. For example, a
        // tile at (100,200) sized 160×120 with a 40×40 cup at (500,300) gives x = 150 + 100 − 500
        // − 20 = −270 and y = 110 + 200 − 300 − 20 = −10.
        VideoView videoView = null;
        for (VideoView video : VideoViewRelativeLayout.videoViewList) {
            if (video.userId.endsWith(uid)) {
                videoView = video;
                break;
            }
        }
        int[] xy = new int[2];
        int[] user = new int[2];
        videoView.getLocationOnScreen(user);
        int[] me = new int[2];
        ivCup.getLocationOnScreen(me);
        xy[0] = videoView.getWidth() - 10 + user[0] - me[0] - ivCup.getWidth() / 2;
        xy[1] = videoView.getHeight() - 10 + user[1] - me[1] - ivCup.getHeight() / 2;
        return xy;
    }

    /**
     * Bridge object added to the status page under the name buka. Its one exposed method starts an
     * activity named by explicit package and class, passing the course and the user id.
     */
    private class JavaScriptObect {

        public JavaScriptObect() {
        }

        @JavascriptInterface //查看录制
        public void androidLookRecord() {
            Intent intent = new Intent();
            intent.setClassName("tv.buka.android",
                    "tv.buka.android.ui.home.RecordingManagmentActivity");
            intent.putExtra("CourseEntity", courseEntity);
            intent.putExtra("userId", mLoginRoomBean.getUserId());
            startActivity(intent);
        }

    }


    private String compatibleOldVersion(String userExtends) {
        // Makes sure the extend JSON has a privilege object. If the field is missing or empty,
        // Gson's serialization of a new PrivilegeEntity is inserted; for example, {"user_id":"u1"}
        // gains a privilege with default fields. Text that is not JSON is returned unchanged after
        // the exception is logged.
        String userExtend = userExtends;
        try {
            JSONObject jsonObject = new JSONObject(userExtend);
            if (jsonObject.has("privilege")) {
                String privilege = jsonObject.getString("privilege");
                if (EmptyUtil.isEmpty(privilege)) {
                    PrivilegeEntity privilegeEntity = new PrivilegeEntity();
                    String s = new Gson().toJson(privilegeEntity, PrivilegeEntity.class);
                    JSONObject object = new JSONObject(s);
                    jsonObject.put("privilege", object);
                }
            } else {
                PrivilegeEntity privilegeEntity = new PrivilegeEntity();
                String s = new Gson().toJson(privilegeEntity, PrivilegeEntity.class);
                JSONObject object = new JSONObject(s);
                jsonObject.put("privilege", object);
            }
            userExtend = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userExtend;
    }


    /* 调用摄像头 ------------------------------------------------------------------*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Case 1 uploads fileName, and case 2 resolves the picked Uri
        // to a path before uploading.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {
                        uploadImage(this.fileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    if (data != null) {
                        Uri uri = data.getData();
                        String path = GetPathUtils.getPath(this, uri);
                        uploadImage(path);
                    }
                    break;

            }
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the screen clears the flag that onStop set, so stage invites work again.
        ConstantUtil.isScreenOff = false;
    }

    /**
     * isScreenOff is true while the screen is stopped and is cleared again in onRestart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ConstantUtil.isScreenOff = true;
        // The media layer is told about the stop as well, paired with onStart below.
        BukaSDKManager.getMediaManager().onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes the media layer whenever the Activity becomes visible, including the first
        // start.
        BukaSDKManager.getMediaManager().onStart();
    }
}
