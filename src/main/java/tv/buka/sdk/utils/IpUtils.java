package tv.buka.sdk.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Private (intranet) address classes: A 10.x, B 172.16-31.x, C 192.168.x.
 */
public class IpUtils {

    /**
     * This device's first IPv4 address that is not loopback, or null.
     */
    public static String getIp() {
        try {
            // Any exception, such as no interface list being available, is printed and leads to
            // the null below.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isLocalIp(String ip) {
        return isLocalAIp(ip) || isLocalBIp(ip) || isLocalCIp(ip);
    }

    public static boolean isLocalAIp(String ip) {
        return ip.startsWith("10.");
    }

    public static boolean isLocalBIp(String ip) {
        // The dot is escaped because split takes a regular expression; an address not split into
        // exactly four parts is rejected.
        String[] parts = ip.split("\\.");
        if (parts.length != 4 || !parts[0].equals("172")) {
            return false;
        }
        try {
            int second = Integer.parseInt(parts[1]);
            return second >= 16 && second <= 31;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isLocalCIp(String ip) {
        return ip.startsWith("192.168.");
    }
}
