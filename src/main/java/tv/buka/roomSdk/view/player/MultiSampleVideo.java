/*
 * Extends the GSY standard player with a speed label laid over the player's own frame. Both
 * constructors build the label right after super, so it exists before any caller can reach it.
 */
package tv.buka.roomSdk.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 视频播放器，多了右上角的倍速按钮 tv_speed（默认隐藏，setTvSpeedVisible 后显示）
 */
public class MultiSampleVideo extends StandardGSYVideoPlayer {
    public TextView tv_speed;

    public MultiSampleVideo(Context context) {
        super(context);
        initSpeed(context);
    }

    public MultiSampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpeed(context);
    }

    /**
     * The label text is fixed at "1.0X" here; nothing in this class changes it. GONE keeps it out
     * of layout until it is shown.
     */
    private void initSpeed(Context context) {
        tv_speed = new TextView(context);
        tv_speed.setText("1.0X");
        tv_speed.setTextColor(0xFFFFFFFF);
        tv_speed.setPadding(16, 16, 16, 16);
        tv_speed.setVisibility(GONE);
        // WRAP_CONTENT with TOP|END gravity pins the label to the top-right corner, mirrored in
        // right-to-left layouts.
        addView(tv_speed, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /**
     * Only shows the label; no method here hides it again.
     */
    public void setTvSpeedVisible() {
        tv_speed.setVisibility(VISIBLE);
    }
}
