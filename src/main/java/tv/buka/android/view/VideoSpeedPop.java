/*
 * Shows a small centered popup with four selectable rows and passes the chosen option number, 1 to
 * 4, to the caller's BtnListener. The row highlighted at first comes from the type given at
 * construction. A tap re-highlights, notifies the listener and closes the popup, and the highlight
 * persists if the same instance is shown again. The displayed window is the inner mPopupWindow,
 * and the host activity's window alpha is lowered while it shows and restored to 1.0 on any
 * dismissal.
 */
package tv.buka.android.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.buka.android.R;

public class VideoSpeedPop extends PopupWindow {
    private Activity context;
    /**
     * Row i consists of relativeLayout i (the click target), tv i (the label) and view i (the
     * selection marker). The label is colored tabOn only for the selected row.
     */
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private RelativeLayout relativeLayout1;
    private RelativeLayout relativeLayout2;
    private RelativeLayout relativeLayout3;
    private RelativeLayout relativeLayout4;
    private PopupWindow mPopupWindow;
    /**
     * The initial selection; values outside 1 to 4 leave every row in its layout-defined look.
     */
    private int type;
    /**
     * Called on each row tap with no null check, so callers must supply one.
     */
    private BtnListener listener;

    public VideoSpeedPop(Activity context, BtnListener listener, int type) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        init();
    }

    /**
     * Dims to 0.7, lighter than a lower alpha would.
     */
    public void showPop(View view) {
        if (this.mPopupWindow != null && !this.mPopupWindow.isShowing()) {
            this.mPopupWindow.showAtLocation(view, 17, 0, 0);
        }
        backgroundAlpha(this.context, 0.7f);
    }

    public void disMissPop() {
        if (this.mPopupWindow != null && this.mPopupWindow.isShowing()) {
            this.mPopupWindow.dismiss();
        }
    }

    /**
     * The views are looked up before setonclick and setStatus because both dereference these
     * fields.
     */
    private void init() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.pop_video_speed, null);
        this.relativeLayout1 = view.findViewById(R.id.relativeLayout1);
        this.tv1 = view.findViewById(R.id.tv1);
        this.view1 = view.findViewById(R.id.view1);
        this.relativeLayout2 = view.findViewById(R.id.relativeLayout2);
        this.tv2 = view.findViewById(R.id.tv2);
        this.view2 = view.findViewById(R.id.view2);
        this.relativeLayout3 = view.findViewById(R.id.relativeLayout3);
        this.tv3 = view.findViewById(R.id.tv3);
        this.view3 = view.findViewById(R.id.view3);
        this.relativeLayout4 = view.findViewById(R.id.relativeLayout4);
        this.tv4 = view.findViewById(R.id.tv4);
        this.view4 = view.findViewById(R.id.view4);
        setonclick();
        setStatus(this.type);
        // The window is 140 by 100 dp, taken from dimension resources and truncated to whole
        // pixels.
        this.mPopupWindow = new PopupWindow(view, (int) this.context.getResources().getDimension(R.dimen.dp_140), (int) this.context.getResources().getDimension(R.dimen.dp_100), true);
        this.mPopupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style_center);
        this.mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.mPopupWindow.setFocusable(true);
        this.mPopupWindow.setOutsideTouchable(true);
        // Only restores the alpha; the listener is not called, so dismissing without a tap reports
        // no option.
        this.mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                backgroundAlpha(context, 1.0f);
            }
        });
    }

    /**
     * For each row: the highlight is updated first, then the listener gets the row's number, then
     * the popup closes. For example, tapping relativeLayout3 produces setStatus(3) and then
     * speed(3).
     */
    private void setonclick() {
        this.relativeLayout1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setStatus(1);
                listener.speed(1);
                disMissPop();
            }
        });
        this.relativeLayout2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setStatus(2);
                listener.speed(2);
                disMissPop();
            }
        });
        this.relativeLayout3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setStatus(3);
                listener.speed(3);
                disMissPop();
            }
        });
        this.relativeLayout4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setStatus(4);
                listener.speed(4);
                disMissPop();
            }
        });
    }

    /**
     * Leaves exactly one row marked for 1 to 4. For example, status 2 makes tv2 tabOn with view2
     * visible, and the other three white with their markers invisible. Other values change nothing
     * and keep the previous highlight.
     */
    private void setStatus(int status) {
        if (status == 1) {
            this.tv1.setTextColor(this.context.getResources().getColor(R.color.tabOn));
            this.view1.setVisibility(View.VISIBLE);
            this.tv2.setTextColor(this.context.getResources().getColor(R.color.white));
            this.view2.setVisibility(View.INVISIBLE);
            this.tv3.setTextColor(this.context.getResources().getColor(R.color.white));
            this.view3.setVisibility(View.INVISIBLE);
            this.tv4.setTextColor(this.context.getResources().getColor(R.color.white));
            this.view4.setVisibility(View.INVISIBLE);
        } else if (status == 2) {
            this.tv1.setTextColor(this.context.getResources().getColor(R.color.white));
            this.view1.setVisibility(View.INVISIBLE);
            this.tv2.setTextColor(this.context.getResources().getColor(R.color.tabOn));
            this.view2.setVisibility(View.VISIBLE);
            this.tv3.setTextColor(this.context.getResources().getColor(R.color.white));
            this.view3.setVisibility(View.INVISIBLE);
            this.tv4.setTextColor(this.context.getResources().getColor(R.color.white));
            this.view4.setVisibility(View.INVISIBLE);
        } else if (status == 3) {
            this.tv1.setTextColor(this.context.getResources().getColor(R.color.white));
            this.view1.setVisibility(View.INVISIBLE);
            this.tv2.setTextColor(this.context.getResources().getColor(R.color.white));
            this.view2.setVisibility(View.INVISIBLE);
            this.tv3.setTextColor(this.context.getResources().getColor(R.color.tabOn));
            this.view3.setVisibility(View.VISIBLE);
            this.tv4.setTextColor(this.context.getResources().getColor(R.color.white));
            this.view4.setVisibility(View.INVISIBLE);
        } else if (status == 4) {
            this.tv1.setTextColor(this.context.getResources().getColor(R.color.white));
            this.view1.setVisibility(View.INVISIBLE);
            this.tv2.setTextColor(this.context.getResources().getColor(R.color.white));
            this.view2.setVisibility(View.INVISIBLE);
            this.tv3.setTextColor(this.context.getResources().getColor(R.color.white));
            this.view3.setVisibility(View.INVISIBLE);
            this.tv4.setTextColor(this.context.getResources().getColor(R.color.tabOn));
            this.view4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes the given activity's window alpha attribute; the dismiss listener calls it with 1.0
     * to return to fully opaque.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    /**
     * Receives the option number of the tapped row, 1 to 4; mapping it to a playback rate is up to
     * the implementer.
     */
    public interface BtnListener {
        void speed(int option);
    }
}
