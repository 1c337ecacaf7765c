/*
 * Shows the user's study-center courses in a pull-to-refresh list and sends a tapped course to a
 * countdown popup, a room check, a recording screen or a chapter list. getData is the one loader.
 * It runs once when the view is created, again on each pull, and from the no-network retry button,
 * and it switches between the list, the no-data panel and the no-network panel. The item click
 * handler reads the parsed list from courseEntityList by adapter position. The single mDisposable
 * field lets each new request cancel the one before it, and lets onDestroyView cancel the last one
 * before the views are unbound.
 */
package tv.buka.android.ui.study;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.android.base.BaseFragment;
import tv.buka.android.ui.home.ChapterManagmentActivity;
import tv.buka.android.ui.home.RecordingManagmentActivity;
import tv.buka.android.util.CheckoutRoomUtil;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;
import tv.buka.roomSdk.util.UIUtil;
import tv.buka.roomSdk.view.StartClassPop;

public class UndoClassFragment extends BaseFragment {

    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rl_nodata)
    RelativeLayout rlNodata;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.rl_nonet)
    RelativeLayout rlNoNet;
    /**
     * Set in onCreateView and released in onDestroyView; the bound view fields must not be touched
     * after unbind.
     */
    Unbinder unbinder;
    private StudyListAdapter mAdapter;
    /**
     * Holds the last list that parsed successfully; click positions match it only while the
     * adapter shows this same list.
     */
    private List<CourseEntity> courseEntityList;
    /**
     * The one request in flight, if any; a new request or the view being destroyed disposes it.
     */
    private Disposable mDisposable;

    /**
     * No arguments bundle is set, so the fragment relies on the stored token and device id.
     */
    public static UndoClassFragment newInstance() {
        UndoClassFragment fragment = new UndoClassFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_center_undo, container, false);
        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    private void init() {
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Load-more is turned off because the request below only ever asks for a fixed first page,
        // so a pull refresh is the only way to reload.
        mSwipeRefreshLayout.setEnableAutoLoadMore(false);
        mSwipeRefreshLayout.setEnableLoadMore(false);
        // The divider is drawn in defaultBgColor, spans the screen width minus 10 dp, and is 1 dp
        // high, with both sizes converted by dip2px.
        recycler.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(getActivity(), R.color.defaultBgColor), UIUtil.getScreenWidth(getActivity()) - PackageUtil.dip2px(getActivity(), 10), PackageUtil.dip2px(getActivity(), 1)));
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        initAdapter();
        // This runs after initAdapter so that setNewData and setNodata in the callbacks always
        // have an adapter.
        getData();
    }

    private void initAdapter() {
        mAdapter = new StudyListAdapter(R.layout.fragment_study_item);
        recycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter was filled from this same list, so a row position indexes it
                // directly.
                CourseEntity courseEntity = courseEntityList.get(position);
                onClick(courseEntity);
            }
        });
    }

    private void getData() {
        // With a network the request runs; without one only the no-network view with its retry
        // button shows.
        if (!PackageUtil.isNetWorkUnConnect(getActivity())) {
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            rlNodata.setVisibility(View.GONE);
            rlNoNet.setVisibility(View.GONE);
            // Cancelling the previous request keeps two overlapping pulls or retries from both
            // delivering results out of order.
            if (mDisposable != null) {
                mDisposable.dispose();
            }
            // The network call runs on the io scheduler and the results come back on the main
            // thread, because both callbacks change views.
            mDisposable = ABukaApiClient.homeStudyCenter(1, (String) SPUtil.get(getContext(), "token", ""), PackageUtil.getIMEI(getContext()))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                                   @Override
                                   public void accept(String s) throws Exception {
                                       // The refresh indicator is stopped before any branch, so
                                       // even the early return on an error code leaves it
                                       // finished.
                                       if (mSwipeRefreshLayout.isRefreshing()) {
                                           mSwipeRefreshLayout.finishRefresh();
                                       }
                                       LogUtil.e(TAG, "homeStudyCenter :" + s);
                                       // Only a body that carries an error-code field is parsed as
                                       // a BaseResult; a code of 0 falls through and the same body
                                       // is then parsed as a course array.
                                       if (ResponseJudge.isIncludeErrcode(s)) {
                                           BaseResult result = JSON.parseObject(s, BaseResult.class);
                                           if (result.getErrorcode() != 0) {
                                               ToastUtils.showToast(getActivity(),
                                                       GetMessageInternationalUtils.getMessage(getActivity(), result));
                                               // On a nonzero code courseEntityList is left as it
                                               // was; setNodata empties the adapter's rows.
                                               setNodata();
                                               return;
                                           }
                                       }
                                       courseEntityList = JSON.parseArray(s, CourseEntity.class);
                                       // A null or empty array shows the no-data text over the
                                       // emptied list, which a pull still refreshes.
                                       if (courseEntityList == null || courseEntityList.size() == 0) {
                                           setNodata();
                                       } else {
                                           mAdapter.setNewData(courseEntityList);
                                       }
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // On failure the refresh is stopped and the no-data panel
                                    // shown, so the list can still be pulled to retry.
                                    if (mSwipeRefreshLayout.isRefreshing()) {
                                        mSwipeRefreshLayout.finishRefresh();
                                    }
                                    setNodata();
                                    LogUtil.e(TAG, "homeStudyCenter error :" + throwable.getMessage());
                                    // Errors that judegNetError treats as network errors only log;
                                    // any other error also shows its raw message in a toast.
                                    if (!BukaUtil.judegNetError(throwable)) {
                                        Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
        } else {
            // Without a network the refresh layout is hidden, so pulling is impossible and only
            // the retry button can call getData again.
            mSwipeRefreshLayout.setVisibility(View.GONE);
            rlNodata.setVisibility(View.GONE);
            rlNoNet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the refresh layout visible so a pull still works. It empties the adapter but leaves
     * courseEntityList unchanged.
     */
    private void setNodata() {
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mAdapter.setNewData(null);
        rlNoNet.setVisibility(View.GONE);
        rlNodata.setVisibility(View.VISIBLE);
        tvNoData.setText(R.string.study_center_undo);
    }

    @OnClick(R.id.bt_no_net_refresh)
    public void onViewClicked() {
        getData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing before unbind stops a late response from touching views that are no longer
        // bound.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        unbinder.unbind();
    }

    /**
     * When course_is_series is 0, the room status picks the route: 0 opens a countdown popup, 1 or
     * 2 goes through checkPassword, and any other value opens the recording screen. A nonzero
     * course_is_series opens the chapter list with the course id and the study-center flag.
     */
    private void onClick(CourseEntity courseEntity) {
        if (courseEntity.getCourse_is_series() == 0) {
            int roomStatus = BukaUtil.getRoomStatus(courseEntity);
            if (roomStatus == 0) {
                // The start time is in seconds, so it is scaled to milliseconds before the current
                // time is subtracted; a start 600 s from now gives 600000 ms. The long literal
                // keeps the product in long arithmetic.
                long countTime = courseEntity.getCourse_chapter_start_time() * 1000L - System.currentTimeMillis();
                StartClassPop pop = new StartClassPop(getActivity(), countTime);
                pop.showPop(getActivity().getCurrentFocus());
            } else if (roomStatus == 1 || roomStatus == 2) {
                CheckoutRoomUtil.checkPassword(1, (BaseActivity) getActivity(), courseEntity);
            } else {
                Intent intent = new Intent(getActivity(), RecordingManagmentActivity.class);
                intent.putExtra("CourseEntity", courseEntity);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(getActivity(), ChapterManagmentActivity.class);
            intent.putExtra(ChapterManagmentActivity.COURSE_ID, courseEntity.getCourse_id());
            intent.putExtra("isStudyCenter",true);
            startActivity(intent);
        }
    }

}
