/*
 * Shows a teacher's home page as a web page and links it to native screens. onCreate takes a
 * StudyCenterListItem from the intent and sets the title, and webviewSetting loads the page with
 * the stored token, the device and the item's user id. The page drives the activity through the
 * "buka" JavaScript object. pageConfig sets the title, the share icon's visibility and
 * webShareBean, which shareAll later reads; onItemClick opens a course screen, and onAllClick
 * opens TeacherHomePageAllClassActivity. Back steps through web history first, and leaving the
 * screen broadcasts a study center refresh.
 */
package tv.buka.android.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONObject;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.android.entity.StudyCenterListItem;
import tv.buka.android.entity.WebShareBean;
import tv.buka.android.view.SharePop;
import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;

public class TeacherHomePageActivityWeb extends BaseActivity {


    @BindView(R.id.iv_bar_right)
    ImageView mIvBarRight;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.webView)
    WebView webView;


    /**
     * Share data last sent by the page through pageConfig; shareAll builds the shared link from
     * it.
     */
    private WebShareBean webShareBean;
    /**
     * Teacher passed in under the "zhuYeListItem" extra; init and webviewSetting both read it, so
     * the extra must be present.
     */
    private StudyCenterListItem studyCenterListItem;
    private String url;
    private Context context;
    private SharePop sharePop;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as TeacherHomePageActivity.
        setContentView(R.layout.activity_teacher_home_page);
        ButterKnife.bind(this);
        context = this;
        studyCenterListItem = (StudyCenterListItem) getIntent().getSerializableExtra("zhuYeListItem");
        init();
    }

    private void init() {
        tvBarTitle.setText(studyCenterListItem.getHome_page_name());
        mIvBarRight.setImageDrawable(getDrawable(R.drawable.share_red_icon));
        // The share icon starts hidden and becomes visible only when the page reports isShare
        // through pageConfig.
        mIvBarRight.setVisibility(View.INVISIBLE);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();

        webviewSetting();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean resule;
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            resule = super.onKeyDown(keyCode, event);
        } else if (webView.canGoBack()) {
            // Back first walks the web page history and consumes the key, so the activity stays
            // open while earlier pages remain.
            webView.goBack();
            resule = true;
        } else {
            // Once no history is left, a refresh broadcast goes out before the default back
            // handling closes the screen.
            Intent intentss = new Intent("action_refresh_studycenter");
            sendBroadcast(intentss);
            resule = super.onKeyDown(keyCode, event);
        }
        return resule;

    }


    @OnClick({R.id.iv_bar_back, R.id.iv_bar_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_bar_back://返回
                // The bar's back button mirrors the back key: it steps through history first, and
                // otherwise broadcasts and finishes.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    Intent intentss = new Intent("action_refresh_studycenter");
                    sendBroadcast(intentss);
                    finish();
                }

                break;
            case R.id.iv_bar_right:
                sharePopAll();
                break;
        }
    }


    /**
     * 初始化webView
     */
    private void webviewSetting() {
        webView.setBackgroundColor(0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // Methods of JavaScriptObect marked @JavascriptInterface become callable from the page as
        // buka.pageConfig, buka.onItemClick and buka.onAllClick.
        webView.addJavascriptInterface(new JavaScriptObect(), "buka");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        String token = (String) SPUtil.get(context, "token", "");
        String device = (String) SPUtil.get(context, "device", "");
        String url_debug = "https://test.m.videohost.example/BKembed/Maya_details";
        String url_cloud = "https://m.videohost.example/BKembed/Maya_details";
        // BukaRoomSDK.IS_DEBUG selects the test host instead of the production host.
        if (BukaRoomSDK.IS_DEBUG) {
            url = url_debug;
        } else {
            url = url_cloud;
        }

        // Query values are appended as they are; for user id 42 the tail after the token and
        // device reads &user_id=42&type=1&os=android&version=2.0.
        url = url + "?token=" + token + "&device=" + device +
                "&user_id=" + studyCenterListItem.getUser_id() + "&type=1" + "&os=" + "android" + "&version=2.0";
        webView.loadUrl(url);
    }

    /**
     * item点击事件带data数据到课程详情
     *
     * @param courseEntity
     */
    private void itemClick(CourseEntity courseEntity) {
        // An ordered value of 0 opens CourseDetailsActivity with the whole course and
        // type_join_course 2; any other value opens ChapterManagmentActivity with only the chapter
        // title and course id.
        if (courseEntity.getOrdered() == 0) {
            Intent intent = new Intent(this, CourseDetailsActivity.class);
            intent.putExtra("CourseEntity", courseEntity);
            intent.putExtra("type_join_course", 2);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ChapterManagmentActivity.class);
            intent.putExtra("title", courseEntity.getCourse_chapter_title());
            intent.putExtra(ChapterManagmentActivity.COURSE_ID, courseEntity.getCourse_id());
            startActivity(intent);
        }
    }

    /**
     * js 交互接口
     */
    private class JavaScriptObect {

        public JavaScriptObect() {

        }


        /**
         * 页面配置
         *
         * @param shareInfo
         * @param con
         */
        @JavascriptInterface
        public void pageConfig(String shareInfo, String con) {
            // con must be a JSON object with a boolean isShare and a string title; if either is
            // missing, the exception is caught before webShareBean is replaced and the bar is left
            // as it was.
            try {
                JSONObject jsonObject = new JSONObject(con);
                final boolean isShare = jsonObject.getBoolean("isShare");
                final String title = jsonObject.getString("title");
                webShareBean = JSON.parseObject(shareInfo, WebShareBean.class);
                // This may run off the main thread, so the bar changes are posted with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isShare) {
                            mIvBarRight.setVisibility(View.VISIBLE);
                        } else {
                            mIvBarRight.setVisibility(View.INVISIBLE);
                        }
                        // An empty title keeps the current bar text, which starts as the teacher's
                        // home page name.
                        if (!TextUtils.isEmpty(title)) {
                            tvBarTitle.setText(title);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * ITEM点击事件
         *
         * @param string
         */
        @JavascriptInterface
        public void onItemClick(String string) {
            // The page sends a course as JSON, which is parsed into a CourseEntity and routed by
            // itemClick.
            CourseEntity courseEntity = JSON.parseObject(string, CourseEntity.class);
            itemClick(courseEntity);
        }

        @JavascriptInterface
        public void onAllClick(String url){
            // The page's url is passed on unchanged, and TeacherHomePageAllClassActivity loads it
            // as it stands.
            Intent intents = new Intent(context, TeacherHomePageAllClassActivity.class);
            intents.putExtra("url",url);
            startActivity(intents);
        }

    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // A loading dialog covers every page load, back navigation included, and
            // onPageFinished closes it.
            showLoadingDialog(getString(R.string.JiaZaiZhong));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            closeLoadingDialog();
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // On return from another screen this calls the page's bukaRefresh function, which the page
        // must define.
        webView.loadUrl("javascript:bukaRefresh()");
    }


    /**
     * 分享
     */
    private void sharePopAll() {
        // A new SharePop is created on each tap and anchored to the title view; its choices go to
        // shareItemListenreALL.
        sharePop = new SharePop(this, shareItemListenreALL);
        sharePop.showPop(tvBarTitle);
    }

    /**
     * 分享项点击事件回调
     */
    SharePop.ShareItemListenreAll shareItemListenreALL = new SharePop.ShareItemListenreAll() {
        // Each popup option maps to one platform and goes through shareAll.
        @Override
        public void qq() {
            shareAll(SHARE_MEDIA.QQ);
        }

        @Override
        public void wx() {
            shareAll(SHARE_MEDIA.WEIXIN);
        }

        @Override
        public void wxCircle() {
            shareAll(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
    };

    private void shareAll(SHARE_MEDIA platform) {
        // The popup closes before sharing; the link, title, thumbnail and description all come
        // from webShareBean, and the share icon only appears after pageConfig has assigned it.
        sharePop.disMissPop();
        UMWeb umWeb = new UMWeb(webShareBean.getShare_url());
        umWeb.setTitle(webShareBean.getShare_title());//标题
        umWeb.setThumb(new UMImage(this, webShareBean.getShare_img()));  //缩略图
        umWeb.setDescription(webShareBean.getShare_content());//描述
        new ShareAction(this)
                .setPlatform(platform)
                .withMedia(umWeb)
                .setCallback(listener)
                .share();
    }


    //友盟分享回调
    UMShareListener listener = new UMShareListener() {

        // Share outcomes are logged, and all but onStart show a toast; errors append the throwable
        // text.
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.i("test", "onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.i("test", "onResult");
            ToastUtils.showToast(context, getString(R.string.FenXiang_Success));
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Log.i("test", "onError：" + throwable.toString());
            ToastUtils.showToast(context, getString(R.string.FenXiang_Fail) + throwable.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.i("test", "onCancel");
            ToastUtils.showToast(context, getString(R.string.FenXiang_QuXiao));
        }
    };


}
