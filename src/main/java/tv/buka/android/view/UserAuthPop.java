/*
 * Shows a centered popup that reports the result of a user's identity check, with a success look
 * when type is 1 and a failure look otherwise, and dims the host activity while it is open. The
 * content is built once in the constructor and held in the inner mPopupWindow, which showPop and
 * disMissPop act on instead of this object itself. Every dismissal stores the auth_window flag and
 * reports the closed window to the server through alterOpenwindow. In the failure case the retry
 * text fetches the stored auth info and opens the personal edit screen with it.
 */
package tv.buka.android.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import tv.buka.android.R;
import tv.buka.android.ui.authentication.PersonalEditActivity;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.GetAuthInfoResp;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;

public class UserAuthPop extends PopupWindow {
    private Activity context;
    /**
     * The window that is actually shown; init creates it once and nothing replaces it.
     */
    private PopupWindow mPopupWindow;
    /**
     * Fixed at construction; 1 selects the success content, and any other value, including 0 or
     * negative, selects failure.
     */
    private int type;

    public UserAuthPop(Activity context, int type) {
        this.context = context;
        this.type = type;
        init();
    }

    /**
     * Shows only when not already showing, so repeated calls add no second window, but the dimming
     * is applied on every call. Gravity 17 is Gravity.CENTER, with zero offsets.
     */
    public void showPop(View view) {
        if (this.mPopupWindow != null && !this.mPopupWindow.isShowing()) {
            this.mPopupWindow.showAtLocation(view, 17, 0, 0);
        }
        backgroundAlpha(this.context, 0.3f);
    }

    /**
     * Does nothing when not showing, so it may be called after navigation or from inside the
     * dismiss listener.
     */
    public void disMissPop() {
        if (this.mPopupWindow != null && this.mPopupWindow.isShowing()) {
            this.mPopupWindow.dismiss();
        }
    }

