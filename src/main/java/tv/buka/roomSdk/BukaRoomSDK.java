/*
 * Static entry point that configures the classroom SDK and takes a user from a signaling
 * connection into the class room screen. The setters and initSDK fill public static fields and
 * shared preferences that later steps read. initSDK is expected to run first, then connect, which
 * stores the user id and nickname and opens the signaling link. To enter a class, jumpNormalRoom
 * or jumpUriRoom checks the user id and token, settles a role, and calls a validate method that
 * queries the server on an IO thread and handles the reply on the main thread. A successful reply
 * leads to loginRoom, which proceeds only while the signaling link is up and then starts
 * InteractionActivity with a LoginRoomBean and the CourseEntity as extras.
 */
package tv.buka.roomSdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.entity.LoginRoomBean;
import tv.buka.roomSdk.interaction.InteractionActivity;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.net.international.SaxBean;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.ConstantUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;
import tv.buka.roomSdk.util.UIUtil;
import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.BukaSDKVersion;
import tv.buka.sdk.listener.ReceiptListener;

/**
 * 小咖课堂SDK
 */

public class BukaRoomSDK {

    /**
     * 是否开启调试模式
     */
    public static boolean IS_DEBUG = false;

    /**
     * Replaced by setApiUrl, which appends "/buka/" to the host it is given, so the stored value
     * always ends in a slash.
     */
    public static String BASE_UPLOAD_URL = "https://a.example/api/";

    /**
     * 图片上传服务器的地址（UploadApiClient 首次使用时读取）
     */
    public static String UPLOAD_URL = "https://upload.example/";

    /**
     * 日志上报服务器的地址（LogApiClient 首次使用时读取）
     */
    public static String LOG_URL = "http://logs.example/v1/clientproducer/";

    /**
     * 退出登录后推流掉线返回提示
     */
    public static String onSessionOffMsg;

    /**
     * 错误返回提示
     */
    public static String documentErrorMsg;

    /**
     * 错误提示集合
     */
    public static List<SaxBean> errorList;

    /**
     * 白板页面的地址
     */
    public static String WHITE_BOARD = "https://a.example/amals_cdn/hb/Whiteboard.html?single_page=20&ptv=5.4&bg=f4f4f4";

    /**
     * 课件页面的地址
     */
    public static String FOLDER_H5_URL = "https://a.example/client_cdn/h5/document_list.m.html";

    /**
     * 房间状态查询的接口
     */
    public static String ROOM_STATUS = "https://m.live.example/BKembed/Maya_pop";

    /**
     * Web H5版本
     */
    public static String ptvVersion = "5.4";

    /**
     * 是否展示房间状态的录制依靠的webView
     */
    public static boolean isShowRoomStatusRecodeWebview = false;

    public static boolean isSessionOffGoToLoginActivity = false;

    /**
     * 设置兼容的Web H5版本
     *
     * @param ptv Web H5版本
     */
    public static void setPtvVersion(String ptv) {
        // ptvVersion is only read when setWhiteUrl runs, so call this before setWhiteUrl; changing
        // it afterwards leaves WHITE_BOARD unchanged.
        ptvVersion = ptv;
    }

    /**
     * 设置用户的渠道来源
     *
     * @param channel
     */
    public static void setUserChannel(String channel) {
        // The channel is kept in the shared ConstantUtil field rather than in this class.
        ConstantUtil.channle = channel;
    }

    /**
     * 设置白板的地址
     *
     * @param whiteUrl
     */
    public static void setWhiteUrl(String whiteUrl) {
        // A fixed query string is appended, so whiteUrl should carry no query of its own; with
        // base W and ptvVersion "5.4" the result is W + "?single_page=20&bg=f4f4f4&ptv=5.4".
        WHITE_BOARD = whiteUrl + "?single_page=20&bg=f4f4f4&ptv=" + ptvVersion;
    }

