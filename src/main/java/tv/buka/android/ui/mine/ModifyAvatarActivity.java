/*
 * Lets the user replace their avatar. Tapping the change link first checks storage and camera
 * permissions, then shows an action sheet that offers the camera or the gallery. The chosen image
 * goes to the system crop activity as a 150×150 square JPEG. The cropped file is uploaded as a
 * multipart form, and the server's reply string is sent to the user API as the new avatar. On
 * success, the returned URL is stored under "user_avatar" in SPUtil and drawn as a circle before
 * the screen closes. mTempCameraFile carries the source image from the camera or gallery result
 * into the crop step, and it is saved in the instance state so it survives recreation while
 * another app is in front.
 */
package tv.buka.android.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.UserInfoEntity;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.UploadApiClient;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.util.BukaCircleTransform;
import tv.buka.roomSdk.util.BukaPermissionUtils;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.FileUtil;
import tv.buka.roomSdk.util.GetPathUtils;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;
import tv.buka.roomSdk.view.alertview.AlertView;
import tv.buka.roomSdk.view.alertview.OnItemClickListener;

public class ModifyAvatarActivity extends BaseActivity {
    @BindView(R.id.iv_bar_back)
    ImageView mIvBarBack;
    @BindView(R.id.tv_modify_avatar)
    TextView mTvModifyAvatar;
    @BindView(R.id.tv_bar_title)
    TextView mTvBarTitle;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;

