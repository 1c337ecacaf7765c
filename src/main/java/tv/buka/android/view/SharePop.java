/*
 * Shows a bottom sheet with qq, wx and wx_circle share rows and a cancel button. Two constructors
 * build the sheet: one passes a RecordingEntity to a ShareItemListenre, the other calls a
 * ShareItemListenreAll with no argument. init and initAll differ only in which listener the rows
 * call. The one-argument constructor builds nothing, so showPop on such an instance only changes
 * the window alpha. Opening sets the activity window to 0.3 opacity, and the dismiss listener sets
 * it back to 1.
 */
package tv.buka.android.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import tv.buka.android.R;
import tv.buka.roomSdk.entity.RecordingEntity;

public class SharePop extends PopupWindow{
    private PopupWindow mPopupWindow;
    private Activity context;
    /**
     * Only one of the two listeners is set, matching the constructor used; the other stays null.
     */
    private ShareItemListenre shareItemListenre;
    private ShareItemListenreAll shareItemListenreAll;
    private RecordingEntity entity;
    /**
     * Passes the activity to the superclass and builds no inner window, so mPopupWindow stays null
     * and neither listener is set.
     */
    public SharePop(Activity context){
        super(context);
        this.context = context;
    }
    public SharePop(Activity context,ShareItemListenreAll shareItemListenreAll){
        this.context = context;
        this.shareItemListenreAll=shareItemListenreAll;
        initAll();
    }

    public SharePop(Activity context, RecordingEntity entity, ShareItemListenre shareItemListenre) {
        this.context = context;
        this.entity=entity;
        this.shareItemListenre = shareItemListenre;
        init();
    }

    /**
     * Opens at the bottom of the anchor's window; the alpha change runs even if the sheet was
     * already visible.
     */
    public void showPop(View v) {
        if(mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
        backgroundAlpha(context, 0.3f);
    }

    /**
     * Dismisses whenever the window exists, and returns whether it was visible beforehand, so the
     * caller can tell whether anything was closed.
     */
    public boolean disMissPop() {
        boolean isshowing = false;
        if(mPopupWindow != null) {
            isshowing = mPopupWindow.isShowing();
            mPopupWindow.dismiss();
        }
        return isshowing;
    }

    private void init() {
        View convertView = LayoutInflater.from(context).inflate(R.layout.pop_share, null);
        convertView.findViewById(R.id.rl_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes on the entity given to the constructor; a share tap does not close the
                // sheet.
                shareItemListenre.qq(entity);
            }
        });

        convertView.findViewById(R.id.rl_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareItemListenre.wx(entity);
            }
        });

        convertView.findViewById(R.id.rl_wx_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareItemListenre.wxCircle(entity);
            }
        });

        // Cancel goes through disMissPop, which triggers the dismiss listener that restores full
        // opacity.
        convertView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissPop();
            }
        });

        // Full width and dp_188 tall. The true argument makes it focusable, and with the
        // background drawable set, outside touches close it.
        mPopupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.dp_188),true);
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
     * Same layout and window setup as init, but the rows call ShareItemListenreAll without an
     * entity.
     */
    private void initAll() {
        View convertView = LayoutInflater.from(context).inflate(R.layout.pop_share, null);
        convertView.findViewById(R.id.rl_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareItemListenreAll.qq();
            }
        });

        convertView.findViewById(R.id.rl_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareItemListenreAll.wx();
            }
        });

        convertView.findViewById(R.id.rl_wx_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareItemListenreAll.wxCircle();
            }
        });

        convertView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissPop();
            }
        });

        mPopupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.dp_188),true);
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
     * 改变背景
     * @param context
     * @param bgAlpha
     */
    public void backgroundAlpha(Activity context, float bgAlpha)
    {
        // Changes the activity window's overall opacity, not a dim layer behind the sheet; a value
        // of 1 restores it.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    public interface ShareItemListenre {
        void qq(RecordingEntity recordingEntity);
        void wx(RecordingEntity recordingEntity);
        void wxCircle(RecordingEntity recordingEntity);
    }
    public interface ShareItemListenreAll {
        void qq();
        void wx();
        void wxCircle();
    }
}
