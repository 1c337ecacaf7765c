/*
 * Shows the user's joined courses on a month calendar, with a swipeable list of courses for the
 * selected day. courseList fetches the join list. checkData then groups it into mCourseMap by
 * start day, collects courses with no end time into mDefaultAndLongTermCourse and builds the
 * calendar marks. initAdapter merges a day's courses with that long-term list and hands the result
 * to a new LiveListAdapter. Picking a date, tapping back-to-today, swipe-deleting and the
 * add-course broadcast each end in initAdapter or courseList. The first fetch waits until the
 * fragment is shown, and the receiver and the request are torn down with the view.
 */
package tv.buka.android.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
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
import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.android.base.BaseFragment;
import tv.buka.android.util.CheckoutRoomUtil;
import tv.buka.android.view.supercalendar.CustomDayView;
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
import tv.buka.roomSdk.view.alertview.AlertView;
import tv.buka.roomSdk.view.alertview.OnItemClickListener;

public class LiveListFragmentAdd extends BaseFragment {

    /**
     * Argument key under which newInstance stores the column count, read back in onCreate.
     */
    private static final String COLUMN_TYPE = "column-type";

    @BindView(R.id.list)
    SwipeMenuRecyclerView mList;

    private LiveListAdapter mLiveListAdapter;

    private Context mContext;

    //记录默认和长期课程已经加到了哪些日期的列表里，每天只添加一次
    private List<String> addDefaultCourseOfDayList = new ArrayList<>();

    /**
     * Raw list parsed from the latest join-list response; replaced on each successful fetch and
     * walked once by checkData.
     */
    private List<CourseEntity> mCourseEntityList;
    /**
     * Courses whose chapter end time is 0. initAdapter appends them to each day's list, or shows
     * them alone on days without timed courses. Cleared before every refetch so a second fetch
     * does not duplicate them.
     */
    private List<CourseEntity> mDefaultAndLongTermCourse;
    /**
     * Timed courses grouped by their start day formatted as yyyy-M-d, while initAdapter and
     * deleteRoom look days up with CalendarDate.toString(). Rebuilt from scratch by each non-empty
     * fetch. The lists are changed in place when long-term courses are appended.
     */
    private HashMap<String, List<CourseEntity>> mCourseMap;
    private TextView mTvDate;
    private TextView mTvBackToDay;
    /**
     * Calendar marks keyed like mCourseMap. A day is marked "0" when a course starts after the
     * fetch time and "1" when it has already started. With several courses on one day, the last
     * one iterated wins.
     */
    private HashMap<String, String> mMarkData;
    private CalendarViewAdapter calendarAdapter;
    /**
     * Today as of init; the back-to-today link is hidden only when the selected date equals it.
     */
    private CalendarDate mCurrentDate;
    private CalendarDate mSelectedData;
    /**
     * Date whose list the adapter currently holds; deleteRoom edits and redraws this day.
     */
    private CalendarDate mShownDate;
    /**
     * Kept so onDestroyView can cancel a join-list request still in flight.
     */
    private Disposable mJoinListDisposable;
    private OnSelectDateListener onSelectDateListener;

    private String TAG;
    private View mRootView;
    Unbinder unbinder;
    private ArrayList<Calendar> currentCalendars = new ArrayList<>();
    /**
     * Last selected MonthPager page, written in onPageSelected.
     */
    private int mCurrentPage = MonthPager.CURRENT_DAY_INDEX;

    /**
     * Becomes true the first time the fragment is shown, and gates both the first fetch and the
     * one-time collapse to week view.
     */
    private boolean flag = false;
    /**
     * Cleared after the one collapse to week view in initAdapter. It is not reset when the view is
     * recreated, so the collapse happens once per fragment instance.
     */
    private boolean isSetCalendarStyle = true;

