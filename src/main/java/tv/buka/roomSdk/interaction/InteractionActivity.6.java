package tv.buka.roomSdk.interaction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import java.util.Map;

import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.R;
import tv.buka.roomSdk.base.RoomSdkBaseActivity;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.entity.DocRpcEntity;
import tv.buka.roomSdk.entity.LoginRoomBean;
import tv.buka.roomSdk.pushlog.BukaPushLogBaseUtil;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.EmptyUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.roomSdk.util.UIUtil;
import tv.buka.roomSdk.view.multiple.DocFullListener;
import tv.buka.roomSdk.view.multiple.DocTitleView;
import tv.buka.roomSdk.view.multiple.MoveWebviewBean;
import tv.buka.roomSdk.view.multiple.MoveWhiteRelativeLayout;
import tv.buka.roomSdk.view.multiple.MultipleView;
import tv.buka.roomSdk.view.multiple.WebviewBean;
import tv.buka.roomSdk.view.room.ColorSelectView;
import tv.buka.roomSdk.view.room.VideoView;
import tv.buka.roomSdk.view.room.VideoViewRelativeLayout;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.listener.ReceiptListener;

public class InteractionActivity extends RoomSdkBaseActivity implements View.OnClickListener {

    private ListView mRecycler;

    //顶部
    private TextView mTvRoomId;
    private CountdownView mCountdownView;
    private ImageView mIvMove;
    private ImageView mIvPen;
    private ImageView mIvSetting;
    private ImageView mIvHelp;
    private ImageView mIvHand;
    private TextView tvHandup;
    private ImageView mIvUsers;
    private ImageView mIvFile;
    private ImageView mIvPhoto;
    private ImageView mIvMain;
    private LinearLayout mLlSpeakNum;
    private TextView mTvSpeakNum;
    private ImageView ivCup;

    //视频类布局控件
    private VideoViewRelativeLayout mLlUsers;
    private MultipleView multipleView;
    private MoveWhiteRelativeLayout rlMoveWhite;
    private RelativeLayout rlParent;

    //视频类
    private Map<String, VideoView> mUserVideoMap;
    private boolean isStartVideo = true;
    private boolean isStartVoice = true;
    private boolean isRoomSpeak = false;     //房间是否全体禁言
    private int mCameraNum = 0;
    private int mFrontCameraId = 0;
    private int mBackCameraId = 0;
    private boolean mHasFrontCamera = false;
    private boolean mHasBackCamera = false;
    private AudioManager mAudioManager;

    //聊天控件
    private ImageView ivChat;
    private RelativeLayout rlChat;
    private DocTitleView docTitleView;
    private ImageView ivLoading;
    private TextView tvChat;
    private ImageView ivDelete;

    //画笔颜色
    private ColorSelectView colorSelectView;
    private RelativeLayout ivPenSelectColor;
    private View viewPenColorCenter;
    private boolean isShowColorSelect = false;

    //初始数据
    private LoginRoomBean mLoginRoomBean;
    private CourseEntity courseEntity;
    private String mUserId;        //用户id
    private int mVideoWidth;
    private int mVideoHeight;

    private MediaPlayer mediaPlayer;
    private Context context;
    private WebView webviewStatus;   //状态

    //举手倒计时秒数
    private int time = 5;
    @SuppressLint("HandlerLeak")
    private Handler mHandle;

    /**
     * This bridge is exposed to the status page, and only its annotated method can be called from
     * script.
     */
    private class JavaScriptObect {
        public JavaScriptObect() {
        }

        @JavascriptInterface //查看录制
        public void androidLookRecord() {
            // This opens a screen in another package by explicit class name and passes the course
            // and user id.
            Intent mIntent = new Intent();
            mIntent.setClassName("tv.buka.android", "tv.buka.android.ui.home.RecordingManagmentActivity");
            mIntent.putExtra("CourseEntity", courseEntity);
            mIntent.putExtra("userId", mLoginRoomBean.getUserId());
            startActivity(mIntent);
        }
    }

