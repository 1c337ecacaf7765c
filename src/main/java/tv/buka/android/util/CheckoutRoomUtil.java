/*
 * Routes a user from a chosen course either into a live room or to the recording management
 * screen, and keeps a per-user search history. Course logins run loginNormalRoom or
 * loginRecordingManager, then checkRoomRole, then checkPassword when needed, then courseValidates,
 * ending in BukaRoomSDK.loginRoom or RecordingManagmentActivity. Alias logins run loginUriRoom,
 * checkUriRoom and courseValidateUri, ending in BukaRoomSDK.loginUriRoom, and any failure finishes
 * the activity. Each network call runs on the IO scheduler, and its consumers run on the main
 * thread under a loading dialog. Search history lives in one static list that getCourseHistory
 * loads and saveHistory updates, persisted as JSON through SPUtil.
 */
package tv.buka.android.util;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.android.ui.home.CourseDetailsActivity;
import tv.buka.android.ui.home.RecordingManagmentActivity;
import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.entity.KeJieYanZhengResp;
import tv.buka.roomSdk.entity.RecordingEntity;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;

/**
 * Every method is static and takes the calling BaseActivity, which it uses for dialogs, toasts,
 * string resources and starting the next screen; the only shared state is the history list.
 */
public class CheckoutRoomUtil {

    /**
     * Passed as type through checkRoomRole, checkPassword and courseValidates; after a successful
     * validation it selects the BukaRoomSDK.loginRoom branch.
     */
    public static final int TYPE_LOGIN_ROOM = 1;        // 正常登录直播间
    /**
     * After a successful validation this selects the RecordingManagmentActivity branch instead of
     * joining the room.
     */
    public static final int TYPE_LOGIN_RECORDING = 2;   // 跳转到录播列表

    /**
     * In-memory copy of the current user's search history, newest first. It is null until
     * saveHistory or getCourseHistory creates it, and getCourseHistory replaces it whenever stored
     * JSON is found.
     */
    private static List<String> sHistoryCourseList ;
    /**
     * Cap used by saveHistory: once the list holds exactly this many entries, a new keyword evicts
     * the last one.
     */
    private static final int HISTORY_NUMBER = 30;

