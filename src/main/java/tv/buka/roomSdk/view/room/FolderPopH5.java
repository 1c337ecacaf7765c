/*
 * Builds a centered popup around a WebView that loads the folder page for a user and room. A
 * JavaScript bridge named "buka" turns the page's clickItem JSON into a FolderH5ItemResp and
 * passes it to the caller's callback. showPop and disMissPop check isShowing first, so repeated
 * calls do nothing.
 */
package tv.buka.roomSdk.view.room;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;

import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.R;
import tv.buka.roomSdk.entity.FolderH5ItemResp;
import tv.buka.roomSdk.util.UIUtil;

/**
 * 课件列表弹窗：打开 BukaRoomSDK.FOLDER_H5_URL（带 user_id、room_id 参数）。
 * 页面选中文件时调用 buka.clickItem(json)，json 为 {type, name, url}，交给 FolderItemClickCallback。
 */
public class FolderPopH5 {
    private final PopupWindow mPopupWindow;

    public interface FolderItemClickCallback {
        void clickItem(FolderH5ItemResp item);
    }

    /**
     * The WebView starts loading at construction, before the popup is ever shown.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public FolderPopH5(Activity context, final FolderItemClickCallback callback, String userId, String roomId) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void clickItem(String json) {
                // Android calls JavascriptInterface methods on a WebView background thread, not
                // the UI thread, so the callback runs off the main thread. Malformed JSON makes
                // parseObject throw here.
                callback.clickItem(JSON.parseObject(json, FolderH5ItemResp.class));
            }
        }, "buka");
        // userId and roomId are appended to the query string exactly as given.
        webView.loadUrl(BukaRoomSDK.FOLDER_H5_URL + "?user_id=" + userId + "&room_id=" + roomId);

        int[] size = UIUtil.getWidthAndHeightToSize(context);
        // Sized from UIUtil's pair: two thirds of size[0] and four fifths of size[1]. Example:
        // 1920 and 1080 give 1280 by 864. Passing focusable true lets the page receive keyboard
        // input.
        mPopupWindow = new PopupWindow(webView, size[0] * 2 / 3, size[1] * 4 / 5, true);
        mPopupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style_center);
        // A background together with setOutsideTouchable lets a touch outside the popup close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        mPopupWindow.setOutsideTouchable(true);
    }

    public void showPop(View v) {
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    public void disMissPop() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
