/*
 * Runs a search screen where the user enters a room or home-page identifier, sends it to the
 * server and switches among three panels: the history panel (scrollView) with past searches and
 * optional recommended entries, the result panel (rlResult) with a course card and a home-page
 * list, and the empty panel (rlNodata). Searches come from the keyboard search action, a history
 * tag or a recommended item, and all of them go through getRoomInfo. getRoomInfo saves the term to
 * history, then stores the parsed response in searchRoomAndHomeResp. The result-panel clicks and
 * the popup button read that field later. From the popup, share, edit and delete lead to other
 * screens or a confirm dialog, and each of the three delete requests redraws the history panel
 * when it succeeds.
 */
package tv.buka.android.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.android.entity.ReMenListResp;
import tv.buka.android.entity.SearchRoomAndHomeResp;
import tv.buka.android.entity.StudyCenterListItem;
import tv.buka.android.ui.study.StudyListAdapter2;
import tv.buka.android.util.CheckoutRoomUtil;
import tv.buka.android.view.ClassRoomItemPop;
import tv.buka.android.view.FlowLayouts;
import tv.buka.android.view.MyListView;
import tv.buka.roomSdk.ChangeLogoSetUtils;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaCircleTransform;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.EmptyUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;
import tv.buka.roomSdk.view.alertview.AlertView;
import tv.buka.roomSdk.view.alertview.OnItemClickListener;

/**
 *  搜索房间
 */