    private void initView() {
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
        colorSelectView.setSetColorListener(new ColorSelectView.SetColorListener() {
            @Override
            public void colorChanged(int position) {
                // Both callbacks close the selector and go back to pen mode; only a colour change
                // also repaints the centre dot.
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

        // Press and release are handled separately: the RPC goes out on press, and the countdown
        // starts on release.
        mIvHand.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Pressing shows the raised-hand icon and broadcasts RPC 1004 from this
                    // session; a failure is only logged and pushed to the log service.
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
                        // Each release restarts the hand-up countdown at 5 seconds, shown as
                        // "举手中(5s)".
                        time = 5;
                        tvHandup.setVisibility(View.VISIBLE);
                        tvHandup.setText("举手中" + "(" + time + "s" + ")");
                        // Clearing pending 9111 messages first keeps repeated releases from
                        // stacking several one-second ticks at once.
                        mHandle.removeMessages(9111);
                        mHandle.sendEmptyMessageDelayed(9111, 1000);
                        break;
                }
                // The gesture is consumed on every action, which Android requires for ACTION_UP to
                // reach this listener after ACTION_DOWN.
                return true;
            }
        });
    }

    private void init() {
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
        // Without login info the activity finishes here and every field set below stays null.
        if (EmptyUtil.isEmpty(mLoginRoomBean)) {
            finish();
        } else {
            mUserId = mLoginRoomBean.getUserId();
            courseEntity = getIntent().getParcelableExtra("CourseEntity");
            BukaPushLogBaseUtil.getMediaLog(context, courseEntity);
            // The parent layout takes the size computed from the screen and stays centred in the
            // window.
            int[] wieth = UIUtil.getWidthAndHeightToSize(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wieth[0], wieth[1]);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlParent.setLayoutParams(params);

            //绑定视频数据
            mediaPlayer = MediaPlayer.create(this, R.raw.cup);
            mGson = new Gson();
            mUserVideoMap = new ArrayMap<>();
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The communication audio mode is set before choosing the output route, which is
            // checked only once here.
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            // A wired headset routes sound to the earpiece speaker; otherwise the loudspeaker is
            // used.
            if (mAudioManager.isWiredHeadsetOn()) {
                BukaSDKManager.getMediaManager().microSpeaker(InteractionActivity.this);
            } else {
                BukaSDKManager.getMediaManager().loudSpeaker(InteractionActivity.this);
            }

            mVideoWidth = RoomUtils.getDefaultVideoWidth(context);
            mVideoHeight = RoomUtils.getDefaultVideoHeight(context);

            // These static role and user values are set before the checks below read them.
            RoomUtils.userRole = mLoginRoomBean.getRole();
            RoomUtils.userId = mLoginRoomBean.getUserId();
            // Role 4 gets no chat button.
            if (RoomUtils.userRole == 4) {
                ivChat.setVisibility(View.GONE);
            }
            // The full-screen listener is attached before the first whiteboard is added.
            multipleView.setDocFullListener(docFullListener);
            initWhiteWebView();
            requestPermisson();
            registerConnection();
            hasCamera();
            checkRoomType();
            setScreenListener();
            // The loading dialog is shown before the join log and the authority query start.
            showLoadingDialog(getString(R.string.IntoKeTangZhong));

            BukaPushLogUtil.User_Join(context, courseEntity);
            roomAuthorityQuery(String.valueOf(mLoginRoomBean.getRoom_id()));
        }
    }

    /**
     * Local system notices use send_session_id "-1"; the mute notice is added only when the whole
     * room is muted.
     */
    private void initChatMsg() {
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
        // Role 1 never gets the status page.
        if (RoomUtils.userRole != 1) {
            webviewStatus.setBackgroundColor(0);
            webviewStatus.getSettings().setJavaScriptEnabled(true);//支持javascript
            webviewStatus.getSettings().setCacheMode(2);
            webviewStatus.setWebChromeClient(new WebChromeClient());
            // The page reaches JavaScriptObect under the name "buka".
            webviewStatus.addJavascriptInterface(new JavaScriptObect(), "buka");
            // 设置可以支持缩放
            webviewStatus.getSettings().setUseWideViewPort(true);
            webviewStatus.getSettings().setLoadWithOverviewMode(true);
            webviewStatus.getSettings().setSupportZoom(true);
            webviewStatus.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Room status is folded to three values: 0 and 1 become 0, 2 becomes 1, and anything
            // else, negatives included, becomes 2.
            int roomsStatus = 0;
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
            // The countdown is given in milliseconds and sent in seconds, so 90000 becomes
            // time=90.
            String url = BukaRoomSDK.ROOM_STATUS + "?time=" + mLoginRoomBean.getCountDownTime() / 1000L + "&sta=" + roomsStatus + "&login_id=" + mLoginRoomBean.getUserId() + "&alias=" + mLoginRoomBean.getRoom_alias() + "&isShowRecode=" + BukaRoomSDK.isShowRoomStatusRecodeWebview + "&type=1&os=android&version=2.0";

            webviewStatus.loadUrl(url);
            webviewStatus.setVisibility(View.VISIBLE);
        }
    }

    //初始化白板
    private void initWhiteWebView() {
        // The whiteboard always uses the fixed id RoomUtils.WIHTE_DOC_ID. If its URL is already
        // open, it is brought to the front instead of being added twice.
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
        // Duplicates are found by the URL as received, before addSavePen changes it.
        WebviewBean webviewBean = multipleView.judgeWebviewExist(mUrl);
        if (EmptyUtil.isEmpty(webviewBean)) {
            String webUrl;
            WebviewBean bean;
            // Types 3 and 4 keep their URL unchanged; every other type gets the room id and
            // document id added.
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
            // In full-screen mode the title bar is rebuilt so it lists the new document.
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
        // A hide or show message only toggles the movable board; any other message adds a new one.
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

    private void addNewWebviewStudent(int type, DocRpcEntity docRpcEntity) {
        WebviewBean webviewBean = multipleView.judgeWebviewExist(docRpcEntity.getUrl());
        if (EmptyUtil.isEmpty(webviewBean)) {
            String id = docRpcEntity.getId();
            String url = addSavePen(docRpcEntity.getUrl(), String.valueOf(mLoginRoomBean.getRoom_id()), id);
            webviewBean = new WebviewBean();
            webviewBean.setName(docRpcEntity.getDocName());
            webviewBean.setUrl(url);
            // Media documents arrive as type 3 and are stored as 3 for audio and 4 for video.
            if (type == 3) {
                boolean isAudio = docRpcEntity.getMedia().isAudio();
                //音频为3，视频为4
                webviewBean.setType(!isAudio ? 4 : 3);
            } else {
                webviewBean.setType(type);
            }
            webviewBean.setId(id);
            // isFull is checked before isFull2, so it wins when both are set.
            if (RoomUtils.isFull) {
                multipleView.addWebViewForFull(webviewBean);
            } else if (RoomUtils.isFull2) {
                multipleView.addWebViewForFull2(webviewBean);
            } else {
                multipleView.addWebView(webviewBean);
            }
        } else {
            // For a document that is already open, media messages drive its player; other messages
            // jump to the page and step, then update the page count.
            if (docRpcEntity.getMedia() != null) {
                webviewBean.getMultipleWebview().contralPlayer(docRpcEntity);
            } else {
                WebView webView = multipleView.getWebViewForUrl(docRpcEntity.getUrl());
                if (webView != null) {
                    webView.loadUrl("javascript:bukaJump(" + docRpcEntity.getPage() + "," + docRpcEntity.getStep() + ")");
                    webView.loadUrl("javascript:bukaPageCount(" + docRpcEntity.getCount() + ")");
                }
            }
        }
    }

    /**
     * The scan records whether a front or back camera exists and the id to use for each. If
     * several cameras face the same way, the last index wins.
     */
    private void hasCamera() {
        mCameraNum = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        if (mCameraNum > 0) {
            for (int i = 0; i < mCameraNum; ++i) {
                // An exception for one camera is swallowed, so the scan goes on with the rest.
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

        // Video is turned off only when there is no camera at all; a device with only a back
        // camera keeps video on.
        if (mCameraNum == 0) {
            isStartVideo = false;
            isStartVoice = true;
        }
    }
}
