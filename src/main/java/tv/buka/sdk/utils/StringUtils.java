/*
 * True only for non-null text that still has characters after trimming surrounding whitespace.
 */
package tv.buka.sdk.utils;

public class StringUtils {

    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }
}
