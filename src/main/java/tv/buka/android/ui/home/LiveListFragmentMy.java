/*
 * Shows the signed-in user's own courses in a list beneath a month/week calendar, grouped by the
 * day each one starts. onCreateView binds the views and runs init, which reads num_type and
 * phone_num from SPUtil, sets up the swipe-menu list, its date header and the calendar, and then
 * calls courseList to fetch every course. On success, checkData keeps only courses the user
 * created, speaks in or assists in. Courses with a zero end time go into a list shown on every
 * day; the rest go into mCourseMap and mMarkData under a "yyyy-M-d" key, and then today is
 * selected. Selecting a day calls initAdapter, which builds a fresh list adapter from that day's
 * entries. Taps and swipe actions check a stored authStatus first, deletes patch the shared maps
 * on the main thread, and a broadcast receiver reloads everything when a room is created or
 * changed.
 */
package tv.buka.android.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.android.base.BaseFragment;
import tv.buka.android.ui.authentication.AuthenticationActivity;
import tv.buka.android.util.CheckoutRoomUtil;
import tv.buka.android.view.supercalendar.CustomDayView;
import tv.buka.roomSdk.ChangeLogoSetUtils;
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

/**
 * 本地直播列表
 */
public class LiveListFragmentMy extends BaseFragment {
    /**
     * Argument key: newInstance stores the int under this key and onCreate reads it back into
     * type.
     */
    private static final String COLUMN_TYPE = "column-type";
    private String TAG;
    public static ViewGroup decorViewGroup;

    @BindView(R.id.list)
    SwipeMenuRecyclerView mList;

    @BindView(R.id.rl_nodata)
    RelativeLayout rlNodata;

    @BindView(R.id.tv_no_data)
    TextView tvNoData;

    @BindView(R.id.rl_nonet)
    RelativeLayout rlNonet;

    @BindView(R.id.tv_again)
    TextView tvAgain;