    /**
     * 正常登录直播间
     */
    public static void loginNormalRoom(final BaseActivity activity, CourseEntity entity) {

        // No request is made while offline; the user gets the toast and the method returns.
        if (PackageUtil.isNetWorkUnConnect(activity)) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.wangluoyichang));
            return;
        }

        // 是否有权限登录直播间
        checkRoomRole(TYPE_LOGIN_ROOM, activity, entity);
    }

    /**
     * 登录录播管理
     */
    public static void loginRecordingManager(final BaseActivity activity, final CourseEntity entity) {

        if (PackageUtil.isNetWorkUnConnect(activity)) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.wangluoyichang));
            return;
        }

        // Opened before the request and closed first in both consumers, so every outcome dismisses
        // it. The consumers run on the main thread, which lets them show dialogs and start
        // activities.
        activity.showLoadingDialog(activity.getString(R.string.QingQiuZhong));
        // 请求录播列表
        ABukaApiClient.getVideoList((String) SPUtil.get(activity, "userId", ""),
                entity.getCourse_chapter_id(), "media")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   activity.closeLoadingDialog();
                                   LogUtil.e("getVideoList", s);

                                   // 服务器返回异常
                                   if (ResponseJudge.isIncludeErrcode(s)) {
                                       // A body carrying an error code is read only as BaseResult.
                                       // A nonzero code shows the localized message, while a code
                                       // of 0 leads to no further action.
                                       BaseResult audienceResp = JSON.parseObject(s, BaseResult.class);
                                       if (audienceResp.getErrorcode() != 0) {
                                           activity.showDialog(GetMessageInternationalUtils.getMessage(activity, audienceResp));
                                       }
                                   } else {
                                       // Without an error code the body is read as a JSON array of
                                       // RecordingEntity; only its size is used, and the entries
                                       // are not passed on.
                                       List<RecordingEntity> mRecordingEntityList = JSON.parseArray(s, RecordingEntity.class);
                                       // 有录播数据时先校验权限，否则直接进入录播管理界面
                                       if (mRecordingEntityList != null && mRecordingEntityList.size() != 0) {
                                           // 是否有权限进入录播列表
                                           checkRoomRole(TYPE_LOGIN_RECORDING, activity, entity);
                                       } else {
                                           Intent intent = new Intent(activity, RecordingManagmentActivity.class);
                                           // The course travels under the key CourseEntity, the
                                           // same key the validated path in courseValidates uses
                                           // for this screen.
                                           intent.putExtra("CourseEntity", entity);
                                           activity.startActivity(intent);
                                       }
                                   }
                               }
                           }
                        ,
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The dialog closes first. Only when judegNetError returns false
                                // is the message toasted and the failed request, with its userId,
                                // chapter id and media type, sent to BukaPushLogUtil.
                                activity.closeLoadingDialog();
                                LogUtil.e("getVideoList", "getVideoList error :" + throwable.getMessage());
                                if (!BukaUtil.judegNetError(throwable)) {
                                    Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                    BukaPushLogUtil.getVideoList(activity, throwable,
                                            (String) SPUtil.get(activity, "userId", ""),
                                            entity.getCourse_chapter_id(), "media");
                                }
                            }
                        });
    }

    /**
     * 校验角色权限
     *
     * @param type 跳转类型：{@link #TYPE_LOGIN_ROOM}；{@link #TYPE_LOGIN_RECORDING}
     */
    private static void checkRoomRole(int type, final BaseActivity activity, final CourseEntity entity) {
        // 获取直播间状态
        BukaUtil.getRoomStatus(entity);
        // 根据用户权限判断是否可以进入直播间
        final int role = entity.getRole();
        // Roles 1, 3, 4, 5 and 6 validate at once with an empty password and isPayRoomStudent
        // false. Role 2 goes through the encryption checks below. Any other role value leads to no
        // request, dialog or screen.
        if (role == 1) {
            courseValidates(false, type, activity, entity, "");
        } else if (role == 2) {
            int course_chapter_encryption = entity.getCourse_chapter_encryption();
            // For role 2, encryption type 4 skips the password step and validates with
            // isPayRoomStudent true. Every other type goes to checkPassword, which prompts only
            // when the type is 1.
            if (course_chapter_encryption == 4) {
                courseValidates(true, type, activity, entity, "");
            } else if (type == TYPE_LOGIN_ROOM) {
                // 检查课程密码
                checkPassword(type, activity, entity);
            } else {
                // Same call as the TYPE_LOGIN_ROOM branch, so for role 2 the type only matters
                // later, inside courseValidates.
                checkPassword(type, activity, entity);
            }
        } else if (role == 3) {
            courseValidates(false, type, activity, entity, "");
        } else if (role == 4 || role == 5 || role == 6) {
            courseValidates(false, type, activity, entity, "");
        }
    }

    /**
     * 检查课程密码，加密类型为 1 时弹窗输入密码
     */
    public static void checkPassword(final int type, final BaseActivity activity, final CourseEntity entity) {

        // Encryption type 1 asks for a password; any other type validates at once with an empty
        // password. Example: type 1 and the user enters abc, so courseValidates runs with pwd abc
        // and isPayRoomStudent false.
        int course_chapter_encryption = entity.getCourse_chapter_encryption();
        if (course_chapter_encryption == 1) {
            // The layout is inflated without a parent because setView on the builder attaches it
            // to the dialog.
            LayoutInflater inflaterDl = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflaterDl.inflate(R.layout.dialog_room_description, null);
            final EditText description = (EditText) view.findViewById(R.id.et_description);
            // setCancelable(false) stops back presses and outside taps from closing it, so only
            // the two buttons below dismiss it.
            final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.DescriptionDialog)
                    .setView(view)
                    .setCancelable(false)
                    .show();
            View certain = view.findViewById(R.id.tv_certain);
            // 确定
            certain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty entry keeps the dialog open and shows the hint, so this dialog
                    // never passes an empty password to courseValidates.
                    String pwd = description.getText().toString();
                    if (TextUtils.isEmpty(pwd)) {
                        Toast.makeText(activity, activity.getString(R.string.loginPwdHint), Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog is dismissed before courseValidates opens its loading dialog.
                        dialog.dismiss();
                        // 课程校验
                        courseValidates(false, type, activity, entity, pwd);
                    }
                }
            });
            View certain2 = view.findViewById(R.id.tv_certain2);
            // 关闭弹窗
            certain2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing here abandons the login: nothing is validated and no screen opens.
                    dialog.dismiss();
                }
            });
        } else {
            // Chapters whose encryption type is not 1 are validated with an empty string as the
            // password.
            courseValidates(false, type, activity, entity, "");
        }
    }

    /**
     * 校验
     */
    private static void courseValidates(final boolean isPayRoomStudent, final int type, final BaseActivity activity,
                                        final CourseEntity entity, final String pwd) {
        // Sends the encryption type, chapter id, password, stored token and device IMEI. The reply
        // is either an error object or a KeJieYanZhengResp that carries the role to join with.
        activity.showLoadingDialog(activity.getString(R.string.Into_KeTang));
        ABukaApiClient.chapterValidate(entity.getCourse_chapter_encryption(),
                entity.getCourse_chapter_id(), pwd, (String) SPUtil.get(activity, "token", ""),
                PackageUtil.getIMEI(activity))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String body) throws Exception {
                        activity.closeLoadingDialog();
                        if (ResponseJudge.isIncludeErrcode(body)) {
                            BaseResult result = JSON.parseObject(body, BaseResult.class);
                            // Error code -100 opens the course details page with type_join_course
                            // set to 1 instead of showing a message. Every other code, 0 included,
                            // shows the localized message dialog.
                            if (result.getErrorcode() == -100) {
                                // 跳转到课程详情页
                                Intent intent = new Intent(activity, CourseDetailsActivity.class);
                                intent.putExtra("CourseEntity", entity);
                                intent.putExtra("type_join_course", 1);
                                activity.startActivity(intent);
                            } else {
                                activity.showDialog(GetMessageInternationalUtils.getMessage(activity, result));
                            }
                        } else {
                            // The paid-student branch sends any type other than TYPE_LOGIN_ROOM to
                            // the recording screen. The other branch needs exactly
                            // TYPE_LOGIN_RECORDING and does nothing for any other value.
                            if (isPayRoomStudent) {
                                if (type == TYPE_LOGIN_ROOM) {
                                    // The role handed to BukaRoomSDK comes from the validation
                                    // response, not from entity.getRole(), so the server's answer
                                    // sets the role used inside the room.
                                    KeJieYanZhengResp keJieYanZhengResp = JSON.parseObject(body, KeJieYanZhengResp.class);

                                    // The user id is read from SPUtil under userId, the same key
                                    // the recording list request uses.
                                    String userId = (String) SPUtil.get(activity, "userId", "");
                                    // 节课校验成功，登录直播间

                                    BukaRoomSDK.loginRoom(activity,
                                            entity.getAuto_upstage(), keJieYanZhengResp.getRole(),
                                            (int) entity.getCourse_chapter_id(), entity.getCourse_chapter_alias(),
                                            userId, entity);

                                } else {
                                    // 跳转到录播管理界面
                                    Intent intent = new Intent(activity, RecordingManagmentActivity.class);
                                    // Opens the recording screen with the same CourseEntity extra
                                    // as the unvalidated path in loginRecordingManager.
                                    intent.putExtra("CourseEntity", entity);
                                    activity.startActivity(intent);
                                }
                            } else {
                                if (type == TYPE_LOGIN_ROOM) {
                                    // The chapter id is cast to int for the SDK call, so only ids
                                    // within int range arrive unchanged.
                                    KeJieYanZhengResp keJieYanZhengResp = JSON.parseObject(body, KeJieYanZhengResp.class);

                                    String userId = (String) SPUtil.get(activity, "userId", "");
                                    // 节课校验成功，登录直播间

                                    BukaRoomSDK.loginRoom(activity,
                                            entity.getAuto_upstage(), keJieYanZhengResp.getRole(),
                                            (int) entity.getCourse_chapter_id(), entity.getCourse_chapter_alias(),
                                            userId, entity);

                                } else if (type == TYPE_LOGIN_RECORDING) {
                                    // 跳转到录播管理界面
                                    Intent intent = new Intent(activity, RecordingManagmentActivity.class);
                                    intent.putExtra("CourseEntity", entity);
                                    activity.startActivity(intent);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // Unlike the alias flow, this error path does not finish the activity, so
                        // the user stays on the current screen. When judegNetError returns false,
                        // the request's own parameters are passed to
                        // BukaPushLogUtil.chapterValidate.
                        activity.closeLoadingDialog();
                        LogUtil.e("courseValidate", "error :" + throwable.getMessage(), throwable);
                        if (!BukaUtil.judegNetError(throwable)) {
                            Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            BukaPushLogUtil.chapterValidate(activity, throwable, entity.getCourse_chapter_encryption(),
                                    entity.getCourse_chapter_id(), pwd,
                                    (String) SPUtil.get(activity, "token", ""), PackageUtil.getIMEI(activity));
                        }
                    }
                });
    }


    /**
     * 登录直播间
     */
    public static void loginUriRoom(final BaseActivity activity, final int request_type,
                                    final int role, final String login_id, final String token, final String room_id,
                                    final String mNickName) {
        // Joins by room alias using the role, login id, token and nickname given by the caller
        // instead of values stored in SPUtil. Every failure path below finishes the activity.
        if (PackageUtil.isNetWorkUnConnect(activity)) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.wangluoyichang));
            return;
        }
        // 根据 alias 获取课程信息
        ABukaApiClient.searchAlias(request_type, room_id, "", "")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(@io.reactivex.annotations.NonNull String body) throws Exception {
                                   // No loading dialog covers this lookup; courseValidateUri opens
                                   // one only once the course is found. An error body with code 0
                                   // neither toasts nor finishes, leaving the activity open with
                                   // no next step.
                                   if (ResponseJudge.isIncludeErrcode(body)) {
                                       BaseResult result = JSON.parseObject(body, BaseResult.class);
                                       if (result.getErrorcode() != 0) {
                                           ToastUtils.showToast(activity, GetMessageInternationalUtils.getMessage(activity, result));
                                           activity.finish();
                                       }
                                   } else {
                                       // The body is a single CourseEntity whose encryption type
                                       // and chapter id feed courseValidateUri; the raw room_id
                                       // string is passed along as well.
                                       CourseEntity courseEntity = JSON.parseObject(body, CourseEntity.class);
                                       // 校验课程
                                       checkUriRoom(activity, courseEntity, role, login_id, token, room_id, mNickName);
                                   }
                               }
                           }
                        ,
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                activity.closeLoadingDialog();
                                LogUtil.e("queryUserRole", "error :" + throwable.getMessage(), throwable);
                                if (!BukaUtil.judegNetError(throwable)) {
                                    Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                    BukaPushLogUtil.searchAlias(activity, throwable, request_type, room_id, "", "");
                                }
                                // finish runs whether or not the error was toasted, so a failed
                                // lookup closes the activity.
                                activity.finish();
                            }
                        });
    }

    /**
     * 校验角色权限
     */
    private static void checkUriRoom(BaseActivity activity, CourseEntity entity, int role,
                                     String login_id, String token, String room_id, String mNickName) {
        // 课程校验
        courseValidateUri(activity, entity, role, login_id, token, room_id, mNickName);
    }

    /**
     * 校验 URI
     */
    private static void courseValidateUri(final BaseActivity activity, final CourseEntity entity,
                                          final int role, final String login_id, final String token, final String room_id,
                                          final String mNickName) {
        // Validates with the caller's role, login id, token and room id rather than the stored
        // token and IMEI that courseValidates uses. This flow has no password step and no -100
        // redirect.
        activity.showLoadingDialog(activity.getString(R.string.Into_KeTang));
        ABukaApiClient.chapterValidateUri(entity.getCourse_chapter_encryption(),
                entity.getCourse_chapter_id(), role, login_id, token, room_id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String body) throws Exception {
                        activity.closeLoadingDialog();

                        if (ResponseJudge.isIncludeErrcode(body)) {
                            BaseResult result = JSON.parseObject(body, BaseResult.class);
                            if (result.getErrorcode() != 0) {
                                ToastUtils.showToast(activity, GetMessageInternationalUtils.getMessage(activity, result));
                                activity.finish();
                            }
                        } else {
                            // As in courseValidates, the role used in the room comes from the
                            // response. login_id and the nickname go to BukaRoomSDK.loginUriRoom
                            // in place of the stored userId.
                            KeJieYanZhengResp keJieYanZhengResp = JSON.parseObject(body, KeJieYanZhengResp.class);
                            // 登录房间
                            BukaRoomSDK.loginUriRoom(activity, entity.getAuto_upstage(), keJieYanZhengResp.getRole(),
                                    (int) entity.getCourse_chapter_id(), entity.getCourse_chapter_alias(),
                                    login_id, mNickName, entity);

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        activity.closeLoadingDialog();
                        LogUtil.e("courseValidateUri", "error :" + throwable.getMessage(), throwable);
                        if (!BukaUtil.judegNetError(throwable)) {
                            Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // Any request failure finishes the activity, matching the error handling
                        // in loginUriRoom.
                        activity.finish();
                    }
                });
    }

    /**
     * 将搜索过的关键字保存在本地
     */
    public static void saveHistory(Context context, String search) {
        // Cases are checked in order: no list yet creates one holding only the keyword; a new
        // keyword with fewer than HISTORY_NUMBER entries goes to the front; a new keyword at
        // exactly HISTORY_NUMBER first drops the last entry; a keyword already present moves to
        // the front. Example: from [b, a], searching c gives [c, b, a], and searching a gives [a,
        // b]. Call getCourseHistory first, because a still-null field starts a fresh one-item list
        // and the put below replaces the stored JSON.
        if (sHistoryCourseList == null) {
            sHistoryCourseList = new ArrayList<>();
            sHistoryCourseList.add(search);
        } else if (sHistoryCourseList.size() < HISTORY_NUMBER && !isInclude(search)) {

            sHistoryCourseList.add(0, search);
        } else if (sHistoryCourseList.size() == HISTORY_NUMBER && !isInclude(search)) {
            // Removing index size - 1 drops the oldest keyword, since new keywords are inserted at
            // index 0.
            sHistoryCourseList.remove(sHistoryCourseList.size() - 1);
            sHistoryCourseList.add(0, search);
        } else if (isInclude(search)) {
            // The break right after remove leaves the for-each before its iterator fetches another
            // element, which would throw ConcurrentModificationException. Only the first equal
            // entry is removed.
            for (String history : sHistoryCourseList) {
                if (history.equals(search)) {
                    sHistoryCourseList.remove(history);
                    break;
                }
            }
            sHistoryCourseList.add(0, search);
        }
        // The whole list is rewritten as JSON on each call, under a key that includes the current
        // userId, so each user keeps a separate history.
        String historyJson = new Gson().toJson(sHistoryCourseList);
        String userId = (String) SPUtil.get(context, "userId", "");
        SPUtil.put(context, "search_history_" + userId, historyJson);
    }

    /**
     * 课程是否在历史记录中
     */
    private static boolean isInclude(String entity) {
        // contains compares with String.equals, so matching is case-sensitive. It needs a non-null
        // list, which saveHistory ensures by testing for null before any call here.
        return sHistoryCourseList.contains(entity);
    }

    /**
     * 获取搜索历史记录
     */
    public static List<String> getCourseHistory(Context context) {
        // Reloads from SPUtil on every call. Stored JSON replaces the shared field with the parsed
        // list; when nothing is stored, the existing list is emptied instead.
        if (sHistoryCourseList == null) {
            sHistoryCourseList = new ArrayList<>();
        }
        String userId = (String) SPUtil.get(context, "userId", "");
        String upperText = (String) SPUtil.get(context, "search_history_" + userId, "");
        if (!TextUtils.isEmpty(upperText)) {
            List<String> tempList = new Gson().fromJson(upperText, new TypeToken<List<String>>() {
            }.getType());
            // The returned list is the same object that saveHistory later changes, so callers
            // holding it see those changes.
            sHistoryCourseList = tempList;
        } else {
            // Clearing keeps the same list object, so a list returned by an earlier call also
            // becomes empty.
            sHistoryCourseList.clear();
        }
        return sHistoryCourseList;
    }

}
