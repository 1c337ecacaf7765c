/*
 * Drives the signaling connection through its lifecycle. connect marks the manager as connecting,
 * starts the native service, fills in the subscribe request and asks NetManager to load a server.
 * loadServerListener then opens either a UDP or a TCP native channel. Native status changes arrive
 * in onSecretConnectStatusChanged, which forwards them to currentConnectStatusListener. On UDP the
 * subscription is sent as a packet once the channel connects; on TCP it is posted over HTTP after
 * onSecretConnectSuccess delivers the session. subscribeDone saves the session, clears the
 * connecting flag and applies any server switch that was requested in the meantime.
 */
package tv.buka.sdk.v3.manager;

import android.os.Handler;

import java.util.List;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.config.Type;
import tv.buka.sdk.entity.secret.PackageBean;
import tv.buka.sdk.jni.signal.SignalJNI;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.manager.ConnectManagerListener;
import tv.buka.sdk.listener.secret.SecretConnectManagerListener;
import tv.buka.sdk.manager.secret.BaseConnectManager;
import tv.buka.sdk.utils.HttpUtils;
import tv.buka.sdk.utils.JsonUtils;
import tv.buka.sdk.utils.ResponseUtils;
import tv.buka.sdk.v3.config.Url;
import tv.buka.sdk.v3.entity.pkg.SessionBean;
import tv.buka.sdk.v3.listener.ConnectStatusListener;
import tv.buka.sdk.v3.listener.LoadServerListener;
import tv.buka.sdk.v3.manager.secret.NetManager;

/**
 * 该用户连接操作管理类 可调用此类进行连接操作
 * 
 */

public class ConnectManager extends BaseConnectManager implements ConnectManagerListener, SecretConnectManagerListener {

    @Override
    public boolean isConnect() {
        return super.isConnect();
    }

    @Override
    public boolean isConnecting() {
        // Reads the flag directly instead of asking the base class.
        return isConnectingValue;
    }

    /**
     * Set to true by connect or by a server switch. It is cleared when the subscription finishes
     * or fails, and by disconnect.
     */
    boolean isConnectingValue = false;

    @Override
    public void connect(final String useId, final String sessionExtend, final ReceiptListener<?> receiptListener) {
    	
    	MediaManager mediaManager = (MediaManager) BukaSDKManager.getMediaManager();
    	// The media user id joins three values with single spaces: cipher "C", user "u1" and SDK
    	// "S" give "C u1 S". This is set even when the call below is then rejected.
    	mediaManager.setUserId(BukaSDKManager.getOrganizationCipher()+" "+useId+" "+BukaSDKManager.getSdk());
    	
    	BukaSDK.errorLog("ConnectManager-info:connect");
        // Checking and setting the flag under the instance lock means that of two concurrent
        // connect calls only one passes. The other gets an error and returns without registering
        // its listener.
        synchronized (ConnectManager.this) {
            if (isConnectingValue || isConnect()) {
                if (receiptListener != null) {
                    receiptListener.onError("ConnectManager:不能重复连接");
                }
                return;
            }
            isConnectingValue = true;
        }
        // The listener is registered before the service starts, so the success or error reported
        // at the end of the flow can reach it.
        this.secretAddReceiptListener(receiptListener);
        SignalJNI.getInstance().StartService();
        getSubscribe().setSession_extend(sessionExtend);
        getSubscribe().setUse_id(useId);
        getSubscribe().setOrganization_cipher(BukaSDKManager.getOrganizationCipher());
        // Asynchronous: the flow continues in loadServerListener.onLoadServerSuccess.
        NetManager.getInstance().loadServer(loadServerListener);
    }

    /**
     * A server IP requested while a connection was in progress. subscribeDone consumes it.
     */
    String shouldChangedIp = null;
    /**
     * The protocol used for the next channel. UDP is tried first, and onSecretConnectStatusChanged
     * may flip it.
     */
    private boolean isUDP = true;
    /**
     * Becomes false for good once a loaded server has no UDP port.
     */
    private boolean canSwitchProtocol = true;
    /**
     * Time in milliseconds of the last successful connect; 0 means none has happened yet.
     */
    private long lastConnectTime = 0;

