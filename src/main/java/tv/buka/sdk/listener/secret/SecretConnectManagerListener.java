/*
 * Callbacks from the connection layer: a service status code changing, a successful connect with
 * its session object, the session ending, lost packages and a changed server list.
 * secretAddReceiptListener hands over a receipt listener.
 */
package tv.buka.sdk.listener.secret;

import tv.buka.sdk.listener.ReceiptListener;

/**
 * What the signalling layer tells the connect manager.
 */
public interface SecretConnectManagerListener {
    void onSecretConnectStatusChanged(int serviceStatus);

    void onSecretConnectSuccess(Object sessionBean);

    void onSecretSessionOff();

    void onSecretPackageLost();

    void onServerArrChanged();

    void secretAddReceiptListener(ReceiptListener receiptListener);
}
