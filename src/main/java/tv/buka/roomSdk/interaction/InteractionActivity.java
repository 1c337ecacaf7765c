package tv.buka.roomSdk.interaction;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import com.tencent.smtt.sdk.WebView;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.R;
import tv.buka.roomSdk.base.RoomSdkBaseActivity;
import tv.buka.roomSdk.entity.ChatBaseBean;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.entity.LoginRoomBean;
import tv.buka.roomSdk.entity.RoomUserExtendEntity;
import tv.buka.roomSdk.receiver.ConnectionChangeReceiver;
import tv.buka.roomSdk.receiver.HeadsetPlugReceiver;
import tv.buka.roomSdk.receiver.PhoneReceiver;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.ScreenListener;
import tv.buka.roomSdk.view.alertview.OnItemClickListener;
import tv.buka.roomSdk.view.multiple.DocTitleView;
import tv.buka.roomSdk.view.multiple.MoveWhiteRelativeLayout;
import tv.buka.roomSdk.view.multiple.MultipleView;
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
import tv.buka.sdk.listener.ConnectListener;

/**
 * Room screen that handles its own view clicks. Connection loss first shows an inline loading
 * image, then a reconnect dialog once it has lasted five seconds.
 */
public class InteractionActivity extends RoomSdkBaseActivity implements View.OnClickListener {

    /**
     * The two request codes must stay distinct so a camera result and an album result can be told
     * apart.
     */
    private final static int CAMERA_REQUEST_CODE = 1;
    private final static int ALBUM_REQUEST_CODE = 2;
    private final static int TIME_OUT = 500;

    private List<ChatBaseBean> chatDataList;
    private ColorSelectView colorSelectView;
    private Context context;
    private DatiqiPop datiqiPop;
    private DocTitleView docTitleView;
    private String fileName;
    private Uri imageUri;
    private ImageView ivChat;
    private ImageView ivCup;
    private ImageView ivDelete;
    private ImageView ivLoading;
    private RelativeLayout ivPenSelectColor;
    private AudioManager mAudioManager;
    private ChatListviewAdapter mChatAdapter;
    private ConnectionChangeReceiver mConnectionReceiver;
    private CountdownView mCountdownView;
    private FolderPopH5 mFolderPop;
    private Map<String, RoomUserExtendEntity> mHandupUserMap;
    private HeadsetPlugReceiver mHeadsetPlugReceiver;
    private InputTextDialog mInputDialog;
    private ImageView mIvFile;
    private ImageView mIvHand;
    private ImageView mIvHelp;
    private ImageView mIvMain;
    private ImageView mIvMove;
    private ImageView mIvPen;
    private ImageView mIvPhoto;
    private ImageView mIvSetting;
    private ImageView mIvUsers;
    private LinearLayout mLlSpeakNum;
    private VideoViewRelativeLayout mLlUsers;
    private PhotoChoicePop mPhotoChoicePop;
    private RandomDialog mRandomDialog;
    private ListView mRecycler;
    private TextView mTvRoomId;
    private TextView mTvSpeakNum;
    private UserManagerPop mUserManagerPop;
    private Map<String, VideoView> mUserVideoMap;
    private int mVideoHeight;
    private int mVideoWidth;
    private MediaPlayer mediaPlayer;
    private MultipleView multipleView;
    private StudentOutroomPop outroomPop;
    private PhoneReceiver phoneReceiver;
    private RelativeLayout rlChat;
    private MoveWhiteRelativeLayout rlMoveWhite;
    private RelativeLayout rlParent;
    private RoomSettingPop roomSettingPop;
    private ScreenListener screenListener;
    private TextView tvChat;
    private TextView tvHandup;
    private View viewPenColorCenter;
    private WebView webviewStatus;
    private List<RoomUserExtendEntity> mRoomUsers = new LinkedList<>();
    private boolean isShowMenu = false;

    private LoginRoomBean mLoginRoomBean;
    private String mUserId;
    private CourseEntity courseEntity;
    private boolean isSuccessPublish = false;
    private RoomUserExtendEntity mSelfUser;
    private boolean isStartVideo = true;
    private boolean isStartVoice = true;
    private boolean isFrontCamera = true;
    private boolean isSpeak = false;
    private boolean isMute = false;
    private boolean isRoomSpeak = false;
    private boolean isRoomMute = false;
    private int personCup = 0;

    private boolean hasPermissionDismiss = false;//有权限没有通过
    private boolean isCheckPermissionFinish = false;

    private int mRoomNum = 0;
    private int mCameraNum = 0;
    private int mFrontCameraId = 0;
    private int mBackCameraId = 0;
    private boolean mHasFrontCamera = false;
    private boolean mHasBackCamera = false;
    private boolean isShowColorSelect = false;
    private boolean isOpenChat = false;
    private boolean isBackRoom = false;
    private boolean isStartVideoToast = false;
    private Map<String, VideoView> userDisconnectVideoMap = new ArrayMap<>();

    // After 5 seconds without a connection, switch from the inline loading image to the reconnect dialog
    private CountDownTimer mDisconnectedTimer = new CountDownTimer(5000L, 1000L) {
        // Only the finish matters; the one-second tick interval does nothing.
        public void onTick(long millisUntilFinished) {
        }

        // Sets isStartCountDownTimer back to true but leaves isShowXinLingLoading true, so while
        // the dialog is up later disconnects start no new timer.
        public void onFinish() {
            isStartCountDownTimer = true;
            isShowXinLingLoading = true;
            // Clear any animation set on the image before hiding it, so nothing keeps animating
            // behind the dialog.
            ivLoading.setAnimation(null);
            ivLoading.setVisibility(View.GONE);
            showLoadingDialog(getString(R.string.connection_reconnect));
        }
    };
    private boolean isStartCountDownTimer = true;
    private boolean isShowXinLingLoading = false;

    private ConnectListener mConnectListener = new ConnectListener() {
        @Override
        public void onSessionDisconnected() { //socket没有连接 服务没有开启
            LogUtil.e(TAG, "ConnectListener - onSessionDisconnected - ");
            // Guards against repeated disconnect callbacks: only the first one in a window calls
            // loading() and starts the timer. A restart would push the dialog back by another five
            // seconds each time.
            if (isStartCountDownTimer && !isShowXinLingLoading) {
                loading();
                mDisconnectedTimer.start();
                // Cleared after start() so further disconnects in the same five seconds are
                // ignored.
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
            // Leaves the room before the dialog opens, so the session is already left while the
            // user reads it.
            roomBack(false);
            // TextUtils.isEmpty covers both null and "", so either falls back to the built-in
            // other-login text.
            showDialogListener(TextUtils.isEmpty(BukaRoomSDK.onSessionOffMsg) ? getString(R.string.other_login) : BukaRoomSDK.onSessionOffMsg, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    closeDialog();
                    // With the SDK flag set, the broadcast hands shutdown to whatever receives
                    // this action. Otherwise only this activity closes.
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
}
