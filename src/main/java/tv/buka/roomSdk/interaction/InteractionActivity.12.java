package tv.buka.roomSdk.interaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import tv.buka.roomSdk.R;
import tv.buka.roomSdk.base.RoomSdkBaseActivity;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.entity.LoginRoomBean;
import tv.buka.roomSdk.entity.PrivilegeEntity;
import tv.buka.roomSdk.entity.RoomSpeakInfo;
import tv.buka.roomSdk.entity.RoomStatusResp;
import tv.buka.roomSdk.entity.RoomUserExtendEntity;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.ConstantUtil;
import tv.buka.roomSdk.util.EmptyUtil;
import tv.buka.roomSdk.util.GetPathUtils;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.ToastUtils;
import tv.buka.roomSdk.view.room.VideoView;
import tv.buka.roomSdk.view.room.VideoViewRelativeLayout;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.listener.ReceiptListener;

/**
 * Room screen that keeps room-wide and personal speak and mute flags in step with the server,
 * mirrors them onto the cached user list and broadcasts changes over RPC.
 */
public class InteractionActivity extends RoomSdkBaseActivity implements
        View.OnClickListener {

    private VideoViewRelativeLayout mLlUsers;
    private Context context;

    private Map<String, VideoView> mUserVideoMap;
    private List<RoomUserExtendEntity> mRoomUsers = new LinkedList<>();
    private String mUserId;
    private LoginRoomBean mLoginRoomBean;

    // -----------------------------个人权限------------------------------------------------

    private boolean isSpeak = false;// 个人权限
    private boolean isMute = false;// 个人静音
    private boolean isRoomSpeak = false; // 全体权限
    private boolean isRoomMute = false; // 全体静音
    private int personCup = 0;

    private CourseEntity courseEntity;

    private ImageView ivCup;


    // ---------------------全体权限 --------------------------------------------------------------

    /**
     * 全体权限
     */
    private void setRoomSpeakStatus(final boolean roomSpeakStatus) {
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
            return;
        }

        // 请求数据
        showLoadingDialog(getString(R.string.QingQiuZhong));
        // The room id must be a decimal string; Long.valueOf throws NumberFormatException
        // otherwise. The flag is sent as 1 or 0.
        ABukaApiClient.roomAuthorityManage(Long.valueOf(mLoginRoomBean.getRoom_id()), 0, mUserId, "room_speak", roomSpeakStatus ? 1 : 0, mUserId)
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
                    public void accept(@io.reactivex.annotations.NonNull String body) throws Exception {
                        if (TextUtils.isEmpty(body)) {
                            ToastUtils.showToast(context, getString(R.string.JieKouFanHuiNull_ChongShi));
                            LogUtil.e(TAG, "setRoomSpeakStatus  接口返回空");
                        } else {
                            BaseResult baseResult = new BaseResult();
                            if (baseResult.getErrorcode() == 0) {
                                // Local flags change only when errorcode is 0; any other result
                                // leaves them as they were and shows the server message.
                                isRoomSpeak = roomSpeakStatus;
                                // 添加系统消息
                                addSystemChat();
                                // 准备发送消息
                                for (RoomUserExtendEntity roomUser : mRoomUsers) {
                                    roomUser.setAllSpeakStatus(isRoomSpeak);
                                }
                                updateUserPop(false);
                                RoomSpeakInfo info = new RoomSpeakInfo();
                                // Copied into a local so the receipt callback shows the toast for
                                // this request's value, not whatever the field holds when the
                                // callback runs.
                                int roomspeak = isRoomSpeak ? 1 : 0;
                                info.setRoom_speak(roomspeak);
                                // Sent only after the server accepted the change, so other clients
                                // never get a broadcast for a rejected request.
                                BukaSDKManager.getRpcManager().sendBroadcastRpc(mGson.toJson(info), 1016L, 0, new ReceiptListener<Object>() {

                                    @Override
                                    public void onSuccess(Object o) {
                                        ToastUtils.showToast(context, roomspeak == 0 ? getString(R.string.toast_all_speak_cancle) : getString(R.string.toast_all_speak));
                                    }

                                    @Override
                                    public void onError(Object o) {
                                        LogUtil.e(TAG, "setRoomSpeakStatus sendBroadcastRpc onError");
                                        BukaPushLogUtil.RPC_Broadcast(context, courseEntity, o == null ? "null" : o.toString());
                                    }
                                });


                            } else {
                                showDialog(GetMessageInternationalUtils.getMessage(context, baseResult));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        closeLoadingDialog();
                        LogUtil.e(TAG, "setRoomSpeakStatus:" + throwable.getLocalizedMessage());
                        // Errors that judegNetError reports as network errors get neither the
                        // toast nor the push log.
                        if (!BukaUtil.judegNetError(throwable)) {
                            ToastUtils.showToast(context, getString(R.string.GenGaiKeTangJinYanZhuangTaiShiBai_QinChongShi));
                            BukaPushLogUtil.roomAuthorityManage(context, throwable, Long.valueOf(mLoginRoomBean.getRoom_id()), 0, mUserId, "room_speak", roomSpeakStatus ? 1 : 0, mUserId, courseEntity);
                        }
                    }
                });
    }

    /**
     * 全体静音
     */

    private void setRoomMuteStatus(final boolean isRoomMutess, final boolean isShowToast) {
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
            return;
        }


        // 请求数据
        showLoadingDialog(getString(R.string.QingQiuZhong));
        ABukaApiClient.roomAuthorityManage(Long.valueOf(mLoginRoomBean.getRoom_id()), 0, mUserId, "room_mute", isRoomMutess ? 1 : 0, mUserId)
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
                    public void accept(@io.reactivex.annotations.NonNull String body) throws Exception {
                        if (body == null) {
                            LogUtil.e(TAG, "setRoomSpeakStatus == null");
                            ToastUtils.showToast(context, getString(R.string.JieKouFanHuiNull_ChongShi));
                            return;
                        }

                        BaseResult baseResult = new BaseResult();

                        if (baseResult.getErrorcode() == 0) {

                            isRoomMute = isRoomMutess;
                            // Turning room mute on or off also sets this user's own mute to the
                            // same value.
                            isMute = isRoomMute;

                            for (RoomUserExtendEntity roomUser : mRoomUsers) {
                                roomUser.setAllMuteStatus(isRoomMute);
                                PrivilegeEntity privilege = roomUser.getPrivilege();
                                // A missing privilege is created, so every cached user ends with
                                // person_mute equal to the room mute, 1 or 0.
                                if (privilege == null) {
                                    privilege = new PrivilegeEntity();
                                }
                                privilege.setPerson_mute(isRoomMute ? 1 : 0);
                                roomUser.setPrivilege(privilege);
                            }

                            updateUserPop(false);
                            JSONObject object = new JSONObject();
                            int roommutes = isRoomMute ? 1 : 0;
                            // The payload is {"room_mute":1} when muting and {"room_mute":0} when
                            // unmuting.
                            object.put("room_mute", roommutes);
                            BukaSDKManager.getRpcManager().sendBroadcastRpc(object.toString(), 4029L, 0, new ReceiptListener<Object>() {

                                @Override
                                public void onSuccess(Object o) {
                                    ToastUtils.showToast(context, roommutes == 0 ? getString(R.string.toast_all_mute_cancle) : getString(R.string.toast_all_mute));
                                }

                                @Override
                                public void onError(Object o) {
                                    LogUtil.e(TAG, "setRoomMuteStatus sendBroadcastRpc onError");
                                    BukaPushLogUtil.RPC_Broadcast(context, courseEntity, o == null ? "null" : o.toString());
                                }
                            });

                        } else {
                            showDialog(GetMessageInternationalUtils.getMessage(context, baseResult));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        closeLoadingDialog();
                        LogUtil.e(TAG, "setRoomMuteStatus:" + throwable.getLocalizedMessage());
                        if (!BukaUtil.judegNetError(throwable)) {
                            ToastUtils.showToast(context, getString(R.string.GenGaiKeTangJinYanZhuangTaiShiBai_QinChongShi));
                            BukaPushLogUtil.roomAuthorityManage(context, throwable, Long.valueOf(mLoginRoomBean.getRoom_id()), 0, mUserId, "room_mute", isRoomMutess ? 1 : 0, mUserId, courseEntity);
                        }
                    }
                });
    }


    private void roomAuthorityQuery(String roomId) {
        ABukaApiClient.roomAuthorityQuery(Long.valueOf(roomId), mUserId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String body) throws Exception {
                        LogUtil.e(TAG, "roomAuthorityQuery:" + body);
                        if (body == null) {
                            LogUtil.e(TAG, "roomAuthorityQuery == null");
                            ToastUtils.showToast(context, getString(R.string.JieKouFanHuiNull_ChongShi));
                        } else {
                            RoomStatusResp roomStatusResp = null;
                            try {
                                roomStatusResp = mGson.fromJson(body, RoomStatusResp.class);
                                List<String> courseproperty = roomStatusResp.getCourseproperty();
                                List<String> userproperty = roomStatusResp.getUserproperty();
                                // Each entry is a separate JSON object string, parsed one at a
                                // time.
                                for (String string : courseproperty) {
                                    JSONObject jsonObject = new JSONObject(string);
                                    // 全体权限
                                    if (jsonObject.has("room_speak")) {
                                        String room_speak_ss = jsonObject.getString("room_speak");
                                        // room_speak arrives either as "true"/"false" or as a
                                        // number string; for numbers only 1 means enabled, so "1"
                                        // gives true and "0" or "2" give false.
                                        if (room_speak_ss.equals("true") || room_speak_ss.equals("false")) {
                                            isRoomSpeak = Boolean.valueOf(room_speak_ss);
                                        } else {
                                            isRoomSpeak = (Integer.valueOf(room_speak_ss)) == 1;
                                        }
                                    }
                                    // 全体静音
                                    else if (jsonObject.has("room_mute")) {
                                        int room_mute = jsonObject.getInt("room_mute");
                                        isRoomMute = room_mute == 1;
                                        // Personal mute follows the room mute read from the
                                        // server.
                                        isMute = isRoomMute;
                                    }
                                }

                                for (String string : userproperty) {
                                    JSONObject jsonObject = new JSONObject(string);
                                    // 个人权限
                                    if (jsonObject.has("person_cup")) {
                                        personCup = jsonObject.getInt("person_cup");
                                    }
                                    if (jsonObject.has("person_speak")) {
                                        isSpeak = jsonObject.getInt("person_speak") == 1;
                                    }
                                }
                                // These run only after every property entry is parsed, so they see
                                // the final flags; on a parse error they are skipped and the room
                                // is left instead.
                                initChatMsg();
                                registerRoom();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showToast(context, getString(R.string.GetKeTangZhuangTai_JieKouHuanHuiDataYiChang));
                                roomBack();
                                // Returning here also skips the closeLoadingDialog call below.
                                return;
                            }

                        }
                        closeLoadingDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        closeLoadingDialog();
                        LogUtil.e(TAG, "roomAuthorityQuery:" + throwable.getLocalizedMessage());
                        if (!BukaUtil.judegNetError(throwable)) {
                            ToastUtils.showToast(context, getString(R.string.GetKeTangZhuangTaiShiBai_QinChongShi));
                            BukaPushLogUtil.roomAuthorityQuery(context, throwable, Long.valueOf(roomId), mUserId, courseEntity);
                        }

                    }

                });
    }


    /**
     * 缩放动画
     */
    private void setCupAnim(final String userId) {
        // First of three stages: grow from 0.1x to 1.8x in 350 ms, scaled about the cup's center.
        AnimationSet animationSetBig = new AnimationSet(true);
        // 放大
        ScaleAnimation scaleAnimaBig = new ScaleAnimation(0.1f, 1.8f, 0.1f, 1.8f, ivCup.getWidth() / 2, ivCup.getHeight() / 2);
        scaleAnimaBig.setDuration(350);
        animationSetBig.addAnimation(scaleAnimaBig);
        ivCup.startAnimation(animationSetBig);


        final AnimationSet animationSets = new AnimationSet(true);
        // The listener is attached right after startAnimation; this still works because the
        // animation only starts running on the next frame.
        animationSetBig.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // Second stage: shrink from 1.8x back to 1.0x in 350 ms.
            @Override
            public void onAnimationEnd(Animation animation) {
                // 缩小
                ScaleAnimation scaleAnimaSmall = new ScaleAnimation(1.8f, 1.0f, 1.8f, 1.0f, ivCup.getWidth() / 2, ivCup.getHeight() / 2);
                scaleAnimaSmall.setDuration(350);
                animationSets.addAnimation(scaleAnimaSmall);
                ivCup.startAnimation(animationSets);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        animationSets.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // Third stage: shrink to nothing while flying to the user's video over 1000 ms.
            @Override
            public void onAnimationEnd(Animation animation) {
                // A new set is built on each run, which hides the outer animationSets.
                AnimationSet animationSets = new AnimationSet(true);
                // 缩小并平移
                ScaleAnimation scaleAnimaSmall2 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, ivCup.getWidth() / 2, ivCup.getHeight() / 2);
                scaleAnimaSmall2.setDuration(1000);
                animationSets.addAnimation(scaleAnimaSmall2);
                // The third stage runs only when the user has a video view; otherwise the cup
                // stops after the second stage.
                if (mUserVideoMap.containsKey(userId)) {
                    int[] userXY = getUserXY(userId);
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, userXY[0], 0, userXY[1]);
                    translateAnimation.setDuration(1000);
                    animationSets.addAnimation(translateAnimation);
                    ivCup.startAnimation(animationSets);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * 计算奖杯移动到用户视频窗口的偏移
     */
    private int[] getUserXY(String uid) {
        VideoView videoView = null;
        for (VideoView video : VideoViewRelativeLayout.videoViewList) {
            // Takes the first video view whose user id ends with uid.
            if (video.userId.endsWith(uid)) {
                videoView = video;
                break;
            }
        }
        int[] xy = new int[2];
        int[] user = new int[2];
        videoView.getLocationOnScreen(user);
        int[] me = new int[2];
        ivCup.getLocationOnScreen(me);
        // Moves the cup's center to a point 10 px in from the bottom-right corner of the video
        // view. For example, a video at x=100 with width 200 and a cup at x=500 with width 40
        // gives 200-10+100-500-20 = -230, so the cup center moves from 520 to 290.
        xy[0] = (int) (videoView.getWidth() - 10 + user[0] - me[0] - ivCup.getWidth() / 2);
        xy[1] = (int) (videoView.getHeight() - 10 + user[1] - me[1] - ivCup.getHeight() / 2);
        return xy;
    }


    private String fileName;

    private class JavaScriptObect {

        public JavaScriptObect() {
        }

        /**
         * Exposed to page JavaScript; it opens an activity by explicit class name, so
         * startActivity throws ActivityNotFoundException when that package is not installed.
         */
        @JavascriptInterface
        public void androidLookRecord() {
            Intent intent = new Intent();
            intent.setClassName("tv.buka.android",
                    "tv.buka.android.ui.home.RecordingManagmentActivity");
            intent.putExtra("CourseEntity", courseEntity);
            intent.putExtra("userId", mLoginRoomBean.getUserId());
            startActivity(intent);
        }

    }


    /**
     * Makes sure "privilege" holds a JSON object: a missing or empty value is replaced by a
     * default PrivilegeEntity. If the input does not parse, it is returned unchanged.
     */
    private String compatibleOldVersion(String userExtends) {
        String userExtend = userExtends;
        try {
            JSONObject jsonObject = new JSONObject(userExtend);
            if (jsonObject.has("privilege")) {
                String privilege = jsonObject.getString("privilege");
                if (EmptyUtil.isEmpty(privilege)) {
                    PrivilegeEntity privilegeEntity = new PrivilegeEntity();
                    // The value is sent through Gson and then JSONObject so it is stored as a
                    // nested object, not as a quoted string.
                    String s = new Gson().toJson(privilegeEntity, PrivilegeEntity.class);
                    JSONObject object = new JSONObject(s);
                    jsonObject.put("privilege", object);
                }
            } else {
                PrivilegeEntity privilegeEntity = new PrivilegeEntity();
                String s = new Gson().toJson(privilegeEntity, PrivilegeEntity.class);
                JSONObject object = new JSONObject(s);
                jsonObject.put("privilege", object);
            }
            userExtend = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userExtend;
    }


    /* 调用摄像头 ------------------------------------------------------------------*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 1 uploads the file at the path held in the fileName field rather than
                // anything in data.
                case 1:
                    try {
                        String fileName = this.fileName;
                        uploadImage(fileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // Request 2 takes the picked item's Uri and resolves it to a file path before
                    // uploading.
                    if (data != null) {
                        Uri uri = data.getData();
                        String path = GetPathUtils.getPath(this, uri);
                        uploadImage(path);
                    }
                    break;

            }
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        ConstantUtil.isScreenOn = false;
    }

    /**
     * isScreenOn is true while the screen is stopped and is cleared again in onRestart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ConstantUtil.isScreenOn = true;
        BukaSDKManager.getMediaManager().onStop();
    }

    /**
     * Media start and stop follow the activity's visibility, each after the super call.
     */
    @Override
    protected void onStart() {
        super.onStart();
        BukaSDKManager.getMediaManager().onStart();
    }

}