    /**
     * Puts the column count in the fragment's arguments, which Android keeps when it recreates the
     * fragment, unlike constructor parameters.
     */
    public static LiveListFragmentAdd newInstance(int columnCount) {
        LiveListFragmentAdd fragment = new LiveListFragmentAdd();
        Bundle args = new Bundle();
        args.putInt(COLUMN_TYPE, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Cached single-entry placeholder list, reused whenever a day has nothing to show.
     */
    List<CourseEntity> mNoData;

    @BindView(R.id.rl_nodata)
    RelativeLayout rlNodata;
    @BindView(R.id.tv_again)
    TextView tvAgain;
    @BindView(R.id.rl_nonet)
    RelativeLayout rlNonet;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.calendar_view)
    MonthPager mMonthPager;
    @BindView(R.id.coordinator)
    CoordinatorLayout mCoordinatorLayout;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Simple class name, used as the log tag for the fetch and delete logs.
        TAG = getClass().getSimpleName();
        if (getArguments() != null) {
            int mColumnCount = getArguments().getInt(COLUMN_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_home_childer_new, container, false);
        // Binding must come before init, which uses mList, mMonthPager and the other bound views;
        // the unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, mRootView);

        init();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 相当于Fragment的onResume，只在第一次显示时请求
        if (!hidden && !flag) {
            // Setting the flag before fetching lets init refetch on its own when the view is later
            // recreated.
            flag = true;
            courseList();
        }
    }

    private void init() {
        // Registered against mContext here and unregistered in onDestroyView, so each created view
        // holds one registration.
        registerBoradcastReceiver();

        // mContext is set in onAttach, which runs before onCreateView, so it is non-null here.
        mList.setLayoutManager(new LinearLayoutManager(mContext));
        mList.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(mContext, R.color.defaultBgColor),
                -1, PackageUtil.dip2px(getActivity(), 10)));
        mList.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        // Must come before any initAdapter call, because initAdapter reads
        // mDefaultAndLongTermCourse without a null check.
        createDefaultAndLongTermCourse();
        checkNetWorkConnected();
        // The header must exist before initCurrentDate, which writes into its mTvDate.
        addHeaderView();

