/*
 * All five callbacks take no arguments, so the listener learns which event happened but no
 * details.
 */
package tv.buka.sdk.listener;

public interface ConnectListener {
    void onSessionDisconnected();

    void onSessionConnected();

    void onSessionOff();

    void onSessionPackageLost();

    void onServerArrChanged();
}
