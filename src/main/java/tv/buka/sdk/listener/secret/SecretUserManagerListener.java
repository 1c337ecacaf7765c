/*
 * Callbacks for users coming in, going out, disconnecting, changing and their count changing, plus
 * the own connection dropping and returning.
 */
package tv.buka.sdk.listener.secret;

public interface SecretUserManagerListener {
    void onSecretUserIn(Object userInBean);

    void onSecretUserOut(Object userOutBean);

    void onSecretUserDisconnect(Object userDisconnectBean);

    void onSecretUserChanged(Object userUpdateBean);

    void onSecretUserNumChanged(Object numBean);

    void onSecretSelfDisconnect();

    void onSecretSelfConnect();
}
