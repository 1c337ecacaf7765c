/*
 * One callback that receives an RPC package as an untyped object.
 */
package tv.buka.sdk.listener.secret;

public interface SecretRpcManagerListener {
    void onSecretRpcReceive(Object rpcReceiveBean);
}
