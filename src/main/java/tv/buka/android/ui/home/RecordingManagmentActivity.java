/*
 * Shows the recordings of one course chapter in a swipeable list, lets a teacher rename or delete
 * them, and lets users play or share them. onCreate binds the views and calls init, which reads
 * the CourseEntity extra, resolves the user id and role, sets up the list and starts getVideoList.
 * The fetched list is kept in mRecordingEntityList, given fallback names by setVideoName and shown
 * by initAdapter. Successful rename and delete requests both reload the whole list, so swipe menu
 * positions keep matching the stored list. Share actions open a SharePop whose listeners call
 * share or shareAll, and one result listener shows the outcome toasts.
 */
package tv.buka.android.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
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

import java.util.List;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.android.view.SharePop;
import tv.buka.roomSdk.ChangeLogoSetUtils;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.entity.RecordingEntity;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.EmptyUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;

/**
 * 录制管理
 */

public class RecordingManagmentActivity extends BaseActivity {

    /**
     * The view fields below are filled by ButterKnife.bind in onCreate through the _ViewBinding
     * class and are null before that call.
     */
    @BindView(R.id.tv_bar_title)
    TextView        mTvBarTitle;
    @BindView(R.id.iv_bar_back)
    ImageView       mIvBarBack;
    @BindView(R.id.iv_bar_right)
    ImageView       mIvBarRight;
    @BindView(R.id.list)
    SwipeMenuRecyclerView   mList;
    @BindView(R.id.tv_no_data)
    TextView        mTvNoData;
    @BindView(R.id.rl_nodata)
    RelativeLayout  rlNodata;

