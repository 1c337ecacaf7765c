/*
 * Plays one video whose URL, title and id arrive as intent extras, and resumes from a position
 * that SPUtil stores under a key built from the user id and video id. onCreate must read the
 * extras and user id before calling init, because init uses them to set up the player and to look
 * up the saved position. init also wires the back button, the fullscreen button, the orientation
 * helper and a playback-speed popup. onPause and onResume forward to the player. onBackPressed
 * saves the current position and then either leaves landscape or releases playback and closes.
 */
package tv.buka.android.ui.home;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Transition;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.android.view.VideoSpeedPop;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.view.player.MultiSampleVideo;
import tv.buka.roomSdk.view.player.MyOrientationUtils;

/**
 * 视频播放
 */

public class VideoPlayActivity extends BaseActivity {

    @BindView(R.id.video_player)
    MultiSampleVideo videoPlayer;

    private String videoUrl, videoName;
    private String videoId, userId;
    /**
     * Holds the last option chosen in the speed popup, from 1 to 4. It is passed back to
     * VideoSpeedPop each time the popup is opened.
     */
    private int speeds = 1;
    MyOrientationUtils orientationUtils;

    private boolean isTransition;
    private Transition transition;
    public static final String TRANSITION = "TRANSITION";

    private boolean isStop = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplay);
        ButterKnife.bind(this);

        //初始化配置，get参数等
        isTransition = getIntent().getBooleanExtra(TRANSITION, false);
        videoUrl = getIntent().getStringExtra("videoUrl");
        videoName = getIntent().getStringExtra("videoName");
        videoId = getIntent().getStringExtra("_id");
        userId = (String) SPUtil.get(this, "userId", "");
        //初始化播放器
        init();
    }

    /**
     * Maps a popup option to a label and a rate, then applies that rate to the player. For
     * example, option 3 yields "x 1.5" and plays at 1.5f. Any value outside 1 to 4 falls back to
     * "x 1.0" at 1.0f.
     */
    private String getSpeedMsg(int type){
        String str = "x 1.0";
        float speed = 1.0f;
        if(type == 1){
            str = "x 1.0";
            speed = 1.0f;
        }else if(type == 2){
            str = "x 1.25";
            speed = 1.25f;
        }else if(type == 3){
            str = "x 1.5";
            speed = 1.5f;
        }else if(type == 4){
            str = "x 2.0";
            speed = 2.0f;
        }
        videoPlayer.setSpeedPlaying(speed,true);
        return str;
    }

    private void init() {

        //设置播放源
        videoPlayer.setUp(videoUrl, false, videoName);
        //增加title
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        //隐藏全屏按钮
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        //开启播放速度
        videoPlayer.setTvSpeedVisible();

        //旋转工具类
        orientationUtils = new MyOrientationUtils(this, videoPlayer);

        //点击全屏切换
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //根据方向切换
                orientationUtils.resolveByClick();
            }
        });

        //点击滑动手势等控制
        videoPlayer.setIsTouchWiget(true);

        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Returning true consumes the touch, so the player view's own onTouchEvent does not
        // receive these events.
        videoPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // The key concatenates the user id, "_Play_Position" and the video id. For example, user
        // "u1" and video "v9" give "u1_Play_Positionv9". A stored 0, or no entry at all, starts
        // from the beginning. Otherwise playback is told to seek to the saved position when it
        // starts.
        int currentPlayPosition = (int) SPUtil.get(this, userId+ "_Play_Position" + videoId, 0);
        if (currentPlayPosition == 0) {
            videoPlayer.startPlayLogic();
        } else {
            videoPlayer.setSeekOnStart(currentPlayPosition);
            videoPlayer.clickStartIcon();
        }

        // 设置播放速度
        videoPlayer.tv_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoSpeedPop videoSpeedPop = new VideoSpeedPop(VideoPlayActivity.this,new VideoSpeedPop.BtnListener() {
                    @Override
                    public void speed(int option) {
                        speeds = option;
                        videoPlayer.tv_speed.setText(getSpeedMsg(option));
                    }
                },speeds);
                videoSpeedPop.showPop(videoPlayer);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the listener held by the orientation helper, which init creates.
        if (orientationUtils != null)
            orientationUtils.releaseListener();

    }


    @Override
    public void onBackPressed() {

        // The position is saved before branching, so it is stored even when this press only leaves
        // landscape.
        int currentPlayPosition = videoPlayer.getCurrentPositionWhenPlaying();
        SPUtil.put(this, userId+ "_Play_Position" + videoId, currentPlayPosition);
        this.isStop = true;

        // 横屏时 执行切回竖屏逻辑
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // The click runs the fullscreen listener set in init, which calls resolveByClick to
            // switch orientation. The activity stays open.
            videoPlayer.getFullscreenButton().performClick();
        } else {
            // Detaches the player's callbacks and then releases every video through
            // GSYVideoManager before the activity closes.
            videoPlayer.setVideoAllCallBack(null);
            GSYVideoManager.releaseAllVideos();
            if (isTransition && Build.VERSION.SDK_INT >= 21) {
                super.onBackPressed();
            } else {
                // Without the transition flag, or below API 21, the activity finishes after a 500
                // ms delay with a fade animation.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    }
                }, 500);
            }
        }
    }

}
