/*
 * Shows a popup that fills its parent, centred on the anchor's window, with a close icon as its
 * only wired control. The constructor builds the window once in init. showPop opens it unless it
 * is already open, and disMissPop closes it.
 */
package tv.buka.android.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import tv.buka.android.R;

public class StudyCenterPop extends PopupWindow{
    private PopupWindow mPopupWindow;
    private Activity context;

    public StudyCenterPop(Activity context){
        this.context = context;
        init();
    }

    public void showPop(View v) {
        if(mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
        backgroundAlpha(context, 0.3f);
    }

    public void disMissPop() {
        if(mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void init() {
        View convertView = LayoutInflater.from(context).inflate(R.layout.pop_study_center_tuijian, null);
        // The close icon goes through disMissPop, which first checks that the window is showing.
        convertView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissPop();
            }
        });
        // Match-parent width and height make the popup cover the anchor's window; the true
        // argument makes it focusable, so the back key can close it.
        mPopupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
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

    public void backgroundAlpha(Activity context, float bgAlpha)
    {
    }
}