    /**
     * 设置课件页面的地址
     *
     * @param url
     */
    public static void setFolderUrl(String url) {
        // Stored exactly as given, with no query or suffix added, unlike setWhiteUrl.
        FOLDER_H5_URL = url;
    }

    /**
     * 设置房间状态查询的接口
     *
     * @param url
     */
    public static void setRoomStatusUrl(String url) {
        // Stored exactly as given, replacing the default endpoint.
        ROOM_STATUS = url;
    }

    /**
     * 设置房间状态的录制依靠的webView是否展示
     *
     * @param isStart 是否展示
     */
    public static void isShowRoomStatusWebview(boolean isStart) {
        // Only updates the static flag; whatever reads isShowRoomStatusRecodeWebview sees the new
        // value on its next read.
        isShowRoomStatusRecodeWebview = isStart;
    }

    /**
     * 设置服务器的地址
     */
    public static void setApiUrl(String url) {
        // For a host string H the stored value becomes H + "/buka/", so H should not end with a
        // slash or the result will contain "//".
        BASE_UPLOAD_URL = url + "/buka/";
    }

    /**
     * 设置图片上传服务器的地址（以 / 结尾）
     */
    public static void setUploadUrl(String url) {
        // Stored as given; unlike setApiUrl nothing is appended, so the caller supplies the
        // trailing slash.
        UPLOAD_URL = url;
    }

    /**
     * 设置日志上报服务器的地址（以 / 结尾）
     */
    public static void setLogUrl(String url) {
        // Stored as given; no slash is appended here either.
        LOG_URL = url;
    }

    /**
     * 设置信令服务器的地址
     */
    public static void setSingalServerUrl(String singalServerUrl) {
        // Delegates straight to BukaSDK; this class keeps no copy of the address.
        BukaSDK.setSingalServerGroupUrl(singalServerUrl);
    }

    /**
     * 设置媒体服务器的地址
     */
    public static void setMediaServerUrl(String mediaServerUrl) {
        // Delegates straight to BukaSDK; this class keeps no copy of the address.
        BukaSDK.setMediaServerGroupUrl(mediaServerUrl);
    }

    /**
     * 设置退出登录后推流掉线返回的提示
     */
    public static void setOnSessionOffMsg(String msg) {
        // Stays null until this setter is called, since the field has no default.
        onSessionOffMsg = msg;
    }

    public static void setDocumentErrorMsg(String msg) {
        // Like onSessionOffMsg, documentErrorMsg has no default and stays null until set.
        documentErrorMsg = msg;
    }

