/*
 * Shows a popup holding a WebView page that exchanges JSON with the room's RPC layer. init builds
 * the page and the inner PopupWindow once; showPop stores the latest Rpc, shows the popup if
 * hidden, and pushes that Rpc's message into the page by calling its bukaClicker script function.
 * The page talks back through the buka script object: a loaded message triggers an init payload
 * with the current user followed by the stored Rpc message, a height message resizes the panel,
 * and clickerSend broadcasts the page's data as an RPC. Every call into the page goes through
 * mWebView.post, so calls run on the UI thread in the order queued.
 */
package tv.buka.roomSdk.view.room;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.roomSdk.R;
import tv.buka.roomSdk.entity.AnswerEntity;
import tv.buka.roomSdk.entity.RoomUserExtendEntity;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.roomSdk.util.UIUtil;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Rpc;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.listener.ReceiptListener;

/**
 * Extends PopupWindow, but the window that is shown and dismissed is the inner mPopupWindow built
 * in init.
 */
public class DatiqiPop extends PopupWindow{
    private WebView mWebView;
    private Activity context;
    private View view;
    private PopupWindow mPopupWindow;
    private DragLinearLayoutView ll_size;
    /**
     * Pair from UIUtil: index 0 is the popup width, index 1 its height and also the cap on the
     * panel height set from the page.
     */
    private int[] widthAndHeightToSize;
    /**
     * Pixel sizes read once in init; width is fixed at dp_290 plus dp4, while only the height
     * follows the page.
     */
    private int width , dp4,dp30;
    /**
     * Latest Rpc handed in; showPop replaces it, and the loaded handler reads it when it runs, so
     * the page gets the most recent message.
     */
    private Rpc rpc;

    /**
     * The page is loaded and the first Rpc queued during construction, before the popup is ever
     * shown.
     */
    public DatiqiPop(Activity context, Rpc rpc){
        this.context = context;
        this.rpc = rpc;
        init();
    }

