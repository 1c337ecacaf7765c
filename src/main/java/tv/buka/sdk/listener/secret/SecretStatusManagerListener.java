/*
 * Callbacks for a status being added, deleted or changed, each handed over as an untyped object.
 */
package tv.buka.sdk.listener.secret;

public interface SecretStatusManagerListener {
    void onSecretStatusAdd(Object statusAddBean);

    void onSecretStatusDelete(Object statusDeleteBean);

    void onSecretStatusChanged(Object statusUpdateBean);
}
