/*
 * Decides the first screen after launch, or signs a user in when another app starts it with
 * credentials. On a normal launch, a delayed handler message runs init. init applies the saved
 * language and picks MainActivity, GuideActivity or LoginActivity from the login flags in SPUtil.
 * When the intent carries isAppCall, appLand reads the username, password and optional room alias
 * extras. login then calls the user API, connect opens the BukaRoomSDK connection, and
 * selectRoomInfo resolves the alias before entering the room. Each branch finishes this activity
 * once it hands off to the next screen.
 */
package tv.buka.android.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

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

public class StartPageActivity extends BaseActivity {

    private Context mContext;
    /**
     * Main-thread handler that only acts on message 0, which runs init. The 500 ms delayed message
     * sent from onCreate is what moves a normal launch past this screen. Any other what value is
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                init();
                break;
            default:
                ;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mGson = new Gson();
        setContentView(R.layout.activity_start_page);
        // When ChangeLogoSetUtils.isStart is set, the start-page image is hidden; the rest of the
        // flow is unaffected.
        if (ChangeLogoSetUtils.isStart) {
            findViewById(R.id.imageView).setVisibility(View.GONE);
        }
        // The extra must be present and true; an isAppCall of false falls back to the timed normal
        // launch.
        if (getIntent().hasExtra("isAppCall") && getIntent().getBooleanExtra("isAppCall", false)) {
            appLand();
        } else {
            // The delay keeps the start page visible for 500 ms before init navigates away.
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Applies the stored language choice to this app's resources. The default key gives
     * Locale.CHINA to a user who never chose a language. Any value other than the two known keys
     * leaves the current locale unchanged.
     */
    public void setLanguage() {
        String language = (String) SPUtil.get(mContext, "language_type", "language_chinese");
        Resources resources = getResources();//获得res资源对象  
        Configuration conf = resources.getConfiguration();//获得设置对象  
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。  
        switch (language) {
            case "language_chinese":
                conf.locale = Locale.CHINA;
                break;
            case "language_english":
                conf.locale = Locale.ENGLISH;
                break;
        }
        // Must run after the locale is set, so resources loaded afterwards use it.
        resources.updateConfiguration(conf, dm);
    }

    /**
     * Routes by saved state. Logged in with a non-empty token goes to MainActivity, unless a
     * forced re-login applies. Not logged in goes to LoginActivity once isFirst is true, otherwise
     * to GuideActivity.
     */
    private void init() {
        setLanguage();
        // Read before the flag is written below, so the first run sees false and every later run
        // sees true.
        boolean update = (boolean) SPUtil.get(this, "update_5.3", false);
        Intent intent = new Intent();
        if ((boolean) SPUtil.get(this, "isLogin", false) && !TextUtils.isEmpty((String) SPUtil.get(this, "token", ""))) {
            // Example: versionCode 96 with update_5.3 still false clears the saved login through
            // SPUtil.logout and shows GuideActivity. versionCode 95, or update_5.3 already true,
            // keeps the session and opens MainActivity.
            if (PackageUtil.getVersionCode(this) > 95 && !update) {
                SPUtil.logout(getApplicationContext());
                intent.setClass(this, GuideActivity.class);
            } else {
                intent.setClass(this, MainActivity.class);
            }
        } else {
            if ((boolean) SPUtil.get(this, "isFirst", false)) {
                intent.setClass(this, LoginActivity.class);
            } else {
                intent.setClass(this, GuideActivity.class);
            }
        }
        // Written on every path, so the forced logout above happens at most once for the stored
        // preferences.
        SPUtil.put(getApplicationContext(), "update_5.3", true);
        startActivity(intent);
        // Finishing removes the start page from the back stack, so Back from the next screen does
        // not return here.
        finish();
    }

