/*
 * One callback that receives a package as an untyped object.
 */
package tv.buka.sdk.listener.secret;

public interface SecretPkgManagerListener {
    void onSecretPkgReceive(Object pkgReceiveBean);
}
