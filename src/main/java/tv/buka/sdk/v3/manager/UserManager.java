/*
 * Keeps the room's user list and the local user's login state in step with the server. Server push
 * events arrive through the onSecret* methods, which update the list kept by BaseUserManager and
 * pass a callback on to listeners only when the list actually changed. login, getUser, update,
 * logout and getMoreUsers post JSON bodies carrying the session token and handle the reply
 * asynchronously. A successful login stores the room id and extend, so that onSecretSelfConnect
 * can repeat the login after a reconnect. Self-disconnect and logout also clear the statuses held
 * by StatusManager and reset the signal index.
 */
package tv.buka.sdk.v3.manager;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Room;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.jni.signal.SignalJNI;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.manager.UserManagerListener;
import tv.buka.sdk.listener.secret.SecretUserManagerListener;
import tv.buka.sdk.manager.secret.BaseUserManager;
import tv.buka.sdk.utils.HttpUtils;
import tv.buka.sdk.utils.JsonUtils;
import tv.buka.sdk.utils.ResponseUtils;
import tv.buka.sdk.v3.config.Url;
import tv.buka.sdk.v3.entity.api.UserAddResBean;
import tv.buka.sdk.v3.entity.pkg.NumBean;
import tv.buka.sdk.v3.entity.pkg.StatusAddBean;
import tv.buka.sdk.v3.entity.pkg.UserDisconnectBean;
import tv.buka.sdk.v3.entity.pkg.UserInBean;
import tv.buka.sdk.v3.entity.pkg.UserOutBean;
import tv.buka.sdk.v3.entity.pkg.UserUpdateBean;

public class UserManager extends BaseUserManager implements UserManagerListener, SecretUserManagerListener {

    /**
     * Set only after a successful login and cleared by cancelLoginStatus; while it is non-null,
     * each reconnect replays login with it.
     */
    private String loginRoomSdkId;//保存登录时的房间id
    /**
     * Replayed together with the room id on reconnect, and overwritten when a change event
     * concerns the local session, so the replayed login carries the latest extend.
     */
    private String loginUserExtend;//保存登录时的扩展字段

    @Override
    public void onSecretUserIn(Object userInBean) {
        UserInBean bean = (UserInBean) userInBean;
        // The addUser result gates the callback, so a second join event for a session already in
        // the list raises no second onUserIn.
        if (addUser(bean.toUser())) {
            super.onUserIn(bean.toUser());//避免重复回调
        }
    }

    @Override
    public void onSecretUserOut(Object userOutBean) {
        UserOutBean bean = (UserOutBean) userOutBean;
        // removeUser returns null when the session is not listed; statuses are still removed
        // below, but no out callback is raised.
        User user = removeUser(bean.getSession_id());
        //删除用户时，删除他设置的状态
        StatusManager statusManager = (StatusManager) BukaSDKManager.getStatusManager();
        // Runs even when the user was not in the list, so statuses left by an unknown session are
        // removed anyway.
        statusManager.removeStatusBySessionId(bean.getSession_id());
        if (user != null) {
            super.onUserOut(user);//避免重复回调
        }
    }

    @Override
    public void onSecretUserDisconnect(Object userDisConnectBean) {
        UserDisconnectBean bean = (UserDisconnectBean) userDisConnectBean;
        User user = removeUser(bean.getSession_id());
        //删除用户时，删除他设置的状态
        StatusManager statusManager = (StatusManager) BukaSDKManager.getStatusManager();
        statusManager.removeStatusBySessionId(bean.getSession_id());
        // Same sequence as onSecretUserOut, but it reports a disconnect instead of a departure.
        if (user != null) super.onUserDisconnect(user);
    }

