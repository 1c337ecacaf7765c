/*
 * Turns app events and failed HTTP calls into log records and uploads them through LogApiClient,
 * with a local database as the fallback when an upload fails. Each record is built by
 * BukaPushLogBaseUtil.getJsonObject from the caller's fields plus user, device and version details
 * read at call time. Normal-level records go into a static JSONArray and are sent only in batches
 * of Log_Amount, so the array and its counter are shared by every caller in the process.
 * Error-level records are sent one per request right away. The many small wrappers feed these two
 * paths: one group rebuilds a failed request from a retrofit HttpException, and the other packs an
 * event payload.
 */
package tv.buka.roomSdk.pushlog;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.minerel.bkrtc_impl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava2.HttpException;

import tv.buka.roomSdk.db.LogErroeBean;
import tv.buka.roomSdk.db.LogErrorDao;
import tv.buka.roomSdk.db.LogNormalBean;
import tv.buka.roomSdk.db.LogNormalDao;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.net.ABukaRequestBody;
import tv.buka.roomSdk.pushlog.bean.CpuRamTimeBean;
import tv.buka.roomSdk.pushlog.bean.HardwareInfoBean;
import tv.buka.roomSdk.pushlog.bean.HttpMsgBean;
import tv.buka.roomSdk.util.DateUtils;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.UIUtil;
import tv.buka.sdk.BukaSDK;

/**
 * Has static methods only. Each public wrapper ends in either pushdataNormal (batched) or
 * pushdataError (sent at once), and that choice decides how soon a record leaves the device.
 */
public class BukaPushLogUtil {

    /**
     * Normal-level records waiting to be uploaded. The field is replaced by a fresh array each
     * time a batch is sent, so holding on to an older reference keeps the batch that has already
     * been handed off, not the live buffer.
     */
    public static JSONArray normalLogList = new JSONArray();
    /**
     * Number of records added to normalLogList since the last flush. It runs from 0 up to
     * Log_Amount and is set back to 0 when the batch is sent, so it tracks normalLogList.length()
     * only while the two are changed together.
     */
    public static int Normal_Log_Amout = 0;
    /**
     * Batch size for normal logs. With 10, the first nine calls only buffer in memory and the
     * tenth call uploads all ten.
     */
    public static final int Log_Amount = 10;

