/*
 * Hosts the three-tab main screen and runs the checks made when it opens. onCreate wires the
 * views, starts signal-strength listening and reconnects the room SDK for a logged-in user. It
 * also builds the tab fragments and starts two background requests, one for authentication status
 * and one for a version check. Their results reach the UI thread as delayed messages to the shared
 * handler. Tab clicks show one fragment and hide the others, and currentFragment records the
 * choice for state saving, while signal readings are buffered in two parallel lists and uploaded
 * in batches of ten.
 */
package tv.buka.android.ui.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.android.entity.CheckVersionBean;
import tv.buka.android.ui.login.LoginActivity;
import tv.buka.android.ui.mine.MineFragment;
import tv.buka.android.ui.study.StudyCenterFragment2;
import tv.buka.android.util.AppInnerDownLoder;
import tv.buka.android.view.UpdatePop;
import tv.buka.android.view.UserAuthPop;
import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.ChangeLogoSetUtils;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.pushlog.bean.NetSingle;
import tv.buka.roomSdk.util.BukaNetUtils;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.listener.ReceiptListener;

public class MainActivity extends BaseActivity {
    /**
     * Bundle key under which onSaveInstanceState stores currentFragment and initFragment reads it
     * back.
     */
    private static final String FRAGMENT_INDEX = "currentFragment";

    @BindView(R.id.fragment)
    FrameLayout mFragment;
    @BindView(R.id.tv_home)
    TextView mTvHome;
    @BindView(R.id.tv_study)
    TextView mTvStudy;
    @BindView(R.id.tv_mine)
    TextView mTvMine;
    private Context mContext;
    private LiveListFragment mHomeFragment;
    private StudyCenterFragment2 mStudyCenterFragment;
    /**
     * These three strings serve both as fragment manager tags, so recreated fragments can be found
     * again, and as the values held in currentFragment.
     */
    private static final String HOME = "HomeFragment";
    private static final String STUDY = "StudyCenterFragment";
    private static final String MINE = "MineFragment";
    /**
     * Tag of the visible tab; set by initFragment and onViewClicked and saved across recreation.
     */
    private String currentFragment;
    private MineFragment mMineFragment;
    /**
     * Window in milliseconds within which a second back press exits the app.
     */
    private static final int EXIT_INTERVAL_TIME = 2000;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime;
    /**
     * Filled from the version-check response just before message 100 is posted, and read by the
     * handler when that message arrives.
     */
    private CheckVersionBean versionBean;
    public TelephonyManager mTelephonyManager;//电话管理器
    public PhoneStatListener mListener; //电话状态监听器