    /**
     * 设置SDK使用
     *
     * @param appkey  申请获得的appkey
     * @param isDebug 是否开启调试模式
     * @param context 上下文信息
     */
    public static void initSDK(String appkey, boolean isDebug, Context context) {
        // Screen width and height are recorded before anything else, so later UI code can rely on
        // them once initSDK returns.
        UIUtil.initScreenWidthAndHeight(context);
        IS_DEBUG = isDebug;
        // Passing false never calls BukaSDK.debug(false), so debug mode turned on by an earlier
        // call stays on.
        if (IS_DEBUG) {
            tv.buka.sdk.BukaSDK.debug(true);
        }
        // init must come before start, and both run before the media and logger setup below.
        tv.buka.sdk.BukaSDK.init(appkey, context, BukaSDKVersion.BukaSDKVersion3);
        tv.buka.sdk.BukaSDK.start();
        initBukaMedia(context);
        // Each call adds two more Logger adapters, so repeated initSDK calls would print every log
        // line more than once.
        initLogger();

        // If loading the error list throws, the trace is printed and initialization still counts
        // as done; errorList keeps its previous value, which is null on the first call.
        try {
            errorList = GetMessageInternationalUtils.getErrorList(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 日志打印库的初始化
     */
    private static void initLogger() {
        // methodOffset(1) skips one stack frame and methodCount(3) prints the next three frames of
        // each log call's caller chain.
        FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .tag("BuKaTv")
                .methodOffset(1)
                .methodCount(3)
                .build();
        // The pretty format goes to logcat, while the CSV adapter below writes the same entries to
        // disk.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));

        FormatStrategy formatStrategy1 = CsvFormatStrategy.newBuilder()
                .tag("BuKaTv")
                .build();
        // DiskLogAdapter writes entries to a CSV log file under the same "BuKaTv" tag.
        Logger.addLogAdapter(new DiskLogAdapter(formatStrategy1));
    }


    /**
     * 初始化获取推流需要的参数
     */
    private static void initBukaMedia(Context context) {
        // The version code is stored twice: as a string in preferences and as a number in
        // ConstantUtil for direct reads.
        SPUtil.put(context, "version_code", PackageUtil.getVersionCode(context) + "");
        ConstantUtil.versionCode = PackageUtil.getVersionCode(context);
        // Builds a value such as "Android 11" from the platform release string.
        SPUtil.put(context, "os", "Android " + android.os.Build.VERSION.RELEASE);
        // The device identifier comes from PackageUtil.getIMEI, the same source
        // courseValidateNormal later sends to the server.
        SPUtil.put(context, "device", PackageUtil.getIMEI(context));
    }

    /**
     * 连接信令服务器
     *
     * @param context              上下文信息
     * @param user_id              用户id
     * @param nickname             用户名
     * @param onReceiveMessageList 接受到的信令消息监听
     */
    public static void connect(Context context, String user_id, String nickname, ReceiptListener onReceiveMessageList) {
        // Both empty checks return before any disconnect, so a rejected call leaves an existing
        // connection untouched.
        if (TextUtils.isEmpty(user_id)) {
            ToastUtils.showToast(context, "用户Id不能为空");
            return;
        }
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showToast(context, "用户名不能为空");
            return;
        }
        // An existing connection is closed first, so a new user id replaces the old session
        // instead of running beside it.
        if (BukaSDKManager.getConnectManager().isConnect()) {
            BukaSDKManager.getConnectManager().disconnect();
        }
        SPUtil.put(context, "userId", user_id);
        // loginRoom later reads this saved nickname as the display name, so connect must run
        // before loginRoom.
        SPUtil.put(context, "nickname", nickname);

        // Hardware details are pushed to the log service before the signaling connection is
        // opened.
        BukaPushLogUtil.Hardware_Info(context);
        // The second argument is passed as an empty string, and received signaling messages go to
        // onReceiveMessageList.
        BukaSDKManager.getConnectManager().connect(user_id, "", onReceiveMessageList);
    }

    @Deprecated
    private static void jumpRoom(Context context, int course_chenter_flag, int teacher_id, String course_chapter_encryption) {

    }

    /**
     * 根据ID或其他条件查询课堂信息
     *
     * @param inquiryType     询问的课堂类型
     * @param mDecryptContent 查询的ID或其他条件
     * @param mConsumer       查询成功的返回
     * @param errorConsumer   查询失败的返回
     */
    public static void selectRoomInfo(int inquiryType, String mDecryptContent, Consumer<String> mConsumer, Consumer<Throwable> errorConsumer) {
        // The two extra arguments are sent empty; because results arrive on the main thread,
        // mConsumer and errorConsumer may touch the UI directly.
        ABukaApiClient.searchAlias(inquiryType, mDecryptContent, "", "")
                .subscribeOn(Schedulers.io())               // 请求在新的线程中执行
                .unsubscribeOn(Schedulers.io())             // 取消订阅在新的现成中执行
                .observeOn(AndroidSchedulers.mainThread())  // 请求完成后在主线程中执行
                .subscribe(mConsumer, errorConsumer);
    }

    /**
     * 普通用户加入相应房间
     *
     * @param context         上下文信息
     * @param courseEntity    课程实体类
     * @param mCurrentAccount 用户手机号
     * @param mCurrentPWD     密码
     * @param mCurrentToken   用户token
     * @param userId          用户id
     */
    public static void jumpNormalRoom(Context context, CourseEntity courseEntity, String mCurrentAccount, String mCurrentPWD, String mCurrentToken, String userId) {
        // Both checks toast a message and return before any network request is made.
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showToast(context, "用户Id不能为空");
            return;
        }
        if (TextUtils.isEmpty(mCurrentToken)) {
            ToastUtils.showToast(context, "用户token不能为空");
            return;
        }

        // 1：主讲，3：助教，2：学生
        int role = 2;
        // The speaker is checked first, so an account that matches both the speaker and the
        // assistant gets role 1; an account matching neither stays a student with role 2.
        if (courseEntity.getSpeaker_user_num().equals(mCurrentAccount)) {
            role = 1;
        } else if (courseEntity.getAssistant_user_num().equals(mCurrentAccount)) {
            role = 3;
        }

        // The password and token are passed on unchanged for server validation.
        courseValidateNormal(context, courseEntity, mCurrentPWD, mCurrentToken, userId, role);
    }

    /**
     * 根据连接进入相应的房间
     *
     * @param context         上下文信息
     * @param courseEntity    课程实体类
     * @param role            要在房间内的角色
     * @param userId          用户id
     * @param mCurrentToken   用户token
     */
    public static void jumpUriRoom(Context context, CourseEntity courseEntity, int role, String userId, String mCurrentToken) {
        // Unlike jumpNormalRoom, the role is taken from the caller and not derived from the
        // account.
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showToast(context, "用户Id不能为空");
            return;
        }
        if (TextUtils.isEmpty(mCurrentToken)) {
            ToastUtils.showToast(context, "用户token不能为空");
            return;
        }
        // No password is involved; validation goes through the URI endpoint with the role and user
        // id.
        courseValidateUri(context, courseEntity, role, userId, mCurrentToken);
    }

