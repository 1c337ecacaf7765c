/*
 * Confirms a finished payment and, based on type_join_course from the intent, either lets the user
 * leave normally or pushes them forward into the course. With 1, which is also the default when
 * the extra is absent, the back arrow shows and the study button is hidden. With 2, the arrow is
 * hidden, the study button shows and onKeyDown swallows the back key. The study button calls
 * homeStudySignUp, which signs up for the course on the server. On error code 0 it opens
 * ChapterManagmentActivity for that course and closes this page.
 */
package tv.buka.android.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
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

public class PaySuccessActivity extends BaseActivity {

    @BindView(R.id.iv_bar_back)
    ImageView ivBarBack;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.tv_return_study)
    TextView tvReturnStudy;
    private CourseEntity entity;
    private Context mContext;
    /**
     * Set once in onCreate and read in onKeyDown on every key press; it starts false, so the back
     * key works unless type 2 was given.
     */
    private boolean isCancleKeydown = false; //是否禁用返回键
    private int type_join_course;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        ButterKnife.bind(this);
        ImmersionBar.with(this).statusBarColor(R.color.white)
                .statusBarDarkFont(true)                        //状态栏字体是深色，不写默认为亮色
                .fitsSystemWindows(true)                       //使用该属性,必须指定状态栏颜色
                .init();
        mContext = this;
        tvBarTitle.setText(getString(R.string.DingDan_XiangQing));
        entity = getIntent().getParcelableExtra("CourseEntity");
        type_join_course = getIntent().getIntExtra("type_join_course", 1);
        // Any value other than 1 or 2 leaves both views as laid out and the back key enabled.
        if (type_join_course == 1) {
            ivBarBack.setVisibility(View.VISIBLE);
            tvReturnStudy.setVisibility(View.GONE);
            isCancleKeydown = false;
        } else if (type_join_course == 2) {
            ivBarBack.setVisibility(View.INVISIBLE);
            tvReturnStudy.setVisibility(View.VISIBLE);
            isCancleKeydown = true;
        }

    }

    @OnClick({R.id.iv_bar_back, R.id.tv_return_study})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The back arrow only closes this page and does not open another.
            case R.id.iv_bar_back:
                this.finish();
                break;
            case R.id.tv_return_study:
                homeStudySignUp();
                break;
        }
    }

    private void homeStudySignUp() {
        // When offline, only a toast is shown and no sign-up request or loading dialog is started.
        if ((PackageUtil.isNetWorkUnConnect(this))) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
        } else {
            showLoadingDialog(getString(R.string.qinSaoDeng));
            // Sign-up uses the course id and code of the entity passed from the payment page.
            // Callbacks are observed on the main thread for the dialog and navigation calls below.
            ABukaApiClient.homeStudySignUp(entity.getCourse_id(), entity.getCourse_code(), (String) SPUtil.get(mContext, "token", ""), PackageUtil.getIMEI(mContext))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            closeLoadingDialog();
                            LogUtil.e(TAG, "homeStudySignUp :" + s);
                            // A response without an error code field only closes the loading
                            // dialog, so the user stays here and can press the button again.
                            if (ResponseJudge.isIncludeErrcode(s)) {
                                BaseResult result = JSON.parseObject(s, BaseResult.class);
                                if (result.getErrorcode() == 0) {  //跳转
                                    // The chapter page receives the chapter title and the course
                                    // id. Finishing removes the success page, so back from
                                    // chapters does not return here.
                                    Intent intent = new Intent(mContext, ChapterManagmentActivity.class);
                                    intent.putExtra("title", entity.getCourse_chapter_title());
                                    intent.putExtra(ChapterManagmentActivity.COURSE_ID, entity.getCourse_id());
                                    startActivity(intent);
                                    finish();
                                } else {
                                    showDialog(GetMessageInternationalUtils.getMessage(mContext, result));
                                }

                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            closeLoadingDialog();
                            LogUtil.e(TAG, "homeStudySignUp error :" + throwable.getMessage(), throwable);
                            // Network errors are only logged locally. Others are shown as a toast
                            // and reported with the same sign-up arguments.
                            if (!BukaUtil.judegNetError(throwable)) {
                                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                BukaPushLogUtil.homeStudySignUp(mContext, throwable, entity.getCourse_id(), entity.getCourse_code(), (String) SPUtil.get(mContext, "token", ""), PackageUtil.getIMEI(mContext));
                            }
                        }
                    });
        }


    }

    /**
     * Returning true consumes the back key, so it does nothing while isCancleKeydown is set; all
     * other keys, and back in type 1, go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果点击返回键时进行要屏弊操作时进行拦截
        if (keyCode == KeyEvent.KEYCODE_BACK && isCancleKeydown) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
