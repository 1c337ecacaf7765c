/*
 * Sets a view's background by forwarding the drawable to View.setBackground.
 */
package com.dalvinor.android.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

public class GB_UIUtils {
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
