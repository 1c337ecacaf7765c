/*
 * Holds process-wide static state: the Android context, the organization cipher, the SDK version,
 * the log manager, and one object for each of seven manager roles. Each role has a public getter
 * and a secret listener getter. BukaSDK.init fills these fields and other code reads them through
 * the static getters. Each getter returns null until its setter has run.
 */
package tv.buka.sdk;

import android.content.Context;

import tv.buka.sdk.listener.manager.ChatManagerListener;
import tv.buka.sdk.listener.manager.ConnectManagerListener;
import tv.buka.sdk.listener.manager.MediaManagerListener;
import tv.buka.sdk.listener.manager.PkgManagerListener;
import tv.buka.sdk.listener.manager.RpcManagerListener;
import tv.buka.sdk.listener.manager.StatusManagerListener;
import tv.buka.sdk.listener.manager.UserManagerListener;
import tv.buka.sdk.listener.secret.SecretChatManagerListener;
import tv.buka.sdk.listener.secret.SecretConnectManagerListener;
import tv.buka.sdk.listener.secret.SecretMediaManagerListener;
import tv.buka.sdk.listener.secret.SecretPkgManagerListener;
import tv.buka.sdk.listener.secret.SecretRpcManagerListener;
import tv.buka.sdk.listener.secret.SecretStatusManagerListener;
import tv.buka.sdk.listener.secret.SecretUserManagerListener;
import tv.buka.sdk.manager.LogManager;

public class BukaSDKManager {

    /**
     * getSdk returns this as a char, so callers get the character with code 3, not the digit '3'.
     */
    private final static int sdk = 3;
    //获取Context
    private static Context context = null;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        BukaSDKManager.context = context;
    }

    /**
     * Set by BukaSDK.init from its organizationCipher argument.
     */
    private static String organizationCipher = null;

    public static String getOrganizationCipher() {
        return organizationCipher;
    }

    public static void setOrganizationCipher(String organizationCipher) {
        BukaSDKManager.organizationCipher = organizationCipher;
    }

    /**
     * Created by BukaSDK.init for every version, unlike the role managers.
     */
    private static LogManager logManager;

    public static LogManager getLogManager() {
        return logManager;
    }

    public static void setLogManager(LogManager logManager) {
        BukaSDKManager.logManager = logManager;
    }

    /**
     * In version 3 the same ConnectManager object is stored here and in secretConnectManager.
     */
    private static ConnectManagerListener connectManager;

    public static ConnectManagerListener getConnectManager() {
        return connectManager;
    }

    public static void setConnectManager(ConnectManagerListener connectManager) {
        BukaSDKManager.connectManager = connectManager;
    }

    private static UserManagerListener userManager;

    public static UserManagerListener getUserManager() {
        return userManager;
    }

    public static void setUserManager(UserManagerListener userManager) {
        BukaSDKManager.userManager = userManager;
    }

    private static SecretConnectManagerListener secretConnectManager;

    public static SecretConnectManagerListener getSecretConnectManager() {
        return secretConnectManager;
    }

    public static void setSecretConnectManager(SecretConnectManagerListener secretConnectManager) {
        BukaSDKManager.secretConnectManager = secretConnectManager;
    }

    /**
     * In version 3 it holds the same UserManager instance as userManager.
     */
    private static SecretUserManagerListener secretUserManagerListener;

    public static SecretUserManagerListener getSecretUserManagerListener() {
        return secretUserManagerListener;
    }

    public static void setSecretUserManagerListener(SecretUserManagerListener secretUserManagerListener) {
        BukaSDKManager.secretUserManagerListener = secretUserManagerListener;
    }

    /**
     * Like every role below, this stays null unless init ran with BukaSDKVersion3.
     */
    private static ChatManagerListener chatManager;

    public static ChatManagerListener getChatManager() {
        return chatManager;
    }

    public static void setChatManager(ChatManagerListener chatManager) {
        BukaSDKManager.chatManager = chatManager;
    }

    private static SecretChatManagerListener secretChatManagerListener;

    public static SecretChatManagerListener getSecretChatManagerListener() {
        return secretChatManagerListener;
    }

    public static void setSecretChatManagerListener(SecretChatManagerListener secretChatManagerListener) {
        BukaSDKManager.secretChatManagerListener = secretChatManagerListener;
    }

    private static RpcManagerListener rpcManager;

    public static RpcManagerListener getRpcManager() {
        return rpcManager;
    }

    public static void setRpcManager(RpcManagerListener rpcManager) {
        BukaSDKManager.rpcManager = rpcManager;
    }

    private static SecretRpcManagerListener secretRpcManagerListener;

    public static SecretRpcManagerListener getSecretRpcManagerListener() {
        return secretRpcManagerListener;
    }

    public static void setSecretRpcManagerListener(SecretRpcManagerListener secretRpcManagerListener) {
        BukaSDKManager.secretRpcManagerListener = secretRpcManagerListener;
    }

    /**
     * Records which version init was called with; only BukaSDKVersion3 gets managers registered.
     */
    private static BukaSDKVersion bukaSDKVersion;

    public static BukaSDKVersion getBukaSDKVersion() {
        return bukaSDKVersion;
    }

    public static void setBukaSDKVersion(BukaSDKVersion bukaSDKVersion) {
        BukaSDKManager.bukaSDKVersion = bukaSDKVersion;
    }

    private static StatusManagerListener statusManager;

    public static StatusManagerListener getStatusManager() {
        return statusManager;
    }

    public static void setStatusManager(StatusManagerListener statusManager) {
        BukaSDKManager.statusManager = statusManager;
    }

    private static SecretStatusManagerListener secretStatusManagerListener;

    public static SecretStatusManagerListener getSecretStatusManagerListener() {
        return secretStatusManagerListener;
    }

    public static void setSecretStatusManagerListener(SecretStatusManagerListener secretStatusManagerListener) {
        BukaSDKManager.secretStatusManagerListener = secretStatusManagerListener;
    }

    public static char getSdk() {
        return sdk;
    }

    /**
     * VideoView's polling thread calls getSpeechOutputLevel on this for remote tiles, so init must
     * have set it before such a tile gets its renderer.
     */
    private static MediaManagerListener mediaManager;

    public static MediaManagerListener getMediaManager() {
        return mediaManager;
    }

    public static void setMediaManager(MediaManagerListener mediaManager) {
        BukaSDKManager.mediaManager = mediaManager;
    }

    private static PkgManagerListener pkgManager;

    public static PkgManagerListener getPkgManager() {
        return pkgManager;
    }

    public static void setPkgManager(PkgManagerListener pkgManager) {
        BukaSDKManager.pkgManager = pkgManager;
    }

    /**
     * Filled with the same PkgManager instance as pkgManager by version-3 init.
     */
    private static SecretPkgManagerListener secretPkgManagerListener;

    public static SecretPkgManagerListener getSecretPkgManagerListener() {
        return secretPkgManagerListener;
    }

    public static void setSecretPkgManagerListener(SecretPkgManagerListener secretPkgManagerListener) {
        BukaSDKManager.secretPkgManagerListener = secretPkgManagerListener;
    }

    /**
     * Filled with the same MediaManager instance as mediaManager by version-3 init.
     */
    private static SecretMediaManagerListener secretMediaManagerListener;

    public static SecretMediaManagerListener getSecretMediaManagerListener() {
        return secretMediaManagerListener;
    }

    public static void setSecretMediaManagerListener(SecretMediaManagerListener secretMediaManagerListener) {
        BukaSDKManager.secretMediaManagerListener = secretMediaManagerListener;
    }
}
