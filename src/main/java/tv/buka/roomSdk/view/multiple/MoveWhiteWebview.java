/*
 * Shows a document page in a Tencent WebView under a name label, and links it to the room. The
 * page calls the Java object registered as "buka". Stroke calls are broadcast to other clients
 * tagged with this view's id, and page-state strings are posted to a handler. When the page
 * reports "bukaPrepared", the handler sends the current pen, eraser or edit mode into the page
 * through javascript: URLs and fires loadFinished once. Static RoomUtils flags (role 1 or
 * isAuthorization) decide whether touches reach the page and whether strokes are sent.
 */
package tv.buka.roomSdk.view.multiple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import tv.buka.roomSdk.R;
import tv.buka.roomSdk.entity.PkgBodyBean;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.listener.ReceiptListener;

public class MoveWhiteWebview extends RelativeLayout {

    private Context mContext;

    public WebView webView;
    private MoveWebviewBean moveWebviewBean;

    /**
     * Starts true and is cleared on the first "bukaPrepared", so loadFinished fires at most once
     * even if the page reports prepared again.
     */
    private boolean isFirstLoadFinish = true;
    private CallBack callBack;

    /**
     * Bound to the looper of the thread that constructs this view. Bridge calls arrive on a
     * WebView background thread, so pptChanged routes through here before webView is touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // msg.obj is the raw string the page passed to pptChanged; "loadingEnd" is
                    // accepted but triggers nothing.
                    final String data = (String) msg.obj;
                    if ("loadingEnd".equals(data)) {

                    } else if ("bukaPrepared".equals(data)) {
                        if (RoomUtils.userRole != 1) {
                            webView.loadUrl("javascript:bukaFilp(0)");
                        }

                        // Runs on every prepared notice, not just the first, so the page picks up
                        // the current RoomUtils tool flags each time it prepares.
                        setWebViewStatus();
                        if (isFirstLoadFinish && callBack != null) {
                            isFirstLoadFinish = false;
                            callBack.loadFinished();
                        }
                    }
                    break;
            }
        }
    };

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public CallBack getCallBack() {
        return callBack;
    }

    /**
     * moveWebviewBean must be non-null: it supplies the label name, the page url, and the id later
     * attached to every broadcast stroke.
     */
    public MoveWhiteWebview(Context context, MoveWebviewBean moveWebviewBean) {
        super(context);
        mContext = context;
        this.moveWebviewBean = moveWebviewBean;
        init();
    }

    private void init() {
        // With a null parent the layout root's own layout_ attributes are ignored; addView then
        // applies default params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.move_webview, null, false);
        addView(view);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        webView = (WebView) view.findViewById(R.id.webView);
        setWebViewSetting(webView);
        tv_name.setText(moveWebviewBean.getName());
        webView.loadUrl(moveWebviewBean.getUrl());

        // Touch gating is decided once here from static state; if permissions change later, the
        // owner must call setAuth or cancleAuth.
        if (RoomUtils.userRole == 1 || RoomUtils.isAuthorization) {
            setAuth();
        } else {
            cancleAuth();
        }
    }