    /**
     * A call while the popup is already visible does not show it again, but still replaces rpc and
     * pushes the new message to the page.
     */
    public void showPop(View view, Rpc rpc){
        this.rpc = rpc;
        this.view = view;
        if(mPopupWindow != null && !mPopupWindow.isShowing()){
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM,0,0);
        }
        backgroundAlpha(context, 0.3f);
        sendRpc(rpc);
    }

    /**
     * Dismissing runs the OnDismissListener set in init, which calls backgroundAlpha with 1f.
     */
    public void disMissPop(){
        if(mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void init() {
        View convertView = LayoutInflater.from(context).inflate(R.layout.pop_datiqi, null);
        mWebView = (WebView) convertView.findViewById(R.id.webview_answer);
        ll_size = (DragLinearLayoutView) convertView.findViewById(R.id.ll_size);
        convertView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissPop();
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不放缓存，每次刷新
        mWebView.setWebChromeClient(new WebChromeClient());
        // Exposes JavaScriptObject to the page as buka, which is how clickerAction and clickerSend
        // are reached.
        mWebView.addJavascriptInterface(new JavaScriptObject(), "buka");
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true); //支持缩放
        String url;
        // Role 1 gets teacher.html; any other role value gets student.html.
        if(RoomUtils.userRole == 1){
            url = "file:///android_asset/answer/teacher.html";
        }else{
            url = "file:///android_asset/answer/student.html";
        }
        mWebView.loadUrl(url);
        // The page's loaded message later resends the stored message through sendBukaClicker, so
        // the page receives it once its script is ready.
        sendRpc(rpc);

        dp4 = (int) context.getResources().getDimension(R.dimen.dp_4);
        dp30 = (int) context.getResources().getDimension(R.dimen.dp_30);
        width = (int) context.getResources().getDimension(R.dimen.dp_290) + dp4;

        widthAndHeightToSize = UIUtil.getWidthAndHeightToSize(context);
        mPopupWindow = new PopupWindow(convertView, widthAndHeightToSize[0], widthAndHeightToSize[1], true);
        mPopupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style_center);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Neither focusable nor outside-touchable, so taps outside do not close it; the close icon
        // calls disMissPop.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
    }

    /**
     * Captures the passed Rpc, not the field, so the posted task sends the message as it was when
     * queued.
     */
    private void sendRpc(final Rpc rpc){
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                loadBukaClicker(rpc.getMessage());
            }
        });
    }

    private void loadBukaClicker(String json) {
        String argument;
        try {
            argument = json == null ? "null"
                    : new JsonParser().parse(json).toString().replace("%", "\\u0025");
        } catch (JsonParseException e) {
            e.printStackTrace();
            return;
        }
        mWebView.loadUrl("javascript: bukaClicker(" + argument + ")");
    }

    /**
     * Builds an init payload listing only the current user and sends it, then the stored Rpc
     * message, both on the UI thread in that order.
     */
    private void sendBukaClicker() {
        final AnswerEntity entity = new AnswerEntity();
        entity.setType("init");
        final List<AnswerEntity.UsersBean> users = new ArrayList<>();
        BukaSDKManager.getUserManager().getSelfUser(new ReceiptListener<User>() {
            @Override
            public void onSuccess(User object) {
                // The user's id and nickname come from the user_extend JSON string, not from the
                // User object's own fields.
                RoomUserExtendEntity roomUserEntry = new Gson().fromJson(object.getUser_extend(), RoomUserExtendEntity.class);
                users.add(new AnswerEntity.UsersBean(roomUserEntry.getUser_id(),roomUserEntry.getUser_nickname()));
                entity.setUsers(users);
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadBukaClicker(new Gson().toJson(entity));
                    }
                });
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadBukaClicker(rpc.getMessage());
                    }
                });
            }

            @Override
            public void onError(Object object) {
                // On failure neither the init payload nor the message is sent; the error is only
                // logged.
                BukaPushLogUtil.RPC_Seclect_User(context, null, object == null ? "null" : object.toString());
            }
        });
    }

    private class JavaScriptObject {

        @JavascriptInterface//自己的接口要加JavascriptInterface注解
        public void clickerAction(String data) {//不能改名字哦
            Log.e("hwkss", "答题器：" + data);
            try {
                // Messages without a type, and types other than loaded and height, are ignored.
                JSONObject jsonObject = new JSONObject(data);
                if(jsonObject.has("type")){
                    switch (jsonObject.getString("type")) {
                        case "loaded":
                            sendBukaClicker();
                            break;
                        case "height":
                            String heightStr = jsonObject.getString("val");
                            // The page reports a height in dp as a string; it is converted to
                            // pixels and dp4 and dp30 are added. For example, if dp4 is 8 px, dp30
                            // is 60 px and val 100 converts to 200 px, heights is 268.
                            final int heights = dp4 + dp30 + UIUtil.dip2px(context, Integer.valueOf(heightStr));
                            Log.e("hwkss","heights:"+heights);
                            // Capped at the popup height, so with a cap of 250 the 268 above
                            // becomes 250.
                            final int i = heights > widthAndHeightToSize[1] ? widthAndHeightToSize[1] : heights;
                            // Bridge callbacks do not arrive on the UI thread, so the resize is
                            // posted to it.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // ll_size keeps the fixed width and is re-centred in its
                                    // parent at the new height.
                                    RelativeLayout.LayoutParams buttonLong_layoutParams1 =
                                            new RelativeLayout.LayoutParams(width, i);
                                    buttonLong_layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ll_size.setLayoutParams(buttonLong_layoutParams1);
                                }
                            });
                            break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface//自己的接口要加JavascriptInterface注解
        public void clickerSend(String data) {//不能改名字哦
            // Forwards the page's data unchanged as a broadcast RPC; success needs no action and
            // errors are logged through BukaPushLogUtil.
            BukaSDKManager.getRpcManager().sendBroadcastRpc(data, 4026L, 0, new ReceiptListener<Object>() {
                @Override
                public void onSuccess(Object object) {

                }

                @Override
                public void onError(Object object) {
                    BukaPushLogUtil.RPC_Broadcast(context, null, object == null ? "null" : object.toString());
                }
            });
        }
    }

    public void backgroundAlpha(Activity context, float bgAlpha) {

    }
}
