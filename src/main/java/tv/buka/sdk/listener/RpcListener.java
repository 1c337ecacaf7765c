/*
 * Receives each incoming Rpc with its sender, type, level and message.
 */
package tv.buka.sdk.listener;

import tv.buka.sdk.entity.Rpc;

public interface RpcListener {
    void onRpcReceive(Rpc rpc);
}
