/*
 * Shows a centred popup that reports a payment result. The constructor stores the failure flag and
 * the listener, then init inflates the layout, fills the texts through setStatus and builds the
 * window. A failure shows a retry button and a cancel button; any other result shows a single
 * confirm button. Each button dismisses the popup before calling BtnListener. Showing the popup
 * dims the activity window, and dismissing it restores full opacity.
 */
package tv.buka.android.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import tv.buka.android.R;

public class PayStatusPop extends PopupWindow {
    private PopupWindow mPopupWindow;
    private Activity context;
    private TextView tvPayStatus;
    private TextView tvAgain;
    private TextView tvCancle;
    /**
     * Decides which text set setStatus applies; it must be assigned before init, and the
     * constructor does that.
     */
    private boolean isPayFail = false;
    private BtnListener btnListener;
    public PayStatusPop(Activity context, boolean isPayFail, BtnListener btnListener) {
        this.context = context;
        this.isPayFail = isPayFail;
        this.btnListener = btnListener;
        init();
    }

    public void showPop(View v) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
        backgroundAlpha(context, 0.3f);
    }

    public void disMissPop() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void init() {
        View convertView = LayoutInflater.from(context)
                .inflate(R.layout.pop_pay_status, null);
        tvPayStatus = (TextView) convertView.findViewById(R.id.tv_pay_status);
        tvAgain = (TextView) convertView.findViewById(R.id.tv_again);
        tvCancle = (TextView) convertView.findViewById(R.id.tv_cancle);
        // Runs before mPopupWindow exists. This causes no problem, because the listeners it
        // attaches can fire only after the popup has been shown.
        setStatus();
        mPopupWindow = new PopupWindow(convertView,
                (int) context.getResources().getDimension(R.dimen.dp_280), (int) context.getResources().getDimension(R.dimen.dp_232), true);
        mPopupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style);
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
     * tvAgain always calls btnLeft and tvCancle calls btnRight. When isPayFail is false, tvCancle
     * is hidden, so the buttons can reach only btnLeft.
     */
    private void setStatus() {
        if (isPayFail) {
            tvPayStatus.setText(R.string.ZhiFuShiBai);
            tvAgain.setText(R.string.ChongXinChangShi);
            tvCancle.setVisibility(View.VISIBLE);
        } else {
            tvPayStatus.setText(R.string.HuiDiaoYanZhen_BaoMinShiBai);
            tvAgain.setText(context.getString(R.string.Sure));
            tvCancle.setVisibility(View.GONE);
        }
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first runs the dismiss listener, which sets the window alpha back to
                // 1 before the caller's callback starts.
                disMissPop();
                btnListener.btnLeft();
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissPop();
                btnListener.btnRight();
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
            // Sets the whole activity window's opacity: 0.3 when the popup opens and 1 when it
            // closes.
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            lp.alpha = bgAlpha; //0.0-1.0
            context.getWindow().setAttributes(lp);
    }

    public interface BtnListener {
        void btnLeft();

        void btnRight();
    }

}
