/*
 * Shows a course's detail page in an embedded WebView and lets the user sign up for it. A priced
 * course gets an order and moves on to PayRoomDetailsActivity, and a free one is signed up
 * directly and opens ChapterManagmentActivity. onCreate reads the CourseEntity extra, derives the
 * sign-up state sta from whether the course is ordered and priced, and sets up the pay button.
 * webviewSetting then puts sta into the page's query string. The page calls back through the
 * object registered as "buka": bukaSginIn starts the same sign-up path as the pay button, and
 * pageConfig stores share data and sets the bar title and share icon. The share icon opens a
 * SharePop whose choice feeds shareAll, which reads that stored share data.
 */
package tv.buka.android.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.android.entity.WebShareBean;
import tv.buka.android.view.PayStatusPop;
import tv.buka.android.view.SharePop;
import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;

public class CourseDetailsActivity extends BaseActivity {

    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.iv_bar_right)
    ImageView mIvBarRight;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.btn_pay)
    Button btnPay;
    /**
     * Full page address built in webviewSetting and loaded once.
     */
    private String url;
    private CourseEntity entity;
    private Context mContext;
    /**
     * Read from the intent with a default of 1 and only passed on to PayRoomDetailsActivity.
     */
    private int type_join_course;
    /**
     * Overwritten in onCreate before webviewSetting sends it to the page as the sta query
     * parameter.
     */
    private int sta = 1;//报名状态 1已报名 2付费报名 3免费报名

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
        mContext = this;
        // The entity is read before any view is touched, and a missing entity finishes the
        // activity at once, because every later step dereferences it.
        entity = getIntent().getParcelableExtra("CourseEntity");
        type_join_course = getIntent().getIntExtra("type_join_course", 1);
        if (entity == null) {
            finish();
            return;
        }
        tvBarTitle.setText(R.string.kechengxiangqing);
        mIvBarRight.setImageDrawable(getDrawable(R.drawable.share_red_icon));
        // The share icon stays hidden until the page calls pageConfig with isShare true; INVISIBLE
        // keeps its layout space so the title does not shift when it appears.
        mIvBarRight.setVisibility(View.INVISIBLE);
        // An unordered course gets an enabled red button whose text and sta depend on price.
        // Otherwise the button is gray and disabled, so the btn_pay click handler can no longer
        // start a sign-up.
        if (entity.getOrdered() == 0) {//未报名
            btnPay.setBackgroundResource(R.drawable.shape_jianbian_red);
            btnPay.setEnabled(true);
            // For example, a price of 1999 gives sta 2 and a price of 0 gives sta 3.
            if (entity.getCourse_now_price() > 0) {
                btnPay.setText(R.string.fufeibaoming);
                sta = 2;
            } else {
                btnPay.setText(R.string.miaofeibaoming);
                sta = 3;
            }
        } else {
            btnPay.setBackgroundResource(R.drawable.shape_jianbian_gray);
            btnPay.setEnabled(false);
            btnPay.setText(R.string.yijingbaoming);
            sta = 1;
        }
        // Runs last because the page address depends on the sta chosen above.
        webviewSetting();
    }

    private void webviewSetting() {
        // This loading dialog is closed by MyWebViewClient.onPageFinished.
        showLoadingDialog(getString(R.string.JiaZaiZhong));
        // A colour value of 0 makes the WebView background fully transparent.
        webView.setBackgroundColor(0);
        //支持js
        webView.getSettings().setJavaScriptEnabled(true);
        // With no cache the detail page is fetched fresh on every open, so it reflects the current
        // sign-up state.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存类型
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        //添加本地js调用
        webView.addJavascriptInterface(new JavaScriptObect(), "buka");
        //支持viewport
        webView.getSettings().setUseWideViewPort(true);
        //缩放至屏幕大小
        webView.getSettings().setLoadWithOverviewMode(true);
        //设置支持缩放
        webView.getSettings().setSupportZoom(true);
        //滚动条覆盖在内容上
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        String temp_url;
        // BukaRoomSDK.IS_DEBUG chooses between the test host and the live host.
        if (BukaRoomSDK.IS_DEBUG)
            temp_url = "https://test.m.courseportal.example/BKembed/DetailsPage";
        else
            temp_url = "https://m.courseportal.example/BKembed/DetailsPage";
        // For course code C1 and sta 2, this appends
        // ?course_chapter_alias=C1&os=android&type=1&version=2.0&sta=2 to the chosen base address.
        url = temp_url + "?course_chapter_alias="
                + entity.getCourse_code()
                + "&os=android"
                + "&type=1"
                + "&version=2.0"
                + "&sta=" + sta;
        webView.loadUrl(url);
    }

    /**
     * Back finishes the activity, the share icon opens the share pop-up, and the pay button runs
     * the same decision as the page's bukaSginIn.
     */
    @OnClick({R.id.iv_bar_back, R.id.iv_bar_right, R.id.btn_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_bar_back:
                finish();
                break;
            case R.id.btn_pay:
                // When getCourse_chapter_encryption() returns 3, the fail pop-up is shown and no
                // request is sent.
                if (entity.getCourse_chapter_encryption() == 3) {
                    showFailPop();
                } else {
                    // Price alone chooses between creating an order and the free sign-up.
                    if (entity.getCourse_now_price() > 0) {
                        orderCreate();
                    } else {
                        homeStudySignUp();
                    }
                }
                break;
            case R.id.iv_bar_right:
                sharePopAll();
                break;
        }
    }

    /**
     * The left button finishes the activity and the right button does nothing. The pop-up is
     * anchored to the title view.
     */
    private void showFailPop() {
        PayStatusPop payStatusPop = new PayStatusPop(this, false, new PayStatusPop.BtnListener() {
            @Override
            public void btnLeft() {
                finish();
            }

            @Override
            public void btnRight() {

            }
        });
        payStatusPop.showPop(tvBarTitle);
    }

    private void orderCreate() {
        // The offline check returns before the loading dialog opens, so no dialog is left showing.
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
            return;
        }
        showLoadingDialog(getString(R.string.ChangJian_DingDan));
        // Casting before dividing keeps the fraction, so a stored price of 1999 is sent as 19.99;
        // integer division would give 19.
        final float course_now_price = (float) entity.getCourse_now_price() / 100;
        // The request runs on the io scheduler and both consumers run on the main thread, so they
        // can touch dialogs and start activities. The token falls back to an empty string when
        // none is stored.
        ABukaApiClient.orderCreate(entity.getCourse_code(),
                3, course_now_price, Long.valueOf(entity.getCourse_id()),
                entity.getCourse_title(),
                "",
                (String) SPUtil.get(mContext, "token", ""),
                PackageUtil.getIMEI(mContext))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The loading dialog is closed first on every successful response,
                        // whatever its content.
                        closeLoadingDialog();
                        // A body carrying an error code is parsed as BaseResult, and only a
                        // non-zero code shows a message. A zero code in that form does nothing
                        // further.
                        if (ResponseJudge.isIncludeErrcode(s)) {
                            BaseResult baseResult = JSON.parseObject(s, BaseResult.class);
                            if (baseResult.getErrorcode() != 0) {
                                showDialog(GetMessageInternationalUtils.getMessage(mContext, baseResult));
                            }
                        } else {
                            // Any other body is read as a JSON object. Only when it holds order_no
                            // does the flow continue to the payment screen with the entity, join
                            // type and order number, and this screen finishes. Without order_no
                            // the user stays here with no message.
                            JSONObject mJsonObject = new JSONObject(s);
                            if (mJsonObject.has("order_no")) {
                                String order_no = mJsonObject.getString("order_no");
                                Intent intent = new Intent(mContext, PayRoomDetailsActivity.class);
                                intent.putExtra("CourseEntity", entity);
                                intent.putExtra("type_join_course", type_join_course);
                                intent.putExtra("orderNo", order_no);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Every failure closes the dialog and is logged. Errors that
                        // BukaUtil.judegNetError does not flag also show their message and are
                        // pushed with the same arguments as the request.
                        closeLoadingDialog();
                        LogUtil.e(TAG, "courseDelete error :" + throwable.getMessage(),
                                throwable);
                        if (!BukaUtil.judegNetError(throwable)) {
                            Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            BukaPushLogUtil.orderCreate(mContext, throwable, entity.getCourse_code(),
                                    3, course_now_price, Long.valueOf(entity.getCourse_id()),
                                    entity.getCourse_title(),
                                    "",
                                    (String) SPUtil.get(mContext, "token", ""),
                                    PackageUtil.getIMEI(mContext));
                        }
                    }
                });
    }

    /**
     * Free sign-up; it follows the same offline check, dialog and threading rules as orderCreate.
     */
    private void homeStudySignUp() {
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
            return;
        }
        showLoadingDialog(getString(R.string.qinSaoDeng));

        ABukaApiClient.homeStudySignUp(entity.getCourse_id(),
                entity.getCourse_code(),
                (String) SPUtil.get(mContext, "token", ""),
                PackageUtil.getIMEI(mContext))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String string) throws Exception {
                        closeLoadingDialog();
                        LogUtil.e(TAG, "homeStudySignUp :" + string);
                        // Only bodies carrying an error code are acted on. A code of 0 opens
                        // chapter management with the chapter title and course id and finishes
                        // this screen, and any other code shows the message.
                        if (ResponseJudge.isIncludeErrcode(string)) {
                            BaseResult baseResult = JSON.parseObject(string, BaseResult.class);
                            if (baseResult.getErrorcode() == 0) {
                                //进入章节管理
                                Intent intent = new Intent(mContext, ChapterManagmentActivity.class);
                                intent.putExtra("title", entity.getCourse_chapter_title());
                                intent.putExtra(ChapterManagmentActivity.COURSE_ID, entity.getCourse_id());
                                startActivity(intent);
                                finish();
                            } else {
                                showDialog(GetMessageInternationalUtils.getMessage(mContext, baseResult));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        closeLoadingDialog();
                        LogUtil.e(TAG, "homeStudySignUp error :" + throwable.getMessage(),
                                throwable);
                        if (!BukaUtil.judegNetError(throwable)) {
                            Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            BukaPushLogUtil.homeStudySignUp(mContext, throwable, entity.getCourse_id(),
                                    entity.getCourse_code(),
                                    (String) SPUtil.get(mContext, "token", ""),
                                    PackageUtil.getIMEI(mContext));
                        }
                    }
                });
    }

    /**
     * Set by pageConfig on the page's calling thread and read by shareAll on the main thread; it
     * stays null until the page calls pageConfig.
     */
    private WebShareBean webShareBean;
    private SharePop sharePop;

    /**
     * A new pop-up is built on every tap of the share icon, anchored to the title view.
     */
    private void sharePopAll() {
        sharePop = new SharePop(this, shareItemListenreALL);//实例化
        sharePop.showPop(tvBarTitle);//弹出
    }

    /**
     * Maps the pop-up's three entries to their share platforms, all handled by shareAll.
     */
    SharePop.ShareItemListenreAll shareItemListenreALL = new SharePop.ShareItemListenreAll() {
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

    /**
     * The pop-up is dismissed first. The shared web link is then built from the page-supplied
     * share URL, title, image and text and sent with the listener below reporting the outcome.
     */
    private void shareAll(SHARE_MEDIA platform) {
        sharePop.disMissPop();//关闭弹出
        //构建分享的网页内容
        UMWeb web = new UMWeb(webShareBean.getShare_url());
        web.setTitle(webShareBean.getShare_title());//标题
        web.setThumb(new UMImage(this, webShareBean.getShare_img()));  //缩略图
        web.setDescription(webShareBean.getShare_content());//描述
        new ShareAction(this).setPlatform(platform)
                .withMedia(web)
                .setCallback(listener)
                .share();
    }

    //友盟分享监听
    UMShareListener listener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.i("test","onStart");
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.i("test","onResult");
            // Only success, failure and cancel show a toast; onStart just logs.
            ToastUtils.showToast(mContext, getString(R.string.FenXiang_Success));
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.i("test","onError："+t.toString());
            ToastUtils.showToast(mContext, getString(R.string.FenXiang_Fail) + t.toString());
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.i("test","onCancel");
            ToastUtils.showToast(mContext, getString(R.string.FenXiang_QuXiao));
        }
    };

    /**
     * Closes the loading dialog opened in webviewSetting once the page has loaded.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webview, String url) {
            super.onPageFinished(webview, url);
            closeLoadingDialog();
        }

    }

    private class JavaScriptObect {

        public JavaScriptObect() {
        }

        @JavascriptInterface
        public void bukaSginIn() {
            // The sign-up decision opens dialogs and pop-ups, so it is posted to the main thread.
            // It ignores the pay button's enabled state.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (entity.getCourse_chapter_encryption() == 3) {
                        showFailPop();
                    } else {
                        if (entity.getCourse_now_price() > 0) {
                            orderCreate();
                        } else {
                            homeStudySignUp();
                        }
                    }
                }
            });
        }

        //share_info分享内容 con:isShare是否分享，title课程标题
        @JavascriptInterface
        public void pageConfig(String share_info, String con) {
            // con must be JSON with a boolean isShare and a string title. A missing or mistyped
            // key throws JSONException before webShareBean is assigned, so the stored share data
            // and the bar stay unchanged.
            try {
                JSONObject mJSONObject = new JSONObject(con);
                final boolean isShare = mJSONObject.getBoolean("isShare");
                final String title = mJSONObject.getString("title");
                // share_info is parsed with fastjson into the bean later read by shareAll.
                webShareBean = JSON.parseObject(share_info, WebShareBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isShare) {
                            mIvBarRight.setVisibility(View.VISIBLE);
                        } else {
                            mIvBarRight.setVisibility(View.INVISIBLE);
                        }
                        // An empty title keeps the bar title set in onCreate.
                        if (!TextUtils.isEmpty(title)) {
                            tvBarTitle.setText(title);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
