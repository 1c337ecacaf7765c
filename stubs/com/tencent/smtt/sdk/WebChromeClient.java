// Stand-in for the Tencent X5 WebChromeClient (com.tencent.smtt.sdk, not served): the platform android.webkit.WebChromeClient.
package com.tencent.smtt.sdk;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
