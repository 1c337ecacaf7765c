/*
 * Shows the user's study-center list of followed home pages in a swipeable, pull-to-refresh list,
 * and falls back to a no-data panel with an embedded web page when the list is empty or the
 * request fails. getData drives the screen: it hides every panel, fetches the list through
 * ABukaApiClient.pagesearch on an io thread, and then on the main thread either fills
 * StudyListAdapter2 or calls setNodata. Reloads come from pull-to-refresh, the retry button, a
 * broadcast, the web page's JavaScript bridge, a successful swipe delete, and the fragment being
 * shown before any list has loaded. The flags isFirstLoadData and isFirstLoadWebview make the
 * empty-list popup and the web view setup happen once.
 */
package tv.buka.android.ui.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.android.R;
import tv.buka.android.base.BaseFragment;
import tv.buka.android.entity.StudyCenterListItem;
import tv.buka.android.ui.home.SearchRoomActivity;
import tv.buka.android.ui.home.TeacherHomePageActivityWeb;
import tv.buka.android.view.StudyCenterPop;
import tv.buka.android.view.StudyCenterPop2;
import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;
import tv.buka.roomSdk.view.alertview.OnItemClickListener;

public class StudyCenterFragment2 extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar      toolbar;
    @BindView(R.id.recycler)
    SwipeMenuRecyclerView recycler;
    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout    swipeRefreshLayout;
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.rl_nonet)
    RelativeLayout rlNoNet;
    @BindView(R.id.rl_nodata)
    RelativeLayout rlNodata;
    @BindView(R.id.rl_tuijian)
    LinearLayout rlTuiJian;

    private StudyListAdapter2       mAdapter;
    /**
     * The last list parsed from pagesearch. Item clicks and swipe deletes index into it by adapter
     * position, so it must stay the same list that was last passed to mAdapter.setNewData.
     */
    private List<StudyCenterListItem> studyCenterList;
    /**
     * Stays true until setNodata first runs. It gates the single call to setWebView, so the page
     * is configured and loaded once per fragment instance.
     */
    private boolean isFirstLoadWebview = true;

    /**
     * Stays true until a list response is handled without an error code. While it is true,
     * onHiddenChanged fetches when the fragment is shown, and an empty result also shows
     * StudyCenterPop.
     */
    private boolean isFirstLoadData = true;

    protected ImmersionBar mImmersionBar;

    private BroadcastReceiver mBroadcastReceiver;

    public static StudyCenterFragment2 newInstance() {
        StudyCenterFragment2 fragment = new StudyCenterFragment2();
        return fragment;
    }

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_center2, container, false);
        // Binding has to happen before init, because init and the receiver's callbacks use the
        // bound views.
        unbinder = ButterKnife.bind(this,view);

        // The receiver registered here is removed in onDestroy.
        registerBoradcastReceiver();
        //设置第一次加载
        isFirstLoadData = true;

        // No request is made here; the first fetch comes from onHiddenChanged or from one of the
        // other reload triggers.
        init();

        return view;
    }

    private void init() {
        mImmersionBar = com.gyf.barlibrary.ImmersionBar.with(this);
        mImmersionBar.init();

        //获取状态栏高度
        int statusHeight = PackageUtil.getStatusHeight(getActivity());
        // The toolbar is sized to the status bar height, so it works as a spacer under the
        // immersive status bar that ImmersionBar set up above.
        toolbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight));

        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));// 布局管理器。
        recycler.setSwipeMenuCreator(mSwipeMenuCreator);
        recycler.setSwipeMenuItemClickListener(mSwipeMenuItemClickListener);
        // The row position indexes studyCenterList directly. The cast requires StudyCenterListItem
        // to be Serializable so it can travel as the "zhuYeListItem" extra.
        recycler.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent(getActivity(), TeacherHomePageActivityWeb.class);
                intent.putExtra("zhuYeListItem", (Serializable) studyCenterList.get(position));
                startActivity(intent);
            }
        });

        // Load-more is switched off, so pull-to-refresh is the only gesture and it always runs
        // getData(false). The adapter is created only when the refresh layout is bound, and
        // getData's success path relies on mAdapter.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnableAutoLoadMore(false);
            swipeRefreshLayout.setEnableLoadMore(false);
            swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    getData(false);
                }
            });
            initAdapter();
        }
    }

    /**
     * 设置webview参数
     */
    private void setWebView(){
        //透明背景
        mWebView.setBackgroundColor(0);
        //javaScript支持
        mWebView.getSettings().setJavaScriptEnabled(true);

        //不使用缓存
        mWebView.getSettings().setCacheMode(2);
        mWebView.setWebViewClient(new WebViewClient());
        //java和Javascript的交互
        mWebView.setWebChromeClient(new WebChromeClient());
        // The page can call pageCon through the object exposed under the name "buka".
        mWebView.addJavascriptInterface(new JavaScriptObect(), "buka");

        mWebView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true); //支持缩放

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许混合内容
            mWebView.getSettings().setMixedContentMode(0);
        }

        // The token defaults to an empty string when none is stored. It is appended to the query
        // together with the device IMEI without encoding, and IS_DEBUG selects the test or
        // production host.
        String token = (String) SPUtil.get(getActivity(), "token", "");
        String device = PackageUtil.getIMEI(getActivity());

        String url;
        if (BukaRoomSDK.IS_DEBUG) {
            url = "https://test.m.live.example/BKembed/Maya_page_m?token="+token+"&device="+device+"&os=android&type=1&version=2.0";
        }else {
            url = "https://m.live.example/BKembed/Maya_page_m?token="+token+"&device="+device+"&os=android&type=1&version=2.0";
        }

        mWebView.loadUrl(url);
    }

    /**
     * 初始化适配器
     */
    private void initAdapter(){
        mAdapter = new StudyListAdapter2(R.layout.fragment_study_item2);
        recycler.setAdapter(mAdapter);
    }

    /**
     * 请求学习中心列表数据
     */
    private void getData(final boolean isShowNodataView) {
        // The request runs only when isNetWorkUnConnect returns false; otherwise only the
        // no-network panel is shown (see the else branch).
        if (!PackageUtil.isNetWorkUnConnect(getActivity())) {
            // All three panels stay hidden until the response arrives, and the response then
            // decides which one to show.
            swipeRefreshLayout.setVisibility(View.GONE);
            rlNoNet.setVisibility(View.GONE);
            rlNodata.setVisibility(View.GONE);
            // The request and its disposal run on io threads, while both consumers run on the main
            // thread so they can touch views directly.
            ABukaApiClient.pagesearch((String) SPUtil.get(getContext(), "token", ""), PackageUtil.getIMEI(getContext()))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            // This guards against a response that arrives after onDestroyView,
                            // when the bound views have already been unbound.
                            if (!isDetached() && getView() != null) {
                                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.finishRefresh();
                                }
                                LogUtil.e(TAG, "pagesearch :" + s);
                                // Only a response that contains an error code is parsed as
                                // BaseResult. A non-zero code shows the message and the no-data
                                // panel, then returns before isFirstLoadData is cleared, so the
                                // next show retries. A response with code 0 falls through to array
                                // parsing.
                                if (ResponseJudge.isIncludeErrcode(s)) {
                                    BaseResult result = JSON.parseObject(s, BaseResult.class);
                                    if (result.getErrorcode() != 0) {
                                        ToastUtils.showToast(getActivity(), GetMessageInternationalUtils.getMessage(getActivity(),result));
                                        setNodata(isShowNodataView);
                                        return;
                                    }
                                }
                                studyCenterList = JSON.parseArray(s, StudyCenterListItem.class);

                                // A null or empty list leads to the no-data panel. The
                                // StudyCenterPop anchored to the toolbar appears only on the first
                                // completed load.
                                if (studyCenterList == null || studyCenterList.size() == 0) {
                                    setNodata(isShowNodataView);
                                    if (isFirstLoadData) {
                                        StudyCenterPop pop = new StudyCenterPop(getActivity());
                                        pop.showPop(toolbar);
                                    }
                                }else {
                                    // The adapter receives the same list reference that click and
                                    // delete handling index into, which keeps positions in step.
                                    mAdapter.setNewData(studyCenterList);
                                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                                }

                                //标记首次加载已完成
                                isFirstLoadData = false;
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(final Throwable throwable) throws Exception {
                            // On failure the refresh spinner is stopped and the no-data panel is
                            // shown. isFirstLoadData is left true, so showing the fragment again
                            // retries the fetch.
                            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.finishRefresh();
                            }
                            setNodata(isShowNodataView);

                            LogUtil.e(TAG, "homeStudyCenter error :" + throwable.getMessage());
                            // Errors that BukaUtil.judegNetError does not classify as network
                            // errors show their message and are sent to BukaPushLogUtil.pagesearch
                            // with the token and device id. Network errors are only logged.
                            if (!BukaUtil.judegNetError(throwable) && getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                        BukaPushLogUtil.pagesearch(getActivity(), throwable,
                                                (String) SPUtil.get(getContext(), "token", ""), PackageUtil.getIMEI(getContext()));
                                    }
                                });
                            }
                        }
                    });
        }else {
            swipeRefreshLayout.setVisibility(View.GONE);
            rlNodata.setVisibility(View.GONE);
            rlNoNet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 移除列表中的数据
     * @param studyCenterListItem
     */
    private void deleteData(final StudyCenterListItem studyCenterListItem) {
        // With no network this method does nothing and gives no feedback. The server identifies
        // the row to remove by the item's user_id.
        if (!PackageUtil.isNetWorkUnConnect(getActivity())) {
            ABukaApiClient.deletePagesearch(studyCenterListItem.getUser_id(), (String) SPUtil.get(getContext(), "token", ""), PackageUtil.getIMEI(getContext()))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            if (!isDetached() && getView() != null) {
                                LogUtil.e(TAG, "deletePagesearch :" + s);
                                // Only responses that carry an error code are acted on. Code 0
                                // refetches with getData(true), so the deleted row disappears; any
                                // other code shows its message; a response without a code is only
                                // logged.
                                if (ResponseJudge.isIncludeErrcode(s)) {
                                    final BaseResult baseResult = JSON.parseObject(s, BaseResult.class);
                                    if (baseResult.getErrorcode() == 0) {
                                        getData(true);
                                    }else {
                                        ToastUtils.showToast(getActivity(), GetMessageInternationalUtils.getMessage(getActivity(),baseResult));
                                    }
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(final Throwable throwable) throws Exception {
                            LogUtil.e(TAG, "deletePagesearch error :" + throwable.getMessage());
                            // This follows the same rule as getData's error path: non-network
                            // errors are shown and pushed to BukaPushLogUtil.deletePagesearch
                            // along with the user_id, and network errors are only logged.
                            if (!BukaUtil.judegNetError(throwable) && getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                        BukaPushLogUtil.deletePagesearch(getActivity(), throwable,studyCenterListItem.getUser_id(),
                                                (String) SPUtil.get(getContext(), "token", ""), PackageUtil.getIMEI(getContext()));
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * 设置无内容样式
     */
    private void setNodata(boolean isShowNodataView) {
        // The web view is set up lazily, on the first time the empty state appears. Whatever
        // isShowNodataView is, the list and no-network panels are hidden and the no-data panel is
        // shown. Any exception is printed and swallowed.
        try {
            if (isFirstLoadWebview) {
                isFirstLoadWebview = false;
                setWebView();
            }
            if (isShowNodataView) {
                swipeRefreshLayout.setVisibility(View.GONE);
                rlNodata.setVisibility(View.VISIBLE);
                rlNoNet.setVisibility(View.GONE);
            }else {
                swipeRefreshLayout.setVisibility(View.GONE);
                rlNodata.setVisibility(View.VISIBLE);
                rlNoNet.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the view fields are null; the success consumers check getView() before
        // they use them.
        unbinder.unbind();
    }

    /**
     * iv_close hides the recommendation strip and leaves the no-data panel showing. iv_tuijian
     * opens StudyCenterPop2 anchored to the toolbar. tv_again retries with getData(false).
     */
    @OnClick({R.id.tv_search_room, R.id.iv_tuijian,R.id.tv_again,R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                swipeRefreshLayout.setVisibility(View.GONE);
                rlNodata.setVisibility(View.VISIBLE);
                rlNoNet.setVisibility(View.GONE);
                rlTuiJian.setVisibility(View.GONE);
                break;
            case R.id.tv_search_room:
                startActivity(new Intent(getActivity(),SearchRoomActivity.class));
                break;
            case R.id.iv_tuijian:
                StudyCenterPop2 studyCenterPop2 = new StudyCenterPop2(getActivity());
                studyCenterPop2.showPop(toolbar);
                break;
            case R.id.tv_again:
                getData(false);
                break;
            default:
                break;
        }
    }

    /**
     * Every row gets a single right-side menu item: a red delete button 60dp wide and as tall as
     * the row. The click listener recognises it as direction -1 with menu position 0.
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            {
                SwipeMenuItem deleteItem2 = new SwipeMenuItem(getActivity());
                deleteItem2.setBackground(new ColorDrawable(Color.rgb(0xfc, 0x3a, 0x2a)));
                deleteItem2.setWidth(PackageUtil.dip2px(getActivity(), 60));
                deleteItem2.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                deleteItem2.setText(getString(R.string.Delect_O));
                deleteItem2.setTextSize(14);
                deleteItem2.setTextColor(Color.WHITE);
                swipeRightMenu.addMenuItem(deleteItem2);// 添加一个按钮到右侧菜单。
            }
        }
    };

    /**
     * Item的Menu点击。
     */
    private SwipeMenuItemClickListener mSwipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed first, so the row slides back whether or not the user confirms.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            final int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // -1 表示右侧菜单
            if (direction == -1 && menuPosition == 0) {
                // The item is captured before the dialog opens, so a refresh that replaces
                // studyCenterList while the dialog is up does not change which item is deleted.
                final StudyCenterListItem studyCenterListItem = studyCenterList.get(adapterPosition);
                showDoubleBtnDialog(getString(R.string.Sure), getString(R.string.QuXiao), getString(R.string.quedingshanchuzhuyema), new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Choice 0 starts the delete request. Any choice closes the dialog.
                        if (position == 0) {
                            deleteData(studyCenterListItem);
                        }
                        closeDoubleBtnDialog();
                    }
                });
            }
        }
    };

    /**
     * 注册广播
     */
    public void registerBoradcastReceiver() {
        // Any broadcast with the action "action_refresh_studycenter" reloads the list with
        // getData(false).
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("action_refresh_studycenter")) {
                    getData(false);
                }
            }
        };

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_refresh_studycenter");
        // The receiver is registered on the hosting activity, so it must be unregistered in
        // onDestroy through the same activity.
        getActivity().registerReceiver(mBroadcastReceiver,myIntentFilter);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is null only if onCreateView never ran, in which case there is nothing to
        // unregister.
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //设置沉浸式状态栏
        if (!hidden && mImmersionBar != null){
            mImmersionBar.init();
        }
        //第一次初始化数据
        if (!hidden && isFirstLoadData) {
            getData(false);
        }
    }

    /**
     * This object is exposed to the web page as "buka" and carries callbacks from the page back
     * into the fragment.
     */
    private class JavaScriptObect {
        public JavaScriptObect() {
        }

        /**
         * The data argument is parsed as JSON. {"close":0} shows the follow-success toast and
         * reloads the list, while any other value or a missing "close" key is ignored and
         * malformed JSON is only printed. JavascriptInterface calls arrive on a background thread,
         * which is why the reload is posted to the UI thread.
         */
        @JavascriptInterface
        //这里有一个关注成功之后的操作
        public void pageCon(String data) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);
                if (jsonObject.has("close")) {
                    int close = jsonObject.getInt("close");
                    if (close == 0) {
                        ToastUtils.showToast(getActivity(),getString(R.string.guanzhuchenggong));
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getData(false);
                            }
                        });
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
