/*
 * Builds one courseware window from a WebviewBean and keeps it in step with the room. Title-bar
 * actions (drag, full screen, close) and page reports from the "buka" script bridge go to the room
 * through RoomUtils and BukaSDKManager RPCs, while MultipleListener and DocFullListener get the
 * local callbacks. Page windows take their pen state from the RoomUtils flags and push it again
 * when the page reports it is ready. setAuth and cancleAuth switch whether the page takes touches,
 * contralPlayer applies media play state, and destoryPlayer removes the player.
 */
package tv.buka.roomSdk.view.multiple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import tv.buka.roomSdk.R;
import tv.buka.roomSdk.entity.DocMediaBean;
import tv.buka.roomSdk.entity.DocRpcEntity;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.roomSdk.view.player.MultiSampleVideo;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.listener.ReceiptListener;

/**
 * 课件区的一个窗口。主讲（角色 1）有标题栏（高 doc_title）：拖动标题栏移动窗口，“□”切换全屏，“×”关闭。
 * 内容按 WebviewBean 的 type：0 白板、1 文档为网页（"buka" 桥接，与 MoveWhiteWebview 相同），
 * 2 为视频画面（bean 的 SurfaceViewRenderer），3 音频、4 视频为播放器。
 */
public class MultipleWebview extends RelativeLayout {
    /**
     * Set only for page windows (types other than 2, 3 and 4); the public methods below check for
     * null and do nothing for the other types.
     */
    public WebView webView;
    /**
     * Set only for types 3 and 4, and cleared by destoryPlayer.
     */
    public MultiSampleVideo videoPlayer;
    /** 是否处于全屏 */
    public boolean isDocFull;

    private final Context mContext;
    private final WebviewBean webviewBean;
    private final MultipleListener multipleListener;
    private final DocFullListener docFullListener;
    /**
     * Makes sure firstLoadFinish is sent only for the page's first ready report, not on later
     * reloads.
     */
    private boolean isFirstLoadFinish = true;
    /**
     * The last raw touch point of a title drag; each move adds only the distance from this point.
     */
    private float downX, downY;

    public MultipleWebview(MultipleListener multipleListener, Context context, WebviewBean webviewBean, DocFullListener docFullListener) {
        super(context);
        this.mContext = context;
        this.webviewBean = webviewBean;
        this.multipleListener = multipleListener;
        this.docFullListener = docFullListener;
        setBackgroundColor(Color.WHITE);
        // Stays 0 when there is no title bar, so the content fills the whole window.
        int titleHeight = 0;
        if (RoomUtils.userRole == 1) {
            titleHeight = (int) context.getResources().getDimension(R.dimen.doc_title);
            addTitle(titleHeight);
        }
        LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin puts the content below the title bar instead of under it.
        contentParams.topMargin = titleHeight;
        int type = webviewBean.getType();
        if (type == 2) {
            // The bean's renderer is added as it is; a View can have only one parent, so it must
            // not already be attached elsewhere.
            addView(webviewBean.getSurfaceViewRenderer(), contentParams);
        } else if (type == 3 || type == 4) {
            videoPlayer = new MultiSampleVideo(context);
            videoPlayer.setUp(webviewBean.getUrl(), false, webviewBean.getName());
            addView(videoPlayer, contentParams);
            // Applies the bean's initial media state, so a late joiner starts at the room's play
            // or pause position.
            contralPlayer(webviewBean.getDocRpcEntity());
        } else {
            webView = new WebView(context);
            setWebViewSetting(webView);
            addView(webView, contentParams);
            // Pen commands sent right after loadUrl may reach the page before it is ready; the
            // page's "bukaPrepared" report sends them again later.
            webView.loadUrl(webviewBean.getUrl());
            if (RoomUtils.userRole == 1 || RoomUtils.isAuthorization) {
                setAuth();
            } else {
                cancleAuth();
            }
        }
    }

