/*
 * Maps WeChat's pay response errCode to one of three broadcast actions: ERR_OK to success,
 * ERR_USER_CANCEL to cancel, and every other code to fail.
 */
package tv.buka.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat hands its pay result to this class in the wxapi package. It passes the result on to the
 * pay screens as the broadcasts they register for, then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same api the pay screens send the request with; it checks the intent came from WeChat.
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        // Passes responses to onResp on this handler and requests to onReq, which ignores them.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String action;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            action = "action_wx_pay_success";
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            action = "action_wx_pay_cancle";
        } else {
            action = "action_wx_pay_fail";
        }
        // setPackage limits delivery to receivers in this app. Those receivers must register these
        // exact action strings.
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
        // The activity sets no layout of its own and closes after the single response.
        finish();
    }
}
