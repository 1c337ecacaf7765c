/*
 * Handles VIEW intents opened from links with the bukaclient or bukacallapp scheme. For
 * bukaclient, the room, token, login id, nickname and role query parameters go into fields and any
 * saved login is cleared. connect then opens the signaling connection, and
 * CheckoutRoomUtil.loginUriRoom enters the room with those values. For bukacallapp with type 1, a
 * logged-in user is connected through connectXinLing and the alias is resolved by selectRoomInfo;
 * otherwise LoginActivity opens with the alias. Other actions, schemes or types do nothing and
 * leave the activity open.
 */
package tv.buka.android.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.Locale;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.android.util.CheckoutRoomUtil;
import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.listener.ReceiptListener;

public class UriActivity extends BaseActivity {

    private Context mContext;
    /**
     * Filled from the bukaclient link and read later in the connect callback. uri checks that
     * mRole parses as an integer before connect is called, so Integer.valueOf there gets a numeric
     * string.
     */
    private String mRoomId, mToken, mLoginId, mNickName, mRole;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);
        // Assigned before setLanguage, which reads preferences through it.
        mContext = this;
        setLanguage();
        uri();
    }

    public void setLanguage() {
        String language = (String) SPUtil.get(mContext, "language_type", "language_chinese");
        Resources resources = getResources();//获得res资源对象
        Configuration conf = resources.getConfiguration();//获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
        switch (language) {
            case "language_chinese":
                conf.locale = Locale.CHINA;
                break;
            case "language_english":
                conf.locale = Locale.ENGLISH;
                break;
        }
        resources.updateConfiguration(conf, dm);
    }

    private void uri() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            String scheme = intent.getScheme();
            Uri uri = intent.getData();
            // Links without a scheme or data are ignored.
            if (!TextUtils.isEmpty(scheme) && uri != null) {
                if (scheme.equals("bukaclient")) {
                    uri.getQuery();
                    mRoomId = uri.getQueryParameter("room_id");
                    mToken = uri.getQueryParameter("token");
                    mLoginId = uri.getQueryParameter("login_id");
                    mNickName = uri.getQueryParameter("nickname");
                    mRole = uri.getQueryParameter("role");
                    // A missing or non-numeric role, such as role=abc or no role parameter at all,
                    // ends the activity before any saved state is changed.
                    try {
                        Integer.parseInt(mRole);
                    } catch (NumberFormatException e) {
                        finish();
                        return;
                    }
                    // Clears a saved login because the link supplies its own token and login id.
                    if ((boolean) SPUtil.get(mContext, "isLogin", false)) {
                        SPUtil.logout(this);
                    }
                    // request_type 1 is passed unchanged to loginUriRoom.
                    connect(1);
                } else if (scheme.equals("bukacallapp")) {
                    String room_Alias = uri.getQueryParameter("alias");
                    String type = uri.getQueryParameter("type");
                    // Both alias and type must be non-empty.
                    if (TextUtils.isEmpty(room_Alias) || TextUtils.isEmpty(type)) {
                        finish();
                        return;
                    }
                    // Only type 1 is handled; any other type leaves the activity open.
                    if (type.equals("1")) {
                        // Same logged-in test as StartPageActivity.init: isLogin true and a
                        // non-empty token.
                        if ((boolean) SPUtil.get(mContext, "isLogin", false) && !TextUtils.isEmpty((String) SPUtil.get
                                (mContext, "token", ""))) {
                            connectXinLing(room_Alias);
                        } else {
                            Intent intents = new Intent(mContext, LoginActivity.class);
                            intents.putExtra("alias", room_Alias);
                            startActivity(intents);
                            finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * 连接信令服务
     */
    private void connect(final int request_type) {
        // Drops any existing connection, then reconnects with the userId saved in preferences and
        // an empty second argument.
        if (BukaSDKManager.getConnectManager().isConnect()) {
            BukaSDKManager.getConnectManager().disconnect();
        }
        BukaSDKManager.getConnectManager().connect((String) SPUtil.get(mContext, "userId", ""), "", new
                ReceiptListener<Object>() {
                    @Override
                    public void onSuccess(Object ob) {
                        // This activity is not finished in this callback.
                        CheckoutRoomUtil.loginUriRoom(UriActivity.this, request_type,
                                Integer.valueOf(mRole), mLoginId,
                                mToken, mRoomId, mNickName);
                    }

                    @Override
                    public void onError(Object arg0) {
                        LogUtil.e(TAG, "connect error");
                        // On connection failure only a toast is shown and the activity stays open.
                        Toast.makeText(mContext, getString(R.string.connection_disconnect), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 连接信令服务
     */
    private void connectXinLing(final String roomAlias) {
        // Same connection steps as connect, but on success the alias lookup starts instead of the
        // room entry.
        if (BukaSDKManager.getConnectManager().isConnect()) {
            BukaSDKManager.getConnectManager().disconnect();
        }
        BukaSDKManager.getConnectManager().connect((String) SPUtil.get(mContext, "userId", ""), "", new
                ReceiptListener<Object>() {
                    @Override
                    public void onSuccess(Object ob) {
                        selectRoomInfo(roomAlias);
                    }

                    @Override
                    public void onError(Object arg0) {
                        LogUtil.e(TAG, "connect error");
                        Toast.makeText(mContext, getString(R.string.connection_disconnect), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Like StartPageActivity.selectRoomInfo, except a room whose BukaUtil.getRoomStatus is 3 opens
     * through loginRecordingManager instead of loginNormalRoom. A nonzero error code toasts and
     * finishes, while an error response with code zero leaves the activity open.
     */
    private void selectRoomInfo(String land_room_alias) {
        BukaRoomSDK.selectRoomInfo(2, land_room_alias, new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {
                if (ResponseJudge.isIncludeErrcode(s)) {
                    BaseResult baseResult = JSON.parseObject(s, BaseResult.class);
                    if (baseResult.getErrorcode() != 0) {
                        ToastUtils.showToast(mContext, "查询房间信息失败");
                        finish();
                    }
                } else {
                    CourseEntity courseEntity = JSON.parseObject(s, CourseEntity.class);
                    if (BukaUtil.getRoomStatus(courseEntity) == 3) {
                        CheckoutRoomUtil.loginRecordingManager(UriActivity.this, courseEntity);
                    } else {
                        CheckoutRoomUtil.loginNormalRoom(UriActivity.this, courseEntity);

                    }
                    // Finished after either room launch so Back does not return here.
                    finish();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                ToastUtils.showToast(mContext, "查询房间信息：异常：" + throwable.getMessage());
                finish();
            }
        });
    }
}
