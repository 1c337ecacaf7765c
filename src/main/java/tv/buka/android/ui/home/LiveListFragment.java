/*
 * Shows the signed-in user's classrooms as a paged list. The list supports pull-to-refresh, manual
 * load-more, and separate no-network and no-data screens. getRoomList fetches one page of
 * PAGE_AMOUNT rooms for the current PAGE. Its callbacks hand the page to setData, or to
 * loadMoreisNull on failure, and both read and update the shared paging state: PAGE,
 * isFirstLoadData, isHasMoreData, roomListAmount and allRoomList. Item taps enter or record a
 * room, and the popup menu routes share, edit and delete through editsAndDelete and deleteDialog
 * to one of three delete requests. The create button, broadcast reloads and runtime permissions
 * are wired in init, which relies on mContext from onAttach being set first.
 */
package tv.buka.android.ui.home;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.android.base.BaseFragment;
import tv.buka.android.ui.authentication.AuthenticationActivity;
import tv.buka.android.util.CheckoutRoomUtil;
import tv.buka.android.view.ClassRoomItemPop;
import tv.buka.roomSdk.ChangeLogoSetUtils;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.entity.RoomListResp;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaPermissionUtils;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;
import tv.buka.roomSdk.view.alertview.AlertView;
import tv.buka.roomSdk.view.alertview.OnItemClickListener;

/**
 * allRoomList is kept in step with the adapter's data, so every click position from the adapter is
 * used directly as an index into allRoomList.
 */
