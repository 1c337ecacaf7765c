/*
 * Narrows OrientationUtils' constructor to a MultiSampleVideo; all rotation behaviour is inherited
 * unchanged.
 */
package tv.buka.roomSdk.view.player;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * 播放器的横竖屏切换
 */
public class MyOrientationUtils extends OrientationUtils {
    public MyOrientationUtils(Activity activity, MultiSampleVideo videoPlayer) {
        super(activity, videoPlayer);
    }
}