    @Override
    public void onSecretUserChanged(Object userUpdateBean) {
        final UserUpdateBean bean = (UserUpdateBean) userUpdateBean;
        // getUser answers from the local list when it can and otherwise queries the server, so the
        // change may be applied later; if the lookup fails, the change is not applied.
        getUser(bean.getSession_id(), new ReceiptListener<User>() {
            @Override
            public void onSuccess(User t) {
                // The change is made on a clone, so the listed instance stays as it was until
                // changeUser swaps in the new one; the value that changeUser returns is passed to
                // onUserChanged along with the changed copy.
                User changeUser = bean.changeUser(t.clone());
                User user = changeUser(changeUser);//替换掉老的信息

                UserManager.this.onUserChanged(user, changeUser);//修改为新的信息

                // Compares against the connection's own session id; only the local user's change
                // updates the stored extend.
                if (changeUser.getSession_id().equals(BukaSDKManager.getConnectManager().getSession().getSession_id())) {//本端用户，则修改本地保存的extend
                    setLoginUserExtend(changeUser.getUser_extend());
                }
            }

            @Override
            public void onError(Object message) {

            }
        });

    }

    @Override
    public void onSecretUserNumChanged(Object numBean) {
        NumBean bean = (NumBean) numBean;
        // The server count is converted and passed straight on; the user list is not touched.
        super.onUserNumChanged(bean.toNum());
    }

    @Override
    public void onSecretSelfDisconnect() {
        // Clears statuses, resets the signal index, marks the user logged out and empties the list
        // before notifying; the saved room id and extend are kept, so onSecretSelfConnect can log
        // back in.
        StatusManager statusManager = (StatusManager) BukaSDKManager.getStatusManager();
        statusManager.clearStatusArr();
        SignalJNI.cancelLastIndex();
        setLogin(false);//自身为未登录状态
        clearUserArr();//将用户队列清空
        super.onSelfDisconnect();
    }

    @Override
    public void onSecretSelfConnect() {
        // Re-login happens only if a room was joined and not left through logout; onSelfConnect
        // fires only after that login succeeds, and a login error raises nothing here.
        if (loginRoomSdkId != null)
            login(loginRoomSdkId, loginUserExtend, new ReceiptListener<Room>() {
                @Override
                public void onSuccess(Room message) {
                    onSelfConnect(message);
                }

                @Override
                public void onError(Object message) {

                }
            });
    }

    @Override
    public List<User> getUserArr() {
        return super.getUserArr();
    }

    //获取自身信息
    @Override
    public void getSelfUser(ReceiptListener<User> receiptListener) {
        // Tries the locally held self entry first; the fallback goes through getUser with the own
        // session id, which fails unless logged in.
        User user = super.getSelfUser();
        if (user != null) {
            receiptListener.onSuccess(user);
        } else {
            getUser(BukaSDKManager.getConnectManager().getSession().getSession_id(), receiptListener);
        }
    }