public class LiveListFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.recycler)
    RecyclerView recycler;

    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.rl_nonet)
    RelativeLayout rlNoNet;

    @BindView(R.id.rl_nodata)
    RelativeLayout rlNodata;

    @BindView(R.id.iv_create_room)
    ImageView ivCreateRoom;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView; after unbind the
     * bound view fields are null.
     */
    Unbinder unbinder;
    private ClassRoomListAdapter mAdapter;
    private ClassRoomItemPop classRoomItemPop;//教室ItemPop
    private Context mContext;
    /**
     * One-based page number sent to newchapterlist. Load-more increments it before requesting, and
     * a failed later page decrements it again, so the same page is asked for on the next pull.
     */
    private int PAGE = 1;
    /**
     * Page size sent with every list request; a page of fewer rooms is not treated as the end by
     * itself.
     */
    private int PAGE_AMOUNT = 30;
    /**
     * Set to 1 just before each start of CreateRoomActivity and passed as the "roomType" extra.
     */
    private int roomType = 1;
    /**
     * Chooses between replacing the adapter data (true) and appending to it (false). onResume
     * fetches only while it is true, so it turns false after the first non-empty page and stays
     * true after a failed first load, which lets the next resume retry.
     */
    private boolean isFirstLoadData = true;//此次获取数据是否是第一次获取
    /**
     * Cleared once allRoomList reaches roomListAmount. For example, a count of 45 with pages of 30
     * gives 30 rooms after page 1 and 45 after page 2, and load-more then only shows a toast.
     */
    private boolean isHasMoreData = true;//此次获取数据是否有剩余数据(第 PAGE 次获取)
    /**
     * Total room count reported by the server in each list response; it is compared with
     * allRoomList.size() in setData.
     */
    private int roomListAmount = 0;//总共教室数
    private List<CourseEntity> allRoomList = new ArrayList<>();//存放所有教室数据
    /**
     * Stored "num_type" preference, default 0. A value of 0 hides the create button, 1 shows it,
     * and any other value leaves the layout's own visibility.
     */
    private int numType;



    /**
     * Re-initialised in onHiddenChanged so the status bar style is applied again when this
     * fragment is shown after being hidden.
     */
    protected ImmersionBar mImmersionBar;

    /**
     * Each callback dismisses the popup before acting. classRoomItemPop is assigned in the
     * item-child click handler before showPop, so it is set whenever these callbacks run.
     */
    private ClassRoomItemPop.ClickInterface clickInterface = new ClassRoomItemPop.ClickInterface() {

        @Override
        public void share(CourseEntity courseEntity) {
            classRoomItemPop.disMissPop();
            shares(courseEntity);
        }

        @Override
        public void edit(CourseEntity courseEntity, int position) {
            classRoomItemPop.disMissPop();
            editsAndDelete(true, courseEntity, position);
        }

        @Override
        public void delete(CourseEntity courseEntity, int position) {
            classRoomItemPop.disMissPop();
            editsAndDelete(false, courseEntity, position);
        }

        @Override
        public void close(CourseEntity courseEntity) {
            classRoomItemPop.disMissPop();
        }
    };

    public LiveListFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of LiveListFragment.
     */
    public static LiveListFragment newInstance() {
        LiveListFragment fragment = new LiveListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before init, because init touches the toolbar, the refresh layout
        // and the recycler straight away.
        View view = inflater.inflate(R.layout.fragment_live_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // TAG prefixes every LogUtil line written from this fragment's request callbacks.
        TAG = getClass().getSimpleName();
        init();

        return view;
    }

    private void init() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();

        // The toolbar's height is set to the status bar height, so it reserves exactly the area
        // under the status bar.
        int statusHeight = PackageUtil.getStatusHeight(getActivity());
        toolbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight));

        // Registers through mContext, which onAttach has already set because attach precedes view
        // creation; onDestroy unregisters it.
        registerBoradcastReceiver();

        // SPUtil.get returns an Object; the int cast works because the default passed is an int.
        numType = (int) SPUtil.get(getActivity(), "num_type", 0);
        if (numType == 0) {
            ivCreateRoom.setVisibility(View.GONE);
        } else if (numType == 1) {
            ivCreateRoom.setVisibility(View.VISIBLE);
        }

        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        if (mSwipeRefreshLayout != null) {
            // With auto load-more off, the next page is fetched only when the user pulls up at the
            // bottom.
            mSwipeRefreshLayout.setEnableAutoLoadMore(false);
            mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // A refresh drops all paging state and cached rooms and starts again from page
                    // 1, so setData replaces rather than appends.
                    isFirstLoadData = true;
                    isHasMoreData = true;
                    allRoomList.clear();
                    PAGE = 1;
                    getRoomList();
                }
            });

            mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    // PAGE is bumped before the request; setData or loadMoreisNull moves it back
                    // if that page fails.
                    if (isHasMoreData) {//有更多数据时
                        isFirstLoadData = false;
                        PAGE++;
                        getRoomList();
                    } else {//无更多数据时
                        // The pull animation must be ended by hand here because no request runs
                        // that would end it.
                        mSwipeRefreshLayout.finishLoadMore();
                        ToastUtils.showToast(getActivity(), getString(R.string.no_has_more_data));
                    }
                }
            });
        }
        initAdapter();


        // Asked after the list is wired; the outcome arrives in onRequestPermissionsResult with
        // request code 100.
        requestPermisson();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mImmersionBar!=null){
                mImmersionBar.init();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // Fetches on the first resume and after any first load that left isFirstLoadData true;
        // otherwise returning to the screen keeps the loaded list.
        if (isFirstLoadData) {
            getRoomList();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Handles the search box, the create button and the retry button on the no-network screen.
     */
    @OnClick({R.id.tv_search_room, R.id.iv_create_room, R.id.tv_again})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_search_room:
                Intent intent = new Intent(getActivity(), SearchRoomActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_create_room:
                // When the global isAuthentication flag is false, the stored "authStatus" decides
                // the path: 0 asks the user to authenticate, 3 asks them to authenticate again,
                // and any other value opens room creation. When the flag is true, room creation
                // opens directly.
                if (!ChangeLogoSetUtils.isAuthentication) {
                    int authStatus = (int) SPUtil.get(mContext, "authStatus", 0);
                    if (authStatus == 0) {
                        showAuthentication();
                    } else if (authStatus == 3) {
                        showAgainAutnentication();
                    } else {
                        roomType = 1;
                        Intent intentCreat = new Intent(getActivity(), CreateRoomActivity.class);
                        intentCreat.putExtra("roomType", roomType);
                        startActivity(intentCreat);
                    }
                } else {
                    roomType = 1;
                    Intent intentCreat = new Intent(getActivity(), CreateRoomActivity.class);
                    intentCreat.putExtra("roomType", roomType);
                    startActivity(intentCreat);
                }
                break;
            case R.id.tv_again:
                // Retry uses the same reset as pull-to-refresh, so the first page replaces
                // whatever was shown.
                isFirstLoadData = true;
                isHasMoreData = true;
                allRoomList.clear();
                PAGE = 1;
                getRoomList();
                break;
        }
    }

    /**
     * When online, it shows the list and hides both empty screens before requesting, so a later
     * failure can switch to the no-data view. When offline, it shows only the no-network screen
     * and makes no request.
     */
    private void getRoomList() {
        if (!PackageUtil.isNetWorkUnConnect(mContext)) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            }
            rlNodata.setVisibility(View.GONE);
            rlNoNet.setVisibility(View.GONE);

            // The request runs on the io scheduler and its callbacks run on the main thread, so
            // they may touch views. The token and IMEI come from storage for every call.
            if (PackageUtil.isNetWorkUnConnect(getActivity()) == false) {
                ABukaApiClient.newchapterlist((String) SPUtil.get(getContext(), "token", ""), PackageUtil.getIMEI(getContext()), PAGE, PAGE_AMOUNT)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                // Skips the response once the fragment is detached, because the
                                // handlers below use the context and views.
                                if (!isDetached()) {
                                    LogUtil.e(TAG, "newchapterlist :" + s);
                                    // Only replies that carry an error code are parsed as
                                    // BaseResult first. A non-zero code shows the server message,
                                    // stops both animations and, for a load-more, steps PAGE back;
                                    // the cached list is left as it was.
                                    if (ResponseJudge.isIncludeErrcode(s)) {
                                        BaseResult result = JSON.parseObject(s, BaseResult.class);
                                        if (result.getErrorcode() != 0) {//code 不为0，其为错误码
                                            ToastUtils.showToast(mContext, GetMessageInternationalUtils.getMessage(mContext, result));
                                            if (mSwipeRefreshLayout != null) {
                                                mSwipeRefreshLayout.finishRefresh();
                                                mSwipeRefreshLayout.finishLoadMore();
                                            }
                                            if (!isFirstLoadData) {
                                                PAGE--;
                                            }
                                            return;
                                        }
                                    }

                                    // Any parse failure, including a missing body, is handled like
                                    // an empty result through loadMoreisNull, which shows the
                                    // no-data view on a first load.
                                    try {
                                        RoomListResp roomListResp = JSON.parseObject(s, RoomListResp.class);
                                        roomListAmount = roomListResp.getCount();
                                        setData(roomListResp.getData());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        loadMoreisNull();
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // rlNodata is null once the view has been unbound, so
                                // loadMoreisNull is skipped after onDestroyView.
                                if (!isDetached() && rlNodata != null) {
                                    loadMoreisNull();
                                }
                                LogUtil.e(TAG, "courseList error :" + throwable.getMessage());
                                // Errors that judegNetError classifies as network errors are only
                                // logged. Others are toasted and pushed to the remote log together
                                // with the same paging arguments.
                                if (!BukaUtil.judegNetError(throwable)) {
                                    Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                    BukaPushLogUtil.newchapterlist(mContext,
                                            throwable,
                                            (String) SPUtil.get(getContext(), "token", ""),
                                            PackageUtil.getIMEI(getContext()),
                                            PAGE,
                                            PAGE_AMOUNT);
                                }
                            }
                        });

            }
        } else {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setVisibility(View.GONE);
            }
            rlNodata.setVisibility(View.GONE);
            rlNoNet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty or null page never clears the list. On a first load it shows the no-data view, and
     * on a later page it only ends the load-more with a toast.
     */
    private void setData(List<CourseEntity> mCourseEntityList) {

        if (mCourseEntityList != null && mCourseEntityList.size() != 0) {//有数据的情况
            if (isFirstLoadData) {//第一次获取的数据
                // For example, page 1 with 30 rooms replaces the adapter data. Page 2 with 15
                // rooms is appended, taking allRoomList from 30 to 45.
                mAdapter.setNewData(mCourseEntityList);
            } else {//第二次以上获取数据时
                mAdapter.addData(mCourseEntityList);
            }
            allRoomList.addAll(mCourseEntityList);
            // This is an exact match against the server count; if the count never equals the
            // cached size, the flag stays true until a later page comes back empty.
            if (allRoomList.size() == roomListAmount) {//当获取的数据等于总数据时
                isHasMoreData = false;
            }
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.finishRefresh();
            }
            // PAGE greater than 1 means the call came from load-more, so that animation is the one
            // to end.
            if (PAGE != 1 && mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.finishLoadMore();
            }
            // From now on onResume does not refetch, and the next pages are appended.
            isFirstLoadData = false;

        } else {//为空时的情况
            // PAGE is not stepped back here, so it stays at the page that returned no rooms.
            if (PAGE != 1 && mSwipeRefreshLayout != null) {//没有更多数据时
                mSwipeRefreshLayout.finishLoadMore();
                ToastUtils.showToast(getActivity(), getString(R.string.no_has_more_data));
            }
            // An empty first page goes through loadMoreisNull, which hides the list and shows the
            // no-data view because isFirstLoadData is still true.
            if (PAGE == 1 && mSwipeRefreshLayout != null) {//没有数据时
                loadMoreisNull();
            }

        }
    }

    /**
     * Shows the no-data layout for a first load and ends any running refresh or load-more. PAGE
     * is stepped back only when isFirstLoadData is false. A load-more request clears that flag
     * before PAGE++, so a failed later page is requested again next time.
     */
    private void loadMoreisNull() {
        if (!isFirstLoadData) {
            PAGE--;
        }
        if (isFirstLoadData) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setVisibility(View.GONE);
            }
            rlNodata.setVisibility(View.VISIBLE);
        }
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.finishRefresh();
        }
        if (!isFirstLoadData && mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.finishLoadMore();
        }
    }

    private void initAdapter() {
        // Each row uses fragment_class_room_item. Data arrives later through setNewData and
        // addData in setData.
        mAdapter = new ClassRoomListAdapter(R.layout.fragment_class_room_item);
        recycler.setAdapter(mAdapter);


        //item 点击事件
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                clickItem(position);
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards the get(position) calls below while the cache is empty, for example right
                // after a reset clears it.
                if (allRoomList == null || allRoomList.size() == 0) {
                    return;
                }
                if (view.getId() == R.id.iv_record) {//录屏
                    // The host activity must be a BaseActivity for this cast to succeed.
                    CheckoutRoomUtil.loginRecordingManager((BaseActivity) getActivity(), allRoomList.get(position));

                } else if (view.getId() == R.id.iv_pop) {
                    // A new popup is built for every tap and kept in classRoomItemPop, so the
                    // clickInterface callbacks dismiss the latest one.
                    classRoomItemPop = new ClassRoomItemPop(false,
                            getActivity(),
                            clickInterface,
                            allRoomList.get(position),
                            position);
                    classRoomItemPop.showPop(view);
                }
            }
        });
    }

    private void clickItem(int position) {
        try {
            // Ignores positions past the end of the cache. For example, with 5 rooms, position 5
            // gives 6 > 5 and nothing happens.
            if ((position + 1) > allRoomList.size()) {
            } else {
                CourseEntity entity = allRoomList.get(position);

                CheckoutRoomUtil.loginNormalRoom((BaseActivity) getActivity(),entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shares(CourseEntity courseEntity) {
        Intent intent = new Intent(getActivity(), ShareClassroomActivity.class);
        // The whole entity goes in as an extra, so CourseEntity must be Serializable or Parcelable
        // for this to compile.
        intent.putExtra("CourseEntity", courseEntity);
        startActivity(intent);
    }

    private void editsAndDelete(boolean isEdits, CourseEntity entity, int position) {
        // A course_chapter_end_time of 0 skips the status check. There, the user's own course can
        // be edited, and delete, or any action on someone else's course, goes to the delete
        // dialog.
        if (entity.getCourse_chapter_end_time() == 0) {//未开课状态
            if (BukaUtil.isMy(entity.getRole())) {//自己的课的情况
                if (isEdits) {//编辑
                    Intent intent = new Intent(mContext, CreateRoomActivity.class);
                    intent.putExtra("CourseEntity", entity);
                    startActivity(intent);
                } else {//删除
                    deleteDialog(BukaUtil.isMy(entity.getRole()), entity, position);
                }
            } else {//别人的课
                deleteDialog(BukaUtil.isMy(entity.getRole()), entity, position);
            }
        } else {//开课后
            // Status 0 or 1 lets the owner edit, 2 blocks both edit and delete with a message, and
            // other values block only edit. For courses the user does not own, both menu actions
            // lead to the delete dialog.
            int roomStatus = BukaUtil.getRoomStatus(entity);
            if (BukaUtil.isMy(entity.getRole())) {//自己的课的情况
                if (isEdits) {//编辑
                    if (roomStatus == 0 || roomStatus == 1) {//未开始 或者 未开始开课
                        Intent intent = new Intent(mContext, CreateRoomActivity.class);
                        intent.putExtra("CourseEntity", entity);
                        startActivity(intent);
                    } else if (roomStatus == 2) {//开课中
                        showDialog(getString(R.string.KaiKeDeKeChengBuCaoZuo));
                    } else {//已下课
                        showDialog(getString(R.string.OverDeKeChengBuCaoZuo));
                    }
                } else {//删除
                    if (roomStatus == 2) {//开课中
                        showDialog(getString(R.string.KaiKeDeKeChengBuCaoZuo));
                    } else {//非开课中
                        deleteDialog(BukaUtil.isMy(entity.getRole()), entity, position);
                    }
                }
            } else {//别人的课
                deleteDialog(BukaUtil.isMy(entity.getRole()), entity, position);
            }

        }

    }

    private void showAuthentication() {
        // Button index 0 opens AuthenticationActivity; the dialog is closed whichever button is
        // pressed.
        showDoubleBtnDialog(getString(R.string.LiJIRenZheng), getString(R.string.QuXiao), getString(R.string.MeiYouRenZhang), new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    Intent intent = new Intent(mContext, AuthenticationActivity.class);
                    startActivity(intent);
                }
                closeDoubleBtnDialog();
            }
        });
    }

    private void showAgainAutnentication() {
        // Same flow as showAuthentication, with the re-authentication texts shown when authStatus
        // is 3.
        showDoubleBtnDialog(getString(R.string.ChongXinRenZheng), getString(R.string.QuXiao), getString(R.string.RenZhengShiBai_ChongXinRenZheng), new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    Intent intent = new Intent(mContext, AuthenticationActivity.class);
                    startActivity(intent);
                }
                closeDoubleBtnDialog();
            }
        });
    }

    /**
     *  删除课堂的弹出提示框
     * @param isMy  是否是自己的课堂
     * @param entity 课堂实体
     * @param positionsss   第几个课堂
     */
    private void deleteDialog(final boolean isMy, final CourseEntity entity, final int positionsss) {
        // Index 0 is the destructive Sure button. For the user's own course, course_is_series 0
        // deletes by course id and 1 deletes by chapter id, and any other value does nothing. For
        // someone else's course, only the user's participation is removed.
        AlertView alertView = new AlertView.Builder()
                .setContext(getActivity())
                .setDestructive(getString(R.string.Sure))
                .setCancelText(getString(R.string.QuXiao))
                .setTitle(getString(R.string.sure_delete_room))
                .setStyle(AlertView.Style.Alert)
                .setOthers(null)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            if (isMy) {
                                if (entity.getCourse_is_series() == 0) {//单课
                                    deleteRoom(entity, positionsss);
                                } else if (entity.getCourse_is_series() == 1) {//系列课
                                    deleteChapterRoom(entity, positionsss);
                                }
                            } else {
                                deleteJoinRoom(entity, positionsss);
                            }
                        }
                    }
                }).build();
        alertView.show();
    }

    /**
     * 删除单课
     * @param entity
     * @param position
     */
    private void deleteRoom(final CourseEntity entity, final int position) {
        // The offline check runs before the loading dialog is shown, so no dialog is left open
        // when there is no network.
        if (PackageUtil.isNetWorkUnConnect(getActivity())) {
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.wangluoyichang));
        } else {
            showLoadingDialog(mContext, getString(R.string.Delect_KeTangZHong));
            ABukaApiClient.courseDelete(
                    entity.getCourse_id(),
                    (String) SPUtil.get(mContext, "token", ""),
                    PackageUtil.getIMEI(mContext))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            if (!isDetached()) {
                                if (ResponseJudge.isIncludeErrcode(s)) {
                                    BaseResult deleResult = JSON.parseObject(s, BaseResult.class);
                                    if (deleResult.getErrorcode() != 0) {//code 不为0，其为错误码
                                        closeLoadingDialog();
                                        ToastUtils.showToast(mContext, GetMessageInternationalUtils.getMessage(mContext, deleResult));
                                        return;
                                    }
                                }
                                // The same index is removed from the cache and the adapter, which
                                // keeps later click positions aligned with allRoomList.
                                allRoomList.remove(position);
                                mAdapter.remove(position);
                                mAdapter.notifyDataSetChanged();
                                closeLoadingDialog();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The loading dialog is closed on every failure path before deciding
                            // whether to toast and report.
                            closeLoadingDialog();
                            LogUtil.e(TAG, "courseDelete error :" + throwable.getMessage(), throwable);
                            if (!BukaUtil.judegNetError(throwable)) {
                                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                BukaPushLogUtil.courseDelete(mContext, throwable,
                                        entity.getCourse_id(),
                                        (String) SPUtil.get(mContext, "token", ""),
                                        PackageUtil.getIMEI(mContext));
                            }

                        }
                    });
        }
    }

    /**
     * 删除系列课
     * @param entity
     * @param position
     */
    private void deleteChapterRoom(final CourseEntity entity, final int position) {
        if (PackageUtil.isNetWorkUnConnect(getActivity())) {
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.wangluoyichang));
        } else {
            showLoadingDialog(mContext, getString(R.string.Delect_KeTangZHong));
            // Same flow as deleteRoom, but the chapter id is sent and used in the error report.
            ABukaApiClient.chapterDelete(
                    entity.getCourse_chapter_id(),
                    (String) SPUtil.get(mContext, "token", ""),
                    PackageUtil.getIMEI(mContext))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            if (!isDetached()) {
                                if (ResponseJudge.isIncludeErrcode(s)) {
                                    BaseResult deleResult = JSON.parseObject(s, BaseResult.class);
                                    if (deleResult.getErrorcode() != 0) {//code 不为0，其为错误码
                                        closeLoadingDialog();
                                        ToastUtils.showToast(mContext, GetMessageInternationalUtils.getMessage(mContext, deleResult));
                                        return;
                                    }
                                }
                                allRoomList.remove(position);
                                mAdapter.remove(position);
                                mAdapter.notifyDataSetChanged();
                                closeLoadingDialog();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            closeLoadingDialog();
                            LogUtil.e(TAG, "chapterDelete error :" + throwable.getMessage(), throwable);
                            if (!BukaUtil.judegNetError(throwable)) {
                                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                BukaPushLogUtil.chapterDelete(mContext, throwable,
                                        entity.getCourse_chapter_id(),
                                        (String) SPUtil.get(mContext, "token", ""),
                                        PackageUtil.getIMEI(mContext));
                            }
                        }
                    });
        }
    }

    /**
     * 删除参加的课堂
     * @param entity
     * @param position
     */
    private void deleteJoinRoom(final CourseEntity entity, final int position) {
        if (PackageUtil.isNetWorkUnConnect(getActivity())) {
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.wangluoyichang));
        } else {
            showLoadingDialog(mContext, getString(R.string.Delect_KeTangZHong));
            ABukaApiClient.deleteJoin(
                    entity.getCourse_id(),
                    (String) SPUtil.get(mContext, "token", ""),
                    PackageUtil.getIMEI(mContext))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            if (!isDetached()) {
                                // Here the loading dialog is closed before the error code is
                                // checked, so both the error and success paths leave it closed.
                                closeLoadingDialog();

                                if (ResponseJudge.isIncludeErrcode(s)) {
                                    BaseResult result = JSON.parseObject(s, BaseResult.class);
                                    if (result.getErrorcode() != 0) {//code 不为0，其为错误码
                                        ToastUtils.showToast(mContext, GetMessageInternationalUtils.getMessage(mContext, result));
                                        return;
                                    }
                                }

                                // Removes the entry locally only after a reply with no error code
                                // or a code of 0.
                                allRoomList.remove(position);
                                mAdapter.remove(position);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            closeLoadingDialog();
                            LogUtil.e(TAG, "deleteJoin error :" + throwable.getMessage(), throwable);

                            if (!BukaUtil.judegNetError(throwable)) {
                                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                BukaPushLogUtil.deleteJoin(mContext,
                                        throwable,
                                        entity.getCourse_id(),
                                        (String) SPUtil.get(mContext, "token", ""),
                                        PackageUtil.getIMEI(mContext));
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is wrapped because it throws if the receiver is not registered with this
        // context; the exception is discarded.
        if (mBroadcastReceiver != null) {
            try {
                mContext.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings; request callbacks that arrive later see null view fields.
        unbinder.unbind();
    }

    /**
     * Any of the three actions triggers a full reload from page 1, using the same reset as
     * pull-to-refresh.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // getAction() is dereferenced without a check; only intents that match the registered
            // filter reach this receiver.
            if (action.equals("action_room_create")
                    || action.equals("action_room_change_info")
                    || action.equals("action_add_Join_course")) {
                isFirstLoadData = true;//重新加载所有数据
                isHasMoreData = true;
                allRoomList.clear();
                PAGE = 1;
                getRoomList();
            }
        }
    };


    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_room_create");
        myIntentFilter.addAction("action_room_change_info");
        myIntentFilter.addAction("action_add_Join_course");
        // The receiver stays registered on the attached context until onDestroy, so reloads can
        // happen while the view is hidden.
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * The runtime permissions checked at startup; those already granted are left out of the
     * request.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Rebuilt on each requestPermisson call to hold only the permissions not yet granted.
     */
    private List<String> mPermissionList = new ArrayList<>();
    /**
     * Set to true by any denial in onRequestPermissionsResult, and set back to false only when a
     * later check finds every permission granted.
     */
    private boolean hasPermissionDismiss = false;//有权限没有通过

    /**
     * 申请权限
     */
    private void requestPermisson() {
        // Runtime permission checks apply from API 23; on older releases nothing is requested
        // here.
        if (Build.VERSION.SDK_INT >= 23) {
            mPermissionList.clear();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(mContext, permissions[i])
                        != PackageManager.PERMISSION_GRANTED) {//权限没有通过
                    mPermissionList.add(permissions[i]);
                }
            }
            if (mPermissionList.isEmpty()) {//没有没通过的权限
                hasPermissionDismiss = false;
            } else {//有权限没有通过，需要申请
                String[] permissionsArr = mPermissionList.toArray(new String[mPermissionList.size()]);
                // Code 100 is the only request code that onRequestPermissionsResult acts on.
                requestPermissions(permissionsArr, 100);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // A single denied permission is enough to show the settings dialog; an empty
                // result array, as when the request is cancelled, shows nothing.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            hasPermissionDismiss = true;
                            break;
                        }
                    }
                    if (hasPermissionDismiss) {//如果有没有被允许的权限
                        showPermissionDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showPermissionDialog() {
        // Index 0 opens the app's system settings page so the user can grant permissions there;
        // the dialog closes either way.
        showDoubleBtnDialog(getString(R.string.Sure), getString(R.string.QuXiao), getString(R.string.ninyouweiyunxudequanxian), new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    Intent intent = BukaPermissionUtils.getAppDetailSettingIntent(mContext);
                    startActivity(intent);
                }
                closeDoubleBtnDialog();
            }
        });
    }

}
