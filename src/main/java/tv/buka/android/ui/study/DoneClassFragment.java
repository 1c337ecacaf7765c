/*
 * Loads one course list from ABukaApiClient.homeStudyCenter and shows it in a pull-to-refresh
 * list, routing each tapped course to a room check, a recording screen or a chapter screen. init
 * sets up the list and the adapter and calls getData. Later loads come from a pull to refresh or a
 * tap on the no-network view. getData picks one of three states: the list, the empty view set up
 * by setNodata, or the no-network view. Requests are held in mDisposables and cleared in
 * onDestroyView, so their results are not delivered once the views are unbound.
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
import io.reactivex.disposables.CompositeDisposable;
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

/**
 * 已学会
 */

public class DoneClassFragment extends BaseFragment {

    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.rl_nodata)
    RelativeLayout rlNodata;
    @BindView(R.id.rl_nonet)
    RelativeLayout rlNoNet;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Holds the last list parsed from a response. Item clicks read it by adapter position, so it
     * must line up with the items the adapter shows.
     */
    private List<CourseEntity> courseEntityList;
    private StudyListAdapter mAdapter;
    /**
     * It is final and is only cleared, never disposed, so getData can keep adding requests after
     * the view is recreated.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public static DoneClassFragment newInstance() {
        DoneClassFragment fragment = new DoneClassFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_study_center_undo, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        init();
        return rootView;
    }

    private void init() {
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSwipeRefreshLayout.setEnableAutoLoadMore(false);//是否开启自动加载下一页（默认true）
        mSwipeRefreshLayout.setEnableLoadMore(false);//是否启用SmartRefreshLayout上拉加载功能
        // Draws a divider in defaultBgColor, with a width of the screen width minus 10dp and a
        // height of 1dp.
        recycler.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(getActivity(), R.color.defaultBgColor), UIUtil.getScreenWidth(getActivity()) - PackageUtil.dip2px(getActivity(), 10.0F), PackageUtil.dip2px(getActivity(), 1.0F)));
        // Load-more is off, so a pull to refresh is the only reload started from the list itself.
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
        initAdapter();
        // The first load runs as soon as the view is created.
        getData();
    }

    private void initAdapter() {
        mAdapter = new StudyListAdapter(R.layout.fragment_study_item);
        recycler.setAdapter(mAdapter);
        // A click passes the item at the tapped position in courseEntityList to onClick.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onClick(courseEntityList.get(position));
            }
        });
    }

    /**
     * With a network the request is sent with the list visible. Without one only the no-network
     * view shows.
     */
    private void getData() {
        if (!PackageUtil.isNetWorkUnConnect(getActivity())) {
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            rlNodata.setVisibility(View.GONE);
            rlNoNet.setVisibility(View.GONE);
            // The token is read from stored preferences and is empty when none is saved. The
            // device IMEI is sent as the fingerprint.
            String token = (String) SPUtil.get(getContext(), "token", "");
            String fingerprint = PackageUtil.getIMEI(getContext());
            mDisposables.add(ABukaApiClient.homeStudyCenter(2, token, fingerprint)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String result) throws Exception {
                            // The refresh spinner is stopped first on both paths, so a pull does
                            // not keep spinning.
                            if (mSwipeRefreshLayout.isRefreshing()) {
                                mSwipeRefreshLayout.finishRefresh();
                            }
                            LogUtil.e(TAG, "homeStudyCenter :" + result);
                            // A response whose error code is 0 is not treated as a failure and
                            // falls through to be parsed as a course list.
                            if (ResponseJudge.isIncludeErrcode(result)) {
                                BaseResult baseResult = JSON.parseObject(result, BaseResult.class);
                                if (baseResult.getErrorcode() != 0) {
                                    ToastUtils.showToast(getActivity(), GetMessageInternationalUtils.getMessage(getActivity(), baseResult));
                                    setNodata();
                                    return;
                                }
                            }
                            // A response that is not an error is parsed as a JSON array, and a
                            // non-empty result replaces the adapter's data.
                            courseEntityList = JSON.parseArray(result, CourseEntity.class);
                            // A null or empty list shows the "done" empty view over the emptied
                            // list, which a pull still refreshes.
                            if (courseEntityList == null || courseEntityList.size() == 0) {
                                setNodata();
                            } else {
                                mAdapter.setNewData(courseEntityList);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (mSwipeRefreshLayout.isRefreshing()) {
                                mSwipeRefreshLayout.finishRefresh();
                            }
                            // Any failure empties the list and shows the empty view. The raw
                            // message is toasted only when BukaUtil.judegNetError returns false.
                            setNodata();
                            LogUtil.e(TAG, "homeStudyCenter error :" + throwable.getMessage());
                            if (!BukaUtil.judegNetError(throwable)) {
                                Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }));
        } else {
            // Offline, the whole list is hidden. A tap on rl_nonet retries through onViewClicked.
            mSwipeRefreshLayout.setVisibility(View.GONE);
            rlNodata.setVisibility(View.GONE);
            rlNoNet.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The empty view shows over the emptied list, which stays so that a pull reloads it; the
     * no-network view hides.
     */
    private void setNodata() {
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        // Passing null clears the adapter, while courseEntityList keeps whatever it held before.
        mAdapter.setNewData(null);
        rlNoNet.setVisibility(View.GONE);
        rlNodata.setVisibility(View.VISIBLE);
        tvNoData.setText(R.string.study_center_done);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending requests are cleared before unbinding, so their callbacks cannot reach released
        // views.
        mDisposables.clear();
        unbinder.unbind();
    }

    @OnClick(R.id.rl_nonet)
    public void onViewClicked() {
        getData();
    }

    /**
     * Routes a tapped course. A single course (course_is_series 0) goes by BukaUtil.getRoomStatus:
     * 0 opens StartClassPop with the wait, 1 or 2 goes through CheckoutRoomUtil.checkPassword, and
     * any other status opens the recording screen. A series course opens the chapter screen.
     */
    private void onClick(CourseEntity courseEntity) {
        if (courseEntity.getCourse_is_series() == 0) {
            int status = BukaUtil.getRoomStatus(courseEntity);
            if (status == 0) {
                // The start time is in seconds and is scaled to milliseconds before now is
                // subtracted. A start 90 seconds ahead gives 90000, and a start already past gives
                // a negative value.
                long time = courseEntity.getCourse_chapter_start_time() * 1000L - System.currentTimeMillis();
                new StartClassPop(getActivity(), time).showPop(getActivity().getCurrentFocus());
            } else if (status == 2 || status == 1) {
                CheckoutRoomUtil.checkPassword(1, (BaseActivity) getActivity(), courseEntity);
            } else {
                Intent intent = new Intent(getActivity(), RecordingManagmentActivity.class);
                intent.putExtra("CourseEntity", courseEntity);
                startActivity(intent);
            }

        } else {
            // Only the course id is sent, along with isStudyCenter set to true.
            Intent intent = new Intent(getActivity(), ChapterManagmentActivity.class);
            intent.putExtra(ChapterManagmentActivity.COURSE_ID, courseEntity.getCourse_id());
            intent.putExtra("isStudyCenter", true);
            startActivity(intent);
        }

    }


}
