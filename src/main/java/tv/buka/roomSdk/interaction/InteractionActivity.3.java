package tv.buka.roomSdk.interaction;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.WebView;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import tv.buka.roomSdk.R;
import tv.buka.roomSdk.base.RoomSdkBaseActivity;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.entity.DocHandleBean;
import tv.buka.roomSdk.entity.DocRpcEntity;
import tv.buka.roomSdk.entity.LoginRoomBean;
import tv.buka.roomSdk.entity.PrivilegeEntity;
import tv.buka.roomSdk.entity.RoomUserExtendEntity;
import tv.buka.roomSdk.entity.SnapshotZs;
import tv.buka.roomSdk.entity.video.VideoHandleBean;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.ConstantUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.roomSdk.util.ToastUtils;
import tv.buka.roomSdk.view.multiple.BrushBean;
import tv.buka.roomSdk.view.multiple.MoveWhiteRelativeLayout;
import tv.buka.roomSdk.view.multiple.MultipleView;
import tv.buka.roomSdk.view.room.DatiqiPop;
import tv.buka.roomSdk.view.room.RandomDialog;
import tv.buka.roomSdk.view.room.VideoView;
import tv.buka.roomSdk.view.room.VideoViewRelativeLayout;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Rpc;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.RpcListener;

public class InteractionActivity extends RoomSdkBaseActivity implements View.OnClickListener {

    private Context context;
    private CourseEntity courseEntity;

    /*存储用户视频<userId,videoView>*/
    private Map<String, VideoView> mUserVideoMap;

    /*举手用户*/
    private Map<String, RoomUserExtendEntity> mHandupUserMap;

    private RoomUserExtendEntity mSelfUser;
    private LoginRoomBean mLoginRoomBean;
    private String mUserId;

    private List<RoomUserExtendEntity> mRoomUsers = new LinkedList<>();

    private ImageView mIvMain;
    private ImageView mIvPen;

    private boolean isShowMenu = false;

    private MultipleView multipleView;
    private MoveWhiteRelativeLayout rlMoveWhite;

    private boolean isSuccessPublish = false;

    private VideoViewRelativeLayout mLlUsers;

    private DatiqiPop datiqiPop;

    private RandomDialog mRandomDialog;

    private CountdownView mCountdownView;
    private boolean isMute = false;
    private boolean isRoomSpeak = false;
    private boolean isRoomMute = false;
    // 是否收到了视频开启的toast提示
    private boolean isStartVideoToast = false;
    private int time = 5;