    /**
     * Parallel buffers of network type codes and readings; addData appends to both together, so
     * they always have equal length.
     */
    private List<Integer> netType = new ArrayList<>();
    private List<Integer> netData = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserAuthPop pop;
            switch (msg.what) {
                case 0://未实名认证
                    // The one-second delay can outlast the activity, so a popup is shown only
                    // while it is not finishing.
                    if (!isFinishing()) {
                        pop = new UserAuthPop(MainActivity.this, 1);
                        pop.showPop(findViewById(R.id.main));
                    }
                    break;
                case 1://实名认证中
                    if (!isFinishing()) {
                        pop = new UserAuthPop(MainActivity.this, 2);
                        pop.showPop(findViewById(R.id.main));
                    }
                    break;

                case 100:
                    // Server latest and minimum codes are compared with the installed version
                    // code; nothing is shown when the installed code is equal to or above the
                    // latest.
                    int version_code = versionBean.getVersion_code();
                    int version_min_code = versionBean.getVersion_min_code();
                    int locationVersionCode = PackageUtil.getVersionCode(MainActivity.this);
                    if (locationVersionCode < version_code) {// 当前版本号小于服务器版本号
                        boolean isForce;
                        // The prompt is optional only when the local code is not below the
                        // server's minimum code. Otherwise the update is forced. Example: latest 8,
                        // minimum 6: local 7 gives an optional update; local 5 gives a forced one.
                        if (locationVersionCode >= version_min_code) {
                            isForce = false;
                        } else {
                            isForce = true;
                        }
                        // The download address is the package root joined directly to the package
                        // name, with no separator added here.
                        new UpdatePop(MainActivity.this, isForce, versionBean.getVersion_name() + getString(R.string.GenXinLa), versionBean.getVersion_content(), versionBean.getVersion_name(), versionBean.getUrl_package_root() + versionBean.getPackage_name()).showPop(findViewById(R.id.main));

                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 切换语言
     */
    public void setLanguage() {
        // With no stored value the default selects Chinese; a stored value other than the two
        // handled keys leaves the current locale unchanged.
        String language = (String) SPUtil.get(mContext, "language_type", "language_chinese");
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        switch (language) {
            case "language_english":
                configuration.locale = Locale.ENGLISH;
                break;
            case "language_chinese":
                configuration.locale = Locale.CHINA;
                break;
        }
        // Applies the changed locale to this activity's resources so later string lookups use it.
        resources.updateConfiguration(configuration, dm);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The receiver field is initialised at construction, before onCreate runs, so it exists
        // when registered here ahead of the layout.
        registerBoradcastReceiver();
        setContentView(R.layout.activity_main);
        // Binding must come before anything touches mTvStudy or the tab views used in
        // initFragment, since those fields are null until bound.
        ButterKnife.bind(this);
        mGson = new Gson();
        TAG = this.getClass().getSimpleName();

        isAcitivty = false;

        ImmersionBar.with(this)
                .transparentStatusBar()
                .transparentNavigationBar()
                .transparentBar()
                .init();

        mTelephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        mListener = new PhoneStatListener();
        // From here the listener feeds addData on each signal-strength change until onDestroy sets
        // LISTEN_NONE.
        mTelephonyManager.listen(mListener, PhoneStatListener.LISTEN_SIGNAL_STRENGTHS); //开始监听

        //登录成功后连接socket
        if ((Boolean) SPUtil.get(this, "isLogin", false)) {
            // Connects only when no connection is already open, so a live session is not replaced.
            if (!BukaSDKManager.getConnectManager().isConnect()) {
                connect();
            }

        }
        if (!ChangeLogoSetUtils.isShowStuty) {
            mTvStudy.setVisibility(View.GONE);
        }

        // Needs savedInstanceState to choose between building fresh fragments and reattaching the
        // ones the fragment manager restored.
        initFragment(savedInstanceState);

        if (!ChangeLogoSetUtils.isAuthentication){
            // The authentication request runs only when the flag is off and the stored auth_window
            // value is still 0; any other stored value skips it.
            int auth_window = (int) SPUtil.get(this, "auth_window", 0);//0,默认初始化
            if (auth_window == 0) {
                usercenterauthUserstate();
            }
        }


        // Runs on every creation, including recreation after a configuration change.
        versionUpdate();

    }

    @Override
    protected void onResume() {
        super.onResume();

        //每次返回到主页面，都判断切换下系统语言
        setLanguage();

        // A missing login flag clears stored session data, ends the analytics profile and starts
        // LoginActivity in a cleared task; finish() then closes this screen.
        if (!(Boolean) SPUtil.get(this, "isLogin", false)) {
            SPUtil.logout(this);
            MobclickAgent.onProfileSignOff();
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }

        //开始监听
        mTelephonyManager.listen(mListener, PhoneStatListener.LISTEN_SIGNAL_STRENGTHS);

    }

    /**
     * Appends one reading and, once ten have collected, serialises both lists into a NetSingle as
     * JSON, logs it, empties the buffers and pushes the string. The string is built before
     * clear(), so the upload carries all ten readings. Example: the tenth call makes both sizes
     * 10, sends the batch and leaves both lists empty for the next one.
     */
    private void addData(int type, int data) {
        netType.add(type);
        netData.add(data);
        if (netType.size() == 10 || netData.size() == 10) {
            NetSingle netSingle = new NetSingle();
            netSingle.setNetType(netType);
            netSingle.setNetData(netData);
            String string = JSON.toJSONString(netSingle);
            Log.e("hwksss", "网络信号强度：" + string);
            netType.clear();
            netData.clear();
            BukaPushLogUtil.Net_Single(this, string);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the visible tab's tag so initFragment can restore the same tab after recreation.
        outState.putString(FRAGMENT_INDEX, currentFragment);
    }

    private void initFragment(Bundle savedInstanceState) {
        // Page 2 from the launching intent opens the study tab; any other value, or none (default
        // 1), opens home.
        int page = getIntent().getIntExtra("page", 1);
        // On a fresh start all three fragments are added once under their tags and all but the
        // starting one are hidden; later switching only shows and hides them.
        if (savedInstanceState == null) {
            mHomeFragment = LiveListFragment.newInstance();
            mMineFragment = MineFragment.newInstance();
            mStudyCenterFragment = StudyCenterFragment2.newInstance();
            if (page == 2) {
                getSupportFragmentManager().beginTransaction().add(R.id.fragment, mHomeFragment, HOME)
                        .add(R.id.fragment, mStudyCenterFragment, STUDY).add(R.id.fragment, mMineFragment, MINE)
                        .hide(mHomeFragment).hide(mMineFragment).commit();
                currentFragment = STUDY;
                switchHomeTab(false);
                switchStudyTab(true);
                switchMineTab(false);
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.fragment, mHomeFragment, HOME)
                        .add(R.id.fragment, mStudyCenterFragment, STUDY).add(R.id.fragment, mMineFragment, MINE)
                        .hide(mMineFragment).hide(mStudyCenterFragment).commit();
                currentFragment = HOME;
            }
        } else {
            // After recreation the fragment manager has already re-added the fragments, so they
            // are looked up by tag instead of created again, which would stack duplicates in the
            // container.
            mHomeFragment = (LiveListFragment) getSupportFragmentManager().findFragmentByTag(HOME);
            mStudyCenterFragment = (StudyCenterFragment2) getSupportFragmentManager().findFragmentByTag(STUDY);
            mMineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag(MINE);
            // Falls back to HOME when no tab tag was saved.
            currentFragment = savedInstanceState.getString(FRAGMENT_INDEX, HOME);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            switch (currentFragment) {
                case HOME:
                    ft.show(mHomeFragment).hide(mMineFragment).commit();
                    switchHomeTab(true);
                    switchStudyTab(false);
                    switchMineTab(false);
                    break;
                case STUDY:
                    ft.show(mStudyCenterFragment).hide(mHomeFragment).hide(mMineFragment).commit();
                    switchHomeTab(false);
                    switchStudyTab(true);
                    switchMineTab(false);
                    break;
                case MINE:
                    ft.show(mMineFragment).hide(mHomeFragment).commit();
                    switchHomeTab(false);
                    switchStudyTab(false);
                    switchMineTab(true);
                    break;
                // Reached only if the saved tag is none of the three constants.
                default:
                    ft.show(mHomeFragment).hide(mMineFragment).commit();
                    switchHomeTab(true);
                    switchStudyTab(false);
                    switchMineTab(false);
                    break;
            }
        }
    }

    /**
     * Each branch shows the tapped tab's fragment, hides the other two, records the tag for
     * onSaveInstanceState and recolours all three tab labels.
     */
    @OnClick({R.id.tv_home, R.id.tv_study, R.id.tv_mine})
    public void onViewClicked(View view) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.tv_home:
                ft.show(mHomeFragment).hide(mStudyCenterFragment).hide(mMineFragment).commit();
                currentFragment = HOME;
                switchHomeTab(true);
                switchStudyTab(false);
                switchMineTab(false);
                break;
            case R.id.tv_study:
                ft.show(mStudyCenterFragment).hide(mMineFragment).hide(mHomeFragment).commit();
                currentFragment = STUDY;
                switchHomeTab(false);
                switchStudyTab(true);
                switchMineTab(false);
                break;
            case R.id.tv_mine:
                ft.show(mMineFragment).hide(mStudyCenterFragment).hide(mHomeFragment).commit();
                currentFragment = MINE;
                switchHomeTab(false);
                switchStudyTab(false);
                switchMineTab(true);
                break;
            default:
                ft.show(mHomeFragment).hide(mStudyCenterFragment).hide(mMineFragment).commit();
                currentFragment = HOME;
                switchHomeTab(true);
                switchStudyTab(false);
                switchMineTab(false);
                break;
        }
    }