    /**
     * 向服务器验证课程，验证通过后登录房间
     *
     * @param context     上下文信息
     * @param courseEntity 课程实体类
     * @param pwd
     * @param token
     * @param userId
     * @param role
     */
    private static void courseValidateNormal(final Context context, final CourseEntity courseEntity, String pwd,
                                             String token, final String userId, final int role) {
        // The device identifier from PackageUtil.getIMEI is sent alongside the encrypted chapter
        // id, the chapter id, the password and the token.
        ABukaApiClient.chapterValidate(courseEntity.getCourse_chapter_encryption(),
                courseEntity.getCourse_chapter_id(),
                pwd,
                token,
                PackageUtil.getIMEI(context))
                .subscribeOn(Schedulers.io())               // 请求在新的线程中执行
                .unsubscribeOn(Schedulers.io())             // 取消订阅在新的现成中执行
                .observeOn(AndroidSchedulers.mainThread())  // 请求完成后在主线程中执行
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String body) throws Exception {
                        // A body with no error code counts as success and goes straight to
                        // loginRoom.
                        if (ResponseJudge.isIncludeErrcode(body)) {
                            BaseResult baseResult = JSON.parseObject(body, BaseResult.class);
                            // Error code -100 shows the ShouFei string resource and does not enter
                            // the room.
                            if (baseResult.getErrorcode() == -100) {
                                ToastUtils.showToast(context, context.getString(R.string.ShouFei));
                            } else if (baseResult.getErrorcode() == 0) {
                                // The chapter id is narrowed to int because loginRoom takes an
                                // int.
                                loginRoom(context, courseEntity.getAuto_upstage(), role, (int) courseEntity.getCourse_chapter_id(), courseEntity.getCourse_chapter_alias(), userId, courseEntity);
                            } else {
                                // Any other non-zero code is turned into a localized message
                                // through the error list loaded by initSDK.
                                ToastUtils.showToast(context, GetMessageInternationalUtils.getMessage(context, baseResult));
                            }
                        } else {
                            loginRoom(context, courseEntity.getAuto_upstage(), role, (int) courseEntity.getCourse_chapter_id(), courseEntity.getCourse_chapter_alias(), userId, courseEntity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Failures are always logged; a toast with the raw message follows only
                        // when BukaUtil.judegNetError returns false.
                        LogUtil.e("courseValidate", "error :" + throwable.getMessage(), throwable);
                        if (!BukaUtil.judegNetError(throwable)) {
                            ToastUtils.showToast(context, throwable.getMessage());
                        }
                    }
                });
    }


    /**
     * 向服务器验证课程，验证通过后登录房间
     *
     * @param context     上下文信息
     * @param courseEntity 课程实体类
     * @param role
     * @param mCurrentUid
     * @param token
     */
    private static void courseValidateUri(final Context context, final CourseEntity courseEntity, final int role,
                                          final String mCurrentUid, String token) {
        // The chapter id is sent twice, once as a number and once as its decimal string, along
        // with the caller's role and user id.
        ABukaApiClient.chapterValidateUri(courseEntity.getCourse_chapter_encryption(),
                courseEntity.getCourse_chapter_id(),
                role,
                mCurrentUid,
                token,
                String.valueOf(courseEntity.getCourse_chapter_id()))
                .subscribeOn(Schedulers.io())               // 请求在新的线程中执行
                .unsubscribeOn(Schedulers.io())             // 取消订阅在新的现成中执行
                .observeOn(AndroidSchedulers.mainThread())  // 请求完成后在主线程中执行
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String body) throws Exception {
                        // The branching matches courseValidateNormal: no error code or code 0 logs
                        // in, -100 shows ShouFei, any other code shows the mapped message.
                        if (ResponseJudge.isIncludeErrcode(body)) {
                            BaseResult baseResult = JSON.parseObject(body, BaseResult.class);
                            if (baseResult.getErrorcode() == -100) {
                                ToastUtils.showToast(context, context.getString(R.string.ShouFei));
                            } else if (baseResult.getErrorcode() == 0) {
                                loginRoom(context, courseEntity.getAuto_upstage(), role, (int) courseEntity.getCourse_chapter_id(), courseEntity.getCourse_chapter_alias(), mCurrentUid, courseEntity);
                            } else {
                                ToastUtils.showToast(context, GetMessageInternationalUtils.getMessage(context, baseResult));
                            }
                        } else {
                            // The chapter id is cast to int for loginRoom, as in
                            // courseValidateNormal.
                            loginRoom(context, courseEntity.getAuto_upstage(), role, (int) courseEntity.getCourse_chapter_id(), courseEntity.getCourse_chapter_alias(), mCurrentUid, courseEntity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Same error handling as courseValidateNormal: always log, and toast only
                        // when judegNetError returns false.
                        LogUtil.e("courseValidate", "error :" + throwable.getMessage(), throwable);
                        if (!BukaUtil.judegNetError(throwable)) {
                            ToastUtils.showToast(context, throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * 登录房间，跳转到上课页面
     *
     * @param context              上下文信息
     * @param isAutoUpstage        是否自动推流
     * @param role                 登录后的角色
     * @param course_chapter_id    课程的ID
     * @param course_chapter_alias 课程的别名
     * @param userId               登录的用户ID
     * @param courseEntity         课程实体类
     */
    public static void loginRoom(Context context, int isAutoUpstage, int role,
                                 int course_chapter_id, String course_chapter_alias, String userId, CourseEntity courseEntity) {
        // Needs the signaling link opened by connect; without it a toast is shown and nothing is
        // launched.
        if (!tv.buka.sdk.BukaSDKManager.getConnectManager().isConnect()) {
            ToastUtils.showToast(context, context.getString(R.string.XinLinYiDuanKai));
            return;
        }
        LoginRoomBean loginRoomBean = new LoginRoomBean();
        loginRoomBean.setIsAutoVideo(isAutoUpstage);
        loginRoomBean.setRole(role);
        // Uses the nickname saved by connect, falling back to "" when none is stored.
        loginRoomBean.setName((String) SPUtil.get(context, "nickname", ""));
        loginRoomBean.setRoom_alias(course_chapter_alias);
        loginRoomBean.setRoom_id(course_chapter_id);
        loginRoomBean.setUserId(userId);
        loginRoomBean.setRoomsStatus(BukaUtil.getRoomStatus(courseEntity));
        // Start time is in seconds and is converted to milliseconds; the 1000L literal keeps the
        // product a long. For a start of 1000 s and a current time of 900000 ms the countdown is
        // 100000 ms, and it goes negative once the class has begun.
        long downTime = courseEntity.getCourse_chapter_start_time() * 1000L - System.currentTimeMillis();
        loginRoomBean.setCountDownTime(downTime);
        loginRoomBean.setCourse_chapter_start_time(courseEntity.getCourse_chapter_start_time());
        // The flag is set before InteractionActivity starts, so that screen sees it as soon as it
        // opens.
        ConstantUtil.isRemoveConnectListener = true;
        Intent intent = new Intent(context, InteractionActivity.class);
        intent.putExtra("room_login_info", loginRoomBean);
        // The launch that follows casts context to Activity, so callers must pass an Activity; the
        // result comes back under request code 10078.
        intent.putExtra("CourseEntity", courseEntity);
        ((Activity) context).startActivityForResult(intent, 10078);
    }

    /**
     * 登录房间，跳转到上课页面
     *
     * @param context              上下文信息
     * @param isAutoUpstage        是否自动推流
     * @param role                 登录后的角色
     * @param course_chapter_id    课程的ID
     * @param course_chapter_alias 课程的别名
     * @param userId               登录的用户ID
     * @param NickName             用户的昵称
     * @param courseEntity         课程实体类
     */
    public static void loginUriRoom(AppCompatActivity context, int isAutoUpstage, int role,
                                    int course_chapter_id, String course_chapter_alias, String userId, String NickName, CourseEntity courseEntity) {
        // Same connection requirement as loginRoom; a toast is shown and nothing is launched
        // without it.
        if (!tv.buka.sdk.BukaSDKManager.getConnectManager().isConnect()) {
            ToastUtils.showToast(context, context.getString(R.string.XinLinYiDuanKai));
            return;
        }
        LoginRoomBean loginRoomBean = new LoginRoomBean();
        loginRoomBean.setIsAutoVideo(isAutoUpstage);
        loginRoomBean.setRole(role);
        // The display name comes from the NickName parameter, not from the nickname saved in
        // preferences.
        loginRoomBean.setName(NickName);
        loginRoomBean.setRoom_alias(course_chapter_alias);
        loginRoomBean.setRoom_id(course_chapter_id);
        loginRoomBean.setUserId(userId);
        loginRoomBean.setRoomsStatus(BukaUtil.getRoomStatus(courseEntity));
        // Countdown is worked out exactly as in loginRoom: start seconds times 1000 minus the
        // current milliseconds.
        long downTime = courseEntity.getCourse_chapter_start_time() * 1000L - System.currentTimeMillis();
        loginRoomBean.setCountDownTime(downTime);
        loginRoomBean.setCourse_chapter_start_time(courseEntity.getCourse_chapter_start_time());
        ConstantUtil.isRemoveConnectListener = true;
        Intent intent = new Intent(context, InteractionActivity.class);
        intent.putExtra("room_login_info", loginRoomBean);
        intent.putExtra("CourseEntity", courseEntity);
        // The only extra beyond loginRoom's is "isKillApp" set to true.
        intent.putExtra("isKillApp", true);
        context.startActivityForResult(intent, 10078);
        // The calling activity finishes right after the launch, so it is no longer in the back
        // stack when the room screen closes.
        context.finish();
    }
}
