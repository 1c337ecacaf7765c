/*
 * Callbacks reporting that a connection to an IP and port went down or came up.
 */
package tv.buka.sdk.v3.listener;

public interface ConnectStatusListener {
    void onDisConnected(String ip, int port);

    void onConnected(String ip, int port);
}
