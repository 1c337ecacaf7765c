/*
 * Shows a square, centred popup with no wired buttons, built once in the constructor. It closes
 * through disMissPop, or through a tap outside or the back key, since it is focusable and
 * outside-touchable with a background set. Opening lowers the activity window's opacity to 0.4,
 * and the dismiss listener restores it to 1.
 */
package tv.buka.android.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import tv.buka.android.R;

public class StudyCenterPop2 extends PopupWindow {
    private PopupWindow mPopupWindow;
    private Activity context;

    public StudyCenterPop2(Activity context) {
        this.context = context;
        init();
    }

    public void showPop(View v) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
        // Dims to 0.4 rather than the 0.3 used by the other popups here; this runs even if the
        // popup was already open.
        backgroundAlpha(context, 0.4f);
    }

    public void disMissPop() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void init() {
        View convertView = LayoutInflater.from(context).inflate(R.layout.pop_study_center_tuijian2, null);
        // The same dp_300 dimension is used for both width and height, so the popup is square.
        int dp_300 = (int) context.getResources().getDimension(R.dimen.dp_300);
        mPopupWindow = new PopupWindow(convertView, dp_300, dp_300, true);
        mPopupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style_center);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true); // 设置允许在外点击消失
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
    }

    /**
     * 改变背景
     *
     * @param context
     * @param bgAlpha
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Writes the activity window's alpha; a value of 1 makes the window fully opaque again.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }
}
