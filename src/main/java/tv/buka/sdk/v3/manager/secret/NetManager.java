/*
 * Keeps one shared registry of reachable server addresses and ports for the SDK's connections.
 * loadServer starts a background poller that fetches the server-select response, stores the ports,
 * then starts probe threads that send HEAD requests to each candidate's assistOk URL. Probe
 * results reach the address list only as Handler messages (-1 remove, 1 add at the head, 0 add at
 * the tail), which edit currentIpArr under currentIpSyncObj, fill socketIp and httpIp when they
 * are unset, and release waiting listeners. removeIp and setIp let callers drop or pick an
 * address, and a real change to the list calls onServerArrChanged on the secret connect manager.
 */
package tv.buka.sdk.v3.manager.secret;

import android.os.Handler;
import android.os.Message;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.utils.HttpUtils;
import tv.buka.sdk.utils.IpUtils;
import tv.buka.sdk.utils.JsonUtils;
import tv.buka.sdk.utils.ResponseUtils;
import tv.buka.sdk.v3.config.Url;
import tv.buka.sdk.v3.entity.api.ServerSelectResBean;
import tv.buka.sdk.v3.listener.LoadServerListener;

public class NetManager {
    private boolean isLoading;//正在获取服务器ip
    /**
     * Lock for the isLoading check-and-set; the handler also holds it while notifying pending
     * listeners.
     */
    private Object loadingSyncObj = new Object();
    /**
     * Every assignment in this class gives httpIp the same value as socketIp, so the two always
     * name the same server here.
     */
    private String httpIp;
    private int httpPort;
    /**
     * Read from tcp_socket_port in the server-select response, with socket_port used instead when
     * that value is 0.
     */
    private int tcpSocketPort;
    private int udpSocketPort;
    /**
     * Lock taken by the handler and removeIp for list edits, and by the intranet probe while it
     * copies the list.
     */
    private Object currentIpSyncObj = new Object();
    /** 可用ip列表 */
    private LinkedList<String> currentIpArr = new LinkedList<>();
    private String socketIp;

