/*
 * Signs a user in either with an account and password or through a WeChat authorization, and then
 * connects the room SDK for that user. Both paths call the server for a user record, branch on
 * whether the response carries an error code, and pass a valid record to connect, which saves the
 * account, password and user info. Those saved values are read back in onCreate to prefill the
 * form on the next launch. When the activity was started with an "alias" extra, a successful
 * connect looks up that room and enters it instead of opening the home screen.
 */
package tv.buka.android.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.android.ui.home.MainActivity;
import tv.buka.android.util.CheckoutRoomUtil;
import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.ChangeLogoSetUtils;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.CourseEntity;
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
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.listener.ReceiptListener;

/**
 * Depends on BaseActivity for mGson, TAG, showDialog and the loading dialog helpers, which
 * onCreate and the request callbacks use.
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.tv_phone)
    EditText mTvPhone;
    @BindView(R.id.tv_pwd)
    EditText mTvPwd;
    @BindView(R.id.btn_login)
    Button mBtnLogin;
    @BindView(R.id.tv_forgot_password)
    TextView mTvForgotPassword;
    @BindView(R.id.tv_register)
    TextView mTvRegister;
    @BindView(R.id.iv_weixin)
    ImageView mIvWeixin;
    @BindView(R.id.ll_wx)
    LinearLayout llWx;
    /**
     * Password last taken from the form by checkInput. connect saves it after any successful
     * connect, so on the WeChat path it holds whatever checkInput stored last, or the empty string
     * if the button was never pressed.
     */
    private String pwd = "";
    /**
     * Room alias from the launching intent. When it is null or empty, a successful connect goes to
     * MainActivity; otherwise it goes through selectRoomInfo.
     */
    private String roomAlias;
    /**
     * Password visibility state: 1 means masked and 2 means shown. It starts at 1 and setPsdHint
     * flips it on each tap of the right-hand icon.
     */
    private int psdType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must happen before any view field is used below, or those fields are still null.
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .transparentStatusBar()
                .transparentNavigationBar()
                .transparentBar()
                .init();
        // Assigns the shared Gson instance that login and weixinLogin use to parse response
        // bodies.
        mGson = new Gson();
        TAG = getClass().getSimpleName();

        if (getIntent().hasExtra("alias")) {
            roomAlias = getIntent().getStringExtra("alias");
        }

        // Prefills the account saved by connect after the last successful sign-in; the stored
        // default is the empty string, so a first launch leaves the field blank.
        String phone = (String) SPUtil.get(this, "login_account_number", "");
        if (!TextUtils.isEmpty(phone)) {
            mTvPhone.setText(phone);
        }
        // This local shadows the pwd field, so restoring the saved password here fills only the
        // text box. The field stays empty until checkInput runs.
        String pwd = (String) SPUtil.get(this, "password", "");
        if (!TextUtils.isEmpty(pwd)) {
            mTvPwd.setText(pwd);
        }

        initRegisterColor();
        editTextFocusListener();
        setPsdHint();

        // The WeChat row is hidden when ChangeLogoSetUtils.isStart is set. Otherwise the API
        // object is created only to ask whether the WeChat app is installed, and the row is hidden
        // if it is not.
        if (ChangeLogoSetUtils.isStart) {
            llWx.setVisibility(View.GONE);
        } else {
            IWXAPI api = WXAPIFactory.createWXAPI(this, null);
            if (!api.isWXAppInstalled()) {
                llWx.setVisibility(View.GONE);
            }
        }

        // INVISIBLE rather than GONE keeps the space of both links in the layout while hiding
        // them.
        if (ChangeLogoSetUtils.isCustomizedLogin) {
            mTvForgotPassword.setVisibility(View.INVISIBLE);
            mTvRegister.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Swaps the underline drawables of the two fields whenever either field gains or loses focus,
     * so one field shows the shape_read_line background and the other the shape_black_line one.
     */
    private void editTextFocusListener() {
        mTvPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mTvPhone.setBackgroundResource(R.drawable.shape_read_line);
                    mTvPwd.setBackgroundResource(R.drawable.shape_black_line);
                } else {
                    mTvPhone.setBackgroundResource(R.drawable.shape_black_line);
                    mTvPwd.setBackgroundResource(R.drawable.shape_read_line);
                }
            }
        });

        mTvPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mTvPhone.setBackgroundResource(R.drawable.shape_black_line);
                    mTvPwd.setBackgroundResource(R.drawable.shape_read_line);
                } else {
                    mTvPhone.setBackgroundResource(R.drawable.shape_read_line);
                    mTvPwd.setBackgroundResource(R.drawable.shape_black_line);
                }
            }
        });
    }

    /**
     * Turns the password field's right compound drawable into a show/hide toggle by hit-testing
     * touches against its area.
     */
    private void setPsdHint() {
        mTvPwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable; the array order is
                // left, top, right, bottom.
                Drawable drawable = mTvPwd.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
                    float x = event.getX();
                    // 判断触摸点是否在水平范围内
                    boolean isInnerWidth = (x > (mTvPwd.getWidth() - mTvPwd.getPaddingRight() - drawable.getIntrinsicWidth()));
                    if (isInnerWidth) {
                        if (TextUtils.isEmpty(mTvPwd.getText().toString().trim())) {
                            // On an empty field the tap is consumed and nothing changes, so the
                            // icon and masking stay as they are.
                            return true;
                        } else {

                            Drawable drawablesLeft = getResources().getDrawable(R.drawable.login_pwd_icon);
                            //这一步必须要做,否则不会显示.
                            drawablesLeft.setBounds(0, 0, drawablesLeft.getMinimumWidth(), drawablesLeft.getMinimumHeight());


                            // In state 1 the text is revealed and the open icon is shown; in any
                            // other state the text is masked again with the close icon. The state
                            // flips in each case.
                            if (psdType == 1) {
                                Drawable drawablesRight = getResources().getDrawable(R.drawable.pwd_icon_open);
                                drawablesRight.setBounds(0, 0, drawablesRight.getMinimumWidth(), drawablesRight.getMinimumHeight());
                                mTvPwd.setCompoundDrawables(drawablesLeft, null, drawablesRight, null);
                                mTvPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                                psdType = 2;
                            } else {
                                Drawable drawablesRight = getResources().getDrawable(R.drawable.pwd_icon_close);
                                drawablesRight.setBounds(0, 0, drawablesRight.getMinimumWidth(), drawablesRight.getMinimumHeight());
                                mTvPwd.setCompoundDrawables(drawablesLeft, null, drawablesRight, null);
                                mTvPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                psdType = 1;
                            }
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch normally, for example
                // moving the cursor, after a toggle.
                return false;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initRegisterColor() {
        String str = getString(R.string.loginRegister);
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        // Colors only the last four characters of the loginRegister string, so the string must be
        // at least four characters long or the span start goes negative.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#CD3131")), str.length() - 4, str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvRegister.setText(builder);
    }

    /**
     * One handler routes all four clickable views. The forgot-password and register links open the
     * same activity and differ only in the boolean extra.
     */
    @OnClick({R.id.tv_forgot_password, R.id.btn_login, R.id.tv_register, R.id.iv_weixin})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_forgot_password: {
                intent.setClass(this, RegisterOrForgotPwdActivity.class);
                intent.putExtra("register_or_forgotpassword", false);
                startActivity(intent);
                break;
            }
            case R.id.btn_login: {
                checkInput();

                break;
            }
            case R.id.tv_register: {
                intent.setClass(this, RegisterOrForgotPwdActivity.class);
                intent.putExtra("register_or_forgotpassword", true);
                startActivity(intent);
                break;
            }

            case R.id.iv_weixin: {
                // Starts a WeChat authorization through UMShareAPI; the result arrives in
                // umAuthListener.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            }
            default:
                break;

        }
    }

    /**
     * Receives the WeChat authorization result. onComplete stores the uid and name in the fields
     * before calling weixinLogin, which reads them. Cancel and start are ignored, and an error
     * shows a toast with the failure message.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            wxUid = data.get("uid");
            wxName = data.get("name");
            weixinLogin();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(LoginActivity.this, getString(R.string.ShiBai) + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
    };

    /**
     * Set in onComplete and read both by weixinLogin's request and by the extras passed to
     * WeiXinBindingActivity.
     */
    private String wxUid;
    private String wxName;

    /**
     * Validates the form in order and stops at the first failing check. A numeric 11-character
     * account is rejected only when PackageUtil.isMobileNO denies it, so non-numeric accounts or
     * numbers of other lengths, such as "12345", pass to login. A password like "abc12" fails the
     * six-character minimum.
     */
    private void checkInput() {
        String phone = mTvPhone.getText().toString().trim();
        pwd = mTvPwd.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showDialog(getString(R.string.loginPhoneHint));
        } else if (PackageUtil.isNumeric(phone) && phone.length() == 11 && !PackageUtil.isMobileNO(phone)) {
            showDialog(getString(R.string.QingShuRu_ZhengQuePhone));
        } else if (TextUtils.isEmpty(pwd)) {
            showDialog(getString(R.string.MiMaBuNull));
        } else if (pwd.length() < 6) {
            showDialog(getString(R.string.MiMaBuXiaoSix));
        } else {
            login(phone, pwd);
        }
    }

    /**
     * 微信授权后登录，未绑定时跳转到绑定页面
     */
    private void weixinLogin() {
        // Returns early if the activity is already finishing, because the authorization callback
        // can arrive after the user has left.
        if (isFinishing()) {
            return;
        }
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
            return;
        }
        showLoadingDialog(getString(R.string.DengLuZhong));

        // The request runs on the io scheduler and its results come back on the main thread,
        // because the callbacks touch views and start activities. doAfterTerminate closes the
        // loading dialog on both success and error.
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
                        // A body that carries an error code is parsed as BaseResult. A nonzero
                        // code means the WeChat account has no binding, so the uid and name are
                        // handed to WeiXinBindingActivity and this screen closes. A zero code does
                        // nothing.
                        if (ResponseJudge.isIncludeErrcode(body)) {
                            BaseResult result = mGson.fromJson(body, BaseResult.class);

                            if (result.getErrorcode() != 0) {
                                Intent intents = new Intent(LoginActivity.this, WeiXinBindingActivity.class);
                                intents.putExtra("wxUid", wxUid);
                                intents.putExtra("wxName", wxName);
                                startActivity(intents);
                                finish();
                            }
                        } else {
                            UserInfoEntity entity = mGson.fromJson(body, UserInfoEntity.class);
                            // Types 0 and 1 connect using the phone number from the user record.
                            // Type 2 only shows a failure toast, and any other value is silently
                            // ignored.
                            switch (entity.getNum_type()) {
                                case 0:
                                case 1:
                                    connect(entity, entity.getUser_phone_num());
                                    break;
                                case 2:
                                    ToastUtils.showToast(LoginActivity.this, getString(R.string.DengLuShiBai));
                                    break;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable error) throws Exception {
                        closeLoadingDialog();
                        LogUtil.e("userLogin", "login error :" + error.getMessage(), error);
                        // Errors that BukaUtil.judegNetError classifies as network errors get no
                        // toast here.
                        if (!BukaUtil.judegNetError(error)) {
                            Toast.makeText(LoginActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Performs the password sign-in after checkInput. The offline check returns before the loading
     * dialog is shown, so no dialog is left open.
     */
    private void login(final String phone, final String pwd) {
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
            return;
        }
        showLoadingDialog(getString(R.string.DengLuZhong));
        // The second argument is passed as an empty string on this path.
        ABukaApiClient.userLogin(phone, "", pwd, PackageUtil.getIMEI(this))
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
                        LogUtil.e("userLogin", body);
                        if (ResponseJudge.isIncludeErrcode(body)) {
                            BaseResult result = mGson.fromJson(body, BaseResult.class);

                            // A nonzero error code is shown as a dialog with a message resolved by
                            // GetMessageInternationalUtils. A zero code with an error field does
                            // nothing, and the loading dialog is already closed.
                            if (result.getErrorcode() != 0) {
                                showDialog(GetMessageInternationalUtils.getMessage(LoginActivity.this, result));
                            }
                        } else {
                            UserInfoEntity entity = mGson.fromJson(body, UserInfoEntity.class);
                            switch (entity.getNum_type()) {
                                case 0:
                                case 1:
                                    // Passes the typed account as phone, so the saved
                                    // login_account_number is what the user typed, not the number
                                    // from the user record.
                                    connect(entity, phone);
                                    break;
                                case 2:
                                    ToastUtils.showToast(LoginActivity.this, getString(R.string.DengLuShiBai));
                                    break;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable error) throws Exception {
                        closeLoadingDialog();
                        LogUtil.e("userLogin", "login error :" + error.getMessage(), error);
                        if (!BukaUtil.judegNetError(error)) {
                            Toast.makeText(LoginActivity.this, R.string.LoginShiBaiChongXinLogin, Toast.LENGTH_SHORT).show();
                            // Sends a push log only for non-network failures. The two empty
                            // strings fill parameters this path has no value for.
                            BukaPushLogUtil.userLogin(LoginActivity.this, error, phone, "", "", PackageUtil.getIMEI(LoginActivity.this));
                        }
                    }
                });
    }

    /**
     * Connects the room SDK as the given user and, on success, saves the session and routes
     * onward. It is reached from both login paths after a user record with num_type 0 or 1.
     */
    private void connect(final UserInfoEntity entity, final String phone) {
        showLoadingDialog(getString(R.string.XinLinLianJieZhong));

        String nickName;
        // Falls back to the user record's phone number when the nickname is empty, so the SDK
        // always gets a display name.
        if (!TextUtils.isEmpty(entity.getUser_nickname())) {
            nickName = entity.getUser_nickname();
        } else {
            nickName = entity.getUser_phone_num();
        }

        // Any existing connection is dropped first, so connecting again, for example on a second
        // login attempt, does not reuse a session that belongs to an earlier user.
        if (BukaSDKManager.getConnectManager().isConnect()) {
            BukaSDKManager.getConnectManager().disconnect();
        }

        BukaRoomSDK.connect(this, entity.getUser_id(), nickName, new ReceiptListener() {
            @Override
            public void onSuccess(Object object) {
                closeLoadingDialog();
                // These writes are what onCreate reads back to prefill the form; the user info is
                // stored through SPUtil.saveUserInfo.
                SPUtil.saveUserInfo(getApplicationContext(), entity);
                SPUtil.put(getApplicationContext(), "password", pwd);
                // Signs the user into the analytics profile, keyed by the user id as a string.
                MobclickAgent.onProfileSignIn(String.valueOf(entity.getUser_id()));

                SPUtil.put(getApplicationContext(), "login_account_number", phone);

                if (TextUtils.isEmpty(roomAlias)) {
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    selectRoomInfo();
                }
            }

            @Override
            public void onError(Object object) {
                closeLoadingDialog();
                LogUtil.e(TAG, "BukaSDKManager.getConnectManager().connect");
                Toast.makeText(LoginActivity.this, R.string.XinLinLianJieShibai_ChongXinLogin, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up the room named by roomAlias and enters it through CheckoutRoomUtil. The activity
     * finishes after entry, after a nonzero error code, and after a failed request.
     */
    private void selectRoomInfo() {
        // The first argument 2 is passed through to BukaRoomSDK as is. The body is parsed with
        // fastjson here, while the other responses in this class use Gson.
        BukaRoomSDK.selectRoomInfo(2, roomAlias, new Consumer<String>() {
            @Override
            public void accept(@NonNull String body) throws Exception {
                if (ResponseJudge.isIncludeErrcode(body)) {
                    BaseResult result = JSON.parseObject(body, BaseResult.class);
                    // A body with an error code of zero neither enters a room nor finishes, so the
                    // user stays on the login screen.
                    if (result.getErrorcode() != 0) {
                        ToastUtils.showToast(LoginActivity.this, "查询房间信息失败");
                        finish();
                    }
                } else {
                    CourseEntity courseEntity = JSON.parseObject(body, CourseEntity.class);
                    CheckoutRoomUtil.loginNormalRoom(LoginActivity.this, courseEntity);
                    finish();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                ToastUtils.showToast(LoginActivity.this, "查询房间信息：异常：" + throwable.getMessage());
                finish();
            }
        });
    }

}
