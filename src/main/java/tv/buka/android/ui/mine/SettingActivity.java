/*
 * Shows the settings screen and runs its actions: the language and about pages, feedback, clearing
 * the cache, checking for an app update and logging out. onCreate binds the views and fills the
 * language label, then init fills the cache size and the version name. Cache clearing runs on a
 * worker thread of clearCache, which reports back through the handler field with message 0 or 1 so
 * that only the main thread touches views. The update check is an Rx chain that closes the loading
 * dialog on success, on error and after it ends, and may open UpdatePop anchored on rlSetting.
 */
package tv.buka.android.ui.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.android.entity.CheckVersionBean;
import tv.buka.android.ui.login.LoginActivity;
import tv.buka.android.util.AppInnerDownLoder;
import tv.buka.android.view.UpdatePop;
import tv.buka.roomSdk.ChangeLogoSetUtils;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.CacheDataManager;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;
import tv.buka.roomSdk.view.alertview.OnItemClickListener;
import tv.buka.sdk.BukaSDKManager;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

    @BindView(R.id.iv_bar_back)
    ImageView mIvBarBack;
    @BindView(R.id.tv_bar_title)
    TextView mTvBarTitle;
    @BindView(R.id.rl_clear)
    RelativeLayout mRlClear;
    @BindView(R.id.rl_update)
    RelativeLayout mRlUpdate;
    @BindView(R.id.rl_about)
    RelativeLayout mRlAbout;
    @BindView(R.id.btn_logout)
    Button mBtnLogout;
    @BindView(R.id.tv_clear_num)
    TextView mTvClearNum;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    /**
     * Anchor view for the UpdatePop shown by versionUpdate.
     */
    @BindView(R.id.rl_setting)
    RelativeLayout rlSetting;
    @BindView(R.id.rl_language)
    RelativeLayout mRlLanguage;
    @BindView(R.id.tv__language)
    TextView tvLanguage;
    @BindView(R.id.rl_feedback)
    RelativeLayout feedback;
    /**
     * A click on it opens the same language screen as mRlLanguage.
     */
    @BindView(R.id.imageView0)
    ImageView LanguageBack;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        // Sets the inherited TAG to the simple class name, here SettingActivity.
        TAG = getClass().getSimpleName();
        // Reads the stored language choice, which defaults to language_chinese when none was
        // saved. A value other than the two checked keeps the label text from the layout.
        String language_select = (String) SPUtil.get(this, "language_type", "language_chinese");
        if (language_select.equals("language_chinese")) {
            tvLanguage.setText(getString(R.string.Chinese));
        } else if (language_select.equals("language_english")) {
            tvLanguage.setText("English");
        }
        // init runs after ButterKnife.bind because it writes to the bound views.
        init();
    }

    private void init() {
        mTvBarTitle.setText(getString(R.string.settingTitle));
        //沉浸式状态栏
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).init();
        try {
            // If measuring the cache throws, the stack trace is printed and the size label keeps
            // its layout text, while the version line below is still set.
            String cacheSize = CacheDataManager.getTotalCacheSize(this);
            mTvClearNum.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTvVersion.setText(PackageUtil.getVersionName(this));
    }

    /**
     * One handler serves all the listed views. The Intent made at the top is filled in per case,
     * and the logout listener reuses that same object later, when the dialog is answered.
     */
    @OnClick({
            R.id.iv_bar_back,
            R.id.rl_language,
            R.id.imageView0,
            R.id.rl_clear,
            R.id.rl_update,
            R.id.rl_feedback,
            R.id.rl_about,
            R.id.btn_logout})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_bar_back:
                finish();
                break;
            case R.id.rl_language:
                intent.setClass(SettingActivity.this, LanguageActivity.class);
                startActivity(intent);
                break;
            // Same action as rl_language, so the arrow and the row open the same screen.
            case R.id.imageView0:
                intent.setClass(SettingActivity.this, LanguageActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_clear:
                showLoadingDialog(getString(R.string.Delete_Zhong));
                // Clearing runs off the main thread. The loading dialog shown above is closed by
                // the handler when message 0 or 1 arrives.
                new Thread(new clearCache()).start();
                break;
            case R.id.rl_update:
                versionUpdate();
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
                break;
            case R.id.rl_about:
                intent.setClass(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_logout:
                // Logout waits for confirmation, so nothing is cleared until the dialog is
                // answered.
                showDoubleBtnDialog(getString(R.string.Sure), getString(R.string.QuXiao), getString(R.string.TuiChuBuHuiSanCuData), new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Only position 0 logs out. The steps run in order: drop the SDK
                        // connection if it is open, clear the stored login with SPUtil.logout, end
                        // the analytics profile, then open LoginActivity.
                        if (position == 0) {
                            if (BukaSDKManager.getConnectManager().isConnect()) {
                                BukaSDKManager.getConnectManager().disconnect();
                            }
                            SPUtil.logout(SettingActivity.this);
                            //友盟退出UID统计账户
                            MobclickAgent.onProfileSignOff();
                            intent.setClass(SettingActivity.this, LoginActivity.class);
                            // NEW_TASK with CLEAR_TASK starts the login screen in a fresh task and
                            // removes every activity of the old task, so Back cannot return to
                            // them. finish also closes this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                        // Runs for every position, so any other button only dismisses the dialog.
                        closeDoubleBtnDialog();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 版本更新
     */
    private void versionUpdate() {
        // Without a network only a toast is shown, and neither the request nor the loading dialog
        // is made.
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
        } else {
            showLoadingDialog(getString(R.string.JianChaGenXin));

            // Sends the update app id and the local version code. The request and its disposal run
            // on an io thread, and the result is delivered on the main thread, where views can be
            // touched.
            ABukaApiClient.versionUpdate(ChangeLogoSetUtils.UPDATE_VERSION_APPID, PackageUtil.getVersionCode(SettingActivity.this))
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
                        public void accept(@NonNull String result) throws Exception {
                            closeLoadingDialog();
                            LogUtil.e("versionUpdate", result);
                            // Any response that carries an error code is reported as no new
                            // version, whatever that code is.
                            if (ResponseJudge.isIncludeErrcode(result)) {
                                BaseResult baseResult = JSON.parseObject(result, BaseResult.class);
                                ToastUtils.showToast(SettingActivity.this,getString(R.string.ZhanWuXinBanBen));
                            } else {
                                // Other responses are read as a version record: version_code is
                                // the latest code and version_min_code the lowest local code that
                                // may skip the update.
                                CheckVersionBean version = JSON.parseObject(result, CheckVersionBean.class);
                                int code = version.getVersion_code();
                                int minCode = version.getVersion_min_code();
                                int localCode = PackageUtil.getVersionCode(SettingActivity.this);
                                // An update is offered only when the server code is above the
                                // local one. It is forced only when the local code is below the
                                // minimum code. For example, server 30 with minimum 25 forces
                                // the update on local 20, while local 26 lets the user skip
                                // it.
                                if (localCode < code) {
                                    boolean isForce = true;
                                    if (localCode >= minCode) {
                                        isForce = false;
                                    }
                                    // The title is the version name followed by R.string.GenXinLa.
                                    // The download address is url_package_root joined directly to
                                    // package_name, with nothing added between them.
                                    new UpdatePop(SettingActivity.this, isForce, version.getVersion_name() + getString(R.string.GenXinLa), version.getVersion_content(), version.getVersion_name(), version.getUrl_package_root() + version.getPackage_name())
                                            .showPop(rlSetting);
                                } else {
                                    // A local code equal to or above the server's, for example
                                    // both 30, gets the no-new-version toast.
                                    ToastUtils.showToast(SettingActivity.this,getString(R.string.ZhanWuXinBanBen));
                                }

                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            LogUtil.e("versionUpdate", "login error :" + throwable.getMessage(), throwable);
                            // The push log and the toast happen only when BukaUtil.judegNetError
                            // returns false. Otherwise the failure is only logged here.
                            if (!BukaUtil.judegNetError(throwable)) {
                                BukaPushLogUtil.versionUpdate(SettingActivity.this, throwable, ChangeLogoSetUtils.UPDATE_VERSION_APPID, PackageUtil.getVersionCode(SettingActivity.this));
                                ToastUtils.showToast(SettingActivity.this,getString(R.string.ZhanWuXinBanBen));
                            }
                            closeLoadingDialog();
                        }
                    });
        }
    }

    /**
     * 清除缓存
     */
    class clearCache implements Runnable {
        /**
         * Clears all cache, waits 3 seconds, then measures again. Message 0 is sent only when the
         * new size text starts with "0". Otherwise, or on any exception, message 1 is sent.
         */
        @Override
        public void run() {
            try {
                CacheDataManager.clearAllCache(SettingActivity.this);
                Thread.sleep(3 * 1000);
                String cacheSize = CacheDataManager.getTotalCacheSize(SettingActivity.this);
                if (cacheSize.startsWith("0")) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Built during field setup on the main thread, so its messages are handled there and may touch
     * views. Message 0 means clearing finished: show a toast, close the dialog and display the new
     * size. Message 1: the same without the toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    Toast.makeText(SettingActivity.this, R.string.QingLiWanCheng,
                            Toast.LENGTH_SHORT).show();
                    // Falls through: the rest is message 1's.
                case 1:
                    closeLoadingDialog();
                    try {
                        mTvClearNum.setText(CacheDataManager
                                .getTotalCacheSize(SettingActivity.this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only RESULT_OK for request code 5021 re-runs the install permission check on
        // AppInnerDownLoder.apkFiles. Other results are ignored.
        if (resultCode == RESULT_OK && requestCode == 5021) {
            AppInnerDownLoder.checkInstallPermission(SettingActivity.this, AppInnerDownLoder.apkFiles);
        }
    }
}
