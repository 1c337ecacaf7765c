/*
 * Blank tests for strings. trim strips leading and trailing characters up to U+0020, so " \t "
 * counts as blank and null does too.
 */
package com.dalvinor.android.utils;

public class GB_StringUtils {
    /**
     * null、空字符串或只有空白字符
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