    /**
     * Must run before showPop, because mPopupWindow stays null until the window is built at the
     * end; the constructor calls it.
     */
    private void init() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.pop_user_auth, null);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        ImageView iv_type = view.findViewById(R.id.iv_type);
        TextView tv_status = view.findViewById(R.id.tv_status);
        TextView tv_status_explain = view.findViewById(R.id.tv_status_explain);
        TextView tv_alter = view.findViewById(R.id.tv_alter);
        // INVISIBLE rather than GONE hides the retry text but keeps its space, so both variants
        // lay out at the same height.
        if (this.type == 1) {
            iv_type.setImageDrawable(this.context.getDrawable(R.drawable.user_auth_success));
            tv_status.setText(R.string.GongXi_ShenHeTongGuo);
            tv_status_explain.setText(R.string.RenZhenTongGuo_TiYanDuoGongNeng);
            tv_alter.setVisibility(View.INVISIBLE);
        } else {
            iv_type.setImageDrawable(this.context.getDrawable(R.drawable.user_auth_fail));
            tv_status.setText(R.string.BaoQian_ShenHeWieTongGuo);
            tv_status_explain.setText(R.string.RenZhenWieTongGuo_ChongXinShenHe);
            tv_alter.setVisibility(View.VISIBLE);
        }
        // Besides dismissing, the close button writes auth_window = 1 and sends the server report.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissPop();
                SPUtil.put(context, "auth_window", 1);
                alterOpenwindow();
            }
        });
        tv_alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usercenterauthAuthInfo();
            }
        });
        // The size comes from the dp_250 and dp_390 dimension resources, converted to pixels and
        // truncated by the int cast. The last argument makes the window focusable.
        this.mPopupWindow = new PopupWindow(view, (int) this.context.getResources().getDimension(R.dimen.dp_250), (int) this.context.getResources().getDimension(R.dimen.dp_390), true);
        this.mPopupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style);
        // A background, together with outside-touchable, lets a tap outside the popup dismiss it.
        this.mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.mPopupWindow.setFocusable(true);
        this.mPopupWindow.setOutsideTouchable(true);
        // Runs on every dismissal path (close button, outside tap, back key, or disMissPop after
        // navigation). The alpha reset to 1.0 undoes the 0.3 set by showPop.
        this.mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                disMissPop();
                SPUtil.put(context, "auth_window", 1);
                alterOpenwindow();
                backgroundAlpha(context, 1.0f);
            }
        });
    }

    /**
     * Sets the alpha attribute of the given activity's whole window: 1.0 is opaque, and 0.3 leaves
     * it mostly see-through. The activity passed in need not be the one stored in the field.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    /**
     * When offline it only shows a toast. Otherwise it requests auth info with the stored token
     * (an empty string if none is saved) and the device IMEI. The request runs on the io
     * scheduler, and results arrive on the main thread.
     */
    private void usercenterauthAuthInfo() {
        if (PackageUtil.isNetWorkUnConnect(this.context)) {
            ToastUtils.showToast(this.context, this.context.getResources().getString(R.string.wangluoyichang));
        } else {
            ABukaApiClient.usercenterauthAuthInfo((String) SPUtil.get(this.context, "token", ""), PackageUtil.getIMEI(this.context)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doAfterTerminate(new Action() {
                public void run() throws Exception {
                }
            }).subscribe(new Consumer<String>() {
                public void accept(@NonNull String s) throws Exception {
                    // A body carrying an error code is parsed as BaseResult. A nonzero code shows
                    // the localized message; a zero code shows nothing and leaves the popup open.
                    if (ResponseJudge.isIncludeErrcode(s)) {
                        BaseResult baseResult = JSON.parseObject(s, BaseResult.class);
                        if (baseResult.getErrorcode() != 0) {
                            ToastUtils.showToast(UserAuthPop.this.context, GetMessageInternationalUtils.getMessage(UserAuthPop.this.context, baseResult));
                        }
                    } else {
                        // Any other body is parsed as GetAuthInfoResp and passed as the
                        // getAuthInfoResp extra. Both authType branches open PersonalEditActivity
                        // the same way.
                        GetAuthInfoResp getAuthInfoResp = JSON.parseObject(s, GetAuthInfoResp.class);
                        if (getAuthInfoResp.getAuthType() == 1) {
                            Intent intent = new Intent(UserAuthPop.this.context, PersonalEditActivity.class);
                            intent.putExtra("getAuthInfoResp", getAuthInfoResp);
                            UserAuthPop.this.context.startActivity(intent);
                        } else {
                            Intent intent2 = new Intent(UserAuthPop.this.context, PersonalEditActivity.class);
                            intent2.putExtra("getAuthInfoResp", getAuthInfoResp);
                            UserAuthPop.this.context.startActivity(intent2);
                        }
                        // Closing here also triggers the dismiss listener, so the flag write and
                        // server report follow navigation.
                        disMissPop();
                    }
                }
            }, new Consumer<Throwable>() {
                public void accept(@NonNull Throwable throwable) throws Exception {
                    // Errors that BukaUtil.judegNetError recognizes are dropped silently. Others
                    // show their raw message and are pushed to the remote log with the token and
                    // IMEI.
                    if (!BukaUtil.judegNetError(throwable)) {
                        Toast.makeText(UserAuthPop.this.context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        BukaPushLogUtil.usercenterauthAuthInfo(UserAuthPop.this.context, throwable, (String) SPUtil.get(UserAuthPop.this.context, "token", ""), PackageUtil.getIMEI(UserAuthPop.this.context));
                    }
                }
            });
        }
    }

    /**
     * Reports with the fixed first argument 1. Successful responses are ignored; only a nonzero
     * errorcode produces a toast. The same offline check as above applies.
     */
    private void alterOpenwindow() {
        if (PackageUtil.isNetWorkUnConnect(this.context)) {
            ToastUtils.showToast(this.context, this.context.getResources().getString(R.string.wangluoyichang));
        } else {
            ABukaApiClient.alterOpenwindow(1, (String) SPUtil.get(this.context, "token", ""), PackageUtil.getIMEI(this.context)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doAfterTerminate(new Action() {
                public void run() throws Exception {
                }
            }).subscribe(new Consumer<String>() {
                public void accept(@NonNull String s) throws Exception {
                    if (ResponseJudge.isIncludeErrcode(s)) {
                        BaseResult baseResult = JSON.parseObject(s, BaseResult.class);
                        if (baseResult.getErrorcode() != 0) {
                            Toast.makeText(UserAuthPop.this.context, GetMessageInternationalUtils.getMessage(UserAuthPop.this.context, baseResult), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                public void accept(@NonNull Throwable throwable) throws Exception {
                    if (!BukaUtil.judegNetError(throwable)) {
                        Toast.makeText(UserAuthPop.this.context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        BukaPushLogUtil.alterOpenwindow(UserAuthPop.this.context, throwable, 1, (String) SPUtil.get(UserAuthPop.this.context, "token", ""), PackageUtil.getIMEI(UserAuthPop.this.context));
                    }
                }
            });
        }
    }
}
