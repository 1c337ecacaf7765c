/*
 * Bridges a native signalling library to the SDK. Native methods open, start, stop and close a
 * connection and send bytes, while the static callbacks wrap each received package or connection
 * status and post it to a handler on the main looper. On the main thread, packages are decoded by
 * message type, checked for sequence gaps through a shared last index, and passed to the matching
 * BukaSDKManager listener. A status of 0 also starts a watcher thread that reports status -1 once
 * no package has arrived for about 14 seconds. The handler and the watcher share lastConnectTime
 * and lastPackageTime to decide whether that watcher still applies.
 */
package tv.buka.sdk.jni.signal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.config.Type;
import tv.buka.sdk.entity.secret.PackageBean;
import tv.buka.sdk.utils.JsonUtils;
import tv.buka.sdk.utils.StringUtils;
import tv.buka.sdk.v3.entity.pkg.BaseWirteBean;
import tv.buka.sdk.v3.entity.pkg.ChatReceiveBean;
import tv.buka.sdk.v3.entity.pkg.NumBean;
import tv.buka.sdk.v3.entity.pkg.PkgReceiveBean;
import tv.buka.sdk.v3.entity.pkg.RpcReceiveBean;
import tv.buka.sdk.v3.entity.pkg.SessionBean;
import tv.buka.sdk.v3.entity.pkg.StatusAddBean;
import tv.buka.sdk.v3.entity.pkg.StatusDeleteBean;
import tv.buka.sdk.v3.entity.pkg.StatusUpdateBean;
import tv.buka.sdk.v3.entity.pkg.UserDisconnectBean;
import tv.buka.sdk.v3.entity.pkg.UserInBean;
import tv.buka.sdk.v3.entity.pkg.UserOutBean;
import tv.buka.sdk.v3.entity.pkg.UserUpdateBean;

public class SignalJNI {
    private static final String TAG = "SignaJNI";
    private static final String TAG_CALLBACK_SIZE = "size";
    private static final String TAG_CALLBACK_MSG = "msg";
    private static final String TAG_CALLBACK_STATUS = "status";
    private static final String TAG_CALLBACK_SERVER_TYPE = "type";
    private static final int TAG_MSG = 1;
    private static final int TAG_STATUS = 2;


    public static Context context;


    /**
     * Holder idiom: the single instance is created on the first getInstance call.
     */
    private static class LazyHolder {
        private static final SignalJNI INSTANCE = new SignalJNI();
    }

    public static final SignalJNI getInstance() {
        return LazyHolder.INSTANCE;
    }

    static {
        // Runs during class initialization, before any native method can be called and before the
        // handler below is built.
        System.loadLibrary("bukasdksignal");
    }

    /**
     * Carries one connection status from SignalStatusCallBack to the handler.
     */
    static class StatusCallBack {
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Carries one raw package: the TLV bytes that PackageBean decodes, plus a size and a status
     * that are only logged.
     */
    static class MsgCallBack {
        private int size;
        private int status;
        private byte[] tlv;

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public byte[] getTlv() {
            return tlv;
        }

        public void setTlv(byte[] tlv) {
            this.tlv = tlv;
        }
    }

    public native int CreateService(String ip, int port);

    public native int CloseService();

    public native int CreateUdpService(String ip, int port);

    public native int SendMsg(byte[] msg, int nSize);

    public native int StopService();

    public native int StartService();



    static Thread heartThread = null;
    /**
     * Time of the last received package in ms. A value of 0 means the connection is down and makes
     * a running watcher stop.
     */
    static long lastPackageTime = 0;
    /**
     * Time of the most recent status-0 connection. The watcher compares it with its own snapshot
     * to learn whether a newer connection has replaced it.
     */
    static long lastConnectTime=0L;


