/*
 * Routes every log level through one debug switch, so nothing is written unless
 * BukaRoomSDK.IS_DEBUG is true.
 */
package tv.buka.roomSdk.util;

import android.util.Log;

import tv.buka.roomSdk.BukaRoomSDK;

/**
 * 日志打印，只在调试模式（BukaRoomSDK.IS_DEBUG）下输出
 */
public class LogUtil {
    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log; the
        // other overloads do the same.
        if (BukaRoomSDK.IS_DEBUG) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (BukaRoomSDK.IS_DEBUG) Log.e(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        if (BukaRoomSDK.IS_DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (BukaRoomSDK.IS_DEBUG) Log.d(tag, String.valueOf(msg));
    }
}
