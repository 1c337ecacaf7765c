/*
 * Caches the screen size once for landscape use, with the longer side as width, and also reads the
 * live size and dp-to-pixel conversions on demand.
 */
package tv.buka.roomSdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class UIUtil {
    private static int screenWidth;
    private static int screenHeight;

    /**
     * 记录屏幕宽高，宽取较长的一边（课堂为横屏）
     */
    public static void initScreenWidthAndHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height are taken as the longer and shorter sides, so a 1080 x 2340 display
        // caches width 2340 and height 1080 in either orientation.
        screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.min(dm.widthPixels, dm.heightPixels);
    }

    /**
     * @return [0] 宽，[1] 高
     */
    public static int[] getWidthAndHeightToSize(Context context) {
        // A zero width means the cache was never filled, so the first call fills it from this
        // context.
        if (screenWidth == 0) {
            initScreenWidthAndHeight(context);
        }
        return new int[]{screenWidth, screenHeight};
    }

    /**
     * Unlike the cached pair, these follow the current orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel in the same way as PackageUtil.dip2px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
