/*
 * Tracks the current connection Session and a Subscribe object that describes this device, and
 * broadcasts session lifecycle events to ConnectListeners. Whether a session has been set is the
 * sole test of being connected: a non-null value counts as connected and null as not. Pending
 * receipt listeners come from BaseReceiptManager.
 */
package tv.buka.sdk.manager.secret;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Session;
import tv.buka.sdk.entity.Subscribe;
import tv.buka.sdk.listener.ConnectListener;
import tv.buka.sdk.utils.DeviceUtils;

public class BaseConnectManager extends BaseReceiptManager<ConnectListener> {

    private Session session;
    private Subscribe subscribe = new Subscribe();

    /**
     * Device id, OS, SDK name and version code are read once, at construction, so the SDK context
     * and version must already be available when this manager is created.
     */
    protected BaseConnectManager() {
        subscribe.setDevice(DeviceUtils.getDeviceId(BukaSDKManager.getContext()));
        subscribe.setOs(DeviceUtils.getOperatingSystem());
        subscribe.setSdk(BukaSDKManager.getSdk());
        subscribe.setVersion_code(BukaSDKManager.getBukaSDKVersion().getVersionCode());
    }

    protected boolean isConnect() {
        return session != null;
    }

    public Session getSession() {
        // Without a session this logs an error and returns null instead of throwing, so callers
        // must check for null.
        if (!isConnect()) {
            BukaSDK.errorLog("BaseConnectManager:请先建立连接");
            return null;
        }
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public Subscribe getSubscribe() {
        return subscribe;
    }

    /**
     * Replaces the whole object, so the device fields filled in by the constructor are lost unless
     * the new object carries them.
     */
    public void setSubscribe(Subscribe subscribe) {
        this.subscribe = subscribe;
    }

    //=========== sessionListener回调===========
    /**
     * 当连接断开时
     *
     */
    protected void onSessionDisconnected() {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onSessionDisconnected();
        }
    }

    /**
     * 当session连接成功时
     *
     */
    public void onSessionConnected() {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onSessionConnected();
        }
    }

    /**
     * 当丢包信息
     *
     */
    protected void onSessionPackageLost() {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onSessionPackageLost();
        }
    }

    protected void onServerArrChanged() {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onServerArrChanged();
        }
    }

    protected void onSessionOff() {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onSessionOff();
        }
    }

}
