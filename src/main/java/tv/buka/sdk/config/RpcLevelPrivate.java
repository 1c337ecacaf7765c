/*
 * Implements the same RpcLevel interface as app levels. Its single constant returns 100 from
 * getValue, which is sent as the rpc's level.
 */
package tv.buka.sdk.config;

import tv.buka.sdk.listener.RpcLevel;

/**
 * Rpc levels kept for the SDK itself; rpcs at RpcLevelSDK are not handed to the app.
 */
public enum RpcLevelPrivate implements RpcLevel {
    RpcLevelSDK(100);

    private final int value;

    RpcLevelPrivate(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