    // what: -1 移除ip, 1 内网ip加到队首, 0 外网ip加到队尾
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final String ip = (String) msg.obj;
            int type = msg.what;
            // Edits made here and in removeIp run under the same lock, so a removal and an
            // insertion are applied one after another.
            synchronized (currentIpSyncObj) {
                if (type == -1) {
                    // A null listener means removeIp only drops the address and re-picks the head
                    // if needed, with no callback and no reload.
                    removeIp(ip, null);
                } else {
                    // The contains checks keep entries unique, and onServerArrChanged fires only
                    // when the list really gained an entry.
                    if (type == 1 && !currentIpArr.contains(ip)) {
                        currentIpArr.offerFirst(ip);
                        BukaSDKManager.getSecretConnectManager().onServerArrChanged();
                    }
                    if (type == 0 && !currentIpArr.contains(ip)) {
                        currentIpArr.offerLast(ip);
                        BukaSDKManager.getSecretConnectManager().onServerArrChanged();
                    }
                    // The first address accepted while either field is unset becomes both socketIp
                    // and httpIp. For example, with an empty list, a tail insert of X selects X; a
                    // later head insert of Y leaves X selected because the fields are already set.
                    if (getSocketIp() == null || getHttpIp() == null) {
                        socketIp = ip;
                        httpIp = ip;
                        synchronized (loadingSyncObj) {
                            // 监听器回调时会把自己从列表中移除，所以遍历副本
                            List<LoadServerListener> listeners = new ArrayList<>(loadServerListenerArr);
                            for (int i = 0; i < listeners.size(); i++) {
                                listeners.get(i).onLoadServerSuccess();
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Wrappers queued by loadServer while no usable address exists; the handler fires them once
     * the first address is accepted.
     */
    private ArrayList<LoadServerListener> loadServerListenerArr = new ArrayList<>();

    /**
     * INSTANCE is built when getInstance first loads LazyHolder, and the JVM runs that class
     * initialization once.
     */
    private static class LazyHolder {
        private static final NetManager INSTANCE = new NetManager();
    }

    public static final NetManager getInstance() {
        return NetManager.LazyHolder.INSTANCE;
    }

    /**
     * Returns the live list, not a copy, so changes made through it are seen by the handler's
     * duplicate checks.
     */
    public LinkedList<String> getCurrentIpArr() {
        return currentIpArr;
    }
    public void setCurrentIpArr(LinkedList<String> currentIpArr) {
        this.currentIpArr = currentIpArr;
    }

    /**
     * The roadmark host depends on the BukaSDK.local and BukaSDK.debug flags, giving four possible
     * values.
     */
    public String getRoadMarkIp() {
        if (BukaSDK.local) {
            return BukaSDK.debug ? "203.0.113.31" : "192.168.10.194";
        } else {
            return BukaSDK.debug ? "test-a.roadmark.example" : "a.roadmark.example";
        }
    }

    public int getRoadMarkPort() {
        return BukaSDK.local ? 10819 : 80;
    }

    /**
     * An address that is not already in the list is ignored, so callers can only switch to a
     * server that was probed or loaded.
     */
    public void setIp(String ip) {
        if (currentIpArr.contains(ip)) {
            socketIp = ip;
            httpIp = ip;
        }
    }

    /**
     * Drops ip and keeps the selection valid. With list [A, B] and A selected, removing A leaves
     * [B], so B becomes selected and the listener succeeds. Removing B as well empties the list,
     * clears both fields and, when a listener is given, hands it to loadServer to wait for a new
     * address.
     */
    public void removeIp(String ip, LoadServerListener listener) {
        boolean shouldOnServerArrChanged = false;
        synchronized (currentIpSyncObj) {
            if (currentIpArr.contains(ip)) {
                shouldOnServerArrChanged = true;
            }
            currentIpArr.remove(ip);
            // The selection is redone when nothing is selected or the selected address is no
            // longer in the list.
            if (socketIp == null || !currentIpArr.contains(socketIp) || !currentIpArr.contains(httpIp)) {
                if (currentIpArr.size() > 0) {
                    socketIp = currentIpArr.get(0);
                    httpIp = socketIp;
                    if (listener != null) {
                        listener.onLoadServerSuccess();
                    }
                } else {
                    socketIp = null;
                    httpIp = null;
                    if (listener != null) {
                        // Both fields are null here, so loadServer fails its ready check and
                        // queues the listener.
                        loadServer(listener);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onLoadServerSuccess();
                }
            }
        }
        // Called outside the lock, and only when ip was really present before removal.
        if (shouldOnServerArrChanged) {
            BukaSDKManager.getSecretConnectManager().onServerArrChanged();
        }
    }

    /**
     * Ready means both addresses are set, the HTTP port is positive and at least one socket port
     * is positive; then the listener succeeds at once without any network work.
     */
    public void loadServer(final LoadServerListener listener) {
        if (httpIp != null
                && socketIp != null
                && httpPort > 0
                && (tcpSocketPort > 0 || udpSocketPort > 0)) {
            if (listener != null) {
                listener.onLoadServerSuccess();
            }
        } else {
            if (listener != null) {
                // The wrapper removes itself before forwarding, so the caller's listener is
                // released at most once through this queue.
                loadServerListenerArr.add(new LoadServerListener() {
                    @Override
                    public void onLoadServerSuccess() {
                        loadServerListenerArr.remove(this);
                        listener.onLoadServerSuccess();
                    }
                });
            }
            // isLoading stays true once set, so only the first caller starts the poller; later
            // callers just leave their wrapper queued.
            synchronized (loadingSyncObj) {
                if (isLoading) {
                    return;
                } else {
                    isLoading = true;
                }
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop has no exit: after a successful response it waits 5 seconds, after
                    // a failed one 1 second, then asks again.
                    while (true) {
                        String res = HttpUtils.getUrl(Url.getInstance().serverSelect(), "UTF-8");
                        if (ResponseUtils.isSuccessStr(res)) {
                            final ServerSelectResBean bean = JsonUtils.getBean(res, ServerSelectResBean.class);
                            setHttpPort(bean.getHttp_port());
                            setTcpSocketPort(bean.getTcp_socket_port());
                            setUdpSocketPort(bean.getUdp_socket_port());
                            // A zero TCP port falls back to the older socket_port field of the
                            // response.
                            if(getTcpSocketPort()==0){
                                setTcpSocketPort(bean.getSocket_port());
                            }
                            // Ports are stored even when the response carries no server list; only
                            // the probing needs one.
                            if (bean.getServer() != null) {
                                final List<String> intranetIpArr = getCurrentIntranetIpArr(bean.getServer());
                                final List<String> internetIpArr = getCurrentInternetIpArr(bean.getServer());
                                // The intranet and internet probes run on separate threads at the
                                // same time, each reporting to the handler.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<String> currentList = new ArrayList<>();
                                        synchronized (currentIpSyncObj) {
                                            currentList.addAll(getCurrentIpArr());
                                        }
                                        // Addresses in the current list that the latest response
                                        // no longer offers are sent for removal.
                                        for (String ip : currentList) {
                                            if (!intranetIpArr.contains(ip) && !internetIpArr.contains(ip)) {
                                                Message msg = new Message();
                                                msg.obj = ip;
                                                msg.what = -1;
                                                handler.sendMessage(msg);
                                            }
                                        }
                                        // Every intranet candidate is probed; a 200 reply puts it
                                        // at the head of the list and any other status removes it.
                                        // An exception is only logged and leaves the list
                                        // unchanged.
                                        for (String ip : intranetIpArr) {
                                            try {
                                                URL url = new URL(Url.getInstance().assistOk(ip));
                                                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                                // Intranet probes use 500 ms timeouts, half of those
                                                // used for public addresses.
                                                conn.setConnectTimeout(500);
                                                conn.setReadTimeout(500);
                                                conn.setRequestMethod("HEAD");
                                                if (200 == conn.getResponseCode()) {
                                                    Message msg = new Message();
                                                    msg.obj = ip;
                                                    msg.what = 1;
                                                    handler.sendMessage(msg);
                                                } else {
                                                    Message msg = new Message();
                                                    msg.obj = ip;
                                                    msg.what = -1;
                                                    handler.sendMessage(msg);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }).start();
                                // Public probing either rechecks the addresses already held or
                                // looks for new ones, never both in one pass.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<String> _currentIpArr = new ArrayList<>();
                                        synchronized (this) {
                                            _currentIpArr.addAll(getCurrentIpArr());
                                        }
                                        List<String> currentInternetIpArr = new ArrayList<>();
                                        // Keeps only the non-local addresses from the copied list.
                                        for (String ip : _currentIpArr) {
                                            if (!IpUtils.isLocalIp(ip)) {
                                                currentInternetIpArr.add(ip);
                                            }
                                        }
                                        // With two or more public addresses already held, each is
                                        // rechecked and dropped on a non-200 status; a failed
                                        // connection here is ignored and keeps the address.
                                        if (currentInternetIpArr.size() >= 2) {
                                            for (String ip : currentInternetIpArr) {
                                                try {
                                                    URL url = new URL(Url.getInstance().assistOk(ip));
                                                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                                    conn.setConnectTimeout(1000);
                                                    conn.setReadTimeout(1000);
                                                    conn.setRequestMethod("HEAD");
                                                    if (200 != conn.getResponseCode()) {
                                                        Message msg = new Message();
                                                        msg.obj = ip;
                                                        msg.what = -1;
                                                        handler.sendMessage(msg);
                                                    }
                                                } catch (Exception e) {

                                                }
                                            }
                                            return;
                                        }
                                        // Otherwise the response's public addresses are tried in
                                        // order until two answer 200. Example: for [P, Q, R, S]
                                        // with Q failing, P, R and S are tried, P and R are added
                                        // at the tail, Q is removed and S is never probed.
                                        int count = 0;
                                        for (String ip : internetIpArr) {
                                            if (count < 2) {
                                                try {
                                                    URL url = new URL(Url.getInstance().assistOk(ip));
                                                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                                    conn.setConnectTimeout(1000);
                                                    conn.setReadTimeout(1000);
                                                    conn.setRequestMethod("HEAD");
                                                    if (200 == conn.getResponseCode()) {
                                                        Message msg = new Message();
                                                        msg.obj = ip;
                                                        msg.what = 0;
                                                        handler.sendMessage(msg);
                                                        count++;
                                                    } else {
                                                        Message msg = new Message();
                                                        msg.obj = ip;
                                                        msg.what = -1;
                                                        handler.sendMessage(msg);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                break;
                                            }
                                        }
                                    }
                                }).start();
                            }
                            try {
                                Thread.sleep(1000*5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * push adds at the front, so the result holds the non-local addresses in reverse response
     * order; [X, Y, Z] gives [Z, Y, X].
     */
    private List<String> getCurrentInternetIpArr(List<String> allServerArr) {
        LinkedList<String> currentIpArr = new LinkedList<>();
        for (String _ip : allServerArr) {
            boolean isInternetIp = !IpUtils.isLocalIp(_ip);
            if (isInternetIp) {
                currentIpArr.push(_ip);
            }
        }
        return currentIpArr;
    }

    /**
     * Collects server addresses in the same IpUtils category (A, B or C) as the device's own
     * address, reversed by push. Returns an empty list when the device address is unknown or
     * matches none of the three checks.
     */
    private List<String> getCurrentIntranetIpArr(List<String> allServerArr) {
        String ip = IpUtils.getIp();
        LinkedList<String> currentIpArr = new LinkedList<>();
        if (ip != null) {
            if (IpUtils.isLocalAIp(ip)) {
                for (String _ip : allServerArr) {
                    boolean isAIp = IpUtils.isLocalAIp(_ip);
                    if (isAIp) {
                        currentIpArr.push(_ip);
                    }
                }
            }

            if (IpUtils.isLocalBIp(ip)) {
                for (String _ip : allServerArr) {
                    boolean isBIp = IpUtils.isLocalBIp(_ip);
                    if (isBIp) {
                        currentIpArr.push(_ip);
                    }
                }
            }

            if (IpUtils.isLocalCIp(ip)) {
                for (String _ip : allServerArr) {
                    boolean isCIp = IpUtils.isLocalCIp(_ip);
                    if (isCIp) {
                        currentIpArr.push(_ip);
                    }
                }
            }
        }
        return currentIpArr;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public int getTcpSocketPort() {
        return tcpSocketPort;
    }

    public void setTcpSocketPort(int tcpSocketPort) {
        this.tcpSocketPort = tcpSocketPort;
    }

    public int getUdpSocketPort() {
        return udpSocketPort;
    }

    public void setUdpSocketPort(int udpSocketPort) {
        this.udpSocketPort = udpSocketPort;
    }

    public String getHttpIp() {
        return httpIp;
    }

    public String getSocketIp() {
        return socketIp;
    }

}
