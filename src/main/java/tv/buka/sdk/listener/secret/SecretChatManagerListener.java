/*
 * One callback that receives a chat package as an untyped object.
 */
package tv.buka.sdk.listener.secret;

public interface SecretChatManagerListener {
    void onSecretChatReceive(Object chatReceiveBean);
}
