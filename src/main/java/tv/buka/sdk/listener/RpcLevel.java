/*
 * Enums such as RpcLevelPrivate implement it; RpcLevelSDK returns 100.
 */
package tv.buka.sdk.listener;

/**
 * The level an rpc is sent with; its value goes to the server as "level".
 */
public interface RpcLevel {
    int getValue();
}
