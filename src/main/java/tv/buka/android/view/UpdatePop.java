/*
 * Shows a centred update prompt with a title, a description, a confirm button and a cancel icon.
 * The confirm button closes the popup and hands apkUrl and updateName to
 * AppInnerDownLoder.downLoadApk; the cancel icon only closes it. When isForce is true the cancel
 * icon is invisible, so confirm is the only control that closes the prompt. Outside touches do not
 * close it, because the window is set neither focusable nor outside-touchable.
 */
package tv.buka.android.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import tv.buka.android.R;
import tv.buka.android.util.AppInnerDownLoder;

/**
 * 更新弹框
 */
public class UpdatePop extends PopupWindow{
    private PopupWindow mPopupWindow;
    private Activity context;
    /**
     * Read by init, so it must be set before init runs. The one-argument constructor leaves it
     * false and leaves every text and the URL null.
     */
    private boolean isForce=false;
    private String updateTitle;
    private String updateInfo;
    private String updateName;
    private String apkUrl;
    private View view;
    public UpdatePop(Activity context,boolean isForce,String updateTitle,String updateInfo,String updateName,String apkUrl){
        this.context = context;
        this.isForce=isForce;
        this.updateTitle=updateTitle;
        this.updateInfo=updateInfo;
        this.updateName=updateName;
        this.apkUrl=apkUrl;
        init();
    }

    public UpdatePop(Activity context){
        this.context = context;
        init();
    }

    public void showPop(View v) {
        view=v;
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
        View convertView = LayoutInflater.from(context).inflate(R.layout.pop_update, null);
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tv_info = (TextView) convertView.findViewById(R.id.tv_info);
        TextView tv_sure = (TextView) convertView.findViewById(R.id.tv_sure);
        ImageView iv_cancle= (ImageView) convertView.findViewById(R.id.iv_cancle);
        // INVISIBLE keeps the icon's layout space, so the layout does not shift between forced and
        // optional updates.
        if(isForce){
            iv_cancle.setVisibility(View.INVISIBLE);
        }else{
            iv_cancle.setVisibility(View.VISIBLE);
        }
        tv_title.setText(updateTitle);
        tv_info.setText(updateInfo);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first restores the window opacity through the dismiss listener,
                // before the download call starts.
                disMissPop();
                AppInnerDownLoder.downLoadApk(context,apkUrl,updateName);
            }
        });
        iv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissPop();
            }
        });
        mPopupWindow = new PopupWindow(convertView, (int) context.getResources().getDimension(R.dimen.dp_280), (int) context.getResources().getDimension(R.dimen.dp_428),true );
        mPopupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // These calls override the true focusable flag passed to the constructor just above; the
        // later setting wins.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
    }

    /**
     * 改变背景
     * @param context
     * @param bgAlpha
     */
    public void backgroundAlpha(Activity context, float bgAlpha)
    {
        // Sets the activity window's overall opacity: 0.3 while the prompt is open and 1 once it
        // is dismissed.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }
}
