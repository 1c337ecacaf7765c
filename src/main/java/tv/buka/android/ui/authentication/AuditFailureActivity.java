/*
 * Shows the audit-failure screen and, on creation, requests the user's auth info in the
 * background. The response is stored in getAuthInfoResp and its auth type in authType. The done
 * button then opens PersonalEditActivity when authType is 1 and MechanismEditActivity otherwise,
 * passes the stored response as an extra, and finishes this screen. Request errors are reported on
 * the main thread through a dialog or a toast.
 */
package tv.buka.android.ui.authentication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.GetAuthInfoResp;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;

public class AuditFailureActivity extends BaseActivity{
    @BindView(R.id.iv_bar_back)
    ImageView mIvBarBack;
    @BindView(R.id.tv_bar_title)
    TextView mTvBarTitle;
    @BindView(R.id.btn_done)
    Button mBtnDone;
    /**
     * Holds this activity so the callbacks below can use it as a Context.
     */
    private Context context;
// 1:个人 2:机构
    private int authType;
    /**
     * Stays null until the request succeeds, and is passed as is to whichever edit screen opens.
     */
    private GetAuthInfoResp getAuthInfoResp;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_failure);
        ButterKnife.bind(this);
        context = this;
        init();
        usercenterauthAuthInfo();
    }

    private void init() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true).init();
        mTvBarTitle.setText(R.string.audit_Failure);
    }

    @OnClick({R.id.btn_done, R.id.iv_bar_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                 // authType starts at 0, so before the response arrives any tap takes the else
                 // branch to MechanismEditActivity. Only the value 1 picks PersonalEditActivity.
                 if (authType == 1){
                     // 个人
                     Intent intent = new Intent(this, PersonalEditActivity.class);
                     intent.putExtra("getAuthInfoResp",getAuthInfoResp);
                     startActivity(intent);
                 }else {
                     // 机构
                     Intent intent = new Intent(this, MechanismEditActivity.class);
                     intent.putExtra("getAuthInfoResp",getAuthInfoResp);
                     startActivity(intent);
                 }
                // Finishing after startActivity removes this screen from the back stack, so going
                // back from the edit screen does not return here.
                finish();
                break;
            case R.id.iv_bar_back:
                finish();
                break;
        }
    }
    /**
     * //获取认证信息
     */
    private void usercenterauthAuthInfo() {
        // The dialog is closed in doAfterTerminate, which runs after either success or error.
        showLoadingDialog(getString(R.string.QingQiuZhong));
        // The request runs on the io scheduler and results arrive on the main thread, so the
        // callbacks can touch views. The token comes from SPUtil, defaulting to an empty string
        // when none is stored.
        ABukaApiClient.usercenterauthAuthInfo((String) SPUtil.get(context, "token", ""), PackageUtil.getIMEI(context))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String body) throws Exception {
                        // When ResponseJudge.isIncludeErrcode is true, the body is read as
                        // BaseResult and only a non-zero error code shows a dialog. An error code
                        // of 0 in this branch leaves authType and getAuthInfoResp unchanged.
                        if (ResponseJudge.isIncludeErrcode(body)) {
                            BaseResult baseResult = JSON.parseObject(body, BaseResult.class);
                            if (baseResult.getErrorcode() != 0) {
                                showDialog(GetMessageInternationalUtils.getMessage(context, baseResult));
                            }
                        } else {
                            // Any other body is taken as auth info, and authType is copied from it
                            // for the done button.
                            getAuthInfoResp = JSON.parseObject(body, GetAuthInfoResp.class);
                            authType = getAuthInfoResp.getAuthType();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        closeLoadingDialog();
                        // The toast and the push log happen only when BukaUtil.judegNetError
                        // returns false. Otherwise nothing is shown beyond closing the dialog.
                        if (!BukaUtil.judegNetError(throwable)) {
                            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            BukaPushLogUtil.usercenterauthAuthInfo(context, throwable, (String) SPUtil.get(context, "token", ""), PackageUtil.getIMEI(context));
                        }
                    }
                });
    }
}
