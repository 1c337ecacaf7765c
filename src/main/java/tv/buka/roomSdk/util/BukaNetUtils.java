/*
 * Reports the current connection as one of the int codes above, the Wi-Fi signal strength and the
 * SIM operator name. Each value is read fresh from a system service, with a fallback when the
 * service or value is missing.
 */
package tv.buka.roomSdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 网络类型和信号：10 wifi，11 4G，12 3G，13 2G，14 无网络，15 未知移动网络
 */
public class BukaNetUtils {

    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing manager, no active network and a network that is not yet connected all return
        // the no-network code.
        if (info == null || !info.isConnected()) {
            return 14;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 10;
        }
        // Any connection other than Wi-Fi is classed by its subtype: LTE is 4G, the UMTS, EVDO and
        // HSPA family 3G, GPRS, EDGE, CDMA and 1xRTT 2G; everything else, including newer
        // subtypes, is unknown mobile.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 11;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 12;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 13;
            default:
                return 15;
        }
    }

    public static int getNetworkWifiDBM(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Signal in dBm, usually negative; 0 means the manager or its connection info was missing.
        return wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getRssi();
    }

    /**
     * 运营商名称，取不到时为空字符串
     */
    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }
}