    /**
     * Appends one normal-level record and uploads the whole buffer once it holds Log_Amount
     * entries. Records below the threshold exist only in memory and are not written to the
     * database by this method. On a failed upload, every record of that batch is saved through
     * LogNormalDao.
     */
    public static void pushdataNormal(final Context context, int _Action, String room_id,
                                      String room_name, String msg, int route_id) {
        // Level constant that marks the record as normal. pushdataError uses LOG_LEVEL_ERROR in
        // the same position.
        int _logLevel = BukaLogType.LOG_LEVEL_NORMAL;
        String time = DateUtils.getCurrentTime();
        String platform_id = "android";
        // User id and nickname come from SPUtil under the keys "userId" and "nickname", with "" as
        // the default. Before login, records therefore carry empty user fields rather than null.
        String user_id = (String) SPUtil.get(context, "userId", "");
        String user_name = (String) SPUtil.get(context, "nickname", "");
        // Device id, media-server namespace, app version and native SDK version are fetched again
        // on every call, so each record shows the state at the moment it was logged.
        String device_id = PackageUtil.getIMEI(context);
        String area = BukaSDK.getMediaServerNamespace();
        String versionName = PackageUtil.getVersionName(context);
        String sdkVersion = bkrtc_impl.GetInstance().AveGetSDKVersion();
        // All fourteen values go into a single JSONObject. The argument order here must match
        // BukaPushLogBaseUtil.getJsonObject's parameter order, because they are passed by
        // position.
        final JSONObject jsonObject = BukaPushLogBaseUtil.getJsonObject(_Action, _logLevel, time, platform_id, user_id,
                user_name, room_id, room_name, msg, device_id, route_id, area, versionName, sdkVersion);
        // The new record is added before the count check, so the record that reaches the threshold
        // is part of the batch it triggers.
        normalLogList.put(jsonObject);
        Normal_Log_Amout++;
        // Uses an equality test, not >=, so the counter must never step past Log_Amount. Example:
        // calls 1 to 9 leave it at 1 to 9, call 10 makes it 10 and flushes, and call 11 starts the
        // next batch at 1.
        if (Normal_Log_Amout == Log_Amount) {
            // The counter is reset at once, before the upload finishes, so later calls count
            // toward the next batch whatever the upload's outcome.
            Normal_Log_Amout = 0;
            // Keeps a reference to the batch being sent. The field is replaced a few lines below,
            // and the error callback runs later, so it needs this reference to save exactly the
            // entries that were uploaded.
            final JSONArray tempArray = normalLogList;
            // 批量上报，失败时存入本地数据库
            LogApiClient.pushdata(normalLogList)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doAfterTerminate(new Action() {
                        // Empty hook that runs after either success or failure. Nothing depends on
                        // it.
                        @Override
                        public void run() throws Exception {

                        }
                    })
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(@NonNull String ipset) throws Exception {
                            // The server's response string is only written to logcat, at error
                            // level, so a successful batch leaves no other trace.
                            Log.e("上报日志信息", ipset);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // Runs on the main thread because of observeOn. Any Throwable from the
                            // upload lands here, including network and HTTP errors.
                            Log.e("pushdataNormal", "pushdataNormal error :" + throwable.getMessage(), throwable);
                            // A new DAO is built from the captured context on each failure. The
                            // context is held by the callback until the upload ends.
                            LogNormalDao logNormalDao = new LogNormalDao(context);
                            for (int i = 0; i < tempArray.length(); i++) {
                                JSONObject item = tempArray.getJSONObject(i);
                                // Each record of the failed batch is stored as its own row holding
                                // the record's JSON text, so a batch of 10 becomes 10 rows.
                                logNormalDao.add(new LogNormalBean(0, item.toString()));
                            }
                        }
                    })
            ;
            // Only after the upload has been started with the old array is the field given a new
            // empty array. Records logged from now on cannot join the batch in flight, which
            // tempArray still holds.
            normalLogList = null;
            normalLogList = new JSONArray();
        }
    }

    /**
     * Builds one error-level record the same way as pushdataNormal, but sends it in a request of
     * its own right away, with no buffering and no effect on Normal_Log_Amout or normalLogList.
     */
    public static void pushdataError(final Context context, int _Action, String room_id,
                                     String room_name, String msg, int route_id) {
        int _logLevel = BukaLogType.LOG_LEVEL_ERROR;
        String time = DateUtils.getCurrentTime();
        String platform_id = "android";
        String user_id = (String) SPUtil.get(context, "userId", "");
        String user_name = (String) SPUtil.get(context, "nickname", "");
        String device_id = PackageUtil.getIMEI(context);
        String area = BukaSDK.getMediaServerNamespace();
        String versionName = PackageUtil.getVersionName(context);
        String sdkVersion = bkrtc_impl.GetInstance().AveGetSDKVersion();
        final JSONObject jsonObject = BukaPushLogBaseUtil.getJsonObject(_Action, _logLevel, time, platform_id, user_id,
                user_name, room_id, room_name, msg, device_id, route_id, area, versionName, sdkVersion);
        // Passes a single JSONObject rather than an array. An error record is never merged into
        // the normal batch.
        LogApiClient.pushdata(jsonObject)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action() {
                    // Empty hook that runs after either outcome. It does nothing.
                    @Override
                    public void run() throws Exception {

                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String ipset) throws Exception {
                        Log.e("上报日志信息", ipset);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On failure, the one record is saved through LogErrorDao, separate from
                        // the normal-log table, so pending error and normal records are stored
                        // apart.
                        Log.e("pushdataError", "pushdataError error :" + throwable.getMessage(), throwable);
                        LogErrorDao logErrorDao = new LogErrorDao(context);
                        // jsonObject is final and captured, so the row holds the same text that
                        // was sent.
                        logErrorDao.add(new LogErroeBean(0, jsonObject.toString()));
                    }
                })
        ;
    }

    /***************************************
     * 上报日志 Log 逻辑
     ***************************************/

    public static void versionUpdate(final Context context, Throwable throwable, int product_id, int version_code) {
        // Every HTTP-failure reporter below follows this pattern: cast the throwable to the
        // rxjava2-adapter HttpException, read method, URL, status message and code from its
        // response, rebuild the request body with ABukaRequestBody, and report it all as an error.
        // If the throwable is not an HttpException, such as an IOException when there is no
        // network, the cast throws ClassCastException, the catch swallows it, and nothing is
        // reported.
        try {
            // Method and URL come from the raw okhttp request attached to the response, which is
            // the request as it was actually sent.
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            // response().message() is the HTTP reason phrase, for example the text after 404 on
            // the status line, not a message from the response body.
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            // The body is rebuilt from the same arguments the caller sent, so the log shows the
            // request parameters next to the server's reply. It is a copy, not the bytes that were
            // sent.
            JSONObject jsonObject = ABukaRequestBody.versionUpdate(product_id,version_code);
            // Argument order is request body, method, URL, message, code. Every reporter below
            // passes them in this order.
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            // fastjson serializes the bean, and the resulting string becomes the msg field of the
            // error record. The HTTP details therefore travel as JSON nested inside a JSON string.
            String msgStr = JSON.toJSONString(httpMsgBean);
            // This call has no room, so the room id and name are empty and route_id is 0.
            // Reporters that take a CourseEntity fill these fields from it instead.
            pushdataError(context, BukaLogType.VERSIONUPDATE, "", "", msgStr, 0);
        }catch (Exception e) {
            // Catches the failed cast and any null along the response chain. A reporter never
            // throws back into the caller's error handler.
            e.printStackTrace();
        }
    }

    /**
     * Reports a failed login call. The nickname, username and device are kept in the logged body.
     */
    public static void userLogin(final Context context, Throwable throwable, String _username, String _nickname, String _password, String _web_device) {
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            // "***" goes where the password would be, so the logged request body never holds the
            // real password. The _password argument is not read.
            JSONObject jsonObject = ABukaRequestBody.userLogin(_username, _nickname, "***", _web_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            // Uses the literal 1 as the action code rather than a BukaLogType constant, so this
            // record is grouped under whatever action has code 1.
            pushdataError(context, 1, "", "", msgStr, 0);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a failed registration call. Registration has its own action constant.
     */
    public static void userRegister(final Context context, Throwable throwable, String _username, String _password, String _nickname, int _code, String _web_device) {
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            // The password is again replaced with "***", while the verification code _code is kept
            // in the logged body.
            JSONObject jsonObject = ABukaRequestBody.userRegister(_username,"***",_nickname,_code,_web_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.USERREGISTER, "", "", msgStr, 0);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a failed request for an SMS code. The body holds the username and the function type
     * only.
     */
    public static void sendCodeMobile(final Context context, Throwable throwable, String _username, String _function_type) {
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.sendCodeMobile(_username,_function_type);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.MSGCODE, "", "", msgStr, 0);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a failed password-reset call.
     */
    public static void userForget(final Context context, Throwable throwable, int _code, String _password, String _username) {
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            // The new password is masked as "***". The reset code and the username are logged as
            // given.
            JSONObject jsonObject = ABukaRequestBody.userForget(_code,"***",_username);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.USERFORGET, "", "", msgStr, 0);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a failed profile update. The user token and device are logged in plain form, as in
     * most reporters below.
     */
    public static void userUpdateUserIntro(final Context context, Throwable throwable, String _user_extends, String _user_token, String _user_device) {
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.userUpdateUserIntro(_user_extends,_user_token,_user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.USERUPDATEINFO, "", "", msgStr, 0);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a failed password change.
     */
    public static void userUpdatePassword(final Context context, Throwable throwable, String _old_password, String _new_password, String _user_token, String _user_device) {
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            // Both the old and the new password are replaced with "***". Only the token and device
            // remain readable.
            JSONObject jsonObject = ABukaRequestBody.userUpdatePassword("***","***",_user_token,_user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.UPDATEUSERPWD, "", "", msgStr, 0);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a failed open-window flag update. The flag, token and device are logged.
     */
    public static void alterOpenwindow(final Context context, Throwable throwable, int _window_flag, String _user_token, String _user_device) {
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.alterOpenwindow(_window_flag,_user_token,_user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.OPENWINDOW, "", "", msgStr, 0);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a failed balance query.
     */
    public static void userSelectMoney(final Context context, Throwable throwable, String _user_token, String _user_device) {
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.userSelectMoney(_user_token,_user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.SELECTMONEY, "", "", msgStr, 0);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a failed room permission query. Room fields come from the course: its chapter id is
     * the room id, its chapter alias is the room name, and its role goes in the route_id slot.
     */
    public static void roomAuthorityQuery(final Context context, Throwable throwable, long _room_id, String _login_id, CourseEntity course) {
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.roomAuthorityQuery(_room_id,_login_id);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            // course is read inside the try, so a null course throws NullPointerException, the
            // catch swallows it, and no record is sent.
            pushdataError(context, BukaLogType.ROOMAUTHORITYQUERY, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), msgStr, course.getRole());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as roomAuthorityQuery, for a permission change. The object, entity, field, flag and
     * editor ids all go into the rebuilt body.
     */
    public static void roomAuthorityManage(final Context context, Throwable throwable, long _room_id, int _object, String _entity_id, String _field, int _flag, String _editor_id, CourseEntity course) {
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.roomAuthorityManage(_room_id,_object,_entity_id,_field,_flag,_editor_id);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.ROOMAUTHORITYMANAGE, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), msgStr, course.getRole());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 课程列表
    public static void courseList(final Context context, Throwable throwable, long _begintime, long _endtime, int _page, int _pagesize, String _user_token, String _user_device) {
        // Reports a failed course-list request. The time range and the paging values show which
        // page failed.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.courseList(_begintime, _endtime,_page, _pagesize, _user_token, _user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.COURSELIST, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 首页(参与 课程列表)
    public static void getJoinList(final Context context, Throwable throwable, String _user_token, String _user_device) {
        // Reports a failed request for the joined-course list.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.getJoinList(_user_token, _user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.GETJOINLIST, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 新增课程
    public static void courseCreate(final Context context, Throwable throwable, int _auto_upstage, String _course_title, String _course_content, int _category_id, String _thumb_url, long _original_price, long _selling_price, int _prime_price, String _course_tag, int _is_sub, String _speaker_user_num, String _assist_user_num, int _is_shared, int _is_series, int _encryption, String _pwd, String _callback_url, long _join_end_time, long _start_time, long _end_time, String _user_token, String _user_device) {
        // Reports a failed course creation. Of its twenty-odd arguments only the course password
        // is masked.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            // "***" is placed where _pwd goes. The prices, times and the callback URL are logged
            // as given.
            JSONObject jsonObject = ABukaRequestBody.courseCreate(_auto_upstage, _course_title, _course_content, _category_id, _thumb_url,  _original_price, _selling_price,  _prime_price, _course_tag,  _is_sub,  _speaker_user_num,  _assist_user_num,  _is_shared,  _is_series,  _encryption,  "***",  _callback_url,  _join_end_time,  _start_time,  _end_time,  _user_token,  _user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.COURSECREATE, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 修改课程
    public static void courseUpdate(final Context context, Throwable throwable, long _course_id, long _course_chapter_id, String _course_title, String _course_content, String _course_chapter_alias, int _category_id, String _thumb_url, long _original_price, long _selling_price, int _prime_price, String _course_tag, int _is_sub, String _speaker_user_num, String _assist_user_num, int _is_shared, int _is_series, int _encryption, String _pwd, String _callback_url, long _join_end_time, long _start_time, long _end_time,  String _user_token, String _user_device) {
        // Reports a failed course update, with the same masking as courseCreate.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            // The course and chapter ids lead the argument list here, unlike in courseCreate. _pwd
            // is replaced with "***".
            JSONObject jsonObject = ABukaRequestBody.courseUpdate(_course_id, _course_chapter_id, _course_title, _course_content, _course_chapter_alias, _category_id, _thumb_url,  _original_price, _selling_price, _prime_price, _course_tag,  _is_sub,  _speaker_user_num,  _assist_user_num,  _is_shared,  _is_series,  _encryption,  "***",  _callback_url,  _join_end_time,  _start_time,  _end_time,  _user_token,  _user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.COURSEUPDATE, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 删除课程
    public static void courseDelete(final Context context, Throwable throwable, long _course_id, String _user_token, String _user_device) {
        // Reports a failed course deletion.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            // The message here is getLocalizedMessage() of the exception rather than
            // response().message(). For an HttpException that text usually includes the status
            // code as well, so these records are worded differently from the reporters that use
            // the reason phrase.
            String msg = throwable.getLocalizedMessage();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.courseDelete(_course_id, _user_token, _user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.DELETECOURSE, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 删除视频课程
    public static void chapterDelete(final Context context, Throwable throwable, long _course_chapter_id, String _user_token, String _user_device) {
        // Reports a failed chapter deletion. The message comes from getLocalizedMessage(), as in
        // courseDelete.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = throwable.getLocalizedMessage();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.chapterDelete(_course_chapter_id, _user_token, _user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.DELETECHAPTER, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 删除参与的课程
    public static void deleteJoin(final Context context, Throwable throwable, long _course_id, String _user_token, String _user_device) {
        // Reports a failed removal of a joined course. The message comes from
        // getLocalizedMessage().
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = throwable.getLocalizedMessage();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.deleteJoin(_course_id, _user_token, _user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.DELETEJOIN, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 验证视频课程是不是加密的
    public static void chapterValidate(final Context context, Throwable throwable, int _encryption, long _course_chapter_id, String _pwd, String _user_token, String _user_device) {
        // Reports a failed check of a chapter's access password.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = throwable.getLocalizedMessage();
            int code = ((HttpException)throwable).response().code();
            // The password the user typed is replaced with "***". The encryption flag and the
            // chapter id are logged.
            JSONObject jsonObject = ABukaRequestBody.chapterValidate(_encryption, _course_chapter_id, "***", _user_token, _user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.CHAPTERVALIDATE, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 查询别名
    public static void searchAlias(final Context context, Throwable throwable, int _type, String _alias, String _user_token, String _user_device) {
        // Reports a failed alias lookup. The message comes from getLocalizedMessage().
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = throwable.getLocalizedMessage();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.searchAlias(_type, _alias, _user_token, _user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.SEARCHALIAS, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 视频课程列表
    public static void courseChapterlist(final Context context, Throwable throwable, long _course_id, String _user_token, String _user_device) {
        // Reports a failed request for a course's chapter list. The message comes from
        // getLocalizedMessage().
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = throwable.getLocalizedMessage();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.courseChapterlist(_course_id, _user_token, _user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.CHAPTERLIST, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 分享海报
    public static void sharePoster(final Context context, Throwable throwable, int _photo_id, String _course_chapter_alias, String _user_url, String _speaker_user_name, String _series_course_title, int _course_chapter_num, long _course_start_time, long _course_chapter_endtime, String _course_introduce, String _user_token, String _user_device) {
        // Reports a failed poster-share request. The title, speaker name, times and introduction
        // all go into the rebuilt body, so the log record may be long.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = throwable.getLocalizedMessage();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.sharePoster(_photo_id, _course_chapter_alias, _user_url, _speaker_user_name, _series_course_title, _course_chapter_num, _course_start_time, _course_chapter_endtime, _course_introduce,  _user_token, _user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.SHAREPOSTER, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 查询讲义
    public static void docFileSelect(final Context context, Throwable throwable, String _course_chapter_id, String _login_id) {
        // Reports a failed handout query. The local variable is named urls here but plays the same
        // role as url elsewhere.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl urls = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.docFileSelect(_course_chapter_id,_login_id);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,urls.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.DOCFILESELECT, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 讲义转码
    public static void docFileTransfer(final Context context, Throwable throwable, String remote_url, String file_type, int sort, String _login_id) {
        // Reports a failed handout transcoding request. The remote file URL, file type and sort
        // order are logged.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl urls = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.docFileTransfer(remote_url, file_type, sort, _login_id);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,urls.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.DOCFILETRANSFER, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 用户中心 - 获取认证信息
    public static void usercenterauthAuthInfo(final Context context, Throwable throwable, String _user_token, String _user_device) {
        // Reports a failed fetch of the user's verification details.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl urls = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.usercenterauthAuthInfo( _user_token, _user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,urls.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.USERCENTERAUTHAUTHINFO, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 用户中心 - 用户认证
    public static void usercenterAuth(final Context context, Throwable throwable, int _auth_type, String _organization_name, String _contact_name, int _organization_type_id, String _place, String _contact_cellphone, String _contact_email, String _user_token, String _user_device) {
        // Reports a failed verification submission. The organization name, contact name, phone and
        // email go into the log body without masking.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl urls = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.usercenterAuth( _auth_type, _organization_name, _contact_name, _organization_type_id, _place, _contact_cellphone, _contact_email, _user_token, _user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,urls.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.USERCENTERAUTHAUTH, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 用户中心 - 获取用户认证状态
    public static void usercenterauthUserstate(final Context context, Throwable throwable, String _user_token, String _user_device) {
        // Reports a failed query of the verification state.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl urls = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.usercenterauthUserstate( _user_token, _user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,urls.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.USERCENTERAUTHUSERSTATE, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 获取用户信息
    public static void queryMemberInfo(final Context context, Throwable throwable, String _user_id) {
        // Reports a failed user-info lookup. The only request field is the user id.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl urls = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.queryMemberInfo( _user_id);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,urls.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.MEMBERSELECTBYID, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 全部分类
    public static void allCategory(final Context context, Throwable throwable, String _user_token, String _user_device) {
        // Reports a failed category-list request.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl urls = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.allCategory( _user_token, _user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,urls.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.ALLCATEGORY, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 视频课程回放列表
    public static void getVideoList(final Context context, Throwable throwable, String _login_id, long _course_id, String _tag) {
        // Reports a failed playback-video list request. The course id and the tag are logged.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl urls = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.getVideoList( _login_id, _course_id, _tag);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,urls.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.VIDEOSELECT, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 移除回放视频
    public static void deleteVideo(final Context context, Throwable throwable, String _id, String _tag, String _user_token, String _user_device) {
        // Reports a failed playback-video deletion. The video id and tag identify which video was
        // affected.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl urls = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.deleteVideo( _id, _tag, _user_token, _user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,urls.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.VIDEODELETE, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 用户评论课程
    public static void courseComment(final Context context, Throwable throwable, String _login_id, long _course_chapter_id, String _content, int _score) {
        // Reports a failed course comment. The comment text and the score are logged in full.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl urls = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.courseComment( _login_id, _course_chapter_id, _content, _score);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,urls.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.COMMENTCREATE, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 创建订单
    public static void orderCreate(final Context context, Throwable throwable, String _course_code, int _order_type_id, float _order_total_fee, long _order_business_id, String _order_subject, String _order_extends, String _user_token, String _user_device) {
        // Reports a failed order creation. The total fee is a float and is written into the body
        // by ABukaRequestBody as given.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl urls = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.orderCreate( _course_code, _order_type_id, _order_total_fee, _order_business_id, _order_subject, _order_extends, _user_token, _user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,urls.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.ORDERCREATE, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 主页搜索跳转
    public static void searchRoomOrHome(final Context context, Throwable throwable, String _alias, String _user_token, String _user_device) {
        // Reports a failed home-page search by alias.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.searchRoomOrHome(_alias,_user_token, _user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.SEARCHROOMORHOME, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 是否直播机构及是否发布课程
    public static void userfunction(final Context context, Throwable throwable, String _user_token, String _user_device) {
        // Reports a failed request for the user's capability flags.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.userfunction(_user_token, _user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.Get_Userfunction, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 支付
    public static void orderPay(final Context context, Throwable throwable, int _order_pay_type_id, int _order_pay_style_id, String _order_no, String _user_token, String _user_device) {
        // Reports a failed payment request. The payment type, style and order number are logged.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.orderPay(_order_pay_type_id, _order_pay_style_id,_order_no, _user_token, _user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.order_pay, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 最新课程列表
    public static void newchapterlist(final Context context, Throwable throwable, String _user_token, String _user_device, int _page, int _pagesize) {
        // Reports a failed request for the newest chapter list. Page comes before page size, after
        // the token and device.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.newchapterlist(_user_token,_user_device,_page, _pagesize);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.newchapterlist, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 编辑重命名
    public static void updateVideoName(final Context context, Throwable throwable, String _user_token, String _user_device, String _id, String _name) {
        // Reports a failed rename of a playback video. The new name is logged together with the
        // video id.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.updateVideoName(_user_token,_user_device,_id, _name);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.video_name_update, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 用户主页-主页
    public static void homeCourselist(final Context context, Throwable throwable, int _page_user_id, String _user_token, String _user_device) {
        // Reports a failed request for a user home page's course list.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.homeCourselist(_page_user_id,_user_token,_user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.homepage_page_courselist, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 学习课程旁听报名
    public static void homeStudySignUp(final Context context, Throwable throwable, long _course_id, String _course_code, String _user_token, String _user_device) {
        // Reports a failed auditing sign-up for a course. The course id and course code are
        // logged.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.homeStudySignUp(_course_id,_course_code,_user_token,_user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.homeStudySignUp, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 搜索页面列表
    public static void pagesearch(final Context context, Throwable throwable, String _user_token, String _user_device) {
        // Reports a failed search-page list request.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            JSONObject jsonObject = ABukaRequestBody.pagesearch(_user_token,_user_device);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.pagesearch, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 删除用户搜索
    public static void deletePagesearch(final Context context, Throwable throwable, int _page_user_id, String _user_token, String _user_device) {
        // Reports a failed deletion of a user's saved search.
        try {
            String methodName = ((HttpException)throwable).response().raw().request().method();
            HttpUrl url = ((HttpException)throwable).response().raw().request().url();
            String msg = ((HttpException)throwable).response().message();
            int code = ((HttpException)throwable).response().code();
            // ABukaRequestBody.deletePagesearch takes the page user id last, unlike this method's
            // own parameter order, so the arguments are reordered here.
            JSONObject jsonObject = ABukaRequestBody.deletePagesearch( _user_token, _user_device, _page_user_id);
            HttpMsgBean httpMsgBean = new HttpMsgBean(jsonObject.toString(),methodName,url.toString(),msg,code);
            String msgStr = JSON.toJSONString(httpMsgBean);
            pushdataError(context, BukaLogType.deletePagesearch, "", "", msgStr, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /********************************
     ********************************
     * 日常上报逻辑
     ********************************
     ********************************/
    /**
     * 上报硬件信息
     * @param context 安卓上下文
     */
    public static void Hardware_Info(Context context) {
        // Collects one snapshot of device and app details and logs it as a normal record, so it
        // waits in the batch buffer like any other normal event.
        HardwareInfoBean hardwareInfoBean = new HardwareInfoBean();
        hardwareInfoBean.setCpu(PackageUtil.getCpuName());
        hardwareInfoBean.setMemTotal(PackageUtil.getTotalRam(context));
        // Free memory and the app's disk figure are narrowed to int by these casts. The total is
        // passed without a cast.
        hardwareInfoBean.setMemFree((int)PackageUtil.getAvailRam(context));
        hardwareInfoBean.setDisk((int)PackageUtil.getAppRam());
        hardwareInfoBean.setScreenHeight(UIUtil.getScreenHeight(context));
        hardwareInfoBean.setScreenWidth(UIUtil.getScreenWidth(context));
        hardwareInfoBean.setDpi(PackageUtil.getScreenDensity(context));
        hardwareInfoBean.setGpu(PackageUtil.getGpuName());
        hardwareInfoBean.setOs(PackageUtil.getAndroidSdkVersion());
        // The version and the version number both receive getVersionName, so the two fields always
        // carry the same string.
        hardwareInfoBean.setVersion(PackageUtil.getVersionName(context));
        hardwareInfoBean.setSdkVersion(bkrtc_impl.GetInstance().AveGetSDKVersion());
        hardwareInfoBean.setVersionNum(PackageUtil.getVersionName(context));
        hardwareInfoBean.setSystemName(PackageUtil.getSystemModel());
        // 上报日志
        pushdataNormal(context, BukaLogType.Hardware_Info, "", "", JSON.toJSONString(hardwareInfoBean), 0);
    }

    /**
     * 上报添加文档成功
     * @param context 安卓上下文
     * @param course 直播课程
     * @param url doc 的 url
     * @param name doc 的名称
     */
    public static void Add_DOC(Context context, CourseEntity course, String url, String name) {
        // Sends the added document's URL and name as a small JSON payload, in the normal batch.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url",url);
            jsonObject.put("name",name);
        } catch (JSONException e) {
            // If a put fails, the error is printed and whatever keys were already added are still
            // reported. course is used outside the try, so a null course throws to the caller.
            e.printStackTrace();
        }
        // 上报日志
        pushdataNormal(context, BukaLogType.Add_DOC, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), jsonObject.toString(), course.getRole());
    }


    /**
     * 上报添加图片成功
     * @param context 安卓上下文
     * @param course 直播课程
     * @param url 图片的 url
     * @param name 图片的名称
     */
    public static void Add_Image(Context context, CourseEntity course, String url, String name) {
        // Same payload shape and path as Add_DOC, under the image action.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url",url);
            jsonObject.put("name",name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 上报日志
        pushdataNormal(context, BukaLogType.Add_Image, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), jsonObject.toString(), course.getRole());
    }

    /**
     * 上报添加视频成功
     * @param context 安卓上下文
     * @param course 直播课程
     * @param url 视频url
     * @param name 视频的名称
     */
    public static void Add_Video(Context context, CourseEntity course, String url, String name) {
        // Same payload shape and path as Add_DOC, under the video action.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url",url);
            jsonObject.put("name",name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 上报日志
        pushdataNormal(context, BukaLogType.Add_Video, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), jsonObject.toString(), course.getRole());
    }

    /**
     * 上报 CPU 、内存占有率
     * @param context 安卓上下文
     * @param cpu CPU
     * @param ram 内存占有率
     */
    public static void Cpu_Occupy(Context context, List<Integer> cpu, List<Integer> ram) {
        // Wraps the sampled CPU and memory lists in one bean. Each list keeps its order, so index
        // i in cpu and mem are meant to be read together.
        CpuRamTimeBean cpuRamTimeBean = new CpuRamTimeBean();
        cpuRamTimeBean.setCpu(cpu);
        cpuRamTimeBean.setMem(ram);
        // The bean is serialized once for logcat and again for the record, so any change to the
        // bean between the two calls would show in only one of them.
        Log.e("hwkss", "CPU:" + JSON.toJSONString(cpuRamTimeBean));
        // 上报日志
        pushdataNormal(context, BukaLogType.Cpu_Occupy, "", "", JSON.toJSONString(cpuRamTimeBean), 0);
    }

    /**
     * 上报网络监听
     * @param context 安卓上下文
     * @param course 直播课程
     * @param lianjie 0：失去连接，按错误上报；其他按普通日志上报
     */
    public static void Network_Listener(Context context, CourseEntity course, int lianjie) {
        // The connection flag decides the path. 0 is treated as a lost connection and goes out as
        // an error at once, and any other value waits in the normal batch.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("connect",lianjie);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: lianjie 0 sends {"connect":0} immediately through pushdataError, while lianjie
        // 1 adds {"connect":1} to the buffer and is uploaded only with the tenth normal record.
        if (lianjie == 0) {
            // 上报日志
            pushdataError(context, BukaLogType.Network_Listener, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), jsonObject.toString(), course.getRole());
        }else {
            pushdataNormal(context, BukaLogType.Network_Listener, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), jsonObject.toString(), course.getRole());
        }
    }

    /**
     * 上报直播拉流与推流状态
     * @param context 安卓上下文
     * @param course 直播课程
     * @param msg 拉流与推流状态
     */
    public static void Media_Status(Context context, CourseEntity course, String msg) {
        // 上报日志
        pushdataNormal(context, BukaLogType.Media_Status, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), msg, course.getRole());
    }

    /**
     * 上报推流成功
     * @param context 安卓上下文
     * @param course 直播课程
     * @param str 推流信息
     */
    public static void Push_Success(Context context, CourseEntity course, String str) {
        // 上报日志
        pushdataNormal(context, BukaLogType.Push_Success, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), str, course.getRole());
    }

    /**
     * 上报用户进入直播
     * @param context 安卓上下文
     * @param course 直播课程
     */
    public static void User_Join(Context context, CourseEntity course) {
        // The chapter id is sent both as the room id and inside the payload under "id", so the
        // record can be matched even from the payload alone.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",course.getCourse_chapter_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 上报日志
        pushdataNormal(context, BukaLogType.User_Join, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), jsonObject.toString(), course.getRole());
    }

    /**
     * 在直播退出时
     * @param context 安卓上下文
     * @param course 直播课程
     */
    public static void User_Out(Context context, CourseEntity course) {
        // Mirrors User_Join under the leave action, with the same "id" payload.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",course.getCourse_chapter_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 上报日志
        pushdataNormal(context, BukaLogType.User_Out, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), jsonObject.toString(), course.getRole());
    }

    /**
     * 上报网络延时
     * @param context 安卓上下文
     * @param timeList 网络延时
     */
    public static void Ping_Baidu(Context context, List<Long> timeList) {
        // 上报日志
        pushdataNormal(context, BukaLogType.Ping_Baidu, "", "", JSON.toJSONString(timeList), 0);
    }






    /********************************
     ********************************
     * 特殊情况下的错误上报
     ********************************
     ********************************/


    // **************** Webview 相关错误及上报 **********************

    /**
     * 上报 Webview error
     * @param context 安卓上下文
     * @param _error 错误信息
     */
    public static void Webview_Error(Context context, String _error) {

        // The raw error string is the record's message as is, with no wrapping JSON, and it is
        // sent at once.
        pushdataError(context, BukaLogType.Webview_Error, "", "", _error, 0);
    }

    /**
     * 上报 Webview callback 日志
     * @param context 安卓上下文
     * @param _error 错误信息
     */
    public static void Webview_Callback_Log(Context context, String _error) {

        // Goes through the error path even though it is a callback log, so each call costs one
        // request and, on failure, one LogErrorDao row.
        pushdataError(context, BukaLogType.Webview_Callback_Log, "", "", _error, 0);
    }

    // **************** RPC & DOC 相关错误及上报 **********************

    /**
     * 上报 RPC 接收到老师的 doc 数据
     * @param context 安卓上下文
     * @param doc doc 数据
     */
    public static void RPC_DOC_Teacher(Context context, String doc) {

        // 上报日志
        pushdataNormal(context, BukaLogType.RPC_DOC_Teacher, "", "", doc, 0);
    }

    /**
     * 上报 RPC 接收到学生的 doc 数据
     * @param context 安卓上下文
     * @param course 直播课程
     * @param doc doc 数据
     */
    public static void RPC_DOC_Student(Context context, CourseEntity course, String doc) {

        // 上报日志
        pushdataNormal(context, BukaLogType.RPC_DOC_Student, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), doc, course.getRole());
    }

    /**
     * 上报 RPC 接收到学生的教案时，缓存与现在的对比
     * @param context 安卓上下文
     * @param course 直播课程
     * @param lastRPC 上次缓存的数量
     * @param currentRPC 当前的数量
     */
    public static void RPC_DOC_Compaer(Context context, CourseEntity course, int lastRPC, int currentRPC) {

        // Sends the cached and current counts side by side as an error. Example: lastRPC 5 and
        // currentRPC 3 give {"lastNums":5,"currentNums":3}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lastNums", lastRPC);
            jsonObject.put("currentNums", currentRPC);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 上报日志
        pushdataError(context, BukaLogType.RPC_DOC_Compaer, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), jsonObject.toString(), course.getRole());
    }

    // *************** 推流和拉流相关错误及上报 *****************

    /**
     * 上报推流或拉流失败
     * @param context 安卓上下文
     * @param course 直播课程
     * @param mediaStatus 拉流与推流状态
     */
    public static void Media_PublishOrPlay_Fail(Context context, CourseEntity course, String mediaStatus) {
        // The media status string is sent unchanged as an immediate error. course must not be
        // null, because there is no null check here.
        pushdataError(context, BukaLogType.Media_PublishOrPlay_Fail, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), mediaStatus, course.getRole());
    }

    /**
     * 网络是否通
     * @param context 安卓上下文
     * @param net 网络状态
     */
    public static void Net_Single(Context context, String net) {
        // The network state string goes into the normal batch, not the error path.
        pushdataNormal(context, BukaLogType.Net_Single, "", "", net, 0);
    }

    /**
     * 上报 RPC 登录异常
     * @param context 安卓上下文
     * @param course 直播课程
     * @param msg RPC 异常数据
     */
    public static void RPC_LOGIN(Context context, CourseEntity course, String msg) {
        // Requires a non-null course. The chapter id, alias and role fill the room and route
        // fields.
        pushdataError(context, BukaLogType.RPC_LOGIN, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), msg, course.getRole());
    }

    /**
     * 上报 RPC 查询异常
     * @param context 安卓上下文
     * @param course 直播课程
     * @param msg RPC 异常数据
     */
    public static void RPC_Seclect_User(Context context, CourseEntity course, String msg) {
        // With no course, the record is sent with empty room fields and route 0 rather than
        // throwing.
        if (course == null) {
            pushdataError(context, BukaLogType.RPC_Seclect_User, "", "", msg, 0);
        }else {
            pushdataError(context, BukaLogType.RPC_Seclect_User, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), msg, course.getRole());
        }
    }

    /**
     * 上报 RPC 更新异常
     * @param context 安卓上下文
     * @param course 直播课程
     * @param msg RPC 异常数据
     */
    public static void RPC_Update_User(Context context, CourseEntity course, String msg) {
        // Requires a non-null course. Unlike RPC_Seclect_User it has no null fallback.
        pushdataError(context, BukaLogType.RPC_Update_User, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), msg, course.getRole());
    }

    /**
     * 上报 RPC 退出异常
     * @param context 安卓上下文
     * @param course 直播课程
     * @param msg RPC 异常数据
     */
    public static void RPC_Logout(Context context, CourseEntity course, String msg) {
        // Requires a non-null course. Sent immediately as an error.
        pushdataError(context, BukaLogType.RPC_Logout, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), msg, course.getRole());
    }


    /**
     * 上报 RPC 聊天异常
     * @param context 安卓上下文
     * @param course 直播课程
     * @param msg RPC 异常数据
     */
    public static void RPC_Chat_Broadcast(Context context, CourseEntity course, String msg) {
        // Requires a non-null course. Sent immediately as an error.
        pushdataError(context, BukaLogType.RPC_Chat_Broadcast, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), msg, course.getRole());
    }

    /**
     * 上报 RPC 点播异常
     * @param context 安卓上下文
     * @param course 直播课程
     * @param msg RPC 异常数据
     */
    public static void RPC_Dianbo(Context context, CourseEntity course, String msg) {
        // Requires a non-null course. Sent immediately as an error.
        pushdataError(context, BukaLogType.RPC_Dianbo, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), msg, course.getRole());
    }

    /**
     * 上报 RPC 广播异常
     * @param context 安卓上下文
     * @param course 直播课程
     * @param msg RPC 异常数据
     */
    public static void RPC_Broadcast(Context context, CourseEntity course, String msg) {
        // Null-tolerant like RPC_Seclect_User. A missing course sends empty room fields and route
        // 0.
        if (course == null) {
            pushdataError(context, BukaLogType.RPC_Broadcast, "", "", msg, 0);
        }else {
            pushdataError(context, BukaLogType.RPC_Broadcast, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), msg, course.getRole());
        }
    }

    /**
     * 上报 RPC 删除快照异常
     * @param context 安卓上下文
     * @param course 直播课程
     * @param msg RPC 异常数据
     */
    public static void RPC_Delete_Snapshot(Context context, CourseEntity course, String msg) {
        // Null-tolerant. The course fields are used only when a course is given.
        if (course == null) {
            pushdataError(context, BukaLogType.RPC_Delete_Snapshot, "", "", msg, 0);
        }else {
            pushdataError(context, BukaLogType.RPC_Delete_Snapshot, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), msg, course.getRole());
        }
    }

    /**
     * 上报 RPC 发送媒体状态异常
     * @param context 安卓上下文
     * @param course 直播课程
     * @param msg RPC 异常数据
     */
    public static void RPC_Send_Media_Status(Context context, CourseEntity course, String msg) {
        // Requires a non-null course. Sent immediately as an error.
        pushdataError(context, BukaLogType.RPC_Send_Media_Status, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), msg, course.getRole());
    }

    /**
     * 上报 RPC 删除媒体状态异常
     * @param context 安卓上下文
     * @param course 直播课程
     * @param msg RPC 异常数据
     */
    public static void RPC_Delete_Media_Status(Context context, CourseEntity course, String msg) {
        // Requires a non-null course. Sent immediately as an error.
        pushdataError(context, BukaLogType.RPC_Delete_Media_Status, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), msg, course.getRole());
    }

    /**
     * 上报 RPC 找不到媒体 id
     * @param context 安卓上下文
     * @param course 直播课程
     * @param msg RPC 异常数据
     */
    public static void RPC_Media_Id(Context context, CourseEntity course, String msg) {
        // Requires a non-null course. The message describes the media id that was not found.
        pushdataError(context, BukaLogType.RPC_Media_Id, String.valueOf(course.getCourse_chapter_id()), course.getCourse_chapter_alias(), msg, course.getRole());
    }

    /**
     * 上报 RPC 包广播异常
     * @param context 安卓上下文
     * @param msg RPC 异常数据
     */
    public static void RPC_Pkg_Broadcast(Context context, String msg) {
        // Takes no course, so the room fields are always empty and route_id is 0.
        pushdataError(context, BukaLogType.RPC_Pkg_Broadcast, "", "", msg, 0);
    }


}