    private Context mContext;
    private String userId;
    /**
     * Chapter id sent with the list request; 0 means the course had none, and init then finishes
     * the activity.
     */
    private long course_chapter_id;
    private CourseEntity courseEntity;
    private String mCourseName;
    /**
     * Last list parsed from the server, replaced on each successful reload; the swipe menu
     * listener indexes it by adapter position, so it must hold the same items the adapter was
     * built from.
     */
    private List<RecordingEntity>   mRecordingEntityList;
    /**
     * True only when the course role is 1; it decides whether swipe menus are attached and is
     * passed to the adapter.
     */
    private boolean isTeacher = false;
    /**
     * Most recent popup; share and shareAll dismiss it, so sharePop or sharePopAll must have set
     * it first.
     */
    private SharePop sharePop;
    /**
     * Share-all link built in initAdapter from the last recording's id; it stays null until a
     * non-empty list has loaded, and the share icon can only become visible after that.
     */
    private String urlH5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording_managment);

        ButterKnife.bind(this);
        mContext = this;
        // White status bar with dark icons; fitsSystemWindows keeps the content below it.
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).init();
        init();
    }
    /**
     * Reads the launch data; without a CourseEntity extra the screen has nothing to show, so it
     * closes and returns at once.
     */
    private void init() {
        courseEntity = getIntent().getParcelableExtra("CourseEntity");
        if (EmptyUtil.isEmpty(courseEntity)) {
            finish();
            return;
        }
        // A missing chapter id becomes 0 so the check below treats it as an invalid chapter.
        if (EmptyUtil.isEmpty(courseEntity.getCourse_chapter_id())) {
            course_chapter_id = 0;
        } else {
            course_chapter_id = courseEntity.getCourse_chapter_id();
        }
        mCourseName = courseEntity.getCourse_title();
        if (course_chapter_id == 0) {
            finish();
        }
        // An explicit userId extra wins over the id saved in preferences under the key userId,
        // which falls back to an empty string.
        if (getIntent().hasExtra("userId")) {
            userId = getIntent().getStringExtra("userId");
        } else {
            userId = (String) SPUtil.get(mContext, "userId", "");
        }
        if (courseEntity.getRole() == 1) {
            isTeacher = true;
        } else {
            isTeacher = false;
        }
        mTvBarTitle.setText(R.string.LuZhiGuanLi);
        mIvBarRight.setImageDrawable(getDrawable(R.drawable.share_red_icon));
        // The share-all icon stays hidden until initAdapter finds at least one recording.
        mIvBarRight.setVisibility(View.INVISIBLE);
        mTvNoData.setText(R.string.MeiYouLuZhiO);


        mList.setHasFixedSize(true);
        mList.setLayoutManager(new LinearLayoutManager(this));
        // Puts a 10dp gap in the default background colour between rows.
        mList.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(this, R.color.defaultBgColor), -1, PackageUtil.dip2px(this, 10)));
        // Only teachers get the swipe menu and its click handler, so other roles cannot reach
        // rename or delete from the list.
        if (isTeacher) {
            mList.setSwipeMenuCreator(mSwipeMenuCreator);
            mList.setSwipeMenuItemClickListener(mSwipeMenuItemClickListener);
        }
        // The load is asynchronous; the list shows nothing until the response arrives.
        getVideoList();
    }
    /**
     * Exactly one of the list and the empty-state layout is visible at a time, and these two
     * helpers are the only places that switch them.
     */
    private void setHasData() {
        mList.setVisibility(View.VISIBLE);
        rlNodata.setVisibility(View.GONE);
    }
    private void setNoData() {
        mList.setVisibility(View.GONE);
        rlNodata.setVisibility(View.VISIBLE);
        mTvNoData.setText(getString(R.string.MeiYouLuZhiO));
    }
    /**
     * Builds a new adapter from mRecordingEntityList on every load, replacing the previous one
     * instead of updating it.
     */
    private void initAdapter() {
        if (mRecordingEntityList != null && mRecordingEntityList.size() != 0) {
            // The share-all icon appears only when ChangeLogoSetUtils.isStart is false.
            if (!ChangeLogoSetUtils.isStart) {
                mIvBarRight.setVisibility(View.VISIBLE);
            } else {
                mIvBarRight.setVisibility(View.INVISIBLE);
            }
            // The share-all link points at the last entry: with three recordings the id at index 2
            // is used, followed by the chapter id as room_id and a share flag.
            String _id = mRecordingEntityList.get(mRecordingEntityList.size() - 1).get_id();
            urlH5 =  "http://rem.share.example/" + _id + "?v=5.0&room_id=" + courseEntity.getCourse_chapter_id()+"&share_whether=1";
            setHasData();
            // The adapter receives isTeacher and the item listener, and calls back itemOnClick for
            // playback and shareOnClick for sharing a single recording.
            RecordingManagmentAdapter adapter = new RecordingManagmentAdapter(isTeacher, mContext, mRecordingEntityList,mItemClickListener);
            mList.setAdapter(adapter);
        } else {
            setNoData();
        }
    }
    /**
     * Shared handler for both title-bar buttons, reached through the binding class's debounced
     * listeners: back closes the screen, the right icon opens the share-all popup.
     */
    @OnClick({R.id.iv_bar_back, R.id.iv_bar_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_bar_back:
                finish();
                break;
            case R.id.iv_bar_right:
                sharePopAll();
                break;
            default:
                break;
        }
    }
    /**
     * Row callbacks: a tap starts VideoPlayActivity with the recording's flv url, name and id as
     * extras, and the share button opens a popup for that one recording.
     */
    private RecordingManagmentAdapter.ItemClickListener mItemClickListener = new RecordingManagmentAdapter.ItemClickListener() {
        @Override
        public void itemOnClick(RecordingEntity entity) {
            //回放
            Intent intent = new Intent(mContext, VideoPlayActivity.class);
            intent.putExtra("videoUrl",entity.getRecord_flv());
            intent.putExtra("videoName",entity.get_name());
            intent.putExtra("_id",entity.get_id());
            startActivity(intent);
        }

        @Override
        public void shareOnClick(RecordingEntity entity) {
            sharePop(entity);
        }
    };
    /**
     * Both items go on the right side, each 60dp wide and full row height. Their order matters
     * because onItemClick treats menu position 0 as rename and any other position as delete.
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
            deleteItem.setBackground(new ColorDrawable(Color.rgb(200, 200, 200)));
            deleteItem.setWidth(PackageUtil.dip2px(mContext, 60));
            deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            deleteItem.setText("\u7f16\u8f91");
            deleteItem.setTextSize(14);
            deleteItem.setTextColor(Color.WHITE);
            swipeRightMenu.addMenuItem(deleteItem);

            // The second, red item sits at menu position 1 and triggers deletion.
            deleteItem = new SwipeMenuItem(mContext);
            deleteItem.setBackground(new ColorDrawable(Color.rgb(205, 49, 49)));
            deleteItem.setWidth(PackageUtil.dip2px(mContext, 60));
            deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            deleteItem.setText(getString(R.string.Delect_O));
            deleteItem.setTextSize(14);
            deleteItem.setTextColor(Color.WHITE);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };
    private SwipeMenuItemClickListener mSwipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed first, so the row slides back whichever action follows.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // Only right-side taps act; no left menu is created.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                if (menuPosition == 0) {
                    // adapterPosition indexes mRecordingEntityList directly, which works because
                    // the adapter was built from that same list.
                    showEditVideoNameDialog(mRecordingEntityList.get(adapterPosition));
                } else {
                    deleteVideo(mRecordingEntityList.get(adapterPosition).get_id());
                }
            }
        }
    };
    /**
     * 修改 视频 name/
     * */
    private void showEditVideoNameDialog(RecordingEntity entity) {
        // The dialog is not cancelable, so it closes only through its two buttons.
        final View v = ((LayoutInflater) (this.getSystemService("layout_inflater"))).inflate(R.layout.dialog_update_video_name,
                null);
        final EditText description = (EditText) v.findViewById(R.id.et_description);

        final AlertDialog dialog = new AlertDialog.Builder(this.mContext, R.style.DescriptionDialog).setView(v).setCancelable(false).show();
        // The field starts with the current name, which may be the local fallback from
        // setVideoName.
        description.setText(entity.get_name());

        PackageUtil.openKeybord(description,this);
        v.findViewById(R.id.tv_certain).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                String videoName = description.getText().toString();
                // Empty input is rejected with a toast and the dialog stays open; a name of only
                // spaces still passes this check.
                if (TextUtils.isEmpty(videoName)) {
                    Toast.makeText(mContext, R.string.videoNameBunengweikong, Toast.LENGTH_SHORT).show();
                } else {
                    PackageUtil.closeKeybord(description, RecordingManagmentActivity.this);
                    dialog.dismiss();
                    // The request is sent after the dialog closes; the list refreshes only if the
                    // server reports success.
                    updateVideoName(entity.get_id(),videoName);
                }
            }
        });
        // The second button hides the keyboard and closes the dialog without saving.
        v.findViewById(R.id.tv_certain2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                PackageUtil.closeKeybord(description, RecordingManagmentActivity.this);
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.iv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear icon empties the field but keeps the dialog open.
                description.setText("");
            }
        });
    }
    /**
     * Requests the recordings for the user and chapter with type media. The call runs on the io
     * scheduler and is handled on the main thread so that views can be updated.
     */
    private void getVideoList(){
        ABukaApiClient.getVideoList(userId,course_chapter_id,"media")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        LogUtil.e("getVideoList",s);
                        // A body that carries an error code is a status object, not a list; only a
                        // non-zero code shows a dialog, so a zero code leaves the screen
                        // unchanged.
                        if (ResponseJudge.isIncludeErrcode(s)) {
                            BaseResult result = JSON.parseObject(s,BaseResult.class);
                            if (result.getErrorcode() != 0) {
                                showDialog(GetMessageInternationalUtils.getMessage(mContext,result));
                            }
                        } else {
                            // Any other body is parsed as a JSON array of recordings that replaces
                            // the previous list.
                            mRecordingEntityList = JSON.parseArray(s,RecordingEntity.class);
                            setVideoName();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(TAG, "getVideoList error :" + throwable.getMessage());
                        // Network errors only get logged; other errors show their message and are
                        // reported through BukaPushLogUtil with the same request arguments.
                        if (!BukaUtil.judegNetError(throwable)) {
                            Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            BukaPushLogUtil.getVideoList(
                                    mContext,
                                    throwable,
                                    userId,
                                    course_chapter_id,
                                    "media");
                        }
                    }
                });
    }
    /**
     * Gives unnamed recordings the course title plus their list index, so an empty name at index 2
     * in a course titled Math becomes Math2; the change stays local. initAdapter runs even for a
     * null or empty list so that the empty state appears.
     */
    private void setVideoName(){
        if (mRecordingEntityList != null && mRecordingEntityList.size() != 0) {
            for (int i = 0; i < mRecordingEntityList.size(); i++) {
                RecordingEntity recordingEntity = mRecordingEntityList.get(i);
                String name = recordingEntity.get_name();
                if (EmptyUtil.isEmpty(name)) {
                    recordingEntity.set_name(mCourseName + i);
                }
            }
        }
        initAdapter();
    }
    /**
     * 删除视频
     *
     * @param videoId 视频Id
     */
    private void deleteVideo(final String videoId) {
        // Checks for a connection before sending, so no loading dialog appears while offline.
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
        } else {
            showLoadingDialog(getString(R.string.QingQiuZhong));
            // Sends the stored token and the device IMEI. On error code 0 the whole list is
            // fetched again instead of removing the row locally.
            ABukaApiClient.deleteVideo(videoId, "media", (String) SPUtil.get(mContext, "token", ""), PackageUtil.getIMEI(mContext))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            closeLoadingDialog();
                            // A response without an error code does nothing beyond closing the
                            // loading dialog.
                            if (ResponseJudge.isIncludeErrcode(s)) {
                                BaseResult baseResult = JSON.parseObject(s, BaseResult.class);
                                if (baseResult.getErrorcode() == 0) {
                                    getVideoList();
                                } else {
                                    showDialog(GetMessageInternationalUtils.getMessage(mContext,baseResult));
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Both callbacks close the loading dialog, so a failed request does
                            // not leave it on screen.
                            closeLoadingDialog();
                            LogUtil.e(TAG, "deleteVideo error :" + throwable.getMessage(),throwable);
                            if (!BukaUtil.judegNetError(throwable)) {
                                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                BukaPushLogUtil.deleteVideo(
                                        mContext,
                                        throwable,
                                        videoId,
                                        "media",
                                        (String) SPUtil.get(mContext, "token", ""),
                                        PackageUtil.getIMEI(mContext));
                            }
                        }
                    });
        }
    }
    /**
     * 修改 视频 名
     *
     * @param videoId 视频Id
     */
    private void updateVideoName(final String videoId, final String videoName) {
        // Follows the same flow as deleteVideo: an offline toast, or a loading dialog followed by
        // a reload on success or a localised server message on failure.
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
        } else {
            showLoadingDialog(getString(R.string.QingQiuZhong));
            ABukaApiClient.updateVideoName((String) SPUtil.get(mContext, "token", ""),
                    PackageUtil.getIMEI(mContext), videoId,videoName)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            closeLoadingDialog();
                            if (ResponseJudge.isIncludeErrcode(s)) {
                                BaseResult baseResult = JSON.parseObject(s, BaseResult.class);
                                if (baseResult.getErrorcode() == 0) {
                                    getVideoList();
                                } else {
                                    showDialog(GetMessageInternationalUtils.getMessage(mContext,baseResult));
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            closeLoadingDialog();
                            LogUtil.e(TAG, "deleteVideo error :" + throwable.getMessage(),throwable);
                            if (!BukaUtil.judegNetError(throwable)) {
                                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                // Non-network failures are reported with the full request
                                // arguments, including the new name.
                                BukaPushLogUtil.updateVideoName(
                                        mContext,
                                        throwable,
                                        (String) SPUtil.get(mContext, "token", ""),
                                        PackageUtil.getIMEI(mContext),
                                        videoId,videoName);
                            }
                        }
                    });
        }
    }
    /**
     * Each share opens a new SharePop anchored to the title view and stores it in sharePop so that
     * share can dismiss it.
     */
    private void sharePop(RecordingEntity entity) {
        sharePop = new SharePop(this, entity, shareItemListenre);
        sharePop.showPop(mTvBarTitle);
    }
    /**
     * The popup without a recording routes its buttons to shareAll.
     */
    private void sharePopAll() {
        sharePop = new SharePop(this, shareItemListenreALL);
        sharePop.showPop(mTvBarTitle);
    }
    /**
     * The single-recording link uses the recording id and the chapter id without the flag that
     * urlH5 carries. The course title and content become the title and description, and the app
     * icon is the thumbnail.
     */
    private void share(SHARE_MEDIA platform, RecordingEntity entity) {
        String urla = "http://rem.share.example/" + entity.get_id() + "?v=5.0&room_id=" + courseEntity.getCourse_chapter_id();
        sharePop.disMissPop();
        UMWeb web = new UMWeb(urla);
        web.setTitle(courseEntity.getCourse_title());//标题
        web.setThumb(new UMImage(this, R.mipmap.ic_launcher));  //缩略图
        web.setDescription(courseEntity.getCourse_content());//描述
        new ShareAction(this)
                .setPlatform(platform)//传入平台
                .withMedia(web)
                .setCallback(listener)//回调监听器
                .share();
    }
    /**
     * Shares urlH5, which initAdapter sets from a non-empty list; the icon that leads here becomes
     * visible only after such a load.
     */
    private void shareAll(SHARE_MEDIA platform) {
        sharePop.disMissPop();
        UMWeb web = new UMWeb(urlH5);
        web.setTitle(courseEntity.getCourse_title());//标题
        web.setThumb(new UMImage(this, R.mipmap.ic_launcher));  //缩略图
        web.setDescription(courseEntity.getCourse_content());//描述
        new ShareAction(this)
                .setPlatform(platform)//传入平台
                .withMedia(web)
                .setCallback(listener)//回调监听器
                .share();
    }
    /**
     * Maps the three buttons of the per-recording popup to share platforms.
     */
    SharePop.ShareItemListenre shareItemListenre = new SharePop.ShareItemListenre() {
        @Override
        public void qq(RecordingEntity entity) {
            share(SHARE_MEDIA.QQ, entity);
        }
        @Override
        public void wx(RecordingEntity entity) {
            share(SHARE_MEDIA.WEIXIN, entity);
        }
        @Override
        public void wxCircle(RecordingEntity entity) {
            share(SHARE_MEDIA.WEIXIN_CIRCLE, entity);
        }
    };
    /**
     * The same mapping without a recording, routed to shareAll.
     */
    SharePop.ShareItemListenreAll shareItemListenreALL = new SharePop.ShareItemListenreAll() {
        @Override
        public void qq() {
            shareAll(SHARE_MEDIA.QQ);
        }
        @Override
        public void wx() {
            shareAll(SHARE_MEDIA.WEIXIN);
        }
        @Override
        public void wxCircle() {
            shareAll(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
    };
    /**
     * One result listener serves both share paths; it logs each event and toasts success, failure
     * with the error text, or cancellation.
     */
    UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.i("test", "onStart");
        }
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.i("test", "onResult");
            ToastUtils.showToast(RecordingManagmentActivity.this, getString(R.string.FenXiang_Success));
        }
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Log.i("test", "onError：" + throwable.toString());
            ToastUtils.showToast(RecordingManagmentActivity.this, getString(R.string.FenXiang_Fail) + throwable.toString());
        }
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.i("test", "onCancel");
            ToastUtils.showToast(RecordingManagmentActivity.this, getString(R.string.FenXiang_QuXiao));
        }
    };
}
