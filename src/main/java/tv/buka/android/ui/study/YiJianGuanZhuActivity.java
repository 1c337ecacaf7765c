/*
 * Opens a full-screen WebView page and reacts to a callback from the page's script. The page URL
 * carries the stored token and the device IMEI as query parameters, and IS_DEBUG picks between a
 * test host and a live host. The page reports back through the JavaScriptObect bridge. When it
 * sends close 0, the activity toasts, broadcasts a study-center refresh and finishes. The back
 * arrow sends the same broadcast and also finishes, while the hardware back key does nothing.
 */
package tv.buka.android.ui.study;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;

/**
 * 一键关注
 */

public class YiJianGuanZhuActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView mWebView;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijianguanzhu);
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
        mContext = this;
        //背景设置成透明
        mWebView.setBackgroundColor(0);
        mWebView.getSettings().setJavaScriptEnabled(true);

        // With no cache, the page is fetched from the network each time the activity opens.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebChromeClient(new WebChromeClient());
        // Page script reaches pageCon through the name registered here; JavaScript must stay
        // enabled above for the bridge to work.
        mWebView.addJavascriptInterface(new JavaScriptObect(), "buka");
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Mixed-content mode exists only from API 21, so it is set behind this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The token and device are appended to the URL without encoding, so both must already be
        // URL-safe.
        String token = (String) SPUtil.get(mContext, "token", "");
        String device = PackageUtil.getIMEI(mContext);
        String url;
        if (BukaRoomSDK.IS_DEBUG) {
            //测试
            url = "https://test.m.live.example/BKembed/Maya_page_m?token=" + token + "&device=" + device + "&os=android&type=1&version=2.0";
        } else {
            //外网
            url = "https://m.live.example/BKembed/Maya_page_m?token=" + token + "&device=" + device + "&os=android&type=1&version=2.0";
        }
        mWebView.loadUrl(url);

    }

    @OnClick(R.id.ivBack)
    public void onViewClicked() {
        // pageCon sends this same action, so either way of leaving the page asks listeners to
        // refresh the study center.
        Intent intent = new Intent("action_refresh_studycenter");
        sendBroadcast(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so only the ivBack button or a close 0 from the
        // page can leave this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 供网页JavaScript回调的接口，close为0时提示关注成功并关闭页面
     */
    private class JavaScriptObect {
        @JavascriptInterface
        public void pageCon(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("close")) {
                    int close = jsonObject.getInt("close");
                    if (close == 0) {
                        ToastUtils.showToast(mContext, getString(R.string.guanzhuchenggong));
                        Intent intent = new Intent("action_refresh_studycenter");
                        sendBroadcast(intent);
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