    private RpcListener mRpcListener = new RpcListener() {
        @Override
        public void onRpcReceive(Rpc rpc) {
            // Every branch runs inside this try, so a missing field, bad JSON, a null message or a
            // null id is logged and the whole RPC is dropped. The log line itself throws if the
            // message is null.
            try {
                LogUtil.e(TAG, "RpcListener - onRpcRecv - type:" + rpc.getType() + "; message= " + rpc.getMessage().toString());
                if (rpc.getType() == 4031L) {
                    // 文档相关
                    if (!rpc.getSend_session_id().equals(RoomUtils.mySessionId)) {
                        DocHandleBean docHandleBean = mGson.fromJson(rpc.getMessage(), DocHandleBean.class);
                        // Only action 0 on the movable whiteboard id resizes it. Every other
                        // action, including other actions on that id, goes to the multiple view.
                        if (docHandleBean.getAction() == 0 && docHandleBean.getId().equals(RoomUtils.WIHTE_MOVE)) {
                            rlMoveWhite.changeMoveWhiteSize(docHandleBean);
                        } else {
                            multipleView.handleDoc(docHandleBean);
                        }
                    }

                } else if (rpc.getType() == 4020L) {

                    // 音视频相关
                    if (!rpc.getSend_session_id().equals(RoomUtils.mySessionId)) {
                        VideoHandleBean videoHandleBean = mGson.fromJson(rpc.getMessage(), VideoHandleBean.class);
                        // Id "0" addresses the whole layout. Any other id is matched against each
                        // video's "aid_vid" key below.
                        if (videoHandleBean.getId().equals("0")) {
                            // An empty zs falls back to restoring the last layout type for all
                            // videos.
                            if (!TextUtils.isEmpty(videoHandleBean.getZs())) {
                                List<SnapshotZs> snapshotZsList = JSON.parseArray(videoHandleBean.getZs(), SnapshotZs.class);
                                if (videoHandleBean.getType() == 5) {
                                    // 全屏
                                    for (SnapshotZs zsBean : snapshotZsList) {
                                        mLlUsers.setVideoFull(zsBean.getId());
                                    }
                                } else if (videoHandleBean.getType() == 1) { // 合屏
                                }

                            } else {
                                mLlUsers.setVideoLayoutTypeAll(videoHandleBean.getLastLayout());
                            }
                        } else if (videoHandleBean.isValid()) {
                            for (Map.Entry<String, VideoView> entry : mUserVideoMap.entrySet()) {
                                VideoView tempVideoView = entry.getValue();
                                // The key has the form aid + "_" + vid. For example, aid "a1" and
                                // vid "v2" give "a1_v2".
                                String tempVid = tempVideoView.aid + "_" + tempVideoView.vid;
                                if (videoHandleBean.getId().equals(tempVid)) {
                                    if (videoHandleBean.getType() == 1) {
                                        mLlUsers.moveAndSizeVideo(tempVideoView, videoHandleBean);
                                    } else if (videoHandleBean.getType() == 5) { // 全屏
                                    } else {

                                        if (videoHandleBean.getType() == 0) { // 关闭视频
                                            mLlUsers.resetVideo(videoHandleBean.getId(), videoHandleBean.getType());
                                        } else if (videoHandleBean.getType() == 2) { // 关闭音频
                                            mLlUsers.resetVideo(videoHandleBean.getId(), videoHandleBean.getType());
                                        } else if (videoHandleBean.getType() == 3) { // 开启视频
                                            mLlUsers.resetVideo(videoHandleBean.getId(), videoHandleBean.getType());
                                        } else if (videoHandleBean.getType() == 4) { // 开启音频
                                            mLlUsers.resetVideo(videoHandleBean.getId(), videoHandleBean.getType());
                                        }
                                    }
                                    // Stops at the first matching video, so one message changes at
                                    // most one view.
                                    return;
                                }
                            }
                        }
                    }

                } else if (rpc.getType() == 4003L) {
                    // 切换白板
                    if (RoomUtils.userRole != 1) {
                        DocRpcEntity docRpcEntity = mGson.fromJson(rpc.getMessage(), DocRpcEntity.class);
                        // 学生端收到白板消息记录，日志上传
                        BukaPushLogUtil.RPC_DOC_Student(context, courseEntity, rpc.getMessage());
                        // 对比收到doc rpc 消息的次数
                        if ((RoomUtils.rpcNums + 1) != docRpcEntity.getRpcNums()) {
                            BukaPushLogUtil.RPC_DOC_Compaer(context, courseEntity, RoomUtils.rpcNums, docRpcEntity
                                    .getRpcNums());
                        }
                        RoomUtils.rpcNums = docRpcEntity.getRpcNums();

                        switch (docRpcEntity.getView()) {
                            case 0:
                                break;
                            case 1: // 打开白板
                                // The movable whiteboard is opened from the raw message. Other
                                // documents get their URL passed through addSavePen with the room
                                // id and doc id first.
                                if (docRpcEntity.getId().equals(RoomUtils.WIHTE_MOVE)) {
                                    addMoveWhiteWebview(rpc.getMessage(), docRpcEntity);
                                } else {
                                    docRpcEntity.setUrl(addSavePen(docRpcEntity.getUrl(), mLoginRoomBean.getRoom_id() + "",
                                            docRpcEntity.getId()));
                                    addNewWebviewStudent(1, docRpcEntity);
                                }
                                break;
                            case 2: // 关闭白板
                                // Closing the OBS_VIDEO id does nothing here. Every other id is
                                // removed from the multiple view.
                                if (docRpcEntity.getId().equals(RoomUtils.WIHTE_MOVE)) {
                                    rlMoveWhite.closeMoveWhite();
                                } else if (docRpcEntity.getId().equals(RoomUtils.OBS_VIDEO)) {

                                } else {
                                    multipleView.deteteWeb(docRpcEntity.getId());
                                }
                                break;
                            case 3: // 云盘
                                docRpcEntity.setUrl(docRpcEntity.getUrl());
                                addNewWebviewStudent(3, docRpcEntity);
                                break;
                        }
                    }

                } else if (rpc.getType() == 4010L) {
                    // 画笔相关
                    if (!TextUtils.isEmpty(RoomUtils.mySessionId) && !rpc.getSend_session_id().equals(RoomUtils
                            .mySessionId)) {
                        String data = rpc.getMessage();
                        BrushBean brushBean = mGson.fromJson(data, BrushBean.class);
                        WebView tempView = null;
                        if (brushBean.getId().equals(RoomUtils.WIHTE_MOVE)) {
                            tempView = rlMoveWhite.foundMoveWhiteWebview.webView;
                        } else {
                            tempView = multipleView.getWebViewForId(brushBean.getId());
                        }
                        // A brush message for a document with no web view is dropped.
                        if (tempView != null) {
                            // The brush payload goes in as a quoted literal, so its content stays
                            // one argument to bukaAction and cannot add script of its own.
                            String js = "javascript:bukaAction(" + toJsStringLiteral(brushBean.getData()) + ")";
                            tempView.loadUrl(js);
                        }
                    }

                } else if (rpc.getType() == 1016L) {
                    //房间全体禁言
                    if (RoomUtils.userRole != 1) {
                        String message = rpc.getMessage();
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            String room_speak = jsonObject.getString("room_speak");
                            // room_speak is accepted either as "true"/"false" or as a number where
                            // only 1 means on. Any other text throws NumberFormatException. This
                            // inner catch does not handle it, so the outer catch skips the toast
                            // and the user updates below.
                            if (room_speak.equals("true") || room_speak.equals("false")) {
                                isRoomSpeak = Boolean.valueOf(room_speak);
                            } else {
                                isRoomSpeak = Integer.valueOf(room_speak) == 1;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        addSystemChat();
                        if (isRoomSpeak) {
                            ToastUtils.showToast(context, getString(R.string.fangjianyikaiqiquantijinyan));
                            closeInputMsgDialog();
                        } else {
                            ToastUtils.showToast(context, getString(R.string.fangjianyiguanbiquantijinyan));
                        }

                        for (RoomUserExtendEntity roomUserExtendEntity : mRoomUsers) {
                            roomUserExtendEntity.setAllSpeakStatus(isRoomSpeak);
                        }
                        updateUserPop(false);
                    }
                } else if (rpc.getType() == 1015L) {
                    // 被踢出房间
                    ToastUtils.showToast(context, getString(R.string.NinYiBieTiChuKeTang));
                    roomBack();
                } else if (rpc.getType() == 4029L) {
                    if (RoomUtils.userRole != 1) {
                        // 房间全体禁麦 0取消全体禁音 1全体禁音
                        JSONObject jsonObject = new JSONObject(rpc.getMessage());
                        int room_mute = jsonObject.getInt("room_mute");
                        // A repeated mute=1 while the room is already muted does not toast again.
                        // Unmute always toasts.
                        boolean toastAllMute = true;
                        if (isRoomMute) {
                            toastAllMute = false;
                        }
                        isRoomMute = room_mute == 1;
                        // The room mute state overrides this user's own mute flag.
                        isMute = isRoomMute;
                        VideoView localVideoView = mUserVideoMap.get(mUserId);
                        // The mic change, toasts and user-list update happen only if the local
                        // user has a video view. isRoomMute and isMute are still updated either
                        // way.
                        if (localVideoView != null) {
                            // 本地用户已经上麦
                            if (isMute) {
                                BukaSDKManager.getMediaManager().stopAudioPublish(localVideoView.aid);
                            } else {
                                BukaSDKManager.getMediaManager().startAudioPublish(localVideoView.aid);
                            }

                            if (isRoomMute) {
                                if (toastAllMute) {
                                    ToastUtils.showToast(context, getString(R.string.NiYiBieJinYin));
                                }
                            } else {
                                ToastUtils.showToast(context, getString(R.string.NiYiBieQuXiaoJinYin));
                            }

                            for (RoomUserExtendEntity roomUserExtendEntity : mRoomUsers) {
                                roomUserExtendEntity.setAllMuteStatus(isRoomMute);

                                PrivilegeEntity privilegeEntity = roomUserExtendEntity.getPrivilege();
                                // A user without a privilege object gets a new one, so every user
                                // in the list ends up with person_mute set.
                                if (privilegeEntity == null) {
                                    privilegeEntity = new PrivilegeEntity();
                                }
                                privilegeEntity.setPerson_mute(isRoomMute ? 1 : 0);
                                roomUserExtendEntity.setPrivilege(privilegeEntity);

                                // Only this user's own record is pushed to the server. The others
                                // change only in the local list.
                                if (roomUserExtendEntity.getUser_id().equals(mSelfUser.getUser_id())) {
                                    BukaSDKManager.getUserManager().update(roomUserExtendEntity.getSession_id(), InteractionActivity.this
                                            .mGson.toJson(roomUserExtendEntity), new ReceiptListener<Object>() {
                                        @Override
                                        public void onSuccess(Object object) {
                                        }

                                        @Override
                                        public void onError(Object errorMessage) {
                                            BukaPushLogUtil.RPC_Update_User(context, courseEntity, errorMessage
                                                    == null ? "null" : errorMessage.toString());
                                        }
                                    });
                                }
                            }
                            updateUserPop(false);
                        }
                    }
                } else if (rpc.getType() == 4026L) {
                    //举手答题
                    if (datiqiPop == null) {
                        datiqiPop = new DatiqiPop(InteractionActivity.this, rpc);
                    }
                    datiqiPop.showPop(mLlUsers, rpc);
                } else if (rpc.getType() == 4027L) {

                    if (datiqiPop != null) {
                        datiqiPop.disMissPop();
                    }
                } else if (rpc.getType() == 4011L) {
                    //倒计时

                    JSONObject jsonObject = new JSONObject(rpc.getMessage());

                    // time is in seconds, and 0 is ignored without touching the view. Multiplying
                    // by 1000L keeps the product in long.
                    if (jsonObject.getInt("time") != 0) {
                        long millisInFuture = jsonObject.getInt("time") * 1000L;
                        // Hours are shown only above 3,600,000 ms. For example, time 3600 gives
                        // exactly 3,600,000 ms and hides hours, while 3601 shows them.
                        if (millisInFuture > 1000 * 60 * 60) {
                            mCountdownView.dynamicShow(new DynamicConfig.Builder()
                                    .setShowHour(true)
                                    .build());
                        } else {
                            mCountdownView.dynamicShow(new DynamicConfig.Builder()
                                    .setShowHour(false)
                                    .build());
                        }
                        mCountdownView.setVisibility(View.VISIBLE);
                        // 开始倒计时
                        mCountdownView.start(millisInFuture);
                    }
                } else if (rpc.getType() == 4012L) {

                    if (mCountdownView != null) {
                        // 倒计时结束
                        mCountdownView.stop();
                        mCountdownView.setVisibility(View.GONE);
                    }
                } else if (rpc.getType() == 1035L) {
                    //获取抽签同学
                    if (mRandomDialog == null) {
                        // The dialog is created on whichever of the two draw messages arrives
                        // first and is reused after that.
                        mRandomDialog = new RandomDialog(context);
                    }
                    mRandomDialog.show(rpc.getMessage());
                } else if (rpc.getType() == 1036L) {
                    //开始抽签

                    if (mRandomDialog == null) {
                        mRandomDialog = new RandomDialog(context);
                    }
                    mRandomDialog.startRandom(rpc.getMessage());
                } else if (rpc.getType() == 1037L) { // 随机点人
                    // 抽签结束
                    if (mRandomDialog != null) {
                        mRandomDialog.dissmiss();
                    }
                } else if (rpc.getType() == 1005L) {
                    // 被邀请上台
                    if (!TextUtils.isEmpty(RoomUtils.mySessionId)) {
                        String sessionId = rpc.getMessage();
                        if (!TextUtils.isEmpty(RoomUtils.mySessionId) && !TextUtils.isEmpty(sessionId)) {
                            BukaSDKManager.getUserManager().getUser(sessionId, new ReceiptListener<User>() {
                                @Override
                                public void onSuccess(User user) {
                                    if (!TextUtils.isEmpty(mSelfUser.getUser_id()) && user != null && !TextUtils
                                            .isEmpty(user.getUser_extend())) {
                                        RoomUserExtendEntity userEx = InteractionActivity.this.mGson.fromJson
                                                (compatibleOldVersion(user.getUser_extend()), RoomUserExtendEntity.class);
                                        if (userEx != null && !TextUtils.isEmpty(userEx.getUser_id())) {
                                            userEx.setSession_id(user.getSession_id());
                                            if (mSelfUser.getUser_id().equals(userEx.getUser_id())) {
                                                // While ConstantUtil.isScreenOn is true, the invite
                                                // is refused with a failure RPC. The return also
                                                // skips clearing that user's raised hand below.
                                                if (ConstantUtil.isScreenOn) {
                                                    RoomUtils.sendRpcShangtaiFail(getResources().getString(R.string
                                                            .houtaishangtaishibai), context, courseEntity);
                                                    return;
                                                }
                                                // Set before publishing, so the video-start toast
                                                // handling sees the invite.
                                                isStartVideoToast = true;
                                                publish(1);
                                            }

                                            // Whoever is invited, their raised hand is cleared
                                            // from the map and the list.
                                            if (mHandupUserMap != null && mHandupUserMap.size() > 0) {
                                                if (mHandupUserMap.containsKey(userEx.getUser_id())) {
                                                    mHandupUserMap.remove(userEx.getUser_id());
                                                    // 取消举手
                                                    int position = getRoomUserPosition(userEx.getUser_id(), userEx
                                                            .getSession_id());
                                                    if (position != -1) {
                                                        mRoomUsers.get(position).setHansUp(false);
                                                        updateUserPop(true);
                                                        showHandUpView();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(Object errorMessage) {
                                    ToastUtils.showToast(context, "Query user failed");
                                    LogUtil.e(TAG, "被邀请上台  getUser  onError");
                                    BukaPushLogUtil.RPC_Seclect_User(context, courseEntity, errorMessage == null ?
                                            "null" : errorMessage.toString());
                                }
                            });
                        }
                    }
                } else if (rpc.getType() == 1006L) {
                    // 下台
                    if (!TextUtils.isEmpty(RoomUtils.mySessionId) && (!TextUtils.isEmpty(rpc.getMessage()) &&
                            RoomUtils.mySessionId.equals(rpc.getMessage()))) {
                        VideoView localVideoView;
                        if (mUserVideoMap.containsKey(mUserId)) {
                            localVideoView = mUserVideoMap.get(mUserId);
                            // A key mapped to a null view returns here, before any of the state
                            // below is reset.
                            if (localVideoView == null) {
                                return;
                            }

                            studentStopPublish(localVideoView);
                        }
                        // After stepping down, the user's mute follows the room-wide mute again.
                        isMute = isRoomMute;
                        RoomUtils.isAuthorization = false;
                        RoomUtils.isOpenPen = false;
                        RoomUtils.isOpenWipe = false;
                        isSuccessPublish = false;
                        closePen();
                        if (isShowMenu) {
                            mIvPen.setVisibility(View.GONE);
                            mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_menu_on));
                        } else {
                            mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_menu));
                        }

                        // Only the first list entry with this user id is updated and pushed.
                        for (RoomUserExtendEntity roomUserExtendEntity : mRoomUsers) {
                            if (roomUserExtendEntity.getUser_id().equals(mUserId)) {
                                PrivilegeEntity privilegeEntity = roomUserExtendEntity.getPrivilege();
                                privilegeEntity.setPerson_mute(isRoomMute ? 1 : 0);
                                privilegeEntity.setPerson_authorization(0);
                                roomUserExtendEntity.setPrivilege(privilegeEntity);
                                BukaSDKManager.getUserManager().update(RoomUtils.mySessionId, InteractionActivity.this.mGson.toJson
                                        (roomUserExtendEntity), new ReceiptListener<Object>() {
                                    @Override
                                    public void onSuccess(Object object) {
                                    }

                                    @Override
                                    public void onError(Object errorMessage) {
                                        BukaPushLogUtil.RPC_Update_User(context, courseEntity, errorMessage == null ?
                                                "null" : errorMessage.toString());
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (rpc.getType() == 1009L) {

                    // 收到用户上麦信息
                    BukaSDKManager.getUserManager().getUser(rpc.getSend_session_id(), new ReceiptListener<User>() {
                        @Override
                        public void onSuccess(User user) {
                            // 主持人收到上麦信息信息

                            if (!TextUtils.isEmpty(user.getUser_extend())) {
                                RoomUserExtendEntity userEx = InteractionActivity.this.mGson.fromJson
                                        (compatibleOldVersion(user.getUser_extend()), RoomUserExtendEntity.class);
                                userEx.setSession_id(user.getSession_id());

                                int position = getRoomUserPosition(userEx.getUser_id(), userEx.getSession_id());
                                if (position != -1) {
                                    mRoomUsers.get(position).setAudioStatus(false);
                                    updateUserPop(true);
                                }
                            }
                        }

                        @Override
                        public void onError(Object errorMessage) {
                            LogUtil.e(TAG, "收到上麦失败  getUser  onError");
                            BukaPushLogUtil.RPC_Seclect_User(context, courseEntity, errorMessage == null ? "null" :
                                    errorMessage.toString());
                        }
                    });

                    // Role 1 also sees the raw message text as a toast, right away and without
                    // waiting for the lookup.
                    if (RoomUtils.userRole == 1) {
                        ToastUtils.showToast(context, rpc.getMessage());
                    }
                } else if (rpc.getType() == 1004L) {
                    // 举手
                    BukaSDKManager.getUserManager().getUser(rpc.getSend_session_id(), new
                            ReceiptListener<User>() {
                                @Override
                                public void onSuccess(User user) {
                                    if (!TextUtils.isEmpty(user.getUser_extend())) {
                                        RoomUserExtendEntity userEx = InteractionActivity.this.mGson.fromJson
                                                (compatibleOldVersion(user.getUser_extend()), RoomUserExtendEntity.class);
                                        userEx.setSession_id(user.getSession_id());
                                        // The raised hand is recorded from the sender's profile as
                                        // fetched from the server, not from the message body.
                                        addHandUpUser(userEx, false);
                                    }
                                }

                                @Override
                                public void onError(Object errorMessage) {
                                    LogUtil.e(TAG, "台下举手  getUser  onError");
                                    BukaPushLogUtil.RPC_Seclect_User(context, courseEntity, errorMessage == null ?
                                            "null" : errorMessage.toString());
                                }
                            });

                } else if (rpc.getType() == 1011L) {
                    // 取消举手
                    if (!TextUtils.isEmpty(rpc.getSend_session_id())) {
                        BukaSDKManager.getUserManager().getUser(rpc.getSend_session_id(), new ReceiptListener<User>()
                        {
                            @Override
                            public void onSuccess(User user) {
                                if (!TextUtils.isEmpty(user.getUser_extend())) {
                                    RoomUserExtendEntity userEx = InteractionActivity.this.mGson.fromJson
                                            (compatibleOldVersion(user.getUser_extend()), RoomUserExtendEntity.class);
                                    userEx.setSession_id(user.getSession_id());
                                    // delHandUpUser runs before the map check, even when the
                                    // sender is not in the hand-up map.
                                    delHandUpUser();
                                    if (mHandupUserMap != null && mHandupUserMap.size() > 0) {
                                        if (mHandupUserMap.containsKey(userEx.getUser_id())) {
                                            mHandupUserMap.remove(userEx.getUser_id());
                                            // 取消举手
                                            int position = getRoomUserPosition(userEx.getUser_id(), userEx
                                                    .getSession_id());
                                            if (position != -1) {
                                                mRoomUsers.get(position).setHansUp(false);
                                                updateUserPop(true);
                                                showHandUpView();
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Object errorMessage) {
                                LogUtil.e(TAG, "台下取消举手  getUser  onError");
                                BukaPushLogUtil.RPC_Seclect_User(context, courseEntity, errorMessage == null ?
                                        "null" : errorMessage.toString());
                            }
                        });
                    }
                } else if (rpc.getType() == 1040L) {

                    // 主持人踢学生
                    JSONObject jsonObject = new JSONObject(rpc.getMessage());
                    String userId = jsonObject.getString("user_id");
                    // Only acts when the removed user_id is this user. Removal of anyone else is
                    // ignored.
                    if (mUserId.equals(userId)) {
                        RoomUtils.deleteSnapshotShangtai(context, userId, courseEntity);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(String.valueOf(value))
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }
}
