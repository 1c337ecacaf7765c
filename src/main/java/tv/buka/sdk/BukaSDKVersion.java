/*
 * Only one constant exists; it carries version code 3, read back through getVersionCode.
 */
package tv.buka.sdk;

/**
 * SDK protocol versions. The version code goes to the server in every subscribe.
 */
public enum BukaSDKVersion {
    BukaSDKVersion3(3);

    private final int versionCode;

    BukaSDKVersion(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