    private void addTitle(int titleHeight) {
        LinearLayout title = new LinearLayout(mContext);
        title.setBackgroundColor(Color.parseColor("#EEEEEE"));
        TextView name = new TextView(mContext);
        name.setText(webviewBean.getName());
        name.setSingleLine(true);
        TextView full = new TextView(mContext);
        full.setText(" □ ");
        TextView close = new TextView(mContext);
        close.setText(" × ");
        // Weight 1 lets the name take all the width left over, and the two buttons are squares as
        // wide as the bar is tall.
        title.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        title.addView(full, new LinearLayout.LayoutParams(titleHeight, ViewGroup.LayoutParams.MATCH_PARENT));
        title.addView(close, new LinearLayout.LayoutParams(titleHeight, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(title, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight));

        full.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exit branch changes isDocFull here; in the enter branch
                // RoomUtils.isFull gets whatever setFullStatus holds after the two listener calls.
                if (isDocFull) {
                    setFullStatus(false);
                    docFullListener.docNoFull();
                } else {
                    multipleListener.docFull(webviewBean);
                    docFullListener.docFull();
                }
                RoomUtils.isFull = isDocFull;
                RoomUtils.sendRpcTierDoc(mContext, webviewBean.getId());
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is removed locally through the listener first, then the delete is
                // broadcast by id.
                multipleListener.closeWebview(webviewBean);
                RoomUtils.sendRpcDocDelete(mContext, webviewBean.getId());
            }
        });
        title.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging moves margins, so it is refused while full screen or when the parent
                // does not give RelativeLayout params; returning false leaves the event unhandled.
                if (isDocFull || !(getLayoutParams() instanceof LayoutParams)) {
                    return false;
                }
                LayoutParams lp = (LayoutParams) getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because the window moves under the
                        // finger, and coordinates relative to the view would shift with it.
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // bringToFront makes the dragged window draw above its sibling windows.
                        bringToFront();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // For example, a down at x=100 and a move to x=130 add 30 to leftMargin,
                        // and resetting downX to 130 makes the next move add only the new
                        // distance.
                        lp.leftMargin += (int) (event.getRawX() - downX);
                        lp.topMargin += (int) (event.getRawY() - downY);
                        downX = event.getRawX();
                        downY = event.getRawY();
                        setLayoutParams(lp);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // The final margins and size are broadcast once on release, not on every
                        // move; a cancel event is not handled and ends in false.
                        RoomUtils.sendRpcMoveDoc(mContext, webviewBean.getId(), lp.leftMargin, lp.topMargin, getWidth(), getHeight());
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * 记录是否全屏
     */
    public void setFullStatus(boolean isFull) {
        isDocFull = isFull;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setWebViewSetting(WebView mWebView) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(2);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        // Exposes JavaScriptObect to page scripts as the global "buka", through which the page
        // reports strokes and page changes.
        mWebView.addJavascriptInterface(new JavaScriptObect(), "buka");
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    // 设置权限：网页可以接收触摸
    public void setAuth() {
        if (webView != null) {
            // Removing the consuming listener lets touches reach the page again, after which the
            // current pen state is pushed.
            webView.setOnTouchListener(null);
            setWebViewStatus();
        }
    }

    //取消绘画：网页收不到触摸
    public void cancleAuth() {
        if (webView != null) {
            // Returning true consumes every touch before the WebView sees it, so the page cannot
            // be drawn on or scrolled.
            webView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    //加载快照
    public void loadSnap() {
        if (webView != null) {
            // Asks the page to run its bukaLoadSnap function.
            webView.loadUrl("javascript:bukaLoadSnap()");
        }
    }

    /**
     * 按媒体状态播放（从 pos 毫秒处开始）或暂停
     */
    public void contralPlayer(DocRpcEntity docRpcEntity) {
        DocMediaBean media = docRpcEntity == null ? null : docRpcEntity.getMedia();
        // Does nothing for windows without a player or when the entity has no media state.
        if (videoPlayer == null || media == null) {
            return;
        }
        if (media.isPlay()) {
            // The seek is set before startPlayLogic so playback begins at pos; a null pos starts
            // from wherever the player begins by default.
            if (media.getPos() != null) {
                videoPlayer.setSeekOnStart(media.getPos());
            }
            videoPlayer.startPlayLogic();
        } else {
            videoPlayer.onVideoPause();
        }
    }

    /**
     * 停止并移除播放器
     */
    public void destoryPlayer() {
        if (videoPlayer != null) {
            videoPlayer.onVideoPause();
            // Removing and nulling the player makes later contralPlayer and destoryPlayer calls
            // no-ops.
            removeView(videoPlayer);
            videoPlayer = null;
        }
    }

    //设置文档状态(画笔，绘画颜色等)，同 MoveWhiteWebview
    private void setWebViewStatus() {
        // Nothing is sent without drawing rights. Neither flag set gives edit mode, pen only sends
        // color, line width and then pen mode, wipe only gives eraser, and with both flags set no
        // command is sent.
        if (RoomUtils.userRole == 1 || RoomUtils.isAuthorization) {
            if (!RoomUtils.isOpenWipe && !RoomUtils.isOpenPen) {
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

    private class JavaScriptObect {
        /**
         * Called by page script, not on the UI thread; only users with drawing rights broadcast
         * strokes.
         */
        @JavascriptInterface
        public void pptPaint(String msg) {
            if (RoomUtils.userRole == 1 || RoomUtils.isAuthorization) {
                BrushBean b = new BrushBean();
                b.setData(msg);
                b.setId(webviewBean.getId());
                // Broadcasts the {id, data} JSON as RPC 4010 to the whole room; success is ignored
                // and failures are only recorded through BukaPushLogUtil.
                BukaSDKManager.getRpcManager().sendBroadcastRpcWithSocket(JSON.toJSONString(b), 4010L, 0, new ReceiptListener<Object>() {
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

        @JavascriptInterface
        public void pptChanged(final String data) {
            // "bukaPrepared" means the page can take commands; the work is posted to the UI thread
            // because the WebView and listeners are touched there, and the pen state is pushed
            // again each time the page reports ready.
            if ("bukaPrepared".equals(data)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        setWebViewStatus();
                        if (isFirstLoadFinish) {
                            isFirstLoadFinish = false;
                            multipleListener.firstLoadFinish(webviewBean);
                        }
                    }
                });
            } else if (RoomUtils.userRole == 1 || RoomUtils.isAuthorization) {
                // Any other report is the document's page state {page, step, count}: it is passed
                // on to the room (rpc 4003), so the others open the document at the same page.
                DocRpcEntity page = JSON.parseObject(data, DocRpcEntity.class);
                RoomUtils.sendRpcDoc(mContext, webviewBean.getId(), page.getPage(), page.getStep(), page.getCount(), webviewBean.getUrl(), webviewBean.getName());
            }
        }
    }
}
