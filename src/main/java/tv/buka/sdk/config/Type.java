/*
 * Holds the signalling protocol constants. These are single-character message types that SignalJNI
 * switches on to route each incoming server package to a listener, types for packages sent to the
 * server, an RPC level and an RPC execute type.
 */
package tv.buka.sdk.config;

import tv.buka.sdk.listener.RpcLevel;

public class Type {

    public static final RpcLevel EXECUTE_RPC_LEVEL = RpcLevelPrivate.RpcLevelSDK;

    public static final int V3_RPC_EXECUTE_TYPE_RP_PLAY = 1033;

    // 客户端 <----
    //UserManager
    public static final char V3_S2C_USER_IN = 'a';
    public static final char V3_S2C_USER_NUM = 'c';
    //pkgManager
    public static final char V3_S2C_PKG_RECEVICE = 'r';
    //StatusManager
    public static final char V3_S2C_STATUS_ADD = 'i';
    public static final char V3_S2C_STATUS_DELETE = 'p';
    public static final char V3_S2C_STATUS_UPDATE = 'q';
    //ConnectManager
    public static final char V3_S2C_SESSION = 'R';
    public static final char V3_S2C_SESSION_OFF = 'b';
    //rpcManager
    public static final char V3_S2C_RPC_RECEIVE = 'h';
    //UserManager
    public static final char V3_S2C_USER_UPDATE = 'd';
    public static final char V3_S2C_USER_OUT = 'e';
    public static final char V3_S2C_USER_DISCONNECT = 'g';
    //chat
    public static final char V3_S2C_CHAT_RECEIVE = 'f';

    /**
     * Receiving this type only resynchronises the package-order check in SignalJNI: it starts the
     * sequence without logging a missing previous index and reaches no listener.
     */
    public static final char V3_S2C_USER_PACKAGE_INDEX = '`';


    // 服务器 <----
    public static final char V3_C2S_SUBSCRIBE = 'Q';
    public static final char V3_C2S_PKG_BROADCAST = 'U';
    public static final char V3_C2S_PKG_UNICAST = 'V';
    public static final char V3_C2S_RPC_BROADCAST = 'S';
    public static final char V3_C2S_RPC_UNICAST = 'T';


}