public class SearchRoomActivity extends BaseActivity {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_clear_search)
    ImageView ivClearSearch;
    @BindView(R.id.tv_cancle)
    TextView tvCancle;
    @BindView(R.id.tv_his)
    TextView tvHis;
    @BindView(R.id.iv_clear_history)
    ImageView ivClearHistory;
    @BindView(R.id.flowLayout)
    FlowLayouts flowLayout;
    @BindView(R.id.rl_no_history)
    RelativeLayout rlNoHistory;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_class_name)
    TextView tvClassName;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_room_id)
    TextView tvRoomId;
    @BindView(R.id.iv_jiami)
    ImageView ivJiami;
    @BindView(R.id.tv_role)
    TextView tvRole;
    @BindView(R.id.tv_laoshi_name)
    TextView tvLaoshiName;
    @BindView(R.id.tv_zhuye)
    TextView tvZhuye;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.tv_remen)
    TextView tvRemen;
    @BindView(R.id.listview)
    MyListView listview;
    @BindView(R.id.rl_result)
    LinearLayout rlResult;
    @BindView(R.id.iv_pop)
    ImageView ivPop;
    @BindView(R.id.rl_nodata)
    RelativeLayout rlNodata;
    @BindView(R.id.ll_class)
    LinearLayout llClass;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_zhuye_result)
    TextView rlZhuyeResult;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    /**
     * Set to this activity in onCreate; the network callbacks and dialogs use it as their Context.
     */
    private Context mContext;
    protected ImmersionBar mImmersionBar;// 页面的沉浸bar
    /**
     * Assigned only in getRoomInfo's success path, from a body without an error code. The
     * rl_result, iv_record and iv_pop click handlers read it later, so they act on the most recent
     * result.
     */
    private SearchRoomAndHomeResp searchRoomAndHomeResp;
    /**
     * A new popup is built on each iv_pop click. Every clickInterface callback dismisses this
     * instance before doing its own work.
     */
    private ClassRoomItemPop classRoomItemPop;
    /**
     * Read from the "num_type" preference with a default of 0 when the screen is created.
     */
    private int numType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_room);
        mContext = this;
        mGson = new Gson();
        // Must run after setContentView and before recommendpage and init, because both touch the
        // @BindView fields.
        ButterKnife.bind(this);
        // mGson and TAG are assigned here, before any request can start. getRoomInfo parses with
        // mGson and the error handlers log with TAG.
        TAG = getClass().getSimpleName();
        numType = (int) SPUtil.get(mContext, "num_type", 0);
        // The recommended request runs only when this flag is set. Otherwise its heading and list
        // stay hidden, and the history panel shows past searches only.
        if (ChangeLogoSetUtils.isShowStuty) {
            recommendpage();
        }else {
            tvRemen.setVisibility(View.GONE);
            listview.setVisibility(View.GONE);
        }
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mImmersionBar != null) {
            // Sets up the immersion bar again on every pause, not only once in init.
            mImmersionBar.init();// 每次刷新
        }
    }

    /**
     * Sets up the status bar, toolbar, result list and search field listeners, then opens on the
     * history panel through showHis.
     */
    private void init() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        //toolbar高度设为状态栏高度
        int statusHeight = PackageUtil.getStatusHeight(this);
        // The toolbar's height is set to the status bar height, so the content below it starts
        // under the status bar.
        toolbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight));
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        etSearch.addTextChangedListener(new EditChangedListener());
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. It returns true to consume the
                // event, and other actions return false so default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 先隐藏键盘
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            SearchRoomActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    //进行搜索
                    String string = etSearch.getText().toString().trim();
                    // The text is trimmed first, so "  123 " is searched as "123", and input that
                    // is only spaces shows the toast instead of sending a request.
                    if (!TextUtils.isEmpty(string)) {
                        getRoomInfo(string);
                    } else {
                        ToastUtils.showToast(SearchRoomActivity.this, getString(R.string.QingShuRuKeTangID));
                    }
                    return true;
                }
                return false;
            }
        });
        showHis();
    }

    /**
     * Always shows the history panel and hides the result and empty panels. It then fills the
     * history tags from CheckoutRoomUtil, so calling it again redraws the panel from the stored
     * history.
     */
    private void showHis() {
        List<String> historyList = CheckoutRoomUtil.getCourseHistory(this);
        rlResult.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        rlNodata.setVisibility(View.GONE);
        if (historyList == null || historyList.size() == 0) {
            // INVISIBLE keeps the clear icon's space in the header row when the list is null or
            // empty, while the tags are removed and the placeholder is shown.
            ivClearHistory.setVisibility(View.INVISIBLE);
            flowLayout.setVisibility(View.GONE);
            rlNoHistory.setVisibility(View.VISIBLE);
        } else {
            ivClearHistory.setVisibility(View.VISIBLE);
            flowLayout.setVisibility(View.VISIBLE);
            rlNoHistory.setVisibility(View.GONE);
            // showHis runs many times: on every edit that empties the field and after each delete.
            // Without clearing, tags would pile up on each call.
            flowLayout.cleanTag();//防止多次添加
            flowLayout.setListData(historyList);
            flowLayout.setOnTagClickListener(new FlowLayouts.OnTagClickListener() {
                @Override
                public void TagClick(String text) {
                    // Clearing first fires the text watcher with empty text, which calls showHis
                    // and rebuilds the tags. setText then fills the field, only the clear icon
                    // changes, and the search runs with the tag text.
                    etSearch.getText().clear();
                    etSearch.setText(text);
                    // Puts the cursor at the end of the inserted text, for example at index 3 for
                    // "abc".
                    etSearch.setSelection(text.length());
                    getRoomInfo(text);
                }
            });
        }
    }

    /**
     * Builds a new adapter on each search result. The click listener reads from the same
     * home_pages list the adapter shows, so a row position maps straight to its item, which is
     * passed to the next screen under "zhuYeListItem".
     */
    private void initAdapter(final List<StudyCenterListItem> home_pages) {
        StudyListAdapter2 mAdapter = new StudyListAdapter2(R.layout.fragment_study_item2, home_pages);
        recycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                StudyCenterListItem zhuYeListItem = home_pages.get(position);
                Intent intent = new Intent(mContext, TeacherHomePageActivityWeb.class);
                intent.putExtra("zhuYeListItem", zhuYeListItem);
                startActivity(intent);
            }
        });
    }


    /**
     * ButterKnife sends clicks on these six views here, and the switch picks the action by view
     * id.
     */
    @OnClick({R.id.iv_clear_search, R.id.tv_cancle, R.id.iv_clear_history, R.id.rl_result, R.id.iv_record, R.id.iv_pop})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_clear_search://清除输入框
                etSearch.getText().clear();
                break;
            // Hides the keyboard, sends the "action_add_Join_course" broadcast so listeners can
            // refresh, then closes the screen.
            case R.id.tv_cancle://取消
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        SearchRoomActivity.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                Intent intent = new Intent("action_add_Join_course");
                sendBroadcast(intent);
                finish();
                break;
            case R.id.iv_clear_history://清除历史记录
                // Position 0 is the first button, the confirm text. Only that button deletes
                // history, while either button closes the dialog.
                showDoubleBtnDialog(getString(R.string.Sure), getString(R.string.QuXiao),
                        getString(R.string.sure_clear_all_history), new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == 0) {
                                    String userId = (String) SPUtil.get(mContext, "userId", "");
                                    // Removes the preference "search_history_" plus the stored
                                    // userId, so userId "42" gives "search_history_42". showHis
                                    // then reads the history again.
                                    SPUtil.remove(mContext, "search_history_" + userId);
                                    showHis();
                                }
                                closeDoubleBtnDialog();
                            }
                        });
                break;
            case R.id.rl_result:
                onResultOnclick();
                break;
            case R.id.iv_record:
                // Passes the course from the last search result to
                // CheckoutRoomUtil.loginRecordingManager.
                CheckoutRoomUtil.loginRecordingManager((BaseActivity) mContext, searchRoomAndHomeResp.getCourse());
                break;
            case R.id.iv_pop:
                // Builds the popup with false, this screen, clickInterface, the searched course
                // and 0, and anchors it to the course card.
                classRoomItemPop = new ClassRoomItemPop(false,this, clickInterface, searchRoomAndHomeResp.getCourse(), 0);
                classRoomItemPop.showPop2(llClass);
                break;
        }
    }

    /**
     * Does nothing when the searched course is empty. When getCourse_is_series() returns 0 it
     * enters the room directly; any other value opens ChapterManagmentActivity with the course id
     * under COURSE_ID.
     */
    private void onResultOnclick() {
        CourseEntity entity = searchRoomAndHomeResp.getCourse();
        if (!EmptyUtil.isEmpty(entity)) {
            if (entity.getCourse_is_series() == 0) {
                CheckoutRoomUtil.loginNormalRoom((BaseActivity) mContext, entity);
            } else {
                Intent intent = new Intent(mContext, ChapterManagmentActivity.class);
                intent.putExtra(ChapterManagmentActivity.COURSE_ID, entity.getCourse_id());
                startActivity(intent);
            }
        }
    }

    /**
     * Routes the popup's buttons. Edit and delete share editsAndDelete and differ only by its
     * boolean flag, and close just dismisses the popup.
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

    /**
     * 分享
     *
     * @param courseEntity
     */
    private void shares(CourseEntity courseEntity) {
        // The course object is passed to the share screen under the "CourseEntity" key.
        Intent intent = new Intent(mContext, ShareClassroomActivity.class);
        intent.putExtra("CourseEntity", courseEntity);
        startActivity(intent);
    }


    /**
     * Picks an action from the end time, BukaUtil.isMy(role) and, when an end time is set,
     * BukaUtil.getRoomStatus. When isMy is false, both entry points lead to the delete dialog.
     * When isMy is true with an end time of 0, edit opens CreateRoomActivity and delete opens the
     * confirm dialog.
     */
    private void editsAndDelete(boolean isEdits, final CourseEntity entity, final int position) {
        if (entity.getCourse_chapter_end_time() == 0) {
            if (BukaUtil.isMy(entity.getRole())) {
                if (isEdits) {
                    Intent intent = new Intent(mContext, CreateRoomActivity.class);
                    intent.putExtra("CourseEntity", entity);
                    startActivity(intent);
                } else {
                    deleteDialog(BukaUtil.isMy(entity.getRole()), entity, position);
                }
            } else {
                // isEdits is not checked here, so an edit request for this course also opens the
                // delete confirmation, with isMy passed as false.
                deleteDialog(BukaUtil.isMy(entity.getRole()), entity, position);
            }
        } else {
            int roomStatus = BukaUtil.getRoomStatus(entity);
            if (BukaUtil.isMy(entity.getRole())) {
                if (!isEdits) {
                    // With an end time set, a status of 2 blocks deletion with a message dialog;
                    // any other status goes to the confirm dialog.
                    if (roomStatus == 2) {
                        showDialog(getString(R.string.KaiKeDeKeChengBuCaoZuo));
                    } else {
                        deleteDialog(BukaUtil.isMy(entity.getRole()), entity, position);
                    }
                } else {
                    // Statuses 0 and 1 open the edit screen. Status 2 and all other values each
                    // show their own message dialog instead.
                    if (roomStatus == 0 || roomStatus == 1) {
                        Intent intent = new Intent(mContext, CreateRoomActivity.class);
                        intent.putExtra("CourseEntity", entity);
                        startActivity(intent);
                    } else if (roomStatus == 2) {
                        showDialog(getString(R.string.KaiKeDeKeChengBuCaoZuo));
                    } else {
                        showDialog(getString(R.string.OverDeKeChengBuCaoZuo));
                    }
                }
            } else {
                deleteDialog(BukaUtil.isMy(entity.getRole()), entity, position);
            }
        }
    }

    /**
     * Shows a confirm dialog where position 0 is the destructive confirm button. isMy picks which
     * delete request is sent, and positionsss is passed through unchanged.
     */
    private void deleteDialog(final boolean isMy, final CourseEntity entity, final int positionsss) {
        AlertView alertView = new AlertView.Builder()
                .setContext(mContext)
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
                                // For a course that is isMy, getCourse_is_series() picks the
                                // request: 0 deletes the course and 1 deletes the chapter by
                                // chapter id. Any other value sends nothing.
                                if (entity.getCourse_is_series() == 0) {
                                    deleteRoom(entity, positionsss);
                                } else if (entity.getCourse_is_series() == 1) {
                                    deleteChapterRoom(entity, positionsss);
                                }
                            } else {
                                // A course that is not isMy is removed with deleteJoin, using the
                                // course id.
                                deleteJoinRoom(entity, positionsss);
                            }
                        }
                    }
                })
                .build();
        alertView.show();
    }

    private void deleteRoom(final CourseEntity entity, final int position) {
        // Checks the network before showing the loading dialog, so an offline tap only shows a
        // toast and never leaves a dialog open.
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
            return;
        }
        showLoadingDialog(getString(R.string.Delect_KeTangZHong));
        String token = (String) SPUtil.get(mContext, "token", "");
        // The request runs on the io scheduler and its callbacks are delivered on the main thread,
        // so they can update views and dialogs directly.
        ABukaApiClient.courseDelete(entity.getCourse_id(), token, PackageUtil.getIMEI(mContext)).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String o) throws Exception {
                        // Only a body that ResponseJudge reports as having an error code is parsed
                        // as BaseResult. A non-zero code shows the translated message and stops. A
                        // code of 0, or a body with no error code, counts as success.
                        if (ResponseJudge.isIncludeErrcode(o)) {
                            BaseResult resultS = JSON.parseObject(o, BaseResult.class);
                            if (resultS.getErrorcode() != 0) {
                                ToastUtils.showToast(mContext, GetMessageInternationalUtils.getMessage(mContext, resultS));
                                closeLoadingDialog();
                                return;
                            }
                        }
                        // After a successful delete, the screen switches to the history panel, not
                        // to the search result.
                        showHis();
                        closeLoadingDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The loading dialog is closed first on failure. The raw message is shown
                        // as a toast only when BukaUtil.judegNetError returns false, and every
                        // failure is logged.
                        closeLoadingDialog();
                        LogUtil.e(TAG, "courseDelete error :" + throwable.getMessage(), throwable);
                        if (!BukaUtil.judegNetError(throwable)) {
                            Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Same flow as deleteRoom, but it sends getCourse_chapter_id() to chapterDelete instead of the
     * course id.
     */
    private void deleteChapterRoom(final CourseEntity entity, final int position) {
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
            return;
        }
        showLoadingDialog(getString(R.string.Delect_KeTangZHong));
        String token = (String) SPUtil.get(mContext, "token", "");
        ABukaApiClient.chapterDelete(entity.getCourse_chapter_id(), token, PackageUtil.getIMEI(mContext)).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String o) throws Exception {
                        if (ResponseJudge.isIncludeErrcode(o)) {
                            BaseResult resultS = JSON.parseObject(o, BaseResult.class);
                            if (resultS.getErrorcode() != 0) {
                                ToastUtils.showToast(mContext, GetMessageInternationalUtils.getMessage(mContext, resultS));
                                closeLoadingDialog();
                                return;
                            }
                        }
                        showHis();
                        closeLoadingDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        closeLoadingDialog();
                        LogUtil.e(TAG, "chapterDelete error :" + throwable.getMessage(), throwable);
                        if (!BukaUtil.judegNetError(throwable)) {
                            Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Same flow as deleteRoom, but it calls deleteJoin with the course id; deleteDialog uses it
     * for entities where isMy is false.
     */
    private void deleteJoinRoom(final CourseEntity entity, final int position) {
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
            return;
        }
        showLoadingDialog(getString(R.string.Delect_KeTangZHong));
        String token = (String) SPUtil.get(mContext, "token", "");
        ABukaApiClient.deleteJoin(entity.getCourse_id(), token, PackageUtil.getIMEI(mContext)).
                subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String o) throws Exception {
                        if (ResponseJudge.isIncludeErrcode(o)) {
                            BaseResult resultS = JSON.parseObject(o, BaseResult.class);
                            if (resultS.getErrorcode() != 0) {
                                ToastUtils.showToast(mContext, GetMessageInternationalUtils.getMessage(mContext, resultS));
                                closeLoadingDialog();
                                return;
                            }
                        }
                        showHis();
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

    /**
     * Loads the recommended list shown under the history, passing the token, the IMEI and 5 to
     * recommendpage. It runs once, from onCreate, and only when ChangeLogoSetUtils.isShowStuty is
     * set.
     */
    private void recommendpage() {
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
            return;
        }
        showLoadingDialog(getString(R.string.qinSaoDeng));
        String token = (String) SPUtil.get(mContext, "token", "");
        ABukaApiClient.recommendpage(token, PackageUtil.getIMEI(mContext), 5).
                subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String o) throws Exception {
                        LogUtil.e("recommendpage", o);
                        // A body with an error code fills nothing; a non-zero code also shows a
                        // toast. Any other body is parsed as a JSON array of ReMenListResp, which
                        // feeds the list and its click handler.
                        if (ResponseJudge.isIncludeErrcode(o)) {
                            BaseResult resultS = JSON.parseObject(o, BaseResult.class);
                            if (resultS.getErrorcode() != 0) {
                                ToastUtils.showToast(mContext, GetMessageInternationalUtils.getMessage(mContext, resultS));
                                closeLoadingDialog();
                                return;
                            }
                        } else {
                            final List<ReMenListResp> respList = JSON.parseArray(o, ReMenListResp.class);
                            RemenAdapter remenAdapter = new RemenAdapter(mContext, respList);
                            listview.setAdapter(remenAdapter);
                            remenAdapter.notifyDataSetChanged();
                            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Tapping a recommended row copies its getHome_page_name()
                                    // into the field with the cursor at the end, then searches for
                                    // it the same way a history tag does.
                                    String home_page_name = respList.get(i).getHome_page_name();
                                    etSearch.getText().clear();
                                    etSearch.setText(home_page_name);
                                    etSearch.setSelection(home_page_name.length());
                                    getRoomInfo(home_page_name);
                                }
                            });
                        }
                        // Closes the loading dialog on every success path, including a zero error
                        // code that fills nothing.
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

    /**
     * Keeps the clear icon in step with the field and brings back the history panel whenever the
     * field becomes empty. Typing text alone never shows results; only a search does.
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-empty text shows the clear icon; empty text hides it with INVISIBLE and shows
            // history.
            if (!TextUtils.isEmpty(s.toString())) {
                ivClearSearch.setVisibility(View.VISIBLE);
            } else {
                ivClearSearch.setVisibility(View.INVISIBLE);
                showHis();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This also calls showHis on empty text, so one edit that clears the field runs
            // showHis twice. cleanTag keeps the tags from doubling.
            if (TextUtils.isEmpty(s.toString())) {
                showHis();
            }
        }

    }

    /**
     * Hides both the history and result panels and shows only the empty panel.
     */
    private void setNoData() {
        rlResult.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        rlNodata.setVisibility(View.VISIBLE);
    }

    /**
     * Treats a response as empty when it is null, or when it has no course and no home pages.
     * Otherwise it shows the result panel and fills the course card and the home-page list
     * separately, each hidden when its part is missing.
     */
    private void setHasData(SearchRoomAndHomeResp searchRoomAndHomeResp) {
        if (searchRoomAndHomeResp == null ||
                (searchRoomAndHomeResp.getCourse() == null &&
                        (searchRoomAndHomeResp.getHome_pages() == null || searchRoomAndHomeResp.getHome_pages().size() == 0))) {
            setNoData();
        } else {
            rlResult.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            rlNodata.setVisibility(View.GONE);
            CourseEntity mCourseEntity = searchRoomAndHomeResp.getCourse();
            List<StudyCenterListItem> home_pages = searchRoomAndHomeResp.getHome_pages();
            if (mCourseEntity != null) {
                llClass.setVisibility(View.VISIBLE);
                // Loads the speaker avatar with high priority through a circle transform. The
                // default avatar is shown while it loads and if loading fails.
                Glide.with(mContext)
                        .load(mCourseEntity.getSpeaker_user_avatar())
                        .transform(new BukaCircleTransform(mContext))
                        .priority(Priority.HIGH) // 优先加载
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .into(ivAvatar);
                tvClassName.setText(mCourseEntity.getCourse_chapter_title());
                String timeStr;
                // An end time of 0 adds the BuXianShiChang text instead of a duration and hides
                // the status label with INVISIBLE, so the row keeps its layout.
                if (mCourseEntity.getCourse_chapter_end_time() == 0) {
                    // Times come in seconds and are multiplied by 1000L into long milliseconds
                    // before formatting, so a start of 3600 becomes 3,600,000 ms.
                    timeStr = PackageUtil.transitionTime("yyyy-MM-dd HH:mm", 1000L * mCourseEntity.getCourse_chapter_start_time());
                    timeStr = timeStr + getString(R.string.BuXianShiChang);
                    tvStatus.setVisibility(View.INVISIBLE);
                } else {
                    timeStr = PackageUtil.transitionTime("yyyy-MM-dd HH:mm", 1000L * mCourseEntity.getCourse_chapter_start_time());
                    timeStr = timeStr + "（" + PackageUtil.getTimeLength(mContext, mCourseEntity.getCourse_chapter_start_time(), mCourseEntity.getCourse_chapter_end_time()) + "）";
                    tvStatus.setVisibility(View.VISIBLE);
                    // The status comes from the device clock. With start 1000 and end 4600 seconds
                    // and a current time of 2,000,000 ms, the start (1,000,000) is not later and
                    // the end (4,600,000) is not earlier, so "shangkezhong" is shown in the tabOn
                    // color.
                    if ((1000L * mCourseEntity.getCourse_chapter_start_time()) > System.currentTimeMillis()) {
                        tvStatus.setText(mContext.getString(R.string.weikaishi));
                        tvStatus.setTextColor(getResources().getColor(R.color.hintTextColor));
                    } else if ((1000L * mCourseEntity.getCourse_chapter_end_time()) < System.currentTimeMillis()) {
                        tvStatus.setText(mContext.getString(R.string.Yi_Over));
                        tvStatus.setTextColor(getResources().getColor(R.color.hintTextColor));
                    } else {
                        tvStatus.setText(mContext.getString(R.string.shangkezhong));
                        tvStatus.setTextColor(getResources().getColor(R.color.tabOn));
                    }
                }
                tvTime.setText(timeStr);
                tvRoomId.setText("ID: " + mCourseEntity.getCourse_chapter_alias());
                // Only an encryption value of 1 shows the jiama_true icon; every other value shows
                // jiama_false.
                if (mCourseEntity.getCourse_chapter_encryption() == 1) {
                    ivJiami.setImageResource(R.drawable.jiama_true);
                } else {
                    ivJiami.setImageResource(R.drawable.jiama_false);
                }
                tvRole.setText(mContext.getString(R.string.jiaose) + BukaUtil.getRoleString(mContext, mCourseEntity.getRole()));
                tvLaoshiName.setText(mContext.getString(R.string.ZhuJiang) + mCourseEntity.getSpeaker_user_name());
                // Sends "action_add_Join_course" each time a course card is shown, so listeners
                // can refresh.
                Intent intent = new Intent("action_add_Join_course");
                sendBroadcast(intent);
            } else llClass.setVisibility(View.GONE);

            if (home_pages == null || home_pages.size() == 0) {
                tvZhuye.setVisibility(View.GONE);
                recycler.setVisibility(View.GONE);
                rlZhuyeResult.setVisibility(View.GONE);
            } else {
                tvZhuye.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.VISIBLE);
                rlZhuyeResult.setVisibility(View.VISIBLE);

                int size = home_pages.size();
                String string =mContext.getString(R.string.sreach_zhuye_result);
                String string2 = mContext.getString(R.string.sreach_zhuye_result_tiao);
                // Builds the count line as prefix, count and suffix; three home pages give the
                // prefix, then "3", then the suffix.
                String msg = string + size + string2;

                rlZhuyeResult.setText(msg);
                initAdapter(home_pages);
                // Sends "action_refresh_studycenter" each time home-page results are shown.
                Intent intent = new Intent("action_refresh_studycenter");
                sendBroadcast(intent);
            }
        }
    }

    /**
     * When offline it returns before saving anything. Otherwise it saves the term to history
     * before the request, so a term is kept even if the search fails or returns nothing.
     */
    private void getRoomInfo(final String alias) {
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
            return;
        }
        CheckoutRoomUtil.saveHistory(this, alias);
        String imeiCode = PackageUtil.getIMEI(this);//获取imei
        String token = (String) SPUtil.get(this, "token", "");
        ABukaApiClient.searchRoomOrHome(alias, token, imeiCode).
                subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String body) throws Exception {
                        LogUtil.e(TAG, "searchRoomOrHome :" + body);
                        if (ResponseJudge.isIncludeErrcode(body)) {
                            BaseResult baseResult = JSON.parseObject(body, BaseResult.class);
                            // A non-zero error code shows the empty panel. A zero code changes
                            // nothing, so the current panel stays as it is.
                            if (baseResult.getErrorcode() != 0) {
                                setNoData();
                            }
                        } else {
                            // The body is parsed with Gson into the field, not a local variable,
                            // so later clicks act on this result.
                            searchRoomAndHomeResp = mGson.fromJson(body, SearchRoomAndHomeResp.class);
                            setHasData(searchRoomAndHomeResp);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable error) throws Exception {
                        // On failure it shows the empty panel. Errors that BukaUtil.judegNetError
                        // does not match are also shown as a toast and sent through
                        // BukaPushLogUtil with the term, token and IMEI.
                        closeLoadingDialog();
                        setNoData();
                        LogUtil.e(TAG, "searchRoomOrHome error :" + error.getMessage());
                        if (!BukaUtil.judegNetError(error)) {
                            Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
                            BukaPushLogUtil.searchRoomOrHome(mContext, error, alias, (String) SPUtil.get(mContext, "token", ""), PackageUtil.getIMEI(mContext));
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the immersion bar set up in init.
        ImmersionBar.with(this).destroy();
    }

    /**
     * Only calls the parent; this screen handles no result codes itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