    @BindView(R.id.coordinator)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.calendar_view)
    MonthPager mMonthPager;

    /**
     * When true, onCreateMenu adds no items, so no right-hand menu appears when a row is swiped.
     */
    private boolean isEnd = false;//是否是结束或被邀请直播
    /**
     * Refreshed from the calendar adapter on every page selection and indexed by pager position
     * modulo its size.
     */
    private ArrayList<Calendar> currentCalendars = new ArrayList<>();
    private CalendarViewAdapter mCalendarAdapter;
    /**
     * Holds the last position passed to onPageSelected.
     */
    private int mCurrentPage = MonthPager.CURRENT_DAY_INDEX;
    /**
     * Today's date, captured once in initCurrentDate; onSelectDate compares against it to decide
     * whether the back-to-today control is shown.
     */
    private CalendarDate mCurrentDate;
    private OnSelectDateListener onSelectDateListener;
    private boolean flag = false;
    /**
     * Set only from the fragment arguments in onCreate.
     */
    private int type;
    /**
     * Read from SPUtil "phone_num" with "" as the default, so it is never null; checkData filters
     * courses by it and the edit action compares the creator against it.
     */
    private String mUserPhoneNum;
    /**
     * Replaced by a new adapter on every initAdapter call; the swipe listener looks entities up in
     * it by adapter position, so positions always refer to the currently shown day.
     */
    private LiveListAdapter mLiveListAdapter;
    /**
     * The day whose courses are on screen; both delete paths look up its key in mCourseMap and
     * then redisplay it.
     */
    private CalendarDate mSelectedData;
    /**
     * Maps a "yyyy-M-d" start-day key to the courses with a non-zero end time that start on that
     * day; stays null until a non-empty course list has been received.
     */
    private HashMap<String, List<CourseEntity>> mCourseMap;
    /**
     * Read from SPUtil "num_type" (default 0); at 1, item taps and swipe actions pass through the
     * authStatus check unless ChangeLogoSetUtils.isStart is set.
     */
    private int numType;
    /**
     * One-shot flag: the first initAdapter call clears it while it collapses the calendar to week
     * mode, and later calls leave the calendar alone.
     */
    private boolean isSetCalendarStyle = true;
    /**
     * Courses whose chapter end time is 0; initAdapter shows them on every day, and courseList
     * replaces this list on each reload.
     */
    private List<CourseEntity> mDefaultAndLongTermCourse;

    // 头部的日历跳转当天控件
    private TextView mTvDate;
    /**
     * Hidden when the selected day is today; clicking it calls refreshMonthPager.
     */
    private TextView mTvBackToDay;

    /**
     * Builds two right-hand items in a fixed order: grey at menu position 0 and red at position 1.
     * The click listener tells them apart by that position, so changing the order changes which
     * action runs.
     */
    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // 添加右侧的，如果不添加，则右侧不会出现菜单。
            if (!isEnd) {
                {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(200, 200, 200)));
                    // PackageUtil.dip2px turns 60dp into pixels so the button width matches across
                    // screen densities.
                    deleteItem.setWidth(PackageUtil.dip2px(mContext, 60));
                    deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    deleteItem.setText(getString(R.string.BianJi));
                    deleteItem.setTextSize(14);
                    deleteItem.setTextColor(Color.WHITE);
                    rightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧侧菜单。
                }
                {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(205, 49, 49)));
                    deleteItem.setWidth(PackageUtil.dip2px(mContext, 60));
                    deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    deleteItem.setText(mContext.getString(R.string.Delect_O));
                    deleteItem.setTextSize(14);
                    deleteItem.setTextColor(Color.WHITE);
                    rightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧侧菜单。
                }
            }
        }
    };

    /**
     * Runs the right-hand swipe actions in this order: authentication gates, a check that the
     * course is not running or finished, then edit (position 0) or delete (any other position).
     */
    SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed first so the row slides back whether or not the action goes
            // ahead.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                // adapterPosition indexes the adapter built by the last initAdapter call, so the
                // entity belongs to the day currently shown.
                final CourseEntity entity = mLiveListAdapter.getItemCourseEntity(adapterPosition);
                // authStatus gate: 0 shows the prompt to authenticate and >= 3 shows the
                // re-authenticate dialog; both stop the action. Values 1 and 2 fall through, as
                // does any value when ChangeLogoSetUtils.isStart is true.
                if (numType == 1 && !ChangeLogoSetUtils.isStart) {
                    int authStatus = (Integer) SPUtil.get(mContext, "authStatus", 0);
                    if (authStatus == 0) {
                        showAuthentication();
                        return;
                    } else if (authStatus >= 3) {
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
                        return;
                    }
                }
                // The same gate applies to courses with type id 2 whatever numType is, so with
                // numType 1 such a course is checked twice; both checks read the same stored value
                // and give the same answer.
                if (entity.getCourse_type_id() == 2 && !ChangeLogoSetUtils.isStart) {
                    int authStatus = (Integer) SPUtil.get(mContext, "authStatus", 0);
                    if (authStatus == 0) {
                        showAuthentication();
                        return;
                    } else if (authStatus >= 3) {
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
                        return;
                    }
                }
                // Chapter times are in seconds and are multiplied by 1000 to compare with
                // milliseconds. For example, start 1000 and end 4600 block the action while the
                // clock is between 1,000,000 and 4,600,000 ms.
                long currentTime = System.currentTimeMillis();
                if (currentTime > (entity.getCourse_chapter_start_time() * 1000) && currentTime < (entity.getCourse_chapter_end_time() * 1000)) {
                    showDialog(getString(R.string.KaiKeDeKeChengBuCaoZuo));
                } else if (entity.getCourse_chapter_end_time() != 0 && entity.getCourse_chapter_end_time() * 1000 < currentTime) {
                    showDialog(getString(R.string.OverDeKeChengBuCaoZuo));
                } else if (menuPosition == 0) {
                    /** 编辑 **/
                    if (mUserPhoneNum.equals(entity.getCourse_create_user_num())) {
                        Intent intent = new Intent(mContext, CreateRoomActivity.class);
                        intent.putExtra("CourseEntity", entity);
                        startActivity(intent);
                    }
                } else {
                    /** 删除 **/
                    deleteDialog(entity);
                }
            }
        }
    };
    /**
     * Handles the three actions on a list row: entering the room, sharing it and opening the
     * recording manager.
     */
    private LiveListAdapter.ItemClickListener mItemClickListener = new LiveListAdapter.ItemClickListener() {
        @Override
        public void itemOnClick(CourseEntity entity) {
            // Type id 2 and numType 0 enter the room with no authStatus check; only numType 1
            // reaches the gate below.
            if (entity.getCourse_type_id() == 2) {
                /** 视频直播 **/
                CheckoutRoomUtil.loginNormalRoom((BaseActivity) getActivity(), entity);
            } else if (numType == 0) {
                /** 普通直播 **/
                CheckoutRoomUtil.loginNormalRoom((BaseActivity) getActivity(), entity);
            } else if (numType == 1) {
                // ChangeLogoSetUtils.isStart skips the authentication check and enters the room
                // directly.
                if (ChangeLogoSetUtils.isStart) {
                    CheckoutRoomUtil.loginNormalRoom((BaseActivity) getActivity(), entity);
                } else if (ChangeLogoSetUtils.isStart) {
                    CheckoutRoomUtil.loginNormalRoom((BaseActivity) getActivity(), entity);
                } else {
                    /** 正常 **/
                    int authStatus = (Integer) SPUtil.get(mContext, "authStatus", 0);
                    if (authStatus == 0) {
                        showAuthentication();
                    } else if (authStatus >= 3) {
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
                    } else {
                        CheckoutRoomUtil.loginNormalRoom((BaseActivity) getActivity(), entity);
                    }
                }
            }
        }

        @Override
        public void shareOnClick(CourseEntity entity) {
            // Only type id 2 courses are gated before sharing; every other course goes straight to
            // ShareClassroomActivity.
            if (entity.getCourse_type_id() == 2 && !ChangeLogoSetUtils.isStart) {
                int authStatus = (Integer) SPUtil.get(mContext, "authStatus", 0);
                if (authStatus == 0) {
                    showAuthentication();
                    return;
                } else if (authStatus >= 3) {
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
                    return;
                }
            }
            Intent intent = new Intent(getActivity(), ShareClassroomActivity.class);
            intent.putExtra("CourseEntity", entity);
            startActivity(intent);
        }

        @Override
        public void recordingOnClick(CourseEntity entity) {
            // Same gate as sharing; after it, CheckoutRoomUtil opens the recording manager for the
            // course.
            if (entity.getCourse_type_id() == 2 && !ChangeLogoSetUtils.isStart) {
                int authStatus = (Integer) SPUtil.get(mContext, "authStatus", 0);
                if (authStatus == 0) {
                    showAuthentication();
                    return;
                } else if (authStatus >= 3) {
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
                    return;
                }
            }
            CheckoutRoomUtil.loginRecordingManager((BaseActivity) getActivity(), entity);
        }
    };

    /**
     * The raw list parsed from the courseList response; checkData reads it.
     */
    private List<CourseEntity> mCourseEntityList;
    /**
     * Set in onAttach and used throughout, because init and the network callbacks need a Context.
     */
    private Context mContext;
    Unbinder unbinder;
    /**
     * Maps a day key to "0" if a course starts after load time, or "1" if it already started; the
     * calendar adapter draws its day marks from this map.
     */
    private HashMap<String, String> mMarkData;

    /**
     * Factory that puts the int under COLUMN_TYPE so that it survives the fragment being
     * re-created from its arguments.
     */
    public static LiveListFragmentMy newInstance(int type) {
        LiveListFragmentMy fragment = new LiveListFragmentMy();
        Bundle args = new Bundle();
        args.putInt(COLUMN_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public LiveListFragmentMy() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Simple class name used as the log tag in the error callbacks.
        TAG = getClass().getSimpleName();
        if (getArguments() != null) {
            type = getArguments().getInt(COLUMN_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binding must come before init, because init touches mList, rlNodata, rlNonet and the
        // calendar views.
        View view = inflater.inflate(R.layout.fragment_home_childer_new, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The no-data panel's text is set once here; checkData only toggles the panel's
        // visibility.
        tvNoData.setText(R.string.WieCreateKeTang);
        init();
        return view;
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
    }

    /**
     * Order matters here: addHeaderView creates mTvDate before initCurrentDate writes to it, and
     * initCalendarView creates mCalendarAdapter, which the courseList response uses through
     * refreshMonthPager and setMarkData.
     */
    private void init() {
        // SPUtil.get returns an Object, and the cast assumes the value was stored as an int.
        numType = (int) SPUtil.get(mContext, "num_type", 0);
        // Registers the receiver that re-runs courseList; onDestroy unregisters it.
        registerBoradcastReceiver();
        mList.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        mList.setLayoutManager(new LinearLayoutManager(mContext));// 布局管理器。
        // Separates rows with 10dp gaps drawn in defaultBgColor.
        mList.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(mContext, R.color.defaultBgColor), -1, PackageUtil.dip2px(getActivity(), 10)));
        mList.setSwipeMenuCreator(mSwipeMenuCreator);// 菜单创建器。
        mList.setSwipeMenuItemClickListener(swipeMenuItemClickListener);// 菜单点击监听。

        // The user number must be loaded before courseList, because checkData filters on it.
        mUserPhoneNum = (String) SPUtil.get(mContext, "phone_num", "");
        createDefaultAndLongTermCourse();
        // Sets the initial visibility of the list and the panels; checkData can later replace it
        // when the data arrives.
        checkNetWorkConnected();

        // calendar stuff
        addHeaderView();
        initCurrentDate();  // 初始化时间
        initCalendarView(); // 初始化日历控件
        // Starts the asynchronous load; the result arrives later on the main thread in checkData.
        courseList();
    }

    private void addHeaderView() {     // 添加头部的日历跳转当天控件
        // Inflating with mList as parent but without attaching gives the header proper layout
        // params; addHeaderView then adds it to the list.
        View view = getLayoutInflater().inflate(R.layout.layout_recycler_header, mList, false);
        mTvDate = (TextView) view.findViewById(R.id.tv_date);
        // Clicking this control jumps the calendar back to today and reloads today's courses.
        mTvBackToDay = (TextView) view.findViewById(R.id.tv_back_to_day);
        mTvBackToDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshMonthPager();
            }
        });

        mList.addHeaderView(view);
    }

    /**
     * 初始化当前时间
     */
    private void initCurrentDate() {
        // A no-argument CalendarDate is used as today, the same way refreshMonthPager uses it.
        mCurrentDate = new CalendarDate();
        // Today starts out selected, so a delete before any tap on the calendar works on today's
        // key.
        mSelectedData = mCurrentDate;
        mTvDate.setText(getDateWeekString(mCurrentDate));
    }

    /**
     * 初始化日历视图
     */
    private void initCalendarView() {
        // Fixes the month pager height at 270dp, converted to pixels.
        mMonthPager.setViewHeight(Utils.dpi2px(mContext, 270));

        // Must run before the adapter is built, because the adapter receives the current
        // onSelectDateListener reference and would otherwise get null.
        initListener();
        // 设置自定义布局
        CustomDayView customDayView = new CustomDayView(getContext(), R.layout.custom_day);
        // 记住加入这个自定义布局！！！
        mCalendarAdapter = new CalendarViewAdapter(getContext(), onSelectDateListener,
                CalendarAttr.CalendarType.MONTH,
                CalendarAttr.WeekArrayType.Sunday,
                customDayView);
        // Whenever the calendar switches between month and week mode, the list is scrolled back to
        // its first row.
        mCalendarAdapter.setOnCalendarTypeChangedListener(new CalendarViewAdapter.OnCalendarTypeChanged() {
            @Override
            public void onCalendarTypeChanged(CalendarAttr.CalendarType type) {
                if (mList != null) {
                    mList.scrollToPosition(0);
                }
            }
        });
        initMonthPager();
    }

    /**
     * 初始化Listener
     */
    private void initListener() {
        // On a date selection it records the date, shows or hides back-to-today, updates the
        // header text and rebuilds the list for that day.
        onSelectDateListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                mSelectedData = date;
                // The back-to-today control is made INVISIBLE rather than GONE, so the header
                // layout keeps its space.
                if (date.equals(mCurrentDate)) {    // 如果当前选择的是今天
                    mTvBackToDay.setVisibility(View.INVISIBLE);
                } else {
                    mTvBackToDay.setVisibility(View.VISIBLE);
                }
                mTvDate.setText(getDateWeekString(date));
                // 选中某天时的数据添加
                initAdapter(date);
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                // Clicking a day from a neighbouring month pages the calendar by the offset the
                // library passes in.
                mMonthPager.selectOtherMonth(offset);   // 传入-1表示滑到上一个月，传入1表示滑到下一个月。
            }
        };
    }

    private void initMarkData() {
        // Passes the current marks map to the calendar adapter for drawing.
        mCalendarAdapter.setMarkData(mMarkData);
    }

    /**
     * 初始化滚动月份
     */
    private void initMonthPager() {
        mMonthPager.setAdapter(mCalendarAdapter);
        // Opens the pager on the page the library treats as the current day.
        mMonthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        mMonthPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Fades pages as they move away: position 0 gives alpha 1, ±0.75 gives sqrt(0.25)
                // = 0.5 and ±1 gives 0.
                page.setAlpha((float) Math.sqrt(1 - Math.abs(position)));
            }
        });
        mMonthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;

                // The adapter reuses a small ring of pagers, so the position is wrapped; with 3
                // pagers, position 500 maps to index 2.
                currentCalendars = mCalendarAdapter.getPagers();
                if (currentCalendars.get(position % currentCalendars.size()) != null) {
                    CalendarDate date = currentCalendars.get(position % currentCalendars.size()).getSeedDate();
                    mTvDate.setText(getDateWeekString(date));
                    // Any page change shows back-to-today, even when the user pages back to
                    // today's month.
                    mTvBackToDay.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 刷新MonthPager，回到当天
     */
    private void refreshMonthPager() {
        // Selects today, redraws the calendar on it, clears back-to-today and loads today's list;
        // checkData calls this too, so it runs after every reload.
        CalendarDate today = new CalendarDate();
        mSelectedData = today;
        // Moves the calendar to today's page and selection.
        mCalendarAdapter.notifyDataChanged(today);
        mTvDate.setText(getDateWeekString(today));
        mTvBackToDay.setVisibility(View.INVISIBLE);
        // 默认点击返回当当天，查找数据
        initAdapter(today);
    }

    /**
     * 显示出日-周
     */
    private String getDateWeekString(CalendarDate calendarDate) {
        // Builds "year-month-day" with no zero padding, the same as the "yyyy-M-d" keys, and asks
        // PackageUtil.getWeek for a weekday name; a non-empty name is appended after a space.
        String symbol = "-";
        StringBuilder dayRecord = new StringBuilder()
                .append(calendarDate.getYear()).append(symbol)
                .append(calendarDate.getMonth()).append(symbol).append(calendarDate.getDay());

        String weekString = PackageUtil.getWeek(getActivity(), dayRecord.toString());
        if (!TextUtils.isEmpty(weekString)) {
            dayRecord.append(" ").append(weekString);
        }
        return dayRecord.toString();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept here because init and the network callbacks need it before and apart from the view.
        this.mContext = context;
    }

    private void showAuthentication() {
        // Button position 0 opens AuthenticationActivity, and any button closes the dialog.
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

    /**
     * 获得状态栏的高度
     */
    private static int getStatusBarHeight(Context context) {

        // Looks up the platform's status_bar_height dimension by name; it returns 0 when the
        // resource id is not found.
        int statusHeight = 0;
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = res.getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    /**
     * Day keys whose map list already has the every-day courses appended, so selecting a day again
     * does not add them twice; courseList clears it on each reload.
     */
    private List<String> addDefaultCourseOfDayList = new ArrayList<>();   // 控制对当天添加默认数据处理

    private void createDefaultAndLongTermCourse() {
        // A new list is created rather than the old one cleared, so adapters built earlier keep
        // the list they were given.
        mDefaultAndLongTermCourse = new ArrayList<>();
    }

    /**
     * Chooses the list for a day and shows it. With no map, no key or an empty list, the every-day
     * list alone is shown. Otherwise the every-day courses are appended into the day's own map
     * list on the first visit only: a day with 2 dated courses and 1 every-day course becomes 3
     * entries and stays 3 on later visits. This write into the map lists is why the delete path
     * also removes every-day courses from mCourseMap's values.
     */
    private void initAdapter(CalendarDate date) {

        List<CourseEntity> courseList;
        // Keys are looked up with CalendarDate.toString(), so that string must match the
        // "yyyy-M-d" format used when the map is filled.
        if (mCourseMap == null || !mCourseMap.containsKey(date.toString())) {   // 表示当天没有数据
            courseList = mDefaultAndLongTermCourse;
        } else {
            courseList = mCourseMap.get(date.toString());
            if (courseList == null || courseList.size() == 0) {
                courseList = mDefaultAndLongTermCourse;
            } else {
                if (!addDefaultCourseOfDayList.contains(date.toString())) {
                    courseList.addAll(mDefaultAndLongTermCourse);
                    addDefaultCourseOfDayList.add(date.toString());
                }

            }
        }


        if (mList != null) {
            mList.setVisibility(View.VISIBLE);
            // A new adapter is built on every call, so the rows always match courseList and the
            // swipe positions match the rows.
            mLiveListAdapter = new LiveListAdapter(true, mContext, courseList, mItemClickListener, false);
            mList.setAdapter(mLiveListAdapter);
        }

        // 设置日历到周视图
        if (isSetCalendarStyle) {
            // Cleared first, so that only the first call scrolls the list within the coordinator
            // by the pager's cell height and switches the calendar to week mode at the pager's row
            // index.
            isSetCalendarStyle = false;
            Utils.scrollTo(mCoordinatorLayout, mList, mMonthPager.getCellHeight(), 200);
            mCalendarAdapter.switchToWeek(mMonthPager.getRowIndex());
        }
    }

    private void deleteDialog(final CourseEntity entity) {
        // Confirmation dialog: button position 0 is the destructive button. course_is_series 0
        // deletes the whole course by course id, 1 deletes one chapter by chapter id, and any
        // other value does nothing.
        AlertView alertView = (new AlertView.Builder())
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
                            if (entity.getCourse_is_series() == 0) {
                                deleteRoom(entity);
                            } else if (entity.getCourse_is_series() == 1) {
                                deleteChapterRoom(entity);
                            }
                        }
                    }
                })
                .build();
        alertView.show();
    }

    private void deleteRoom(final CourseEntity entity) {
        // The loading dialog is closed on each path below: server error, success and throwable.
        showLoadingDialog(mContext, getString(R.string.Delect_KeTangZHong));
        // The request carries the course id, the stored token (default "") and the device IMEI.
        ABukaApiClient.courseDelete(entity.getCourse_id(), (String) SPUtil.get(mContext, "token", ""), PackageUtil.getIMEI(mContext))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The error code is parsed only when the response includes one; a response
                        // without it, or with error code 0, counts as success.
                        if (ResponseJudge.isIncludeErrcode(s)) {
                            BaseResult result = JSON.parseObject(s, BaseResult.class);
                            if (result.getErrorcode() != 0) {
                                closeLoadingDialog();
                                ToastUtils.showToast(mContext, GetMessageInternationalUtils.getMessage(mContext, result));
                                return;
                            }
                        }

                        // A zero end time marks an every-day course, which initAdapter may have
                        // appended into many day lists, so it is removed from the every-day list
                        // and from every map list.
                        if (entity.getCourse_chapter_end_time() == 0) { // 删除默认数据
                            mDefaultAndLongTermCourse.remove(entity);

                            // 从其他日期中也删除当前的默认数据
                            for (List<CourseEntity> list : mCourseMap.values()) {
                                if (list.contains(entity)) {
                                    list.remove(entity);
                                }
                            }
                        } else {    // 删除选中日期的数据
                            // Dated courses are removed only from the selected day's list, since
                            // the swiped row came from that day.
                            List<CourseEntity> list = mCourseMap.get(mSelectedData.toString());
                            list.remove(entity);
                            // 如果当天被删光了所有数据，取消标记
                            if (list.size() == 0 && mMarkData.containsKey(mSelectedData.toString())) {  // 是否有标记
                                mMarkData.remove(mSelectedData.toString());
                                mCalendarAdapter.setMarkData(mMarkData);    // 更新标记
                            }
                        }

                        // 刷新当前的数据
                        initAdapter(mSelectedData);
                        closeLoadingDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The failure path closes the loading dialog, logs the throwable and shows
                        // its message as a toast.
                        closeLoadingDialog();
                        LogUtil.e(TAG, "courseDelete error :" + throwable.getMessage(), throwable);
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void deleteChapterRoom(final CourseEntity entity) {
        // Same flow as deleteRoom, but it calls chapterDelete with the chapter id; the local
        // clean-up afterwards is the same.
        showLoadingDialog(mContext, getString(R.string.Delect_KeTangZHong));
        ABukaApiClient.chapterDelete(entity.getCourse_chapter_id(), (String) SPUtil.get(mContext, "token", ""), PackageUtil.getIMEI(mContext))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (ResponseJudge.isIncludeErrcode(s)) {
                            BaseResult result = JSON.parseObject(s, BaseResult.class);
                            if (result.getErrorcode() != 0) {
                                closeLoadingDialog();
                                ToastUtils.showToast(mContext, GetMessageInternationalUtils.getMessage(mContext, result));
                                return;
                            }
                        }

                        if (entity.getCourse_chapter_end_time() == 0) { // 删除默认数据
                            mDefaultAndLongTermCourse.remove(entity);

                            // 从其他日期中也删除当前的默认数据
                            for (List<CourseEntity> list : mCourseMap.values()) {
                                if (list.contains(entity)) {
                                    list.remove(entity);
                                }
                            }
                        } else {    // 删除选中日期的数据
                            List<CourseEntity> list = mCourseMap.get(mSelectedData.toString());
                            list.remove(entity);
                            // 如果当天被删光了所有数据，取消标记
                            if (list.size() == 0 && mMarkData.containsKey(mSelectedData.toString())) {  // 是否有标记
                                mMarkData.remove(mSelectedData.toString());
                                mCalendarAdapter.setMarkData(mMarkData);    // 更新标记
                            }
                        }

                        // 刷新当前的数据
                        initAdapter(mSelectedData);
                        closeLoadingDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        closeLoadingDialog();
                        LogUtil.e(TAG, "chapterDelete error :" + throwable.getMessage(), throwable);
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void courseList() {
        // Reloads everything: it resets the every-day tracking, fetches all courses and hands the
        // result to checkData.
        showLoadingDialog(mContext, getString(R.string.JiaZaiZhong));
        if (addDefaultCourseOfDayList != null && addDefaultCourseOfDayList.size() > 0) {
            // Clearing the tracked keys lets initAdapter append the every-day courses into the
            // newly built map lists.
            addDefaultCourseOfDayList.clear();
        }
        // A new every-day list is made before the request, so checkData fills an empty one.
        createDefaultAndLongTermCourse();   // 刷新数据的时候，重新添加默认数据列表
        ABukaApiClient.courseList(0, 0, 0, 0, (String) SPUtil.get(getActivity(), "token", ""), PackageUtil.getIMEI(getActivity()))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                        if (ResponseJudge.isIncludeErrcode(s)) {
                            BaseResult result = JSON.parseObject(s, BaseResult.class);
                            if (result.getErrorcode() != 0) {
                                closeLoadingDialog();
                                ToastUtils.showToast(mContext, GetMessageInternationalUtils.getMessage(mContext, result));
                                return;
                            }
                        }

                        // A successful response is the JSON array of courses itself.
                        mCourseEntityList = JSON.parseArray(s, CourseEntity.class);
                        LogUtil.e(TAG, "courseList s :" + s);
                        // checkData runs before the loading dialog closes, so the list and
                        // calendar are already filled when it goes away.
                        checkData();
                        closeLoadingDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        closeLoadingDialog();
                        LogUtil.e(TAG, "courseList error :" + throwable.getMessage());
                        // Network errors only close the dialog; other errors also show their
                        // message and are sent to BukaPushLogUtil with the same request arguments.
                        if (!BukaUtil.judegNetError(throwable)) {
                            Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            BukaPushLogUtil.courseList(getActivity(), throwable, 0, 0, 0, 0, (String) SPUtil.get(getActivity(), "token", ""), PackageUtil.getIMEI(getActivity()));
                        }
                    }
                });
    }

    private void checkData() {
        // An empty response hides the list and shows the no-data panel; the calendar and maps keep
        // what they held before.
        if (mCourseEntityList.isEmpty()) {
            if (mList != null) {
                mList.setVisibility(View.GONE);
            }
            if (rlNodata != null) {
                rlNodata.setVisibility(View.VISIBLE);
                rlNonet.setVisibility(View.GONE);
            }
        } else {
            // One timestamp is used for every course, so all marks compare against the same
            // instant.
            final long currentMilli = System.currentTimeMillis();
            mMarkData = new HashMap<String, String>();
            // Both maps are rebuilt from scratch on each reload.
            mCourseMap = new HashMap<>();

            for (CourseEntity e : mCourseEntityList) {
                // 过滤只有与自己相关的直播列表，其他的直播不显示
                if (!e.getCourse_create_user_num().equals(mUserPhoneNum)
                        && !e.getSpeaker_user_num().equals(mUserPhoneNum)
                        && !e.getAssistant_user_num().equals(mUserPhoneNum)) {
                    continue;
                }

                // 无限时
                if (e.getCourse_chapter_end_time() == 0) {
                    mDefaultAndLongTermCourse.add(e);
                    continue;
                }

                // 确定日期
                String itemDate = PackageUtil.transitionTime("yyyy-M-d", e.getCourse_chapter_start_time() * 1000);

                // 装进Map标记
                if (e.getCourse_chapter_end_time() != 0) {  // 表示时间段
                    // A start after now marks "0", otherwise "1". When several courses share a
                    // day, the last one in response order sets that day's mark.
                    if (e.getCourse_chapter_start_time() * 1000 > currentMilli) {   // 属于今天之后的行程
                        mMarkData.put(itemDate, "0");
                    } else { // 过期行程
                        mMarkData.put(itemDate, "1");
                    }
                }

                // 装进Map里面
                if (mCourseMap.containsKey(itemDate)) {
                    mCourseMap.get(itemDate).add(e);
                } else {    // 新的集合
                    ArrayList<CourseEntity> list = new ArrayList<CourseEntity>();
                    list.add(e);
                    mCourseMap.put(itemDate, list);
                }
            }
            // Shows today's courses; initAdapter's one-time week switch also happens here on the
            // first load.
            refreshMonthPager(); // 设置当前天的数据信息
            // 标记当前数据条目信息
            if (mMarkData != null && mMarkData.size() > 0) {
                mCalendarAdapter.setMarkData(mMarkData);
            }
        }
    }

    private void checkNetWorkConnected() {
        // With a connection the list is shown. Otherwise the no-network panel replaces it.
        if (!PackageUtil.isNetWorkUnConnect(mContext)) {
            if (mList != null) {
                mList.setVisibility(View.VISIBLE);
            }
            // Both panels are hidden so that only the list is shown.
            rlNodata.setVisibility(View.GONE);
            rlNonet.setVisibility(View.GONE);
        } else {
            if (mList != null) {
                mList.setVisibility(View.GONE);
            }
            rlNodata.setVisibility(View.GONE);
            // rlNodata and rlNonet are used without a null check, so this must run while the views
            // are bound, as it does from init.
            rlNonet.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.tv_again})
    public void onViewClicked(View view) {
        view.getId();
    }

    public void registerBoradcastReceiver() {
        // Listens for the two room actions that mean the course list may have changed.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_room_change_info");
        myIntentFilter.addAction("action_room_create");
        // Registered on the Context from onAttach, so the same Context must be used to unregister
        // it.
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered, and the catch
                // swallows that exception.
                mContext.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions lead to the same full reload.
            if (action.equals("action_room_change_info") ||
                    action.equals("action_room_create")) {
                courseList();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife sets the bound views to null here, which is why several methods check mList
        // and rlNodata before using them.
        unbinder.unbind();
    }
}
