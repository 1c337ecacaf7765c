/*
 * Null and blank checks for any object. isBlank trims the object's toString, so a StringBuilder
 * holding only spaces counts as blank.
 */
package com.dalvinor.android.utils;

public class GB_ToolUtils {
    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    /**
     * null，或文字形式为空白
     */
    public static boolean isBlank(Object obj) {
        return obj == null || obj.toString().trim().length() == 0;
    }
}
