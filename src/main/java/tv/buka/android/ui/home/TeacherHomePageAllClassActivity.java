/*
 * Shows a teacher's full course list in a web page whose URL arrives in the "url" extra, which
 * TeacherHomePageActivityWeb's onAllClick supplies. The page calls buka.onItemClick with course
 * JSON, and itemClick opens either course details or chapter management. Returning to the screen
 * calls the page's bukaRefresh.
 */
package tv.buka.android.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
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

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.roomSdk.entity.CourseEntity;

public class TeacherHomePageAllClassActivity extends BaseActivity {


    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.webView)
    WebView webView;

    private String url;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_home_page_all_class);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvBarTitle.setText(R.string.all_class);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();

        // Loaded unchanged by webviewSetting, so the caller must supply it.
        url = getIntent().getStringExtra("url");

        webviewSetting();
    }

    @OnClick(R.id.iv_bar_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * 初始化webView
     */
    private void webviewSetting() {
        webView.setBackgroundColor(0);
        webView.getSettings().setJavaScriptEnabled(true);
        // Same settings as the home page screen: JavaScript on, no cache, and the "buka" bridge,
        // which here exposes only onItemClick.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new JavaScriptObect(), "buka");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(url);
    }


    /**
     * item点击事件带data数据到课程详情
     *
     * @param courseEntity
     */
    private void itemClick(CourseEntity courseEntity) {
        // An ordered value of 0 opens CourseDetailsActivity with the course and type_join_course
        // 2; any other value sends the chapter title and course id to ChapterManagmentActivity.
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



    @Override
    protected void onRestart() {
        super.onRestart();
        // Asks the page to refresh through its bukaRefresh function after returning from another
        // screen.
        webView.loadUrl("javascript:bukaRefresh()");
    }


    /**
     * js 交互接口
     */
    private class JavaScriptObect {

        public JavaScriptObect() {

        }

        /**
         * ITEM点击事件
         *
         * @param string
         */
        @JavascriptInterface
        public void onItemClick(String string) {
            // Course JSON from the page is parsed into a CourseEntity and passed to itemClick.
            CourseEntity courseEntity = JSON.parseObject(string, CourseEntity.class);
            itemClick(courseEntity);
        }

    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // A loading dialog covers each page load and closes when onPageFinished fires.
            showLoadingDialog(getString(R.string.JiaZaiZhong));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            closeLoadingDialog();
        }
    }
}