    /**
     * A selected tab uses the tabOn colour and an unselected one grayTextColor. setBounds is
     * needed because setCompoundDrawables draws a drawable at its own bounds, which are empty for
     * a freshly loaded one; the minimum width and height give its natural size.
     */
    private void switchHomeTab(boolean flag) {
        Drawable drawable;
        if (flag) {
            mTvHome.setTextColor(getResources().getColor(R.color.tabOn));
            drawable = getDrawable(R.drawable.home_icon_on);
        } else {
            mTvHome.setTextColor(getResources().getColor(R.color.grayTextColor));
            drawable = getDrawable(R.drawable.home_icon);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvHome.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Same colour and bounds pattern as switchHomeTab, applied to the study label with its own
     * drawable pair.
     */
    private void switchStudyTab(boolean flag) {
        Drawable drawable;
        if (flag) {
            mTvStudy.setTextColor(getResources().getColor(R.color.tabOn));
            drawable = getDrawable(R.drawable.study_icon);
        } else {
            mTvStudy.setTextColor(getResources().getColor(R.color.grayTextColor));
            drawable = getDrawable(R.drawable.study_icon_on);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvStudy.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Same colour and bounds pattern as switchHomeTab, applied to the mine label.
     */
    private void switchMineTab(boolean flag) {
        Drawable drawable;
        if (flag) {
            mTvMine.setTextColor(getResources().getColor(R.color.tabOn));
            drawable = getDrawable(R.drawable.mine_icon_on);
        } else {
            mTvMine.setTextColor(getResources().getColor(R.color.grayTextColor));
            drawable = getDrawable(R.drawable.mine_icon);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvMine.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    public void onBackPressed() {
        // 判断 between two clicks
        // 够时间就提示, 否则就退出Activity
        if ((System.currentTimeMillis() - exitTime) > EXIT_INTERVAL_TIME) {
            Toast.makeText(this, R.string.ZaiAnYiCiTuiChu, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * An open connection is closed first, so the SDK connects fresh with the stored user id and
     * nickname, each empty if never stored.
     */
    private void connect() {
        if (BukaSDKManager.getConnectManager().isConnect()) {
            BukaSDKManager.getConnectManager().disconnect();
        }

        String userId = (String) SPUtil.get(this, "userId", "");
        String nickName = (String) SPUtil.get(this, "nickname", "");
        BukaRoomSDK.connect(mContext, userId, nickName, new ReceiptListener<Object>() {

            @Override
            public void onSuccess(Object o) {
            }

            // A failed connect is treated as a lost session: stored login data is cleared and
            // LoginActivity is opened with CLEAR_TOP before this screen finishes.
            @Override
            public void onError(Object o) {
                LogUtil.e(TAG, "connect error");
                Toast.makeText(mContext, getString(R.string.connection_disconnect), Toast.LENGTH_SHORT).show();
                SPUtil.logout(mContext);
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 获得认证状态post内容
     */
    private void usercenterauthUserstate() {
        // Sends the stored token and device IMEI; the request runs on the IO scheduler, results
        // arrive on the main thread, and the loading dialog is closed after either outcome.
        ABukaApiClient.usercenterauthUserstate((String) SPUtil.get(this, "token", ""), PackageUtil.getIMEI(this)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doAfterTerminate(new Action() {
            @Override
            public void run() throws Exception {
                closeLoadingDialog();
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String body) throws Exception {
                // Responses that arrive after the activity began finishing are ignored.
                if (!isFinishing()) {
                    // A body containing an error code is read as BaseResult, and only a non-zero
                    // code produces a dialog with the localised message.
                    if (ResponseJudge.isIncludeErrcode(body)) {
                        BaseResult result = JSON.parseObject(body, BaseResult.class);
                        if (result.getErrorcode() != 0) {
                            showDialog(GetMessageInternationalUtils.getMessage(MainActivity.this, result));
                        }
                    } else {
                        JSONObject jo = new JSONObject(body);
                        // Otherwise the integer under data is the status; it is stored, then 2
                        // posts message 0 and 3 or more posts message 1, each after one second.
                        // Any other value, such as 0 or 1, shows no popup.
                        int authStatus = jo.getInt("data");
                        SPUtil.put(MainActivity.this, "authStatus", authStatus);
                        if (authStatus == 2) {
                            handler.sendEmptyMessageDelayed(0, 1000L);
                        } else if (authStatus >= 3) {
                            handler.sendEmptyMessageDelayed(1, 1000L);
                        }
                    }
                }

            }
        }, new Consumer<Throwable>() {

            @Override
            public void accept(@NonNull Throwable error) throws Exception {
                LogUtil.e(TAG, "Forgot error :" + error.getMessage());
                // Network failures are only logged; other errors are shown as a toast and pushed
                // to the log service together with the token and IMEI.
                if (!BukaUtil.judegNetError(error)) {
                    Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
                    BukaPushLogUtil.usercenterauthUserstate(mContext, error, (String) SPUtil.get(mContext, "token", ""), PackageUtil.getIMEI(mContext));
                }
            }
        });
    }

    /**
     * 检查版本更新
     */
    private void versionUpdate() {
        // Sends the app id and installed version code on the IO scheduler and handles the reply on
        // the main thread.
        ABukaApiClient.versionUpdate(ChangeLogoSetUtils.UPDATE_VERSION_APPID, PackageUtil.getVersionCode(this)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doAfterTerminate(new Action() {
            @Override
            public void run() throws Exception {

            }
        }).subscribe(new Consumer<String>() {

            @Override
            public void accept(@NonNull String body) throws Exception {
                if (!isFinishing()) {
                    LogUtil.e("versionUpdate", body);
                    JSONObject jo = new JSONObject(body);
                    // A body with an errorcode key leads to no update prompt.
                    if (jo.has("errorcode")) {
                        BaseResult result = mGson.fromJson(body, BaseResult.class);
                    } else {
                        // versionBean is assigned before message 100 is posted, because the
                        // handler reads it when the message arrives a second later.
                        versionBean = JSON.parseObject(body, CheckVersionBean.class);
                        handler.sendEmptyMessageDelayed(100, 1000L);
                    }
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable error) throws Exception {
                LogUtil.e("versionUpdate", "versionUpdate  error :" + error.getMessage(), error);
                // Only non-network errors are pushed to the log service.
                if (!BukaUtil.judegNetError(error)) {
                    BukaPushLogUtil.versionUpdate(mContext, error, ChangeLogoSetUtils.UPDATE_VERSION_APPID, PackageUtil.getVersionCode(mContext));
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the receiver registered in onCreate and stops the signal listener, so
        // neither delivers further callbacks to this destroyed activity.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        mTelephonyManager.listen(mListener, PhoneStatListener.LISTEN_NONE);//取消监听
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; on that result for request 5021 the install-permission check
        // is repeated for the files held in AppInnerDownLoder.apkFiles.
        if (resultCode == -1 && requestCode == 5021) {
            AppInnerDownLoder.checkInstallPermission(this, AppInnerDownLoder.apkFiles);
        }
    }

    /**
     * Handles the action_destory_app broadcast by clearing the session, ending the analytics
     * profile and starting LoginActivity in a new, cleared task; it does not call finish() on this
     * activity itself.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("action_destory_app")) {
                SPUtil.logout(mContext);
                MobclickAgent.onProfileSignOff();
                //跳转到登录页
                Intent intents = new Intent(mContext, LoginActivity.class);
                intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intents);
            }

        }
    };

    /**
     * Registers mBroadcastReceiver for action_destory_app only; onDestroy unregisters it.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_destory_app");
        //注册广播
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 监听信号强度变化并记录
     */
    private class PhoneStatListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Each change is classified by BukaNetUtils.getNetworkState and recorded as a type and
            // value pair through addData; codes other than 10 to 15 record nothing.
            switch (BukaNetUtils.getNetworkState(MainActivity.this)) {
                case 10://当前网络为wifi信号强度
                    int networkWifiDBM = BukaNetUtils.getNetworkWifiDBM(MainActivity.this);
                    Log.e("net", "当前网络为wifi,信号强度为：" + networkWifiDBM);
                    addData(10, networkWifiDBM);
                    break;
                case 11://当前网络为4G移动网络
                    // The value is the tenth space-separated field of the SignalStrength text
                    // form. A text form without a readable tenth field records nothing.
                    int dbms;
                    try {
                        dbms = Integer.parseInt(signalStrength.toString().split(" ")[9]);
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        break;
                    }
                    Log.e("net", "当前网络为4G移动网络,信号强度为：" + dbms);
                    addData(11, dbms);
                    break;
                case 13://当前网络为2G移动网络,信号强度为dBm
                    // Converts GSM ASU to dBm as 2 × asu − 113; example: asu 20 gives −73 dBm, and
                    // asu 0 gives −113 dBm.
                    int asu = signalStrength.getGsmSignalStrength();
                    int dbm = (asu * 2) - 113;
                    Log.e("net", "当前网络为2G移动网络,信号强度为：" + dbm);
                    addData(13, dbm);
                    break;
                case 12://当前网络为3G移动网络
                    // An empty operator name is recorded as type 12 with the marker 1000 instead
                    // of a reading.
                    String yys = BukaNetUtils.getOperatorName(getApplication());
                    if (TextUtils.isEmpty(yys)) {//未允许电话权限
                        Log.e("net", "当前网络为3G移动网络,信号强度为：未允许电话权限1000");
                        addData(12, 1000);
                        break;
                    }
                    // Three operator names are matched, each recorded under its own type code, 4,
                    // 5 or 6: the first records the fixed marker 1002 rather than a reading, the
                    // second the CDMA dBm and the third the EVDO dBm. An unmatched name records
                    // marker 1001 under type 12.
                    if (yys.equals("中国移动")) {
                        Log.e("net", "当前网络为3G移动网络,信号强度为：中国移动3G1002");
                        addData(4, 1002);
                    } else if (yys.equals("中国联通")) {
                        int cdmaDbm = signalStrength.getCdmaDbm();
                        Log.e("net", "当前网络为3G移动网络,信号强度为：中国联通3G" + cdmaDbm);
                        addData(5, cdmaDbm);
                    } else if (yys.equals("中国电信")) {
                        int evdoDbm = signalStrength.getEvdoDbm();
                        Log.e("net", "当前网络为3G移动网络,信号强度为：中国电信3G" + evdoDbm);
                        addData(6, evdoDbm);
                    } else {
                        Log.e("net", "当前网络为3G移动网络,信号强度为：运营商未知1001");
                        addData(12, 1001);
                    }
                    break;
                // No network and an unknown mobile network each record a reading of 0 under their
                // own codes.
                case 14://当前没有网络
                    Log.e("net", "当前没有网络");
                    addData(14, 0);
                    break;
                case 15://未知移动网络
                    Log.e("net", "未知移动网络");
                    addData(15, 0);
                    break;
            }
        }
    }


}
