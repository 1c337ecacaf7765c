package tv.buka.roomSdk.view.alertview;

import android.view.Gravity;

import tv.buka.roomSdk.R;

public class AlertAnimateUtil {

    private static final int INVALID = -1;

    /**
     * Get animation resource according to gravity
     * @param gravity alert gravity
     * @param isInAnimation true if you need an in animation, or the out one
     * @return animation resource
     */
    static int getAnimationResource(int gravity, boolean isInAnimation) {
        // Any gravity other than CENTER or BOTTOM returns INVALID (-1), so callers must check it
        // before using it as a resource id.
        int animId = INVALID;

        switch (gravity) {
            case Gravity.CENTER:
                animId = isInAnimation ? R.anim.fade_in_center : R.anim.fade_out_center;
                break;
            case Gravity.BOTTOM:
                animId = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
        }

        return animId;
    }

}