    @SuppressLint("JavascriptInterface")
    private void setWebViewSetting(WebView mWebView) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 不使用缓存
        mWebView.getSettings().setCacheMode(2);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());

        //client 端和h5交互消息
        mWebView.addJavascriptInterface(new JavaScriptObect(), "buka");

        // 以下为webvivew 页面自适应
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    // 设置权限
    public void setAuth() {
        // Returning false lets touches reach the WebView so the user can scroll and draw;
        // setWebViewStatus then applies the current tool to the page.
        if (webView != null) {
            // 设置可以滑动
            webView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            setWebViewStatus();
        }

    }

    //取消绘画
    public void cancleAuth() {
        // Consuming every touch blocks scrolling and drawing; the page's tool mode is left as it
        // was.
        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    //加载快照
    public void loadSnap() {
        if (webView != null) {
            webView.loadUrl("javascript:bukaLoadSnap()");
        }
    }

    //设置文档状态(画笔，绘画颜色等)
    private void setWebViewStatus() {
        if (RoomUtils.userRole == 1 || RoomUtils.isAuthorization) {
            // Example: isOpenPen true and isOpenWipe false sends bukaColor,
            // bukaLineWidth(penCuxiType), then bukaPen, so colour and width are set before pen
            // mode starts. When both flags are true, no branch matches and nothing is sent.
            if (!RoomUtils.isOpenWipe && !RoomUtils.isOpenPen) {
                 // 没开启橡皮擦擦 和画笔， 进入编辑模式
                webView.loadUrl("javascript:bukaEdit()");
            } else if (!RoomUtils.isOpenWipe && RoomUtils.isOpenPen) {
                webView.loadUrl("javascript:bukaColor('" + BukaUtil.penTypeToColor(mContext) + "')");
                webView.loadUrl("javascript:bukaLineWidth(" + RoomUtils.penCuxiType + ")");
                webView.loadUrl("javascript:bukaPen()");
            } else if (RoomUtils.isOpenWipe && !RoomUtils.isOpenPen) {
                webView.loadUrl("javascript:bukaWipe()");
            }
        }
    }

    /**
     * Its annotated methods are callable from page script as buka.*, running off the main thread.
     */
    private class JavaScriptObect {

        public JavaScriptObect() {

        }

        @JavascriptInterface
        public void pptActivate() {
            Log.i("hwk", "pptActivate");
        }

        @JavascriptInterface
        public void pptPaint(String msg) {
            // Strokes from users without role 1 or authorization are dropped silently. Others are
            // wrapped with this view's id and broadcast as RPC type 4010. Only errors are logged.
            if (RoomUtils.userRole == 1 || RoomUtils.isAuthorization) {
                BrushBean b = new BrushBean();
                b.setData(msg);
                b.setId(moveWebviewBean.getId());
                String data = JSON.toJSONString(b);
                BukaSDKManager.getRpcManager().sendBroadcastRpcWithSocket(data, 4010L, 0, new ReceiptListener<Object>() {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onError(Object o) {
                        BukaPushLogUtil.RPC_Broadcast(mContext, null, o == null ? "null" : o.toString());
                    }
                });
            }
        }

        /**
         * 直播广播 画笔绘画
         */
        @JavascriptInterface
        public void pptPaintLive(String msg) {
            if (RoomUtils.userRole == 1 || RoomUtils.isAuthorization) {
                BrushBean b = new BrushBean();
                b.setData(msg);
                b.setId(moveWebviewBean.getId());
                String data = JSON.toJSONString(b);

                // Same BrushBean payload as pptPaint, but nested in a PkgBodyBean of type 4010 and
                // sent as a packet broadcast whose session list holds only RoomUtils.mySessionId.
                PkgBodyBean pkgBodyBean = new PkgBodyBean();
                pkgBodyBean.setType(4010L);
                pkgBodyBean.setMessage(data);
                String body = JSON.toJSONString(pkgBodyBean);
                List<String> list = new ArrayList<>();
                list.add(RoomUtils.mySessionId);

                BukaSDKManager.getPkgManager().sendBroadcastPkgWithSocket(body, list, new ReceiptListener<Object>() {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onError(Object o) {
                        BukaPushLogUtil.RPC_Pkg_Broadcast(mContext, o == null ? "null" : o.toString());
                    }
                });
            }
        }

        @JavascriptInterface
        public void pptChanged(String data) {
            Log.i("hwk", data);
            // Only the string is forwarded; handleMessage decides what it means under what 0.
            handler.sendMessage(handler.obtainMessage(0, data));
        }

    }

    /**
     * Implemented by the owner to learn when the page first reports prepared.
     */
    public interface CallBack {
        void loadFinished();
    }
}
