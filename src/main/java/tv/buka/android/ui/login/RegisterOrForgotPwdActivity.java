/*
 * Drives one screen that either registers a new account or resets a forgotten password, chosen by
 * a boolean intent extra read once in init. Taps on the send-code label run a phone check, then
 * request an SMS code with type "1" for register or "2" for reset. On success a 60-second
 * countdown starts. Taps on the done button validate all fields in a fixed order before calling
 * the register or reset API. Network calls run on the io scheduler and deliver on the main thread.
 * The isShowSendCode flag is shared between the phone text watcher and the countdown so the
 * watcher cannot re-enable the label while a countdown runs.
 */
package tv.buka.android.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.roomSdk.ChangeLogoSetUtils;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.RegisterResp;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.ToastUtils;

public class RegisterOrForgotPwdActivity extends BaseActivity {

    @BindView(R.id.iv_bar_back)
    ImageView mIvBarBack;
    @BindView(R.id.tv_bar_title)
    TextView mTvBarTitle;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_pwd)
    EditText mEtPwd;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_agreement)
    TextView mTvAgreement;
    @BindView(R.id.btn_done)
    Button mBtnDone;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;


    /**
     * Read from the REGISTER_OR_FORGOTPASSWORD extra in init. If the extra is absent, the default
     * is true, so the screen opens in register mode.
     */
    private boolean isRegister = true;
    /**
     * Tracks whether the password field currently shows plain text; the touch listener flips it on
     * each tap of the right-hand icon.
     */
    private boolean isShowPwd = false;
    /**
     * False from a successful code request until the countdown's onFinish. While false, the phone
     * watcher leaves the send-code label untouched.
     */
    private boolean isShowSendCode = true;

    /**
     * Intent extra key; callers put true to open the register flow or false to open the password
     * reset flow.
     */
    public static final String REGISTER_OR_FORGOTPASSWORD = "register_or_forgotpassword";

    //初始化ButterKnife
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_forgotpassword);
        ButterKnife.bind(this);
        TAG = this.getClass().getSimpleName();
        // init relies on the views bound by ButterKnife.bind above, so it must run after the bind.
        init();
    }

    private void init() {
        mGson = new Gson();
        isRegister = getIntent().getBooleanExtra(REGISTER_OR_FORGOTPASSWORD, true);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).init();
        if (isRegister) {
            mTvBarTitle.setText(R.string.registerTitle);
            // In register mode the agreement link shows only when ChangeLogoSetUtils.isStart is
            // false; the second check below hides it when that flag is true.
            if (!ChangeLogoSetUtils.isStart) {
                mTvAgreement.setVisibility(View.VISIBLE);
            }
            mBtnDone.setText(getString(R.string.registerBtn));
            if (ChangeLogoSetUtils.isStart) {
                mTvAgreement.setVisibility(View.GONE);
            }
        } else {
            mTvBarTitle.setText(R.string.forgotPasswordTitle);
            mTvAgreement.setVisibility(View.GONE);
            mBtnDone.setText(getString(R.string.forgotPasswordBtn));
            etNickname.setVisibility(View.GONE);
        }
        initAgreementColor();
        setPwdOnTouch();
        mEtCode.setClickable(false);
        // Enables the send-code label only when the phone text is exactly 11 characters long. For
        // example, typing a 10th digit keeps it grey, and the 11th makes it red and clickable.
        // This runs only while isShowSendCode is true.
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isShowSendCode) {
                    if (editable.length() == 11) {
                        mTvGetCode.setClickable(true);
                        mTvGetCode.setBackground(getDrawable(R.drawable.view_red_bg));
                        mTvGetCode.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mTvGetCode.setClickable(false);
                        mTvGetCode.setBackground(getDrawable(R.drawable.view_gray_bg));
                        mTvGetCode.setTextColor(getResources().getColor(R.color.grayTextColor));
                    }
                }
            }
        });
    }

    private void setPwdOnTouch() {
        // The listener handles only taps that land on the right-hand compound drawable and always
        // returns false, so the EditText still gets the event for focus and cursor placement.
        mEtPwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Drawable drawable = mEtPwd.getCompoundDrawables()[2];//取得右边的图片
                // A tap counts as an icon hit only on ACTION_UP with x past the icon's left edge.
                // For a width of 600, paddingRight of 20 and an icon width of 48, the threshold is
                // x > 532.
                if (drawable != null && motionEvent.getAction() == MotionEvent.ACTION_UP
                        && motionEvent.getX() > (mEtPwd.getWidth() - mEtPwd.getPaddingRight() - drawable.getIntrinsicWidth())) {
                    if (!isShowPwd) {
                        drawable = RegisterOrForgotPwdActivity.this.getDrawable(R.drawable.pwd_icon_open);
                        // setCompoundDrawables uses the bounds as given, so the bounds are set to
                        // the drawable's minimum size first.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mEtPwd.setCompoundDrawables(null, null, drawable, null);
                        mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        drawable = RegisterOrForgotPwdActivity.this.getDrawable(R.drawable.pwd_icon_close);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mEtPwd.setCompoundDrawables(null, null, drawable, null);
                        mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    isShowPwd = !isShowPwd;
                }
                return false;
            }
        });
    }

    private void initAgreementColor() {
        String temp = getString(R.string.registerAgreement);
        SpannableStringBuilder style = new SpannableStringBuilder(temp);
        // Colours only the last 16 characters of the agreement text. With a 40-character string
        // the span covers indices 24 to 40, so the string resource must be at least 16 characters
        // long.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#CD3131")), temp.length() - 16, temp.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvAgreement.setText(style);
    }

    /**
     * ButterKnife routes clicks from these four view ids to this method, and the switch dispatches
     * on the id.
     */
    @OnClick({R.id.btn_done, R.id.tv_get_code, R.id.tv_agreement, R.id.iv_bar_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                checkInput();
                break;
            case R.id.tv_get_code:
                checkPhone();
                break;
            case R.id.tv_agreement:
                Intent intent = new Intent(this, AgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_bar_back:
                finish();
                break;
        }
    }

    /**
     * Runs when the send-code label is tapped. An empty phone and a badly formatted phone each
     * show their own dialog, and only a phone accepted by PackageUtil.isMobileNO reaches getCode.
     */
    private void checkPhone() {
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showDialog(getString(R.string.phone_Name));
        } else {
            if (!PackageUtil.isMobileNO(phone)) {
                showDialog(getString(R.string.phone_geShi));
            } else {
                getCode(phone);
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: phone empty, phone format, code
     * empty, code length, password empty, password length, then the nickname in register mode
     * only. Code and password are trimmed first, so "12345 " fails the six-character rule.
     */
    private void checkInput() {
        String phone = mEtPhone.getText().toString().trim();
        String pwd = mEtPwd.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showDialog(getString(R.string.loginPhoneHint));
        } else if (!PackageUtil.isMobileNO(phone)) {
            showDialog(getString(R.string.QingShuRu_ZhengQuePhone));
        } else if (TextUtils.isEmpty(code)) {
            showDialog(getString(R.string.YanZhengMaBuNull));
        } else if (code.length() < 6) {
            showDialog(getString(R.string.YanZhengMaBuXiaoSix));
        } else if (TextUtils.isEmpty(pwd)) {
            showDialog(getString(R.string.MiMaBuNull));
        } else if (pwd.length() < 6) {
            showDialog(getString(R.string.MiMaBuXiaoSix));
        } else if (isRegister) {
            String nickName = etNickname.getText().toString().trim();
            if (TextUtils.isEmpty(nickName)) {
                showDialog(getString(R.string.qingshuruniceng));
            } else {
                // The verification code is sent to the API as an int, parsed from the trimmed
                // text.
                register(phone, pwd, Integer.valueOf(code), nickName);
            }
        } else {
            forgot(phone, pwd, Integer.valueOf(code));
        }
    }

    /**
     * Returns early with a toast when PackageUtil reports no network, so no request is made in
     * that case.
     */
    private void getCode(final String phone) {
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
            return;
        }
        ABukaApiClient.sendCodeMobile(
                phone,
                isRegister ? "1" : "2"
        ).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String bosy) throws Exception {
                        LogUtil.e("sendCodeMobile", bosy);
                        // A body that ResponseJudge says has no error-code field is treated like a
                        // success: a toast, then the countdown.
                        if (!ResponseJudge.isIncludeErrcode(bosy)) {
                            ToastUtils.showToast(RegisterOrForgotPwdActivity.this, getString(R.string.registerCodeWait));
                            isShowSendCode = false;
                            setButtonCoolingDown();
                            return;
                        }
                        BaseResult result = JSON.parseObject(bosy, BaseResult.class);
                        // Any non-zero errorcode shows the localized server message in a dialog,
                        // and the label stays enabled so the user can retry.
                        if (result.getErrorcode() != 0) {
                            showDialog(GetMessageInternationalUtils.getMessage(RegisterOrForgotPwdActivity.this,result));
                        } else {
                            ToastUtils.showToast(RegisterOrForgotPwdActivity.this, getString(R.string.registerCodeWait));
                            isShowSendCode = false;
                            setButtonCoolingDown();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull final Throwable error) throws Exception {
                        LogUtil.e("sendCodeMobile", "getCode error :" + error.getMessage());
                        // Errors that BukaUtil.judegNetError does not classify as network errors
                        // are toasted and pushed to the remote log with the phone number and code
                        // type.
                        if (!BukaUtil.judegNetError(error)) {
                            Toast.makeText(RegisterOrForgotPwdActivity.this, error.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                            BukaPushLogUtil.sendCodeMobile(RegisterOrForgotPwdActivity.this, error, phone, isRegister ? "1" : "2");
                        }
                    }
                });
    }

    /**
     * The clickable check means the countdown only starts while the label is enabled, and it is
     * disabled at once. A second success during a countdown therefore cannot start another timer.
     */
    private void setButtonCoolingDown() {
        if (mTvGetCode.isClickable()) {
            mTvGetCode.setClickable(false);
            mTvGetCode.setBackgroundResource(R.drawable.view_gray_bg);
            mTvGetCode.setTextColor(getResources().getColor(R.color.grayTextColor));
            new CountDownTimer(60000L, 1000L) {
                @Override
                @SuppressLint("StringFormatMatches")
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the fraction, so 45500 ms left shows 45 in the
                    // DaoJiShi format string.
                    int second = (int) (millisUntilFinished / 1000L);
                    mTvGetCode.setText(String.format(getString(R.string.DaoJiShi), second));
                }

                @Override
                public void onFinish() {
                    // Resetting isShowSendCode here lets the phone watcher control the label
                    // again. The label is re-enabled whatever the phone text now holds.
                    isShowSendCode = true;
                    mTvGetCode.setText(getString(R.string.registerGetVerificationCode));
                    mTvGetCode.setClickable(true);
                    mTvGetCode.setBackground(getDrawable(R.drawable.view_red_bg));
                    mTvGetCode.setTextColor(getResources().getColor(R.color.white));
                }
            }.start();
        }
    }

    /**
     * Sends phone, password, nickname, code and the device IMEI from PackageUtil.getIMEI. The
     * loading dialog shown here is closed in doAfterTerminate once the stream ends.
     */
    private void register(final String phone, final String pwd, final int code, final String nickName) {
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
            return;
        }
        showLoadingDialog(getString(R.string.ZhuCheZhong));
        ABukaApiClient.userRegister(
                phone,
                pwd,
                nickName,
                code,
                PackageUtil.getIMEI(this)
        ).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                    }
                }).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull final String body) throws Exception {
                LogUtil.e("userRegister", body);
                /*是否是buka版本标准*/
                if (!ResponseJudge.isIncludeErrcode(body)) {
                    RegisterResp resp = JSON.parseObject(body, RegisterResp.class);
                    Toast.makeText(RegisterOrForgotPwdActivity.this, getString(R.string.ZhuCheSuccess), Toast.LENGTH_SHORT)
                            .show();
                    finish();
                    return;
                }
                // This response is parsed with the Gson instance assigned in init, while getCode
                // uses fastjson for the same BaseResult type.
                BaseResult result = mGson.fromJson(body, BaseResult.class);
                if (result.getErrorcode() == 0) {
                    Toast.makeText(RegisterOrForgotPwdActivity.this, R.string.ZhuCheSuccess, Toast.LENGTH_SHORT)
                            .show();
                    finish();
                } else {
                    showDialog(GetMessageInternationalUtils.getMessage(RegisterOrForgotPwdActivity.this, result));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull final Throwable error) throws Exception {
                // The error path closes the loading dialog here as well as in doAfterTerminate.
                closeLoadingDialog();
                LogUtil.e("userRegister", "Register error :" + error.getMessage());
                if (!BukaUtil.judegNetError(error)) {
                    Toast.makeText(RegisterOrForgotPwdActivity.this, error.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                    // the password is masked so it never reaches the error log
                    BukaPushLogUtil.userRegister(RegisterOrForgotPwdActivity.this, error, phone, "******", nickName, code, PackageUtil.getIMEI(RegisterOrForgotPwdActivity.this));
                }
            }
        });
    }

    /**
     * Resets the password for the phone number using the SMS code. The loading dialog, threading
     * and error handling follow the same pattern as register.
     */
    private void forgot(final String phone, final String pwd, final int code) {
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
            return;
        }
        showLoadingDialog(getString(R.string.XiuGaiZhong));
        ABukaApiClient.userForget(
                code,
                pwd,
                phone
        ).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                    }
                }).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull final String body) throws Exception {
                LogUtil.e("userForget", body);
                // Unlike register, a body without an error-code field ends handling with no toast,
                // dialog or finish, so the screen stays open.
                if (!ResponseJudge.isIncludeErrcode(body)) {
                    return;
                }
                BaseResult result = mGson.fromJson(body, BaseResult.class);
                // Only errorcode 0 finishes the activity after the success toast. Other codes show
                // the localized message and leave the fields filled in for a retry.
                if (result.getErrorcode() == 0) {
                    Toast.makeText(RegisterOrForgotPwdActivity.this, R.string.ChongZhiMIMaSuccess, Toast.LENGTH_SHORT)
                            .show();
                    finish();
                } else {
                    showDialog(GetMessageInternationalUtils.getMessage(RegisterOrForgotPwdActivity.this, result));
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull final Throwable error) throws Exception {
                closeLoadingDialog();
                LogUtil.e("userForget", "Forgot error :" + error.getMessage());
                // Non-network failures are toasted and sent to BukaPushLogUtil.userForget with the
                // code and phone number.
                if (!BukaUtil.judegNetError(error)) {
                    Toast.makeText(RegisterOrForgotPwdActivity.this, error.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                    // the password is masked so it never reaches the error log
                    BukaPushLogUtil.userForget(RegisterOrForgotPwdActivity.this, error, code, "******", phone);
                }
            }
        });
    }
}
