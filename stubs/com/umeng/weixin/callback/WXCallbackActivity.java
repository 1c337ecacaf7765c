// Stand-in for Umeng's WeChat callback activity (com.umeng.weixin, not served): WeChat's answers have no sign-in or share to go back to here, so the screen closes at once.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