    private LoadServerListener loadServerListener = new LoadServerListener() {

        @Override
        public void onLoadServerSuccess() {
            // With no socket IP this only logs, and isConnectingValue stays true, so connect keeps
            // rejecting calls until disconnect clears the flag.
            if (NetManager.getInstance().getSocketIp() != null) {
                isConnectingValue = true;
                // Installing the listener is what lets native status events reach it. checkConnect
                // and disconnect set it back to null so that events from a channel they closed are
                // ignored.
                currentConnectStatusListener = connectStatusListener;
                connectIp = NetManager.getInstance().getSocketIp();

                // A UDP port of 0 means the server offers no UDP, which forces TCP and stops any
                // future protocol switching.
                if (NetManager.getInstance().getUdpSocketPort() == 0) {
                    isUDP = false;
                    canSwitchProtocol = false;
                }
                if (!isUDP) {
                    connectPort = NetManager.getInstance().getTcpSocketPort();
                    SignalJNI.getInstance().CreateService(connectIp, connectPort);
                } else {
                    connectPort = NetManager.getInstance().getUdpSocketPort();
                    SignalJNI.getInstance().CreateUdpService(connectIp, connectPort);
                }
            } else {
                BukaSDK.errorLog("socket ip 为空");
            }
        }
    };

    private ConnectStatusListener currentConnectStatusListener;
    private ConnectStatusListener connectStatusListener = new ConnectStatusListener() {
        // -1 means not connected and 0 means connected. It ensures the disconnect callbacks fire
        // only after a real connection.
        private int serviceStatus = -1;

        @Override
        public void onDisConnected(final String ip, int port) {
            if (-1 != serviceStatus) {
                // 连接断开;
                ConnectManager.this.onSessionDisconnected();
                BukaSDKManager.getSecretUserManagerListener().onSecretSelfDisconnect();
            }
            // Reset before closing, so repeated disconnect events do not report the loss twice.
            serviceStatus = -1;
            SignalJNI.getInstance().CloseService();
            setSession(null);
            // new Handler() binds to the calling thread's Looper. After one second, NetManager
            // drops the failed IP and is handed loadServerListener, so any reload reports back
            // through the channel-opening path.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    NetManager.getInstance().removeIp(ip, loadServerListener);
                }
            }, 1000);
        }

        @Override
        public void onConnected(String ip, int port) {
            serviceStatus = 0;
            // UDP is recognised by comparing the port with NetManager's UDP port. On TCP,
            // subscribing happens later over HTTP.
            if (port == NetManager.getInstance().getUdpSocketPort()) {
                // UDP 通道下通过信令包完成订阅
                PackageBean pkb = new PackageBean(Type.V3_C2S_SUBSCRIBE, JsonUtils.toJson(getSubscribe()).toString());
                SignalJNI.getInstance().SendMsg(pkb.getBuf(), pkb.getBuf().length);
            }

        }

    };

    private String connectIp;
    private int connectPort;

    @Override
    public void onSecretConnectStatusChanged(int serviceStatus) {
        // While the listener is null, for example after disconnect or during a server switch,
        // status events are dropped.
        if (currentConnectStatusListener != null) {
            if (serviceStatus == 0) {
                if (canSwitchProtocol) {
                    // The connect time is only recorded while switching is allowed, because the
                    // drop logic below is its only reader.
                    lastConnectTime = System.currentTimeMillis();
                }
                currentConnectStatusListener.onConnected(connectIp, connectPort);
            }
            // Drop handling: failing before any connect (lastConnectTime 0) forces TCP. If a
            // connect at t is followed by a drop at t+5000, the gap exceeds 3000 ms and the
            // protocol flips; a drop at t+2000 keeps it. The new value only takes effect in the
            // next onLoadServerSuccess.
            if (serviceStatus == -1) {
                if (canSwitchProtocol) {
                    if (lastConnectTime == 0) {
                        isUDP = false;
                    }

                    long time = System.currentTimeMillis() - lastConnectTime;

                    if (lastConnectTime != 0 && time > 3 * 1000) {
                        isUDP = !isUDP;
                    }
                }
                currentConnectStatusListener.onDisConnected(connectIp, connectPort);

            }
        }
    }

    @Override
    public void onSecretPackageLost() {
        // Forwards the native package-loss signal to the base class callback.
        super.onSessionPackageLost();
    }

    @Override
    public void onSecretSessionOff() {
        // The server ended the session: listeners are told first, then everything is torn down
        // locally.
        super.onSessionOff();
        disconnect();
    }

    @Override
    public void onSecretConnectSuccess(Object sessionBeanCoreConv) {
        final SessionBean session = (SessionBean) sessionBeanCoreConv;

        // 订阅完成后保存会话，并处理连接期间请求的服务器切换
        class subscribeDone {
            subscribeDone(SessionBean sessionBean) {
                // The flag and the session change together under the lock, so isConnect and
                // isConnecting never both report true from this code.
                synchronized (ConnectManager.this) {
                    isConnectingValue = false;
                    setSession(sessionBean.toSession());
                }
                onSessionConnected();
                onSecretExecuteReceiptListenerOnSuccess(getSession());
                BukaSDKManager.getSecretUserManagerListener().onSecretSelfConnect();
                // A switch requested while connecting is applied only now, when checkConnect can
                // compare the requested IP with the new session's server IP.
                if (shouldChangedIp != null) {
                    String ip = shouldChangedIp;
                    shouldChangedIp = null;
                    checkConnect(ip);
                }
            }
        }

        // The session id must be stored in the subscribe request before it is serialized for the
        // HTTP subscribe below.
        getSubscribe().setSession_id(session.getSession_id());
        // On UDP the subscription was already sent as a packet in onConnected, so it finishes
        // right away.
        if (connectPort == NetManager.getInstance().getUdpSocketPort()) {
            new subscribeDone(session);
        } else {
            HttpUtils.startPostAsyncRequest(Url.getInstance().sessionSubscribe(connectIp, session.getServer_port()), JsonUtils
                    .toJson(getSubscribe()).toString(), 1, new NetWorkListener() {

                @Override
                public void requestDidSuccess(String res, int tag) {
                    // A rejected subscription clears the flag and reports the raw response. No
                    // session is saved.
                    if (!ResponseUtils.isSuccessStr(res)) {
                        synchronized (ConnectManager.this) {
                            isConnectingValue = false;
                        }
                        onSecretExecuteReceiptListenerOnError(res);
                    } else {

                        new subscribeDone(session);

                    }

                }

                @Override
                public void requestDidFailed(int tag) {
                    synchronized (ConnectManager.this) {
                        isConnectingValue = false;
                    }
                    onSecretExecuteReceiptListenerOnError("ConnectManager:订阅失败");
                }
            });
        }

    }

    @Override
    public void onServerArrChanged() {
        super.onServerArrChanged();
    }

    @Override
    public List<String> getServerArr() {

        // Served straight from NetManager; nothing is cached here.
        return NetManager.getInstance().getCurrentIpArr();
    }

    @Override
    public void changeServer(final String ip) {
        // A null IP is ignored and neither NetManager nor the connection is touched.
        if (ip == null) {
            return;
        }
        // NetManager is updated first, so a reload triggered by checkConnect picks up the new IP.
        NetManager.getInstance().setIp(ip);
        checkConnect(ip);
    }

    /**
     * 切换服务器后，验证通信地址是否相同， 如果不相同，并且连接通道开通着，就切换之。否则等待其自动连接成功
     * 
     * @param ip
     *            通信服务器地址
     */
    final void checkConnect(String ip) {
        synchronized (ConnectManager.this) {
            // Three cases. When connected to a different server, the listener is detached before
            // closing, so the close does not trigger onDisConnected's IP removal, and then a
            // reload starts. When still connecting, the IP is remembered. Otherwise nothing
            // happens.
            if (isConnect() && !getSession().getServer_ip().equals(ip)) {
                currentConnectStatusListener = null;
                SignalJNI.getInstance().CloseService();
                super.setSession(null);
                isConnectingValue = true;
                NetManager.getInstance().loadServer(loadServerListener);
            } else if (isConnecting()) {
                shouldChangedIp = ip;
            }
        }
    }

    @Override
    public void disconnect() {
        // The listener is cleared before the native service stops, so any later status event is
        // dropped instead of starting a reconnect.
        isConnectingValue = false;
        currentConnectStatusListener = null;
        setSession(null);
        ((UserManager) BukaSDKManager.getUserManager()).cancelLoginStatus();

        // StopService pairs with the StartService call in connect, while CloseService only closes
        // the current channel.
        SignalJNI.getInstance().StopService();
    }

}