    /**
     * 从外部唤起进行登录
     * 登录账号、登录密码、直播间别名——非必传
     */
    private void appLand() {
        boolean login_username = false; // 判断登录账号是否存在
        boolean login_password = false; // 判断登录密码是否存在
        boolean room_alias = false; // 判断直播间别名是否存在

        String username = null;
        String password = null;
        String room_Alias = null;

        Intent intent = getIntent();
        // An extra that is present but empty counts as missing.
        if (intent.hasExtra("land_username")) { // 判断登录账号是否未空
            if (!TextUtils.isEmpty(intent.getStringExtra("land_username"))) {
                username = intent.getStringExtra("land_username");
                login_username = true;
            }
        }
        if (intent.hasExtra("land_password")) { // 判断登录密码是否未空
            if (!TextUtils.isEmpty(intent.getStringExtra("land_password"))) {
                password = intent.getStringExtra("land_password");
                login_password = true;
            }
        }
        if (intent.hasExtra("land_room_alias")) { // 判断直播间别名是否未空
            if (!TextUtils.isEmpty(intent.getStringExtra("land_room_alias"))) {
                room_Alias = intent.getStringExtra("land_room_alias");
                room_alias = true;
            }
        }
        // Only username and password are required; the alias just decides whether a room is opened
        // after sign-in.
        if (login_username && login_password) {
            //初始化登录的数据
            SPUtil.logout(mContext);
            // Signs off the previous analytics profile, together with the SPUtil.logout above, so
            // the external credentials replace the current user.
            MobclickAgent.onProfileSignOff();
            login(username, password, room_alias, room_Alias);
        } else {
            // No handler message is scheduled on this path, so the activity stays open showing
            // only the toast.
            ToastUtils.showToast(mContext, "账号或者密码为空");
        }

    }

