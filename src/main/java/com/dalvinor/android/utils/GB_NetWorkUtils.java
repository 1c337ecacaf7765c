/*
 * Holds one static cancel call, and calling it has no effect.
 */
package com.dalvinor.android.utils;

public class GB_NetWorkUtils {
    /**
     * 取消进行中的请求。这个项目的请求都不经过 GB_NetWorkUtils 发送，所以没有要取消的。
     */
    public static void cancelRequest() {
    }
}