    /**
     * Built at class initialization on the main looper of BukaSDKManager's context, so that
     * context must be available before SignalJNI is first touched. All listener calls below
     * therefore run on the main thread.
     */
    static final Handler handler = new Handler(BukaSDKManager.getContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Object object = msg.obj;
            if (object instanceof MsgCallBack) {
                MsgCallBack callBack = (MsgCallBack) object;
                PackageBean pkgBean = new PackageBean(callBack.getTlv());
                    // Any package counts as a sign of life and keeps the watcher from timing out.
                    lastPackageTime = System.currentTimeMillis();
                    Log.e(TAG, "收到消息:" + "服务ID:" + "包长度:" + callBack.getSize() + ",状态:" + callBack.getStatus() + ",消息号:" + (int) pkgBean.getType() + "::content长度:" + pkgBean.getLength() + "::content内容:" + pkgBean.getContent());
                    // Types without a case are logged above and then dropped. Every case except
                    // package receive and session off runs the sequence check first.
                    switch (pkgBean.getType()) {
                        case Type.V3_S2C_PKG_RECEVICE:
                            BukaSDKManager.getSecretPkgManagerListener().onSecretPkgReceive(JsonUtils.getBean(pkgBean.getContent(), PkgReceiveBean.class));
                            break;
                        case Type.V3_S2C_SESSION:
                            checkPackageIndex(pkgBean.getContent());
                            SessionBean sessionBean = JsonUtils.getBean(pkgBean.getContent(), SessionBean.class);
                            BukaSDKManager.getSecretConnectManager().onSecretConnectSuccess(sessionBean);
                            break;
                        case Type.V3_S2C_USER_IN:
                            checkPackageIndex(pkgBean.getContent());
                            BukaSDKManager.getSecretUserManagerListener().onSecretUserIn(JsonUtils.getBean(pkgBean.getContent(), UserInBean.class));
                            break;
                        case Type.V3_S2C_SESSION_OFF:
                            BukaSDKManager.getSecretConnectManager().onSecretSessionOff();
                            break;
                        case Type.V3_S2C_USER_NUM:
                            checkPackageIndex(pkgBean.getContent());
                            BukaSDKManager.getSecretUserManagerListener().onSecretUserNumChanged(JsonUtils.getBean(pkgBean.getContent(), NumBean.class));
                            break;
                        case Type.V3_S2C_USER_UPDATE:
                            checkPackageIndex(pkgBean.getContent());
                            BukaSDKManager.getSecretUserManagerListener().onSecretUserChanged(JsonUtils.getBean(pkgBean.getContent(), UserUpdateBean.class));
                            break;
                        case Type.V3_S2C_USER_OUT:
                            checkPackageIndex(pkgBean.getContent());
                            BukaSDKManager.getSecretUserManagerListener().onSecretUserOut(JsonUtils.getBean(pkgBean.getContent(), UserOutBean.class));
                            break;
                        case Type.V3_S2C_CHAT_RECEIVE:
                            checkPackageIndex(pkgBean.getContent());
                            BukaSDKManager.getSecretChatManagerListener().onSecretChatReceive(JsonUtils.getBean(pkgBean.getContent(), ChatReceiveBean.class));
                            break;
                        case Type.V3_S2C_STATUS_ADD:
                            checkPackageIndex(pkgBean.getContent());
                            BukaSDKManager.getSecretStatusManagerListener().onSecretStatusAdd(JsonUtils.getBean(pkgBean.getContent(), StatusAddBean.class));
                            break;
                        case Type.V3_S2C_STATUS_DELETE:
                            checkPackageIndex(pkgBean.getContent());
                            BukaSDKManager.getSecretStatusManagerListener().onSecretStatusDelete(JsonUtils.getBean(pkgBean.getContent(), StatusDeleteBean.class));
                            break;
                        case Type.V3_S2C_STATUS_UPDATE:
                            checkPackageIndex(pkgBean.getContent());
                            BukaSDKManager.getSecretStatusManagerListener().onSecretStatusChanged(JsonUtils.getBean(pkgBean.getContent(), StatusUpdateBean.class));
                            break;
                        case Type.V3_S2C_RPC_RECEIVE:
                            checkPackageIndex(pkgBean.getContent());
                            BukaSDKManager.getSecretRpcManagerListener().onSecretRpcReceive(JsonUtils.getBean(pkgBean.getContent(), RpcReceiveBean.class));
                            break;
                        case Type.V3_S2C_USER_DISCONNECT:
                            checkPackageIndex(pkgBean.getContent());
                            BukaSDKManager.getSecretUserManagerListener().onSecretUserDisconnect(JsonUtils.getBean(pkgBean.getContent(), UserDisconnectBean.class));
                            break;
                        case Type.V3_S2C_USER_PACKAGE_INDEX:
                            // Passes isStart, so an empty lastIndex is taken as the start of a
                            // sequence instead of being logged as an error.
                            checkPackageIndex(pkgBean.getContent(), true);
                            break;
                    }

            }
            if (object instanceof StatusCallBack) {
                StatusCallBack callBack = (StatusCallBack) object;
                Log.d(TAG, "StatusCallBack:" + callBack.getStatus());
                // Status 0 marks a live connection: stamp both times and start a fresh watcher for
                // it.
                if (callBack.getStatus() == 0) {
                    lastConnectTime = System.currentTimeMillis();
                    lastPackageTime = System.currentTimeMillis();
                    // reports a lost connection once the heartbeat thread gives up
                    final Handler heartHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            BukaSDKManager.getSecretConnectManager().onSecretConnectStatusChanged(-1);
                            heartThread = null;
                        }
                    };
                    // waits until no package arrived for 14 s, unless a newer connection replaced this one
                    heartThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // This snapshot identifies the connection being watched. A later
                            // status 0 changes lastConnectTime and ends the loop without a report.
                            long mlastConnectTime = lastConnectTime;
                            // Checks once per second, so a timeout is noticed between 14 and 15 s
                            // after the last package. For example, with the last package at 0 s,
                            // the check near 14 s fails and -1 is reported.
                            while(mlastConnectTime == lastConnectTime && lastPackageTime>0 && System.currentTimeMillis() - lastPackageTime < 14000){
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Also reached when a non-zero status sets lastPackageTime to 0, so
                            // that status is followed by a -1 report from here.
                            if(mlastConnectTime == lastConnectTime){
                                heartHandler.sendEmptyMessage(0);
                            }
                        }
                    });
                    heartThread.start();
                } else {
                    // Zero here makes any running watcher leave its loop within about a second.
                    lastPackageTime = 0;
                }


                // Every status, zero or not, reaches the listener after the watcher bookkeeping
                // above.
                BukaSDKManager.getSecretConnectManager().onSecretConnectStatusChanged(callBack.getStatus());
            }
        }
    };

    /**
     * Current index of the last checked package; null means no sequence has started.
     */
    private static String lastIndex = null;

    /**
     * After this, the next checked package logs a missing index unless it is a start package, and
     * then it seeds the sequence.
     */
    public static void cancelLastIndex() {
        lastIndex = null;
    }

    static void checkPackageIndex(String content) {
        checkPackageIndex(content, false);
    }

    /**
     * Parses content as BaseWirteBean and acts only when both last_index and current_index are
     * non-blank. A package whose last_index differs from the stored index triggers
     * onSecretPackageLost. The stored index then moves to current_index, so checking resumes from
     * there. Example: with "5" stored, a package with last "5" and current "6" is normal and
     * stores "6"; a following package with last "7" reports a loss and stores its own current
     * index.
     */
    static void checkPackageIndex(String content, boolean isStart) {
        BaseWirteBean baseBean = JsonUtils.getBean(content, BaseWirteBean.class);
        if (baseBean != null && StringUtils.isNotBlank(baseBean.getLast_index()) && StringUtils.isNotBlank(baseBean.getCurrent_index())) {
            if (lastIndex == null && !isStart) {
                Log.e(TAG, "包校验：包序不应为空");
            } else if (lastIndex != null) {
                if (lastIndex.equals(baseBean.getLast_index())) {
                    Log.e(TAG, "包校验：正常");
                } else {
                    BukaSDKManager.getSecretConnectManager().onSecretPackageLost();
                    Log.e(TAG, "包校验：上次包ID:" + lastIndex + "，应该是：" + baseBean.getLast_index() + "，本次包ID：" + baseBean.getCurrent_index());
                }
            }
            lastIndex = baseBean.getCurrent_index();
        }
    }

    /**
     * Wraps a received package and posts it to the main-thread handler. The TLV array is stored as
     * given, not copied.
     */
    public static void SignalMsgCallBack(byte[] tlv, int size, int status) {
        MsgCallBack msg = new MsgCallBack();
        msg.setTlv(tlv);
        msg.setSize(size);
        msg.setStatus(status);
        Message message = new Message();
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * Posts only the status to the handler; ip and port are not used.
     */
    public static void SignalStatusCallBack(int status, String ip, int port) {
        StatusCallBack msg = new StatusCallBack();
        msg.setStatus(status);
        Message message = new Message();
        message.obj = msg;
        handler.sendMessage(message);
    }

}
