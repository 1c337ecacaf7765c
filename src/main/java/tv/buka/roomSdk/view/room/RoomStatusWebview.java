/*
 * Shows a web page about a room's status inside this layout. addWebview inflates a layout holding
 * a WebView, configures it, and loads a page whose query string carries the course start time, a
 * status code and the room alias. The page can call back through a script object registered under
 * the name "buka", which forwards a replay click to the RoomStatusListener set through
 * setRoomStatusListener. The WebView is only created inside addWebview, so nothing is shown and
 * the script bridge does not exist until that method runs.
 */
package tv.buka.roomSdk.view.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.R;
import tv.buka.roomSdk.entity.LoginRoomBean;

public class RoomStatusWebview  extends RelativeLayout{
    private Context mContext;
    private WebView webView;
    private RoomStatusListener roomStatusListener;

    public RoomStatusWebview(Context context) {
        super(context);
        mContext = context;
    }

    public RoomStatusWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public interface RoomStatusListener{
        /**点击回访**/
        public void onclickHuiFang();
    }

    /**
     * Runs on every addWebview call, so each call inflates and adds another copy of the layout and
     * points webView at the newest one.
     */
    private void init(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_room_status_webview,null,false);
        webView = view.findViewById(R.id.webView);
        addView(view);
        webviewSetting();
    }
    /**
     * 设置webView属性
     */
    private void webviewSetting() {
        //设置透明背景色
        webView.setBackgroundColor(0);

        // Script must be enabled for the page to reach the "buka" object registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        //设置不用缓存
        webView.getSettings().setCacheMode(2);
        //webclient 回调
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // 增加接口方法,让 html 页面调用
        webView.addJavascriptInterface(new JavaScriptObect(), "buka");

        // Wide viewport together with overview mode fits the page's declared width to the width of
        // the view.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);

        // 取消滚动条
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }
    /**
     * Picks the host by BukaRoomSDK.IS_DEBUG, maps the room status to a three-value code, then
     * appends the query parameters before loading.
     */
    public void addWebview(LoginRoomBean loginRoomBean){
        init();
        String url;
        if (BukaRoomSDK.IS_DEBUG) {
            url = "https://test.live-room.example/BKembed/Maya_pop";
        } else {
            url = "https://live-room.example/BKembed/Maya_pop";
        }
        int sta;
        // Status 0 and 1 both give sta 0, status 2 gives sta 1, and any other value, for example 3
        // or -1, falls to the default and gives sta 2.
        switch (loginRoomBean.getRoomsStatus()){
            case 0:
            case 1:
                sta = 0;
                break;
            case 2:
                sta = 1;
                break;
                default:
                    sta = 2;
                    break;
        }
        url = url + "?time=" + loginRoomBean.getCourse_chapter_start_time() + "&sta=" + sta + "&alias=" + loginRoomBean.getRoom_alias()+ "&type=android&version=2.0";
        webView.loadUrl(url);
    }

    public RoomStatusListener getRoomStatusListener() {
        return roomStatusListener;
    }

    public void setRoomStatusListener(RoomStatusListener roomStatusListener) {
        this.roomStatusListener = roomStatusListener;
    }

    private class JavaScriptObect{

        public JavaScriptObect(){

        }
        /** 点击回访按钮 **/
        @JavascriptInterface
        public void onclickHuiFang(){
            // Called from page script, so the listener has to be set before the page can trigger
            // this.
            roomStatusListener.onclickHuiFang();
        }

    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
