/*
 * Inherits all WeChat callback handling from WXCallbackActivity and adds nothing of its own.
 */
package tv.buka.android.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
