// Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics, not served): an analytics service; nothing is recorded or sent.
package com.umeng.analytics;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignOff() {
    }
}