    //获取指定用户信息，仅在房间内等登录房间才能获取
    @Override
    public void getUser(String sessionId, final ReceiptListener<User> receiptListener) {
        // A null id is rejected before the login check, so the caller gets this error even when
        // logged out.
        if (sessionId == null) {
            if (receiptListener != null) {
                receiptListener.onError("UserManager:sessionId 为 null");
            }
            return;
        }

        if (!isLogin()) {
            if (receiptListener != null) {
                receiptListener.onError("UserManager:请先登录房间");
            }
        } else {
            // A linear scan by session id; with a null listener a match does not return, so the
            // loop continues and the server request below is still sent.
            List<User> users = getUserArr();
            for (User user : users) {
                if (user.getSession_id().equals(sessionId)) {
                    if (receiptListener != null) {
                        receiptListener.onSuccess(user);
                        return;
                    }
                }
            }

            JSONObject jsonObj = new JSONObject();
            try {
                // For example, the body is {"session_id": id, "session_token": token}.
                jsonObj.put("session_id", sessionId);//user的session
                jsonObj.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpUtils.startPostAsyncRequest(Url.getInstance().roomUserSelect(), jsonObj.toString(), 1, new NetWorkListener() {
                @Override
                public void requestDidSuccess(String str, int method) {
                    // Three outcomes: a failure reply is passed on unchanged, an unparsable
                    // success reply is also passed on as an error, and a parsed one yields the
                    // user.
                    if (!ResponseUtils.isSuccessStr(str)) {
                        if (receiptListener != null) receiptListener.onError(str);
                    } else {
                        UserInBean bean = JsonUtils.getBean(str, UserInBean.class);
                        if (bean == null) {
                            if (receiptListener != null) receiptListener.onError(str);
                        } else {
                            User user = bean.toUser();
                            // Caching the fetched user lets the next lookup for the same session
                            // be served from the list.
                            addUser(user);
                            if (receiptListener != null) receiptListener.onSuccess(user);
                        }

                    }
                }

                @Override
                public void requestDidFailed(int method) {
                    if (receiptListener != null)
                        receiptListener.onError("UserManager:获取用户失败");
                }
            });
        }
    }

    //登录房间
    @Override
    public void login(String roomSdkId, String userExtend) {
        // Logs in with no listener, so the outcome is not reported to the caller.
        login(roomSdkId, userExtend, null);
    }

    @Override
    public synchronized void login(final String roomSdkId, final String userExtend, final ReceiptListener<Room> receiptListener) {
        Log.e("sdkdebug", "aaa1");
        secretAddReceiptListener(receiptListener);

        // Three cases: if connected, post at once; if still connecting, wait for the connection;
        // if neither, fail immediately.
        if (!BukaSDKManager.getConnectManager().isConnect()) {//判断是否已经建立好连接
            // isConnecting is read while holding the connect manager's lock, so the check does not
            // run at the same time as other code that locks on it.
            synchronized (BukaSDKManager.getConnectManager()) {
                if (!BukaSDKManager.getConnectManager().isConnecting()) {//如果没在连接，则放弃此次操作
                    onSecretExecuteReceiptListenerOnError("UserManager:请先建立连接");
                    return;
                }//如果在连接，则再等待连接成功后在重新调用添加
            }
            // When the connection succeeds, login is entered again with the same arguments and now
            // takes the connected branch; a connection error raises nothing here.
            BukaSDKManager.getSecretConnectManager().secretAddReceiptListener(new ReceiptListener<Object>() {
                @Override
                public void onSuccess(Object message) {
                    login(roomSdkId, userExtend, receiptListener);
                }

                @Override
                public void onError(Object message) {

                }
            });
        } else {//已连接
            JSONObject jsonObj = new JSONObject();
            try {
                // For example, the body is {"room_sdk_id": id, "user_extend": extend,
                // "session_token": token}.
                jsonObj.put("room_sdk_id", roomSdkId);
                jsonObj.put("user_extend", userExtend);
                jsonObj.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("sdkdebug", Url.getInstance().roomUserAdd());
            HttpUtils.startPostAsyncRequest(Url.getInstance().roomUserAdd(), jsonObj.toString(), 1, new NetWorkListener() {
                @Override
                public void requestDidSuccess(String str, int method) {
                    if (!ResponseUtils.isSuccessStr(str)) {
                        onSecretExecuteReceiptListenerOnError(str);
                    } else {
                        Log.e("sdkdebug", "aaa2");

                        // Login state is saved before the reply is parsed, so a later parse
                        // failure still leaves the user logged in and able to re-login on
                        // reconnect.
                        setLoginRoomSdkId(roomSdkId);
                        setLoginUserExtend(userExtend);
                        setLogin(true);//本端登录

                        UserAddResBean bean = JsonUtils.getBean(str, UserAddResBean.class);
                        // Seeds the local list with the users already in the room; null entries in
                        // the list are skipped.
                        if (bean != null && bean.getUser_list() != null && bean.getUser_list().size() > 0) {//添加用户列表
                            for (UserInBean userBean : bean.getUser_list()) {
                                if (userBean != null) addUser(userBean.toUser());
                            }
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            // status_map maps each key to an array of status entries; each entry
                            // is re-parsed as a StatusAddBean and added. A JSONException stops
                            // this loading, but the room is still reported as a success.
                            if (jsonObject.has("status_map")) {
                                Iterator<String> iterator = jsonObject.getJSONObject("status_map").keys();
                                // Here the status manager is taken from
                                // getSecretStatusManagerListener, whereas the other methods use
                                // getStatusManager.
                                StatusManager statusManager = (StatusManager) BukaSDKManager.getSecretStatusManagerListener();
                                while (iterator.hasNext()) {
                                    JSONArray bufferlistNative = jsonObject.getJSONObject("status_map").getJSONArray(iterator.next());
                                    for (int i = 0; i < bufferlistNative.length(); i++) {
                                        JSONObject tempJSONObject = bufferlistNative.getJSONObject(i);
                                        StatusAddBean statusAddBean = JsonUtils.getBean(tempJSONObject.toString(), StatusAddBean.class);
                                        statusManager.addStatus(statusAddBean.toStatus());
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Room room = new Room();
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            // Each snapshot is stored as its JSON text under its key; for example,
                            // {"snapshot_map":{"k":{"x":1}}} gives the map k → "{\"x\":1}".
                            if (jsonObject.has("snapshot_map")) {
                                Iterator<String> iterator = jsonObject.getJSONObject("snapshot_map").keys();
                                Map<String, String> temp = new HashMap<>();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    JSONObject tempJSONObject = jsonObject.getJSONObject("snapshot_map").getJSONObject(key);
                                    temp.put(key, tempJSONObject.toString());
                                }
                                room.setSnapshot_data(temp);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Success is reported with the Room even when neither map was present; the
                        // Room's snapshot map is then left unset.
                        onSecretExecuteReceiptListenerOnSuccess(room);
                    }
                }

                @Override
                public void requestDidFailed(int method) {
                    onSecretExecuteReceiptListenerOnError("UserManager:进入房间失败");
                }
            });
        }
    }

    //修改用户信息
    @Override
    public void update(String userExtend, final ReceiptListener<?> receiptListener) {
        // Delegates with a null session id, which the overload replaces with the local session's
        // id; the login check there runs again.
        if (!isLogin()) {
            if (receiptListener != null) {
                receiptListener.onError("UserManager:请先登录房间");
            }
        } else {
            update(null, userExtend, receiptListener);
        }
    }

    @Override
    public void update(String sessionId, String userExtend, final ReceiptListener<?> receiptListener) {
        if (!isLogin()) {
            if (receiptListener != null) {
                receiptListener.onError("UserManager:请先登录房间");
            }
        } else {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("user_extend", userExtend);
                // A null id targets the local user, so this one method covers both updating
                // oneself and updating another user.
                if (sessionId != null) {
                    jsonObj.put("session_id", sessionId);
                } else {
                    jsonObj.put("session_id", BukaSDKManager.getConnectManager().getSession().getSession_id());
                }

                jsonObj.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpUtils.startPostAsyncRequest(Url.getInstance().roomUserUpdate(), jsonObj.toString(), 1, new NetWorkListener() {
                @Override
                public void requestDidSuccess(String str, int method) {
                    if (!ResponseUtils.isSuccessStr(str)) {
                        if (receiptListener != null) {
                            receiptListener.onError(str);
                        }
                    } else {
                        if (receiptListener != null) {
                            // Success carries no payload; the local list changes only when the
                            // server pushes the matching update event.
                            receiptListener.onSuccess(null);
                        }
                    }
                }

                @Override
                public void requestDidFailed(int method) {
                    if (receiptListener != null) {
                        receiptListener.onError("UserManager:修改用户信息失败");
                    }
                }
            });
        }
    }

    //退出登录房间
    @Override
    public void logout() {
        logout(null);
    }

    @Override
    public synchronized void logout(final ReceiptListener<?> receiptListener) {
        // Logged in here means both connected and flagged, so after a dropped connection this
        // reports an error instead of sending a request.
        if (!isLogin()) {
            if (receiptListener != null) {
                receiptListener.onError("UserManager:请先登录房间");
            }
        } else {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpUtils.startPostAsyncRequest(Url.getInstance().roomUserDelete(), jsonObj.toString(), 1, new NetWorkListener() {
                @Override
                public void requestDidSuccess(String str, int method) {
                    if (!ResponseUtils.isSuccessStr(str)) {
                        if (receiptListener != null) {
                            receiptListener.onError(str);
                        }
                    } else {
                        // Local state is cleared only once the server confirms; a failed request
                        // leaves the user logged in locally.
                        cancelLoginStatus();
                        if (receiptListener != null) {
                            receiptListener.onSuccess(null);
                        }
                    }
                }

                @Override
                public void requestDidFailed(int method) {
                    if (receiptListener != null) {
                        receiptListener.onError("UserManager:退出房间失败");
                    }
                }
            });
        }
    }

    /*
    取消登录状态，状态管理
     */
    void cancelLoginStatus() {
        // Like self-disconnect, but it also clears the saved room id and extend so that a later
        // reconnect does not re-login, and it raises no listener callback.
        StatusManager statusManager = (StatusManager) BukaSDKManager.getStatusManager();
        statusManager.clearStatusArr();
        SignalJNI.cancelLastIndex();
        setLoginRoomSdkId(null);
        setLoginUserExtend(null);
        setLogin(false);//自身退出登录
        clearUserArr();//用户列表清空
    }

    @Override
    public boolean isLogin() {
        // Requires an active connection as well as the base flag, so it turns false as soon as the
        // connection drops, before onSecretSelfDisconnect resets the flag.
        if (BukaSDKManager.getConnectManager().isConnect() && super.isLogin()) {
            return true;
        }
        return false;
    }

    public String getLoginRoomSdkId() {
        return loginRoomSdkId;
    }

    public void setLoginRoomSdkId(String loginRoomSdkId) {
        this.loginRoomSdkId = loginRoomSdkId;
    }

    public String getLoginUserExtend() {
        return loginUserExtend;
    }

    public void setLoginUserExtend(String loginUserExtend) {
        this.loginUserExtend = loginUserExtend;
    }

    //获取更多用户列表
    @Override
    public void getMoreUsers(final ReceiptListener<Integer> receiptListener) {
        // No login check is made here; the body carries only the token and goes to the same select
        // URL that getUser uses, without a session id.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.startPostAsyncRequest(Url.getInstance().roomUserSelect(), jsonObj.toString(), 1, new NetWorkListener() {
            @Override
            public void requestDidSuccess(String str, int method) {
                if (!ResponseUtils.isSuccessStr(str)) {
                    if (receiptListener != null)
                        receiptListener.onError(str);
                } else {
                    UserAddResBean bean = JsonUtils.getBean(str, UserAddResBean.class);
                    List<UserInBean> beanList = bean.getUser_list();
                    if (beanList != null && beanList.size() != 0) {
                        int count = 0;
                        for (UserInBean userInBean : beanList) {
                            if (userInBean != null) {
                                User user = userInBean.toUser();
                                // Only users that addUser accepts are counted; for example, 5
                                // returned entries of which 3 are already listed give 2.
                                if (addUser(user)) count++;
                            }
                        }
                        if (receiptListener != null) {
                            receiptListener.onSuccess(count);
                        }
                    } else {
                        if (receiptListener != null) {
                            // An empty or missing user list counts as success with zero new users.
                            receiptListener.onSuccess(0);
                        }
                    }
                }
            }

            @Override
            public void requestDidFailed(int method) {
                if (receiptListener != null) {
                    // Network failure is reported as an error, and the list is left unchanged.
                    receiptListener.onError("UserManager:获取更多用户失败");
                }
            }
        });
    }
}
