/*
 * Shows a small popup for one user, titled with the given name, offering award, remove and cancel
 * actions. Award and remove call the registered OnWindowItemClickListener and then close the
 * popup; cancel, the back key, or a touch above the window area close it without a callback.
 */
package tv.buka.roomSdk.view.room;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import tv.buka.roomSdk.R;

/**
 * 用户操作弹窗
 */

public class UserOperatePop extends PopupWindow implements View.OnTouchListener, View.OnKeyListener,View.OnClickListener{

    private Context mContext;

    private View rootView;

    private OnWindowItemClickListener listener;

    /**
     * The popup wraps its content, takes focus and gets a transparent ColorDrawable background;
     * the root view is made focusable so it can receive the back key.
     */
    @SuppressWarnings("ResourceType")
    public UserOperatePop(Context context,String name) {
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.pop_user_operate, null);
        setContentView(rootView);

        rootView.findViewById(R.id.tv_award).setOnClickListener(this);
        rootView.findViewById(R.id.tv_shift_out).setOnClickListener(this);
        rootView.findViewById(R.id.tv_cancle).setOnClickListener(this);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.MyPopupWindow_anim_style_center);
        rootView.setOnTouchListener(this);
        rootView.setOnKeyListener(this);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        TextView tv_name = rootView.findViewById(R.id.tv_name);
        tv_name.setText(name);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches above the top of linearlayout_window count as outside the panel: on ACTION_UP
        // with y less than that top, the popup closes.
        int height = rootView.findViewById(R.id.linearlayout_window).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                dismiss();
            }
        }
        // Returns true for every event, so touches on the root view never pass to views beneath
        // it.
        return true;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back consumes the key only while showing; otherwise false lets normal handling go on.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isShowing()) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The listener must be set before award or remove is tapped, since those branches call it
        // without a check.
        if (id == R.id.tv_award) {
            //颁奖
            listener.onclickAward();
            dismiss();
        } else if (id == R.id.tv_shift_out) {
            //踢出
            listener.onClickShifrOut();
            dismiss();
        } else if (id == R.id.tv_cancle) {
            //取消
            dismiss();
        }
    }

    public interface OnWindowItemClickListener{
        void onclickAward();
        void onClickShifrOut();
    }

    public void setOnWindowItemClickListener(OnWindowItemClickListener listener){
        this.listener = listener;
    }
}