        initCurrentDate();
        initCalendarView();
        // A fetch cancelled with the old view is made again for this one.
        if (flag) {
            courseList();
        }
    }

    private void initData() {

    }

    private void addHeaderView() {
        // The header holds the selected-date label and the back-to-today link. It is inflated with
        // mList as parent for layout params but not attached until addHeaderView.
        View view = getLayoutInflater().inflate(R.layout.layout_recycler_header, mList, false);
        mTvDate = view.findViewById(R.id.tv_date);
        mTvBackToDay = view.findViewById(R.id.tv_back_to_day);
        mTvBackToDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshMonthPager();
            }
        });
        mList.addHeaderView(view);
    }

    private void initCurrentDate() {
        mCurrentDate = new CalendarDate();
        mSelectedData = mCurrentDate;

        mTvDate.setText(getDateWeekString(mCurrentDate));
    }

    private void initCalendarView() {
        // The calendar area is fixed at 270dp, converted to pixels for this screen.
        mMonthPager.setViewHeight(Utils.dpi2px(mContext, 270));
        // initListener must run first: the adapter below receives the current value of
        // onSelectDateListener when it is built, and that value is null until initListener assigns
        // it.
        initListener();
        CustomDayView customDayView = new CustomDayView(getContext(), R.layout.custom_day);
        calendarAdapter = new CalendarViewAdapter(
                getContext(),
                onSelectDateListener,
                CalendarAttr.CalendarType.MONTH,
                CalendarAttr.WeekArrayType.Sunday,
                customDayView);
        // Switching between month and week view scrolls the list back to its first row.
        calendarAdapter.setOnCalendarTypeChangedListener(new CalendarViewAdapter.OnCalendarTypeChanged() {
            @Override
            public void onCalendarTypeChanged(CalendarAttr.CalendarType type) {
                mList.scrollToPosition(0);
            }
        });
        initMonthPager();
    }

    private void initListener() {

        onSelectDateListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                mSelectedData = date;

                // mCurrentDate is today as of init, so picking that date hides the link again.
                if (date.equals(mCurrentDate)) {
                    mTvBackToDay.setVisibility(View.INVISIBLE);
                } else {
                    mTvBackToDay.setVisibility(View.VISIBLE);
                }

                mTvDate.setText(getDateWeekString(date));

                // Every tap on a date rebuilds the list adapter for that day.
                initAdapter(date);
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                mMonthPager.selectOtherMonth(offset);
            }
        };
    }

    private void initMarkData() {
        calendarAdapter.setMarkData(mMarkData);
    }

    /**
     * 初始化monthPager，MonthPager继承自ViewPager
     */
    private void initMonthPager() {
        mMonthPager.setAdapter(calendarAdapter);
        // The pager starts on MonthPager.CURRENT_DAY_INDEX, which is also mCurrentPage's initial
        // value.
        mMonthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        mMonthPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Pages fade as they move off. Position 0 gives alpha 1, position ±0.75 gives
                // sqrt(0.25) = 0.5, and ±1 gives 0.
                page.setAlpha((float) Math.sqrt(1 - Math.abs(position)));
            }
        });
        mMonthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){

            }
            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                // The pager list is indexed by the page position modulo its size; with three
                // pagers, position 7 maps to index 1.
                currentCalendars = calendarAdapter.getPagers();
                if (currentCalendars.get(position % currentCalendars.size()) != null) {

                    CalendarDate date = currentCalendars.get(position % currentCalendars.size()).getSeedDate();
                    // The label shows the new page's seed date and the back-to-today link is
                    // shown, but mSelectedData is not changed here.
                    mTvDate.setText(getDateWeekString(date));
                    mTvBackToDay.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 点击今天，MonthPager会跳到今天对应的月份
     */
    private void refreshMonthPager() {
        // A fresh CalendarDate is built instead of reusing mCurrentDate. The label, the link and
        // the list are updated directly rather than through onSelectDate.
        CalendarDate today = new CalendarDate();
        mSelectedData = today;
        calendarAdapter.notifyDataChanged(today);
        mTvDate.setText(getDateWeekString(today));
        mTvBackToDay.setVisibility(View.INVISIBLE);
        initAdapter(today);
    }

    /**
     * 初始化日期下的星期
     */
    private String getDateWeekString(CalendarDate calendarDate) {
        // The day is built as year-month-day with no zero padding and passed to
        // PackageUtil.getWeek. The weekday text is appended after a space only when getWeek
        // returns non-empty text.
        String separator = "-";
        StringBuilder builder = new StringBuilder();
        builder.append(calendarDate.getYear());
        builder.append(separator);
        builder.append(calendarDate.getMonth());
        builder.append(separator);
        builder.append(calendarDate.getDay());

        String dateString = builder.toString();
        String week = PackageUtil.getWeek(getActivity(), dateString);

        if (!TextUtils.isEmpty(week)){
            builder.append(" ");
            builder.append(week);
        }

        return builder.toString();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for init and the callbacks; onAttach runs before onCreateView, so init can rely on
        // it.
        mContext = context;
    }

    /**
     * create defaultCourse
     */
    private void createDefaultAndLongTermCourse() {
        // Starts empty; checkData fills it and courseList clears it before each fetch.
        mDefaultAndLongTermCourse = new ArrayList<>();

    }

    private List<CourseEntity> createNoDataView() {
        // Built once with a single placeholder entity constructed from -1000L, then reused for
        // every empty day.
        if (mNoData == null) {
            mNoData = new ArrayList<>();
            mNoData.add(new CourseEntity(-1000L));
        }
        return mNoData;
    }

    private void initAdapter(CalendarDate date) {
        // Recorded first so deleteRoom knows which day the shown list belongs to.
        mShownDate = date;
        List<CourseEntity> list;
        if (mCourseMap != null && mCourseMap.containsKey(date.toString())) {//必须有去掉只有默认方式上课的必须得有其他方式进行上课的
            list = mCourseMap.get(date.toString());
            // Long-term courses are appended into the day's own list inside mCourseMap.
            // addDefaultCourseOfDayList records the day so a later visit does not append them
            // again. For example, 2 timed courses plus 1 long-term course give 3 rows on every
            // visit, not 4 on the second.
            if (!addDefaultCourseOfDayList.contains(date.toString())) {
                if (mDefaultAndLongTermCourse.size() > 0) {
                    list.addAll(mDefaultAndLongTermCourse);
                    addDefaultCourseOfDayList.add(date.toString());
                }
            }
        } else {
            // Days without timed courses show the mDefaultAndLongTermCourse object itself, so
            // edits to it reach the shown list.
            list = mDefaultAndLongTermCourse;
        }

        // An empty day shows the placeholder list with the swipe menu removed, so the placeholder
        // cannot be swiped to delete.
        if (null == list || 0 == list.size()) {
            list = createNoDataView();
            mList.setSwipeMenuCreator(null);//移除滑动删除
        } else {
            mList.setSwipeMenuCreator(mSwipeMenuCreator);
        }

        mList.setVisibility(View.VISIBLE);

        // A new adapter is built on every call rather than updating the old one. The swipe-delete
        // handler reads entries from mLiveListAdapter.
        mLiveListAdapter = new LiveListAdapter(true, mContext, list, mItemClickListener, false);
        mList.setAdapter(mLiveListAdapter);

        // Runs once, on the first list build after the fragment has been shown. The coordinator
        // scrolls the list up by one calendar cell height, and the calendar collapses to week view
        // at the current row.
        if (flag == true && isSetCalendarStyle) {
            isSetCalendarStyle = false;
            Utils.scrollTo(mCoordinatorLayout, mList,
                    mMonthPager.getCellHeight(), 200);
            calendarAdapter.switchToWeek(mMonthPager.getRowIndex());
        }
    }


    /**
     * 课程列表
     */
    private void courseList() {
        // Both caches are reset before the request because the response rebuilds them. Leftover
        // long-term entries or append records would otherwise duplicate rows.
        if (null != addDefaultCourseOfDayList && addDefaultCourseOfDayList.size() > 0) {
            addDefaultCourseOfDayList.clear();
        }

        if (mDefaultAndLongTermCourse != null && mDefaultAndLongTermCourse.size() > 0) {
            mDefaultAndLongTermCourse.clear();
        }

        // Requested on an IO thread with the stored token and the device IMEI; results arrive on
        // the main thread because they touch views.
        mJoinListDisposable = ABukaApiClient.getJoinList((String) SPUtil.get(getContext(), "token", ""), PackageUtil.getIMEI(getContext()))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // A response carrying an error code is first parsed as BaseResult. A
                        // nonzero code shows a localized message and returns, leaving the previous
                        // data on screen; otherwise the same string is parsed as a CourseEntity
                        // array.
                        if (ResponseJudge.isIncludeErrcode(s)) {
                            BaseResult baseResult = JSON.parseObject(s, BaseResult.class);
                            if (baseResult.getErrorcode() != 0) {
                                ToastUtils.showToast(mContext, GetMessageInternationalUtils.getMessage(mContext, baseResult));
                                return;
                            }
                        }
                        mCourseEntityList = JSON.parseArray(s, CourseEntity.class);
                        LogUtil.e(TAG, "courseList s :" + s);

                        checkData();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(TAG, "courseList error :" + throwable.getMessage());
                        // Network errors are only logged. Other failures show their message and
                        // are reported with the token and IMEI through BukaPushLogUtil.
                        if (!BukaUtil.judegNetError(throwable)) {
                            Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            BukaPushLogUtil.getJoinList(mContext, throwable, (String) SPUtil.get(getContext(), "token", ""), PackageUtil.getIMEI(getContext()));
                        }

                    }
                });
    }

    private void checkData() {//根据课程数据 来显示标识 mCourseMap 根据日期重新排列
        // An empty list only hides the no-network panel; the previous map, marks and adapter stay
        // as they were.
        if (mCourseEntityList.isEmpty()) {
            rlNonet.setVisibility(View.GONE);

        } else {
            // Start times are in seconds, so they are multiplied by 1000 before comparing with
            // this millisecond clock; a start of 1,700 seconds becomes 1,700,000 ms.
            long currentMilli = System.currentTimeMillis();//当前时间
            mMarkData = new HashMap<>();
            mCourseMap = new HashMap<>();
            // Courses whose creator number matches the stored phone number are skipped and never
            // listed.
            String userNum = (String) SPUtil.get(mContext, "phone_num", "");
            for (CourseEntity course : mCourseEntityList) {
                if (course.getCourse_create_user_num().equals(userNum)) {
                    continue;
                }

                if (course.getCourse_chapter_end_time() == 0) {//长期课程没有结束时间且永不结束
                    mDefaultAndLongTermCourse.add(course);
                    continue;
                }

                // The day key uses the same unpadded year-month-day order as the date label.
                String itemDate = PackageUtil.transitionTime("yyyy-M-d", course.getCourse_chapter_start_time() * 1000L);

                if (course.getCourse_chapter_end_time() != 0) { //非默认课程
                    //上课时间在当前之后的
                    if (course.getCourse_chapter_start_time() * 1000L > currentMilli) {
                        mMarkData.put(itemDate, "0");
                    } else {//已开始上课
                        mMarkData.put(itemDate, "1");
                    }
                }
                //按日期归类课程
                if (mCourseMap.containsKey(itemDate)) {
                    mCourseMap.get(itemDate).add(course);
                } else {
                    ArrayList<CourseEntity> temp = new ArrayList<>();
                    temp.add(course);
                    mCourseMap.put(itemDate, temp);
                }
            }
            // The list is rebuilt for mCurrentDate, not for the day that was selected before the
            // fetch.
            initAdapter(mCurrentDate);

            if (mMarkData != null && mMarkData.size() > 0)
                calendarAdapter.setMarkData(mMarkData);
        }
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // The receiver checks for the same action string; broadcasts with it trigger a refetch of
        // the join list.
        myIntentFilter.addAction("action_add_Join_course");
        //注册广播
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    // 创建BroadcastReceiver
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // 判断属于哪个广播
            if (intent.getAction().equals("action_add_Join_course")) {
                courseList();//重新请求 课程页面 这里应该重新请求数组然后重新添加一下数据
            }
        }
    };

    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // A single delete item, 60dp wide and full row height, on the right side; the click
            // listener treats menu position 0 as this item.
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setBackground(new ColorDrawable(Color.rgb(0xCD, 0x31, 0x31)))
                    .setWidth(PackageUtil.dip2px(mContext, 60))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setText(getString(R.string.Delect_O))
                    .setTextSize(14)
                    .setTextColor(Color.WHITE);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * 菜单点击监听。
     */
    SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu closes first, whatever the click leads to.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 获取侧滑菜单方向：左侧菜单或右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // 获得Item的position。
            int menuPosition = menuBridge.getPosition(); // 获得你点击的是第几个Menu。

            if (direction == -1) { // 右侧菜单
                // The position is resolved through mLiveListAdapter, the adapter set by the latest
                // initAdapter call.
                CourseEntity entity = mLiveListAdapter.getItemCourseEntity(adapterPosition);
                if (menuPosition == 0) {
                    deleteDialog(entity);
                }
            }
        }
    };

    private void deleteDialog(final CourseEntity entity) {
        // Asks for confirmation before the server delete; only item position 0 in the listener
        // goes on to deleteRoom.
        AlertView alertView = new AlertView.Builder().setContext(getActivity())
                .setDestructive(getString(R.string.Sure))
                .setCancelText(mContext.getString(R.string.QuXiao))
                .setTitle(getString(R.string.sure_delete_room))
                .setStyle(AlertView.Style.Alert)
                .setOthers(null)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            deleteRoom(entity);
                        }
                    }
                })
                .build();
        alertView.show();
    }

    private void deleteRoom(final CourseEntity entity) {
        // The loading dialog is closed on every exit: error code, success and failure.
        showLoadingDialog(mContext, getString(R.string.Delect_KeTangZHong));
        ABukaApiClient.deleteJoin(entity.getCourse_id(), (String) SPUtil.get(mContext, "token", ""), PackageUtil.getIMEI(mContext))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (ResponseJudge.isIncludeErrcode(s)) {
                            BaseResult baseResult = JSON.parseObject(s, BaseResult.class);
                            if (baseResult.getErrorcode() != 0) {
                                ToastUtils.showToast(mContext, GetMessageInternationalUtils.getMessage(mContext, baseResult));
                                closeLoadingDialog();
                                return;
                            }
                        }
                        // Long-term courses were appended into each visited day's list, so they
                        // are removed from every day list as well as from the long-term list. For
                        // example, after three days were visited, the course is removed from those
                        // three lists.
                        if (entity.getCourse_chapter_end_time() == 0L) {//永久
                            mDefaultAndLongTermCourse.remove(entity);
                            for (List<CourseEntity> list : mCourseMap.values()) {
                                if (list.contains(entity)) {
                                    list.remove(entity);
                                }
                            }
                        } else {//计时的
                            // A timed course is removed from the shown day's list, which is
                            // where it was shown. That day's calendar mark is dropped once the day
                            // has no courses left.
                            List<CourseEntity> list = mCourseMap.get(mShownDate.toString());
                            list.remove(entity);
                            if (list.size() == 0) {
                                if (mMarkData.containsKey(mShownDate.toString())) {
                                    mMarkData.remove(mShownDate.toString());
                                    calendarAdapter.setMarkData(mMarkData);
                                }
                            }
                        }
                        LogUtil.e(TAG, "deleteJoin sucee = " + s);
                        // The shown day is rebuilt; if its list became empty, it now shows the
                        // placeholder.
                        initAdapter(mShownDate);
                        closeLoadingDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        closeLoadingDialog();
                        LogUtil.e(TAG, "deleteJoin error :" + throwable.getMessage(), throwable);
                        if (!BukaUtil.judegNetError(throwable)) {
                            Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //网络判断
    private void checkNetWorkConnected() {
        // Checked only once, at init. rlNodata is hidden in both cases, and the no-network panel
        // appears only when offline.
        boolean isNetAvailable = !PackageUtil.isNetWorkUnConnect(mContext);
        if (isNetAvailable) {
            mList.setVisibility(View.VISIBLE);
            rlNodata.setVisibility(View.GONE);
            rlNonet.setVisibility(View.GONE);
        } else {
            mList.setVisibility(View.GONE);
            rlNodata.setVisibility(View.GONE);
            rlNonet.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.tv_again})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_again:
                break;
        }
    }

    private LiveListAdapter.ItemClickListener mItemClickListener = new LiveListAdapter.ItemClickListener() {

        //上课
        @Override
        public void itemOnClick(CourseEntity data) {
            // The host activity must be a BaseActivity, since getActivity() is cast to it.
            CheckoutRoomUtil.loginNormalRoom(((BaseActivity) getActivity()), data);
        }

        @Override
        public void shareOnClick(CourseEntity data) {
            Intent intent = new Intent(getActivity(), ShareClassroomActivity.class);
            // The course travels as the "CourseEntity" extra, which requires CourseEntity to be
            // Serializable or Parcelable.
            intent.putExtra("CourseEntity", data);
            startActivity(intent);
        }

        //录播管理
        @Override
        public void recordingOnClick(CourseEntity data) {
            CheckoutRoomUtil.loginRecordingManager((BaseActivity) getActivity(), data);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing keeps the fetch callback from running after the views are unbound below.
        if (mJoinListDisposable != null) {
            mJoinListDisposable.dispose();
        }
        // The receiver registered in init goes with the view that init was run for. The exception
        // is swallowed so an unregister without a prior register does not crash teardown.
        try {
            mContext.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        // Unbinding comes last, after the request and the receiver are gone.
        unbinder.unbind();
    }

}
