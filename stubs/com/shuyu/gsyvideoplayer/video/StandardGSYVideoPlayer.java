// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): a FrameLayout around the platform VideoView (MediaPlayer) with a title bar (back button, title) and a fullscreen button; plays, pauses, seeks and sets the speed.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {

    protected VideoView mVideoView;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected String mUrl;
    private VideoAllCallBack callBack;
    private MediaPlayer mediaPlayer;
    private long seekOnStart;
    private float speed = 1f;
    private boolean started;
    private boolean pausedByOwner;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        titleBar.addView(mBackButton);
        titleBar.addView(mTitleTextView);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(mFullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                if (speed != 1f) {
                    applySpeed();
                }
                if (callBack != null) {
                    callBack.onPrepared(mUrl);
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callBack != null) {
                    callBack.onAutoComplete(mUrl);
                }
            }
        });
    }

    /**
     * cacheWithPlay is ignored and the path is only kept, while the library can cache the stream
     * as it plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mTitleTextView.setText(title);
        return true;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /** The player takes no seek or volume gestures here. */
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    /** Where (ms) the next start begins. */
    public void setSeekOnStart(long seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    public void startPlayLogic() {
        mVideoView.setVideoPath(mUrl);
        if (seekOnStart > 0) {
            mVideoView.seekTo((int) seekOnStart);
        }
        mVideoView.start();
        started = true;
        GSYVideoManager.started(this);
    }

    /** Starts the video the first time, then pauses or plays it. */
    public void clickStartIcon() {
        if (!started) {
            startPlayLogic();
        } else if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
    }

    public void onVideoPause() {
        if (started && mVideoView.isPlaying()) {
            mVideoView.pause();
            pausedByOwner = true;
        }
    }

    public void onVideoResume() {
        if (pausedByOwner) {
            pausedByOwner = false;
            mVideoView.start();
        }
    }

    public int getCurrentPositionWhenPlaying() {
        return started ? mVideoView.getCurrentPosition() : 0;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    /** The rate applies now if the video is ready, else once it is. */
    public void setSpeedPlaying(float speed, boolean soundTouch) {
        this.speed = speed;
        applySpeed();
    }

    public void release() {
        mVideoView.stopPlayback();
        mediaPlayer = null;
        started = false;
        pausedByOwner = false;
    }

    private void applySpeed() {
        if (mediaPlayer != null) {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
        }
    }
}
