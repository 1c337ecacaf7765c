/*
 * Shows a generated course poster and shares it as an image. onCreate reads a CourseEntity from
 * the intent and calls sharePoster only when the course has a chapter alias. sharePoster sends the
 * course fields and the stored token on an IO thread. On the main thread it stores the returned
 * image URL in url and shows it in ivPhoto. The QQ, WeChat and Moments buttons pass url to share,
 * which does nothing until that URL has arrived, and onDestroy disposes the pending request.
 */
package tv.buka.android.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Random;

import org.json.JSONObject;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.CourseEntity;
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
 * 分享课堂
 */

public class ShareClassroomActivity extends BaseActivity {

    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private Context mContext;
    /**
     * Poster image URL taken from the server response; it stays null when the request fails or
     * returns an error code, and that makes share a no-op.
     */
    private String url;

    /**
     * Course passed in under the "CourseEntity" extra; its fields form the poster request and are
     * sent again to BukaPushLogUtil on failure.
     */
    private CourseEntity courseEntity;

    /**
     * Handle for the poster request, kept so onDestroy can dispose it and the subscriber stops
     * receiving results once the screen is gone.
     */
    private Disposable posterDisposable;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_share_classroom);
        // Binding must follow setContentView, since the annotated views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        ImmersionBar.with(this)
                .statusBarColor(R.color.mazarine)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .init();
        tvTitle.setText(R.string.FenXiangKeTang);

        courseEntity = getIntent().getParcelableExtra("CourseEntity");
        // Without a chapter alias no request is made, so the poster stays empty and the share
        // buttons do nothing.
        if (courseEntity != null && !EmptyUtil.isEmpty(courseEntity.getCourse_chapter_alias())) {
            sharePoster();
        }

    }

    @OnClick({R.id.iv_back, R.id.rl_qq, R.id.rl_wx, R.id.rl_wx_circle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.rl_qq://分享到QQ
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.rl_wx://分享到微信
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.rl_wx_circle://分享到微信朋友圈
                share(SHARE_MEDIA.WEIXIN_CIRCLE);

                break;
        }
    }


    private void share(SHARE_MEDIA platform) {
        // An empty url means no poster has arrived yet, so the tap is ignored.
        if (!TextUtils.isEmpty(url)) {
            UMImage image = new UMImage(ShareClassroomActivity.this, url);
            image
                    .compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩
            new ShareAction(ShareClassroomActivity.this)
                    .setPlatform(platform)
                    .withMedia(image)
                    .setCallback(shareListener)
                    .share();
        }
    }


    //友盟分享回调
    UMShareListener shareListener = new UMShareListener() {

        // Every share started from this screen reports here, and each outcome except onStart shows
        // a toast; errors append the throwable text.
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.i("test", "onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.i("test", "onResult");
            ToastUtils.showToast(mContext, getString(R.string.FenXiang_Success));
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Log.i("test", "onError：" + throwable.toString());
            ToastUtils.showToast(mContext, getString(R.string.FenXiang_Fail) + throwable.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.i("test", "onCancel");
            ToastUtils.showToast(mContext, getString(R.string.FenXiang_QuXiao));
        }
    };


    /**
     * 生成海报
     */
    private void sharePoster() {

        // nextInt(7) returns 0 to 6, so photo_id falls between 1 and 7; for example, a draw of 0
        // sends 1.
        int photo_id = new Random().nextInt(7) + 1;

        // Both the success and the error consumer close this dialog, so every path ends it.
        showLoadingDialog(getString(R.string.QingQiuZhong));
        posterDisposable = ABukaApiClient
                .sharePoster(photo_id, courseEntity.getCourse_chapter_alias(), courseEntity.getCourse_thumb_url(), courseEntity.getSpeaker_user_name(), courseEntity.getCourse_title(),
                        courseEntity.getCourse_chapter_num(), courseEntity.getCourse_chapter_start_time(), courseEntity.getCourse_chapter_end_time(), courseEntity.getCourse_content(), (String) SPUtil.get(mContext, "token", ""), PackageUtil.getIMEI(mContext))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        closeLoadingDialog();

                        // When ResponseJudge.isIncludeErrcode is true, the body is read as a
                        // BaseResult and a dialog appears only for a nonzero errorcode; a zero
                        // code leaves the screen unchanged and url unset.
                        if (ResponseJudge.isIncludeErrcode(s)) {
                            BaseResult baseResult = JSON.parseObject(s, BaseResult.class);
                            if (baseResult.getErrorcode() != 0) {
                                showDialog(GetMessageInternationalUtils.getMessage(mContext, baseResult));
                            }
                        } else {
                            // Otherwise the body is a JSON object whose "Android" key holds the
                            // poster URL; a missing key throws from getString, and RxJava routes
                            // that throw to the error consumer.
                            JSONObject jsonObject = new JSONObject(s);
                            url = jsonObject.getString("Android");
                            Glide.with(mContext).load(url).into(ivPhoto);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        closeLoadingDialog();
                        LogUtil.e(TAG, "courseDelete error :" + throwable.getMessage(), throwable);
                        // Errors that BukaUtil.judegNetError does not flag are toasted and
                        // reported through BukaPushLogUtil with the same arguments as the request;
                        // flagged errors are only logged.
                        if (!BukaUtil.judegNetError(throwable)) {
                            Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            BukaPushLogUtil.sharePoster(mContext, throwable, photo_id, courseEntity.getCourse_chapter_alias(), courseEntity.getCourse_thumb_url(), courseEntity.getSpeaker_user_name(), courseEntity.getCourse_title(),
                                    courseEntity.getCourse_chapter_num(), courseEntity.getCourse_chapter_start_time(), courseEntity.getCourse_chapter_end_time(), courseEntity.getCourse_content(), (String) SPUtil.get(mContext, "token", ""), PackageUtil.getIMEI(mContext));
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // posterDisposable is null only when sharePoster never ran, as when the course has no
        // alias.
        if (posterDisposable != null) {
            posterDisposable.dispose();
        }
        super.onDestroy();
    }

}
