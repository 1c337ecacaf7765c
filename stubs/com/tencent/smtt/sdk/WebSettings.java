// Stand-in for the Tencent X5 WebSettings (com.tencent.smtt.sdk, not served): its constants, with the platform WebSettings' values.
package com.tencent.smtt.sdk;

public final class WebSettings {

    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;
    public static final int MIXED_CONTENT_COMPATIBILITY_MODE = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;

    private WebSettings() {
    }
}
