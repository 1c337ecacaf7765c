/*
 * Shows the chapters of one course and routes taps on its rows. onCreate binds the views. init
 * then reads the extras, sets the title bar and calls getChapterList, which fetches the chapters
 * off the main thread and, on success, stores them in mCourseEntityList and builds the adapter
 * over that list. A row tap goes to onClick. The record and more buttons on a row go to recording
 * management or to a ClassRoomItemPop, whose callbacks come back through clickInterface. The
 * chapter list and the current popup are shared fields that the listeners read by position.
 */
package tv.buka.android.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.android.util.CheckoutRoomUtil;
import tv.buka.android.view.ClassRoomItemPop;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;
import tv.buka.roomSdk.view.StartClassPop;

/**
 * Lists the chapters of one course. The course id arrives as a long under the COURSE_ID extra.
 * Tapping a row, or the record and more buttons on a row, routes the chapter to room entry,
 * recordings or a popup menu.
 */
public class ChapterManagmentActivity extends BaseActivity {

    /**
     * This is the intent extra key for the course id. Callers must put a long under it, because it
     * is read with getLongExtra.
     */
    public static final String COURSE_ID = "ChapterManagmentActivity";

    /**
     * Filled by ButterKnife.bind in onCreate through the matching view binding, so these three
     * fields are null before that call.
     */
    @BindView(R.id.tv_bar_title)
    TextView mTvBarTitle;
    @BindView(R.id.iv_bar_back)
    ImageView mIvBarBack;
    @BindView(R.id.list)
    RecyclerView recycler;
    /**
     * Read from the COURSE_ID extra; 0 stands for an absent or zero extra and leads to finish().
     */
    private long mCourseId;
    private View mRootView;
    private ClassRoomListAdapter mAdapter;
    /**
     * Set only by a successful getChapterList and handed to the adapter as its data; the click
     * listeners index it by adapter position, so it must be the same list the adapter shows.
     */
    private List<CourseEntity> mCourseEntityList;
    /**
     * True only when the launching intent carries isStudyCenter set to true; it switches onClick
     * between study-center routing and normal room entry.
     */
    private boolean isStudyCenter;
    /**
     * Holds the most recently shown row popup, so that clickInterface can dismiss it from any
     * callback.
     */
    private ClassRoomItemPop classRoomItemPop;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = getLayoutInflater().inflate(R.layout.activity_chapter_managment, null);
        setContentView(mRootView);
        // Must run after setContentView so the bound ids are found in the inflated layout, and
        // before init, which uses mTvBarTitle and recycler.
        ButterKnife.bind(this);
        mContext = this;
        init();
    }

    private void init() {
        Intent intent = getIntent();
        mCourseId = intent.getLongExtra(COURSE_ID, 0);
        if (mCourseId == 0) {
            finish();
        }
        // Without the extra the field keeps its default of false.
        if (intent.hasExtra("isStudyCenter")) {
            isStudyCenter = intent.getBooleanExtra("isStudyCenter", false);
        }
        // A title extra replaces the default course-management title string.
        if (intent.hasExtra("title")) {
            String title = intent.getStringExtra("title");
            mTvBarTitle.setText(title);
        } else {
            mTvBarTitle.setText(R.string.keChen_GuanLi);
        }
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true)
                .fitsSystemWindows(true).init();
        // The adapter is attached later, once chapters arrive in getChapterList.
        recycler.setLayoutManager(new LinearLayoutManager(this));
        getChapterList();
    }

    private void initAdapter() {
        // A new adapter is built on every successful load, wrapping mCourseEntityList directly
        // rather than a copy made here.
        mAdapter = new ClassRoomListAdapter(R.layout.fragment_class_room_item, mCourseEntityList);
        recycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Position i indexes mCourseEntityList, the same list the adapter displays.
                CourseEntity courseEntity = mCourseEntityList.get(i);
                onClick(courseEntity);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // Child clicks arrive only for views registered with addOnClickListener in
                // ClassRoomListAdapter.convert, which are iv_record and iv_pop.
                if (view.getId() == R.id.iv_record) {
                    CheckoutRoomUtil.loginRecordingManager(ChapterManagmentActivity.this, mCourseEntityList.get(i));

                } else if (view.getId() == R.id.iv_pop) {
                    //更多
                    classRoomItemPop = new ClassRoomItemPop(true, ChapterManagmentActivity.this, clickInterface, mCourseEntityList.get(i), i);
                    // The new popup replaces the stored one, and that stored instance is the one
                    // clickInterface later dismisses.
                    classRoomItemPop.showPop(view);

                }
            }
        });
    }

    /**
     * In study-center mode the chapter's room status picks the route; otherwise the chapter always
     * goes to CheckoutRoomUtil.loginNormalRoom.
     */
    private void onClick(CourseEntity courseEntity) {
        if (isStudyCenter) {
            // Status 0 shows a countdown popup, 1 or 2 go to CheckoutRoomUtil.checkPassword with
            // mode 1, and any other value opens RecordingManagmentActivity with the chapter as an
            // extra.
            int roomStatus = BukaUtil.getRoomStatus(courseEntity);
            if (roomStatus == 0) {//未上课
                // The start time is in seconds, so it is scaled to milliseconds before now is
                // subtracted; a start 90 seconds ahead gives the popup about 90000 ms.
                long time = (courseEntity.getCourse_chapter_start_time() * 1000) - System.currentTimeMillis();
                new StartClassPop(ChapterManagmentActivity.this, time).showPop(getCurrentFocus());
            } else if (roomStatus == 2 || roomStatus == 1) {
                CheckoutRoomUtil.checkPassword(1, this, courseEntity);
            } else {
                Intent intent = new Intent(this, RecordingManagmentActivity.class);
                intent.putExtra("CourseEntity", courseEntity);
                startActivity(intent);
            }

        } else {
            CheckoutRoomUtil.loginNormalRoom(this, courseEntity);
        }
    }

    /**
     * Every callback first dismisses classRoomItemPop; only share does more, passing the chapter
     * on to shares.
     */
    private ClassRoomItemPop.ClickInterface clickInterface = new ClassRoomItemPop.ClickInterface() {
        @Override
        public void share(CourseEntity courseEntity) {
            classRoomItemPop.disMissPop();
            shares(courseEntity);
        }

        @Override
        public void edit(CourseEntity courseEntity, int position) {//编辑
            classRoomItemPop.disMissPop();
        }

        @Override
        public void delete(CourseEntity courseEntity, int position) {//删除
            classRoomItemPop.disMissPop();
        }

        @Override
        public void close(CourseEntity courseEntity) {
            classRoomItemPop.disMissPop();
        }
    };

    /**
     * Both ids are wired to this method, but only the back button has a case, so a title tap has
     * no effect.
     */
    @OnClick({R.id.tv_bar_title, R.id.iv_bar_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_bar_back:
                finish();
                break;
        }
    }

    private void getChapterList() {
        // With no network the request is skipped after a toast, and the list is left without an
        // adapter.
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
            return;
        }
        // The loading dialog is closed in both the success and the error consumer.
        showLoadingDialog(getString(R.string.qinSaoDeng));
        // The token falls back to an empty string when none is stored. The call runs on the io
        // scheduler and delivers on the main thread, where the views may be touched.
        ABukaApiClient.courseChapterlist(
                mCourseId,
                (String) SPUtil.get(this, "token", ""),
                PackageUtil.getIMEI(this)).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        closeLoadingDialog();
                        // A response that carries an error code with a non-zero value shows a
                        // localized message and stops; any other response is parsed as a JSON
                        // array of chapters.
                        if (ResponseJudge.isIncludeErrcode(s)) {
                            BaseResult result = JSON.parseObject(s, BaseResult.class);
                            if (result.getErrorcode() != 0) {//错误
                                showDialog(GetMessageInternationalUtils.getMessage(mContext, result));
                                return;
                            }
                        }
                        mCourseEntityList = JSON.parseArray(s, CourseEntity.class);
                        initAdapter();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        closeLoadingDialog();
                        // Errors that BukaUtil.judegNetError classes as network errors produce no
                        // message here; others are shown as a toast and sent to the push log with
                        // the same course id, token and IMEI.
                        if (!BukaUtil.judegNetError(throwable)) {
                            Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            BukaPushLogUtil.courseChapterlist(mContext, throwable, mCourseId,
                                    (String) SPUtil.get(mContext, "token", ""),
                                    PackageUtil.getIMEI(mContext));
                        }

                    }
                });


    }

    /**
     * 分享课程
     */
    private void shares(CourseEntity courseEntity) {
        // End times are in seconds and 0 means no end. A chapter whose end is already past shows
        // the course-over message instead of sharing; for example, an end 100 seconds ago gives
        // end*1000 below now.
        if (courseEntity.getCourse_chapter_end_time() != 0
                && courseEntity.getCourse_chapter_end_time() * 1000 < System.currentTimeMillis()) {
            ToastUtils.showToast(this, getString(R.string.GaiKeChenYiOver));
            return;
        }
        // Open-ended chapters and chapters that end in the future open ShareClassroomActivity with
        // the chapter as an extra.
        if (courseEntity.getCourse_chapter_end_time() == 0
                || courseEntity.getCourse_chapter_end_time() * 1000 > System.currentTimeMillis()) {
            Intent intent = new Intent(this, ShareClassroomActivity.class);
            intent.putExtra("CourseEntity", courseEntity);
            startActivity(intent);
        }
    }
}
