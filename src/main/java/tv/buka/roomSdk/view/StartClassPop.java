/*
 * Shows a centered, focusable popup whose countdown starts from the time given to the constructor,
 * and dims the host activity window to 30% alpha while it is up. The constructor builds everything
 * through init, so showPop and disMissPop only toggle an already prepared inner window. Tapping
 * the tv_know view or outside the popup dismisses it, and the dismiss listener restores full
 * window alpha.
 */
package tv.buka.roomSdk.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.iwgang.countdownview.CountdownView;

import tv.buka.roomSdk.R;

public class StartClassPop extends PopupWindow {

	/**
	 * The window that showPop and disMissPop actually show and dismiss; it is built once in init.
	 */
	private PopupWindow mPopupWindow;
	private Activity context;
	private long time;
	
	public StartClassPop(Activity context, long time) {
		this.context = context;
		this.time= time;
		init();
	}

	public void showPop(View v){
		// Shows only when not already visible, but the dimming below runs either way.
		if (mPopupWindow!=null && !mPopupWindow.isShowing()){
			mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
		backgroundAlpha(context, 0.3f);
	}
	
	public void disMissPop(){
		if (mPopupWindow!=null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
	}
	
	private void init(){
		View convertView = LayoutInflater.from(context).inflate(R.layout.pop_start_class, null);
		CountdownView countDownView = (CountdownView) convertView.findViewById(R.id.countDownView);
		View tv_know = convertView.findViewById(R.id.tv_know);
		tv_know.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				disMissPop();
			}
		});
		countDownView.start(time);
		mPopupWindow = new PopupWindow(convertView, (int)context.getResources().getDimension(R.dimen.dp_250), (int)context.getResources().getDimension(R.dimen.dp_160),true);
		mPopupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style_center);
		// A non-null background drawable lets the outside-touch setting close the popup on taps
		// outside it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Restores full alpha on every dismissal path: the tv_know tap, an outside touch or the
		// back key.
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(context, 1);
			}
		});
	}
	
	/**
	 * Changes the alpha of the whole activity window, so 0.3 dims everything behind the popup and
	 * 1 undoes it.
	 */
	public void backgroundAlpha(Activity context, float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().setAttributes(lp);
	}
}
