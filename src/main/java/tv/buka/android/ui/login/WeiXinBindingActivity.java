/*
 * Binds a WeChat account, identified by the uid and name in the launching intent, to a mobile
 * number checked by SMS code, then logs in with that uid and connects to the room SDK before
 * opening the main screen. Tapping the code button validates the number, requests a code and, on
 * success, starts a 60-second cooldown on the button. Tapping done validates both fields and calls
 * weixinRegister; only a reply without an error code chains on to weixinLogin and then connect.
 * The isShowSendCode flag is shared between the phone watcher, the send callback and the
 * countdown. Every request is observed on the main thread so its callbacks can touch views and
 * dialogs.
 */
package tv.buka.android.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.android.ui.home.MainActivity;
import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.UserInfoEntity;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;
import tv.buka.sdk.listener.ReceiptListener;

public class WeiXinBindingActivity extends BaseActivity {


    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.iv_bar_back)
    ImageView iv_bar_back;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;

    /**
     * True while no countdown runs; getCode clears it on a successful send and the timer's
     * onFinish sets it back, and the phone watcher only restyles the button while it is true.
     */
    private boolean isShowSendCode = true;
    //微信uid
    private String wxUid;
    private String wxName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_weixin);
        ButterKnife.bind(this);
        mGson = new Gson();

        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).init();

        // Both extras are kept for later: wxName goes to weixinRegister, and wxUid goes to
        // weixinRegister and weixinLogin.
        wxUid = getIntent().getStringExtra("wxUid");
        wxName = getIntent().getStringExtra("wxName");

        tvBarTitle.setText(R.string.BangDinPhone);
        // The arrow is hidden but still listed in onViewClicked, where a click would finish the
        // screen.
        iv_bar_back.setVisibility(View.INVISIBLE);
        mEtCode.setClickable(false);

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While a countdown runs the watcher changes nothing, so editing the number cannot
                // re-enable the button early.
                if (isShowSendCode) {
                    // Only the length is tested here, e.g. ten characters leave the button gray
                    // and a twelfth disables it again; the number's format is checked later by
                    // PackageUtil.isMobileNO in checkPhone.
                    if (s.length() == 11) {
                        mTvGetCode.setClickable(true);
                        mTvGetCode.setBackground(getDrawable(R.drawable.view_red_bg));
                    } else {
                        mTvGetCode.setClickable(false);
                        mTvGetCode.setBackground(getDrawable(R.drawable.view_gray_bg));
                    }
                }
            }
        });

    }

    /**
     * One handler for the three bound views, dispatched on view id.
     */
    @OnClick({R.id.tv_get_code, R.id.btn_done, R.id.iv_bar_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_bar_back:
                finish();
                break;
            case R.id.tv_get_code:
                checkPhone();
                break;
            case R.id.btn_done:
                checkInput();
                break;
        }
    }

    /**
     * The trimmed number is tested for emptiness first and format second, each with its own
     * dialog, and only a number passing both is sent to getCode.
     */
    private void checkPhone() {
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showDialog(getString(R.string.phone_Name));
            return;
        }
        if (!PackageUtil.isMobileNO(phone)) {
            showDialog(getString(R.string.phone_geShi));
            return;
        }
        getCode(phone);
    }

    private void setButtonCoolingDown() {
        // Does nothing when the button is already unclickable, so repeated calls cannot start a
        // second timer.
        if (mTvGetCode.isClickable()) {
            mTvGetCode.setClickable(false);
            mTvGetCode.setBackgroundResource(R.drawable.view_gray_bg);
            // Runs 60000 ms with a tick every 1000 ms; onTick truncates the remaining milliseconds
            // to whole seconds, e.g. 59800 ms is shown as 59.
            new CountDownTimer(1000 * 60, 1000) {
                @Override
                @SuppressLint("StringFormatMatches")
                public void onTick(long millisUntilFinished) {
                    int timeSecond = (int) (millisUntilFinished / 1000);
                    mTvGetCode.setText(String.format(getString(R.string.DaoJiShi), timeSecond));
                }

                @Override
                public void onFinish() {
                    // Restores the flag, label, clickability and red background without looking at
                    // the phone field, so the button is enabled even if the number was edited to
                    // another length meanwhile.
                    isShowSendCode = true;
                    mTvGetCode.setText(getString(R.string.registerGetVerificationCode));
                    mTvGetCode.setClickable(true);
                    mTvGetCode.setBackground(getDrawable(R.drawable.view_red_bg));
                }
            }.start();
        }
    }


    /**
     * 验证数据
     */
    private void checkInput() {
        // Checks run in order, empty phone, phone format, empty code, code shorter than 6, and
        // only the first failing one shows its dialog; a 5-character code is rejected, while a
        // code longer than 6 passes this step.
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showDialog(getString(R.string.loginPhoneHint));
            return;
        }
        if (!PackageUtil.isMobileNO(phone)) {
            showDialog(getString(R.string.QingShuRu_ZhengQuePhone));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showDialog(getString(R.string.YanZhengMaBuNull));
            return;
        }
        if (code.length() < 6) {
            showDialog(getString(R.string.YanZhengMaBuXiaoSix));
            return;
        }
        bingdingWeixin(phone, code);
    }


    //获取验证码
    private void getCode(final String phone) {
        // Tested before the loading dialog is shown, so an offline tap leaves no dialog open.
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(WeiXinBindingActivity.this, getResources().getString(R.string.wangluoyichang));
            return;
        }
        showLoadingDialog(getString(R.string.QingQiuZhong));
        // The second argument "4" is the same value later handed to the push-log call on failure.
        ABukaApiClient.sendCodeMobile(phone, "4").subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String bosy) throws Exception {
                        closeLoadingDialog();
                        LogUtil.e("sendCodeMobile", bosy);
                        // A reply carrying an error code is parsed, and only errorcode 0 counts as
                        // sent; a reply with no error code at all is taken as sent too and starts
                        // the cooldown the same way.
                        if (ResponseJudge.isIncludeErrcode(bosy)) {
                            BaseResult baseResult = JSON.parseObject(bosy, BaseResult.class);
                            if (baseResult.getErrorcode() == 0) {
                                ToastUtils.showToast(WeiXinBindingActivity.this, getString(R.string.registerCodeWait));
                                // Cleared before setButtonCoolingDown so the watcher stops
                                // restyling the button as soon as the countdown starts.
                                isShowSendCode = false;
                                setButtonCoolingDown();
                            } else {
                                showDialog(GetMessageInternationalUtils.getMessage(WeiXinBindingActivity.this, baseResult));
                            }
                        } else {
                            ToastUtils.showToast(WeiXinBindingActivity.this, getString(R.string.registerCodeWait));
                            isShowSendCode = false;
                            setButtonCoolingDown();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable error) throws Exception {
                        closeLoadingDialog();
                        LogUtil.e("sendCodeMobile", "getCode error :" + error.getMessage());
                        // When BukaUtil.judegNetError returns true nothing more than the log
                        // happens; otherwise the error text is toasted and reported with the phone
                        // number and type.
                        if (!BukaUtil.judegNetError(error)) {
                            ToastUtils.showToast(WeiXinBindingActivity.this, error.getMessage());
                            BukaPushLogUtil.sendCodeMobile(WeiXinBindingActivity.this, error, phone, "4");
                        }
                    }
                });
    }


    private void bingdingWeixin(final String phone, String code) {
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(WeiXinBindingActivity.this, getResources().getString(R.string.wangluoyichang));
            return;
        }
        showLoadingDialog(getString(R.string.QingQiuZhong));
        // Arguments go in the order phone, WeChat name, code, WeChat uid.
        ABukaApiClient.weixinRegister(phone, wxName, code, wxUid).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String body) throws Exception {
                        closeLoadingDialog();
                        LogUtil.e("bingdingWeixin", body);
                        // With an error code present, a nonzero code shows the localized message
                        // and a zero code ends the flow without login; only a body lacking an
                        // error code moves on to weixinLogin.
                        if (ResponseJudge.isIncludeErrcode(body)) {
                            BaseResult baseResult = JSON.parseObject(body, BaseResult.class);
                            if (baseResult.getErrorcode() != 0) {
                                showDialog(GetMessageInternationalUtils.getMessage(WeiXinBindingActivity.this, baseResult));
                            }
                        } else {
                            weixinLogin();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable error) throws Exception {
                        closeLoadingDialog();
                        LogUtil.e("weixinRegister", error.getMessage());
                        if (!BukaUtil.judegNetError(error)) {
                            ToastUtils.showToast(WeiXinBindingActivity.this, error.getMessage());
                        }
                    }
                });
    }

    /**
     * Logs in by WeChat uid and the device IMEI; doAfterTerminate closes the loading dialog after
     * either success or error.
     */
    private void weixinLogin() {
        showLoadingDialog(getString(R.string.DengLuZhong));
        ABukaApiClient.weixinLogin(wxUid, PackageUtil.getIMEI(this))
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
                        LogUtil.e("checkWeixinBinding", body);
                        if (ResponseJudge.isIncludeErrcode(body)) {
                            // Error replies are parsed with Gson here, while the other handlers in
                            // this class use fastjson.
                            BaseResult result = mGson.fromJson(body, BaseResult.class);
                            if (result.getErrorcode() != 0) {
                                showDialog(GetMessageInternationalUtils.getMessage(WeiXinBindingActivity.this, result));
                            }
                        } else {
                            UserInfoEntity userInfoEntity = JSON.parseObject(body, UserInfoEntity.class);
                            int num_type = userInfoEntity.getNum_type();
                            // num_type 2 shows a login-failure toast, 0 or 1 go on to connect with
                            // the account's phone number, and any other value does nothing
                            // further.
                            if (num_type == 2) {
                                ToastUtils.showToast(WeiXinBindingActivity.this, getString(R.string.DengLuShiBai));
                            } else if (num_type == 0 || num_type == 1) {
                                //登录成功
                                connect(userInfoEntity, userInfoEntity.getUser_phone_num());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable error) throws Exception {
                        // Also closed by doAfterTerminate.
                        closeLoadingDialog();
                        LogUtil.e("userLogin", "login error :" + error.getMessage(), error);
                        if (!BukaUtil.judegNetError(error)) {
                            Toast.makeText(WeiXinBindingActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Connects to the room SDK by user id, using the nickname as the display name and falling back
     * to the phone number when the nickname is empty.
     */
    private void connect(final UserInfoEntity entity, final String phone) {
        showLoadingDialog(getString(R.string.XinLinLianJieZhong));
        String connectName;
        if (!TextUtils.isEmpty(entity.getUser_nickname())) {
            connectName = entity.getUser_nickname();
        } else {
            connectName = entity.getUser_phone_num();
        }
        BukaRoomSDK.connect(this, entity.getUser_id(), connectName, new ReceiptListener() {
            @Override
            public void onSuccess(Object o) {
                closeLoadingDialog();
                // Local login state is saved only after the SDK connection succeeds, so a failed
                // connect leaves nothing stored.
                SPUtil.saveUserInfo(getApplicationContext(), entity);
                MobclickAgent.onProfileSignIn(String.valueOf(entity.getUser_id()));
                // The phone passed in is stored under the key login_account_number.
                SPUtil.put(getApplicationContext(), "login_account_number", phone);
                Intent intent = new Intent();
                intent.setClass(WeiXinBindingActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so back from the main screen does not return to
                // binding.
                finish();
            }

            @Override
            public void onError(Object o) {
                // On failure the user stays here with a toast and can tap done again to repeat
                // registration and login.
                closeLoadingDialog();
                LogUtil.e(TAG, "BukaSDKManager.getConnectManager().connect");
                Toast.makeText(WeiXinBindingActivity.this, getString(R.string.XinLinLianJieShibai_ChongXinLogin), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
