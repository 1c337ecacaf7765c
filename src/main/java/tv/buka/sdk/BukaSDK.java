/*
 * Configures the SDK through static state. init stores the context, organization cipher, version
 * and a new LogManager in BukaSDKManager, and for version 3 it also creates each manager and
 * registers it there. The server group URLs and namespace are plain static fields that stay null
 * until their setters run. debug and local only set flags and log a warning, and start asks
 * NetManager to load servers.
 */
package tv.buka.sdk;

import android.content.Context;
import android.util.Log;

import tv.buka.sdk.manager.LogManager;
import tv.buka.sdk.v3.manager.ChatManager;
import tv.buka.sdk.v3.manager.ConnectManager;
import tv.buka.sdk.v3.manager.MediaManager;
import tv.buka.sdk.v3.manager.PkgManager;
import tv.buka.sdk.v3.manager.RpcManager;
import tv.buka.sdk.v3.manager.StatusManager;
import tv.buka.sdk.v3.manager.UserManager;
import tv.buka.sdk.v3.manager.secret.NetManager;

public class BukaSDK {
    private static String singalServerGroupUrl = null;
    private static String mediaServerGroupUrl = null;
    private static String mediaServerNamespace = null;

    public static void errorLog(final String log) {
        Log.e("BukaSDK", log + "");
    }

    /**
     * Both flags start false and change only through debug() and local(), which log their warning
     * whatever value is passed.
     */
    public static boolean debug = false;
    public static boolean local = false;

    public static void debug(boolean debug) {
        Log.e("BukaSDK", "已开启测试模式，非线上环境，不可上线");
        BukaSDK.debug = debug;
    }

    public static void local(boolean debug) {
        Log.e("BukaSDK", "已开启本地调试模式，非线上环境，不可上线");
        BukaSDK.local = debug;
    }

    /**
     * For any version other than BukaSDKVersion3, every manager in BukaSDKManager stays null. For
     * version 3, each manager object is registered twice, under its public interface and its
     * secret listener interface, so both getters return the same instance.
     */
    public static void init(String organizationCipher, Context context, BukaSDKVersion bukaSDKVersion) {
        if (BukaSDK.debug) {
            Log.e("BukaSDK", "DEBUG包，严禁上线");
        }
        BukaSDKManager.setContext(context);
        BukaSDKManager.setOrganizationCipher(organizationCipher);
        BukaSDKManager.setBukaSDKVersion(bukaSDKVersion);
        BukaSDKManager.setLogManager(new LogManager());
        if (BukaSDKVersion.BukaSDKVersion3 == bukaSDKVersion) {
            ConnectManager connectManager = new ConnectManager();
            BukaSDKManager.setSecretConnectManager(connectManager);
            BukaSDKManager.setConnectManager(connectManager);
            UserManager userManager = new UserManager();
            BukaSDKManager.setSecretUserManagerListener(userManager);
            BukaSDKManager.setUserManager(userManager);
            ChatManager chatManager = new ChatManager();
            BukaSDKManager.setSecretChatManagerListener(chatManager);
            BukaSDKManager.setChatManager(chatManager);
            RpcManager rpcManager = new RpcManager();
            BukaSDKManager.setSecretRpcManagerListener(rpcManager);
            BukaSDKManager.setRpcManager(rpcManager);
            StatusManager statusManager = new StatusManager();
            BukaSDKManager.setSecretStatusManagerListener(statusManager);
            BukaSDKManager.setStatusManager(statusManager);
            PkgManager pkgManager = new PkgManager();
            BukaSDKManager.setSecretPkgManagerListener(pkgManager);
            BukaSDKManager.setPkgManager(pkgManager);
            // The media manager is set before its secret listener, unlike the others; both setters
            // are plain static assignments.
            MediaManager mediaManager = new MediaManager();
            BukaSDKManager.setMediaManager(mediaManager);
            BukaSDKManager.setSecretMediaManagerListener(mediaManager);
        }
    }

    public static String getSingalServerGroupUrl() {
        return singalServerGroupUrl;
    }

    public static void setSingalServerGroupUrl(String singalServerGroupUrl) {
        BukaSDK.singalServerGroupUrl = singalServerGroupUrl;
    }


    public static String getMediaServerGroupUrl() {
        return mediaServerGroupUrl;
    }

    public static void setMediaServerGroupUrl(String mediaServerGroupUrl) {
        BukaSDK.mediaServerGroupUrl = mediaServerGroupUrl;
    }

    public static String getMediaServerNamespace() {
        return mediaServerNamespace;
    }

    public static void setMediaServerNamespace(String mediaServerNamespace) {
        BukaSDK.mediaServerNamespace = mediaServerNamespace;
    }

    public static void start() {
        NetManager.getInstance().loadServer(null);
    }

}
