/*
 * One callback signalling that loading the servers succeeded.
 */
package tv.buka.sdk.v3.listener;

public interface LoadServerListener {
    void onLoadServerSuccess();
}