    private Context mContext;
    /**
     * Request codes that onActivityResult uses to tell the results apart: 1 is camera capture, 2
     * is a gallery pick and 3 is the crop; they must stay distinct.
     */
    private static final int CAMERA_REQUEST_CODE = 1;//拍照
    private static final int ALBUM_REQUEST_CODE = 2;//相册
    private static final int CROP_REQUEST_CODE = 3;//裁剪
    /**
     * Source image for cropping: either the camera output file or, after a gallery pick, the file
     * resolved from the picked URI. It is written to the instance state by onSaveInstanceState.
     */
    private File mTempCameraFile;
    /**
     * Crop output file, created lazily by getTempCropFile and then reused, so the upload reads the
     * same file the cropper wrote.
     */
    private File mTempCropFile;
    /**
     * Both permissions are checked together before the picker is shown, and only the ones not yet
     * granted are requested.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private List<String> mPermissionList = new ArrayList<>();
    /**
     * Set when any requested permission comes back denied; it decides whether the settings prompt
     * or the picker is shown.
     */
    private boolean hasPermissionDismiss = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_avatar);
        ButterKnife.bind(this);
        TAG = this.getClass().getSimpleName();
        mContext = this;
        // Restores the camera target path written by onSaveInstanceState, so a camera result that
        // arrives after the activity was recreated still finds its file.
        if (savedInstanceState != null) {
            String tempCameraPath = savedInstanceState.getString("temp_camera_file");
            if (tempCameraPath != null) {
                mTempCameraFile = new File(tempCameraPath);
            }
        }
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved. A null file means no capture was started, so the key is left out
        // and onCreate skips the restore.
        if (mTempCameraFile != null) {
            outState.putString("temp_camera_file", mTempCameraFile.getAbsolutePath());
        }
    }

    private void init() {
        mGson = new Gson();
        mTvBarTitle.setText(getString(R.string.modifyAvatar));
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).init();
        // Shows the cached avatar URL cropped to a circle, with the default drawable shown while
        // loading and on failure.
        Glide.with(this).load((String) SPUtil.get(this, "user_avatar", "")).transform(new BukaCircleTransform(this)).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(mIvAvatar);
    }

    @OnClick({R.id.iv_bar_back, R.id.tv_modify_avatar, R.id.iv_avatar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_bar_back:
                finish();
                break;
            case R.id.tv_modify_avatar:
                requestPermisson();
                break;
            // Tapping the avatar image itself does nothing; only the text link starts the change
            // flow.
            case R.id.iv_avatar:
                break;
        }
    }


    private void showDialog() {
        // Action sheet with two items: the first passes position 0 to takePhoto and the second
        // passes position 1.
        new AlertView(getString(R.string.XiuGaiUsersTouXiang), null, getString(R.string.QuXiao), null,
                new String[]{getString(R.string.PaiZhao), getString(R.string.XiangCeXuanZe)},
                this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                takePhoto(position);
            }
        }).show();
    }


    /**
     * 处理点击的item
     */
    private void takePhoto(int position) {
        // Position 0 starts a camera capture through withGallery and position 1 opens the gallery
        // picker through withPhoto; any other position does nothing.
        switch (position) {
            case 0://拍照
                withGallery();
                break;
            case 1://相册
                withPhoto();
                break;
        }
    }

    /**
     * 拍照
     */
    private void withGallery() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        mTempCameraFile = FileUtil.getTempMediaFile();//图片临时路径
        // Grants the receiving camera app read access to the URI passed in EXTRA_OUTPUT.
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(this, mTempCameraFile));//传入File, 转换为文件Uri
        startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
    }


    /**
     * 相册
     */
    private void withPhoto() {
        // ACTION_GET_CONTENT is filtered to images, and the chosen item's URI comes back as the
        // data of the result intent.
        Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(albumIntent, ALBUM_REQUEST_CODE);

    }

    private Uri getUriForFile(Context context, File file) {
        // Null arguments fail here, before FileProvider is called.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), PackageUtil.getAppProcessName(this) + ".fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, which leaves the current avatar unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE://调用照相机返回
                    // Crops the photo the camera just wrote to mTempCameraFile into a 150×150
                    // square.
                    startCrop(Uri.fromFile(mTempCameraFile), 150, 150);
                    break;
                case ALBUM_REQUEST_CODE:
                    // A gallery result without data is dropped with no message.
                    if (data != null) {
                        Uri uri = data.getData();
                        // The picked content URI is resolved to a filesystem path and stored in
                        // mTempCameraFile, because startCrop reads its input from that field.
                        String path = GetPathUtils.getPath(this, uri);
                        mTempCameraFile = new File(path);
                        startCrop(uri, 150, 150);
                    }

                    break;
                case CROP_REQUEST_CODE:
                    // The cropper has written to the lazily created crop file, and that file is
                    // uploaded next.
                    sendImage(getTempCropFile());
                    break;
            }
        }

    }

    //图片上传
    private void sendImage(File file) {
        // Connectivity is checked before any request; when offline, a toast is shown and nothing
        // is uploaded.
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
        } else {
            if (file == null) {
                Toast.makeText(this, R.string.ZhaoPanGeShiWuXiao, Toast.LENGTH_SHORT).show();
            } else {
                //文件类型
                MediaType TYPE_PNG = MediaType.parse("image/*");
                //请求体
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);//表单类型
                // The whole cropped file is sent as-is in the multipart part named "file", under
                // its own file name.
                RequestBody requestBody = RequestBody.create(TYPE_PNG, file);
                //表单形式
                builder.addFormDataPart("file", file.getName(), requestBody);
                RequestBody body = builder.build();
                //对于图片不压缩了
                showLoadingDialog(getString(R.string.TuPianShangChuanZhong));
                // The upload runs on the io scheduler and its callbacks run on the main thread so
                // they can touch views; the loading dialog is closed after either outcome.
                UploadApiClient.uploadImage(body)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterTerminate(new Action() {
                            @Override
                            public void run() throws Exception {
                                closeLoadingDialog();
                            }
                        })
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(@NonNull String result) throws Exception {
                                //上传结果
                                if (ResponseJudge.isIncludeErrcode(result)) {
                                    //出错
                                    BaseResult baseResult = JSON.parseObject(result, BaseResult.class);
                                    // A reply flagged by ResponseJudge is parsed as a BaseResult.
                                    // Only a nonzero errorcode shows its message; otherwise
                                    // nothing further happens and the avatar is not updated.
                                    if (baseResult.getErrorcode() != 0) {//返回出错
                                        showDialog(baseResult.getErrormsg());
                                    }
                                } else {
                                    // Any other reply string is taken as the uploaded image's
                                    // address and passed to the avatar update call.
                                    modifyAvatar(result);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // Closes the dialog and shows the raw error message as a toast.
                                closeLoadingDialog();
                                LogUtil.e(TAG, "upload error :" + throwable.getMessage());
                                Toast.makeText(ModifyAvatarActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });


            }
        }


    }

    /**
     * Second step of the change: sends the uploaded address to the user API together with the
     * stored token and the value from PackageUtil.getIMEI. On success it caches and shows the URL
     * the server returns, then closes the screen.
     */
    private void modifyAvatar(String path) {
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
        } else {
            ABukaApiClient.userUpdateUserAvatar(path, (String) SPUtil.get(this, "token", ""), PackageUtil.getIMEI(this))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doAfterTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            closeLoadingDialog();
                        }
                    })
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(@NonNull String s) throws Exception {
                            // A flagged reply is shown in a dialog, using text that
                            // GetMessageInternationalUtils derives from the parsed BaseResult.
                            if (ResponseJudge.isIncludeErrcode(s)) {
                                //修改失败
                                BaseResult baseResult = mGson.fromJson(s, BaseResult.class);
                                showDialog(GetMessageInternationalUtils.getMessage(ModifyAvatarActivity.this, baseResult));
                            } else {
                                //成功
                                UserInfoEntity userInfoEntity = mGson.fromJson(s, UserInfoEntity.class);
                                // Updates the "user_avatar" entry that init loads from, so the
                                // next visit shows the new image.
                                SPUtil.put(ModifyAvatarActivity.this, "user_avatar", userInfoEntity.getUser_avatar_url());
                                Glide.with(ModifyAvatarActivity.this).load(userInfoEntity.getUser_avatar_url()).transform(new BukaCircleTransform(ModifyAvatarActivity.this)).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(mIvAvatar);
                                finish();

                            }


                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            closeLoadingDialog();
                            LogUtil.e(TAG, "modifyAvatar error :" + throwable.getMessage());
                            // The toast appears only when BukaUtil.judegNetError returns false for
                            // this throwable; the error is logged either way.
                            if (!BukaUtil.judegNetError(throwable)) {
                                Toast.makeText(ModifyAvatarActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        }

    }

    /**
     * 裁剪
     */
    private void startCrop(Uri uri, int outputX, int outputY) {
        // The input image is taken from mTempCameraFile, so callers must set it before calling. A
        // missing parent directory is created first.
        File file = mTempCameraFile;
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri inUri = null;
        Uri outUri = null;
        try {
            // From Android 7 on, the input is shared through the FileProvider with a read grant.
            // On every version, the output is a file URI to the crop temp file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                inUri = FileProvider.getUriForFile(getApplicationContext(), PackageUtil.getAppProcessName(this) + ".fileProvider", file);
                outUri = Uri.fromFile(getTempCropFile());
            } else {
                inUri = Uri.fromFile(file);
                outUri = Uri.fromFile(getTempCropFile());
            }
            intent.setDataAndType(inUri, "image/*");
            // Sets a fixed 1:1 aspect ratio and the outputX/outputY size; both callers pass 150,
            // so the result is a 150×150 JPEG.
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1); // 裁剪框比例
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", outputX); // 输出图片大小
            intent.putExtra("outputY", outputY);
            intent.putExtra("scale", true); // 去除黑边
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri); // 指定数据输出路径
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 输出的格式
            intent.putExtra("noFaceDetection", true); // 不进行人脸识别
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    /**
     * Creates the crop target on first use and returns the same File on every later call.
     */
    private File getTempCropFile() {
        if (mTempCropFile == null) {
            mTempCropFile = FileUtil.getTempMediaFile();
        }
        return mTempCropFile;
    }

    /**
     * On Android 6 and later, collects the permissions that are not yet granted and requests only
     * those, with code 100. If all are already granted, or on older versions, the picker opens
     * directly. For example, with camera granted but storage not, only WRITE_EXTERNAL_STORAGE is
     * requested.
     */
    private void requestPermisson() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionList.clear();//清空权限申请列表
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(mContext, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);
                }
            }
            if (mPermissionList.isEmpty()) {//如果申请的权限都已经授权了
                hasPermissionDismiss = false;
                showDialog();
            } else {
                String[] permississons = mPermissionList.toArray(new String[mPermissionList.size()]);
                requestPermissions(permississons, 100);
            }
        } else {
            showDialog();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 100 from requestPermisson is handled; an empty result array, as happens when
        // the request is interrupted, is ignored.
        if (requestCode == 100 && grantResults.length > 0) {
            hasPermissionDismiss = false;
            // One denial is enough: the loop stops at the first entry that is not granted, and the
            // settings prompt is shown instead of the picker.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    hasPermissionDismiss = true;
                    break;
                }
            }
            //权限请求失败
            if (hasPermissionDismiss) {
                showPermissionDialog();
            } else {
                //权限请求成功
                showDialog();
            }
        }
    }

    //权限询问
    private void showPermissionDialog() {
        // The confirm button (position 0) opens this app's system settings page so the permissions
        // can be enabled by hand; either choice closes the dialog.
        showDoubleBtnDialog(getString(R.string.Sure), getString(R.string.QuXiao), getString(R.string.ninyouweiyunxudequanxian_camera), new OnItemClickListener() {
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