    /**
     * 从外部调用登录，登录成功后进入直播间或主页
     *
     * @param username   登录账号
     * @param password   登录密码
     * @param hasAliases 是否有直播间别名
     * @param room_alias 直播间别名
     */
    private void login(final String username, final String password, final boolean hasAliases,
                       final String room_alias) {
        // With no network nothing is requested and the activity remains on screen.
        if (PackageUtil.isNetWorkUnConnect(mContext)) {
            ToastUtils.showToast(mContext, getResources().getString(R.string.wangluoyichang));
        } else {
            showLoadingDialog(getString(R.string.DengLuZhong));
            // The request runs on the io scheduler and results arrive on the main thread, so the
            // callbacks can touch dialogs and views directly. The second argument is passed as an
            // empty string.
            ABukaApiClient.userLogin(username, "", password, PackageUtil.getIMEI(this))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doAfterTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            // Runs once the stream terminates, after either the success or the
                            // error consumer, dismissing the dialog opened above.
                            closeLoadingDialog();

                        }
                    })
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(@NonNull String s) throws Exception {
                            LogUtil.e("userLogin", s);

                            // A response containing an error code is parsed as BaseResult. A
                            // nonzero code is shown in a dialog through
                            // GetMessageInternationalUtils. A zero code does nothing further.
                            if (ResponseJudge.isIncludeErrcode(s)) {
                                BaseResult baseResult = mGson.fromJson(s, BaseResult.class);
                                if (baseResult.getErrorcode() != 0) {
                                    showDialog(GetMessageInternationalUtils.getMessage(StartPageActivity.this,
                                            baseResult));
                                }
                            } else {
                                // Otherwise the body is a UserInfoEntity. num_type 0 and 1
                                // continue to the signaling connection, 2 shows the failure toast,
                                // and 3 or any other value does nothing.
                                UserInfoEntity userInfoEntity = mGson.fromJson(s, UserInfoEntity.class);
                                int num_type = userInfoEntity.getNum_type();
                                switch (num_type) {
                                    case 0:
                                    case 1:
                                        connect(userInfoEntity, username, hasAliases, room_alias);
                                        break;
                                    case 2: // 登录失败
                                        ToastUtils.showToast(StartPageActivity.this, getString(R.string.DengLuShiBai));
                                        break;
                                    case 3:
                                        break;
                                    default:
                                        ;
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            closeLoadingDialog();
                            LogUtil.e("userLogin", "login error :" + throwable.getMessage(), throwable);
                            // Errors that BukaUtil.judegNetError recognises get no toast and no
                            // log push. Other failures show the retry toast and send the login
                            // arguments with the throwable through BukaPushLogUtil.
                            if (!BukaUtil.judegNetError(throwable)) {
                                Toast.makeText(StartPageActivity.this, R.string.LoginShiBaiChongXinLogin,
                                        Toast.LENGTH_SHORT)
                                        .show();
                                BukaPushLogUtil.userLogin(StartPageActivity.this, throwable, username, "",
                                        password,
                                        PackageUtil.getIMEI(StartPageActivity.this));
                            }
                        }
                    });
        }
    }

    /**
     * 连接信令服务
     *
     * @param userInfoEntity
     * @param username
     * @param hasAliases
     * @param room_alias
     */
    private void connect(final UserInfoEntity userInfoEntity, final String username,
                         final boolean hasAliases, final String room_alias) {
        showLoadingDialog(getString(R.string.XinLinLianJieZhong));
        String nickname;
        // An empty nickname falls back to the phone number as the display name passed to
        // BukaRoomSDK.connect.
        if (!TextUtils.isEmpty(userInfoEntity.getUser_nickname())) {
            nickname = userInfoEntity.getUser_nickname();
        } else {
            nickname = userInfoEntity.getUser_phone_num();
        }
        // Drops any existing connection so the session is opened for this user id.
        if (BukaSDKManager.getConnectManager().isConnect()) {
            BukaSDKManager.getConnectManager().disconnect();
        }
        BukaRoomSDK.connect(this, userInfoEntity.getUser_id(), nickname, new ReceiptListener() {
            @Override
            public void onSuccess(Object obj) {
                closeLoadingDialog();
                // User info and the login account are stored only after the connection succeeds.
                SPUtil.saveUserInfo(getApplicationContext(), userInfoEntity);
                MobclickAgent.onProfileSignIn(String.valueOf(userInfoEntity.getUser_id()));
                SPUtil.put(getApplicationContext(), "login_account_number", username);
                // With an alias, the activity stays open until selectRoomInfo finishes it; without
                // one, MainActivity opens directly.
                if (hasAliases) {
                    selectRoomInfo(room_alias);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(StartPageActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(Object arg0) {
                // On failure the activity is not finished, so the user stays on the start page
                // with the toast.
                closeLoadingDialog();
                LogUtil.e(TAG, "BukaSDKManager.getConnectManager().connect");
                Toast.makeText(StartPageActivity.this, R.string.XinLinLianJieShibai_ChongXinLogin,
                        Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * 调用直播间查询，2-普通直播
     */
    private void selectRoomInfo(String room_alias) {
        // The response handling mirrors login. An error response with a nonzero code toasts and
        // finishes, while a zero code leaves the activity open. A normal response is parsed with
        // fastjson into CourseEntity and handed to CheckoutRoomUtil.loginNormalRoom before
        // finishing.
        BukaRoomSDK.selectRoomInfo(2, room_alias, new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {
                if (ResponseJudge.isIncludeErrcode(s)) {
                    BaseResult baseResult = JSON.parseObject(s, BaseResult.class);
                    if (baseResult.getErrorcode() != 0) {
                        ToastUtils.showToast(mContext, "查询房间信息失败");
                        finish();
                    }
                } else {
                    CourseEntity courseEntity = JSON.parseObject(s, CourseEntity.class);
                    CheckoutRoomUtil.loginNormalRoom(StartPageActivity.this, courseEntity);
                    finish();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                ToastUtils.showToast(mContext, "查询房间信息：异常：" + throwable.getMessage());
                finish();
            }
        });
    }

}
