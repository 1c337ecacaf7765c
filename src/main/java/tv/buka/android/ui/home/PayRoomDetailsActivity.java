/*
 * Shows an order's number, course title and price, lets the user choose one of two payment
 * channels, and starts payment through the chosen one. onCreate reads the course entity and order
 * number from the launching intent and registers a receiver for WeChat payment result broadcasts.
 * The pay button calls orderPay, which asks the server for payment parameters using mPayType. The
 * WeChat branch hands the JSON to wxPay and learns the outcome only through the registered
 * broadcasts. The Alipay branch runs PayTask on a worker thread and posts its result to mHandler
 * on the main thread. Success on either path goes to goPAapSuccessPage, which forwards entity and
 * type_join_course to PaySuccessActivity.
 */
package tv.buka.android.ui.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.android.view.PayStatusPop;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.PayResult;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;

public class PayRoomDetailsActivity extends BaseActivity {

    /**
     * Channel codes passed as the first argument of ABukaApiClient.orderPay and compared again in
     * the response handler to pick wxPay or aliPay.
     */
    public final static int ALI = 1;//支付宝
    public final static int WEICHAT = 2;//微信支付

    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.tv_order_sn)
    TextView tvOrderSn; //订单号
    @BindView(R.id.tv_order_name)
    TextView tvOrderName;//订单名称
    @BindView(R.id.tv_order_money)
    TextView tvOrderMoney;//支付金额
    @BindView(R.id.iv_weichat)
    ImageView mIvWeichat;
    @BindView(R.id.iv_ali)
    ImageView mIvAli;

    private Context mContext;
    private String orderNo;
    /**
     * Starts as WEICHAT, so pressing pay without touching either row requests WeChat parameters;
     * only the two row clicks change it.
     */
    private int mPayType = WEICHAT;
    private CourseEntity entity;
    /**
     * Read from the intent with default 1 and not used here except to be passed on to
     * PaySuccessActivity, which uses it to choose its back behaviour.
     */
    private int type_join_course;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payroom_details);
        ButterKnife.bind(this);
        mContext = this;
        // mBroadcastReceiver is set by a field initializer, so it already exists here even though
        // it is declared further down. Registration happens before the missing-data check, so a
        // finish at the check still leaves a receiver for onDestroy to unregister.
        registerBoradcastReceiver();
        tvBarTitle.setText(R.string.DingDan_XiangQing);
        ImmersionBar.with(this).statusBarColor(R.color.white)
                .statusBarDarkFont(true)                        //状态栏字体是深色，不写默认为亮色
                .fitsSystemWindows(true)                       //使用该属性,必须指定状态栏颜色
                .init();
        entity = getIntent().getParcelableExtra("CourseEntity");
        orderNo = getIntent().getStringExtra("orderNo");
        type_join_course = getIntent().getIntExtra("type_join_course", 1);
        // Both extras are needed by the text setters below and by later navigation, so the page
        // closes at once rather than showing an empty order.
        if (entity == null || TextUtils.isEmpty(orderNo)) {
            finish();
            return;
        }

        tvOrderSn.setText(orderNo);
        tvOrderName.setText(entity.getCourse_title());
        // The price is stored in hundredths, so 1999 becomes 19.99. The pattern has no grouping
        // and drops trailing zeros, so 2000 shows as "20" and 1950 as "19.5".
        double money = entity.getCourse_now_price() / 100.0;
        //设置样式
        DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
        String format = decimalFormat.format(money);

        tvOrderMoney.setText(getString(R.string.symbol_rmb) + format);
    }

    /**
     * 支付宝Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0 is the only what value sent, by the runnable in aliPay; msg.obj is the map
            // returned by payV2.
            if (msg.what == 0) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    goPAapSuccessPage();
                } else {
                    // Any other status, including an empty one, shows this dialog and leaves the
                    // user on this page to pay again.
                    showDialog("支付失败");
                }
            }
        }
    };


    @OnClick({R.id.iv_bar_back, R.id.btn_pay, R.id.rl_weichat_pay, R.id.rl_ali_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {


            case R.id.iv_bar_back:
                // Back does not simply pop: it opens a fresh course details page with the same
                // entity and closes this one.
                Intent intent = new Intent(mContext, CourseDetailsActivity.class);
                intent.putExtra("CourseEntity", entity);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_pay:
                //支付开始
                orderPay();
                break;
            case R.id.rl_weichat_pay: //微信支付
                mPayType = WEICHAT;
                mIvWeichat.setImageDrawable(getDrawable(R.drawable.pay_check_true));
                mIvAli.setImageDrawable(getDrawable(R.drawable.pay_check_false));
                break;
            case R.id.rl_ali_pay: //支付宝支付
                mPayType = ALI;
                mIvWeichat.setImageDrawable(getDrawable(R.drawable.pay_check_false));
                mIvAli.setImageDrawable(getDrawable(R.drawable.pay_check_true));
                break;
            default:
                break;
        }
    }

    private void orderPay() {
        // When offline, only a toast is shown and no request or loading dialog is started.
        if ((PackageUtil.isNetWorkUnConnect(this))) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
        } else {
            showLoadingDialog(getString(R.string.GetZhiFuData));
            // The request runs on the io scheduler and its callbacks are observed on the main
            // thread, which the dialog, toast and navigation calls below rely on. The token falls
            // back to "" when none is stored.
            ABukaApiClient.orderPay(mPayType, 2, orderNo, (String) SPUtil.get(mContext, "token", ""), PackageUtil.getIMEI(mContext))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            closeLoadingDialog();
                            LogUtil.e(getString(R.string.ZhiFu), s);
                            // A response carrying an error code field is read as a server message,
                            // and only a nonzero code is shown. Any other response is taken to be
                            // payment parameters.
                            if (ResponseJudge.isIncludeErrcode(s)) {
                                BaseResult result = JSON.parseObject(s, BaseResult.class);
                                if (result.getErrorcode() != 0) {
                                    showDialog(GetMessageInternationalUtils.getMessage(mContext, result));
                                }

                            } else {
                                if (mPayType == WEICHAT) {
                                    wxPay(s);
                                } else if (mPayType == ALI) {
                                    // The Alipay order string is the "body" field, while WeChat
                                    // gets the whole JSON. A missing field throws JSONException
                                    // out of accept, which RxJava hands to the error consumer
                                    // below.
                                    JSONObject jsonObject = new JSONObject(s);
                                    String body = jsonObject.getString("body");
                                    aliPay(body);
                                }
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            closeLoadingDialog();
                            LogUtil.e(TAG, "courseDelete error :" + throwable.getMessage(), throwable);
                            // Network errors are only logged locally. Other errors are shown as a
                            // toast and reported with the same request arguments.
                            if (!BukaUtil.judegNetError(throwable)) {
                                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                BukaPushLogUtil.orderPay(mContext, throwable, mPayType, 2, orderNo, (String) SPUtil.get(mContext, "token", ""), PackageUtil.getIMEI(mContext));
                            }
                        }
                    });
        }
    }


    /**
     * 微信支付代码
     */
    private void wxPay(String json) {
        try {
            IWXAPI api;
            // No app id is registered here; the id comes with each request in req.appId.
            api = WXAPIFactory.createWXAPI(mContext, null);
            // Without WeChat installed, only a toast is shown and nothing is sent.
            if (!api.isWXAppInstalled()) {
                ToastUtils.showToast(this, getString(R.string.QingAnZhaungWX));
            } else {
                //拿到数据
                JSONObject jsonObject = new JSONObject(json);
                PayReq req = new PayReq();
                req.appId = jsonObject.getString("appid");
                req.partnerId = jsonObject.getString("partnerid");
                req.prepayId = jsonObject.getString("prepayid");
                req.nonceStr = jsonObject.getString("noncestr");
                req.timeStamp = jsonObject.getString("timestamp");
                req.packageValue = jsonObject.getString("package");
                req.sign = jsonObject.getString("sign");
                req.extData = "app data";

                //调起微信支付
                api.sendReq(req);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付宝支付代码
     */
    private void aliPay(final String orderInfo) {
        // payV2 blocks until the payment flow ends, so it runs on a new thread. mHandler was
        // created on the main thread during construction, so the result is handled there.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayRoomDetailsActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在后台线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate, including when onCreate finished early.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Shown for both WeChat fail and cancel broadcasts. The left button retries orderPay with the
     * current mPayType and order number. The right button returns to course details as the back
     * arrow does.
     */
    private void showFailPop() {
        new PayStatusPop(PayRoomDetailsActivity.this, true, new PayStatusPop.BtnListener() {
            @Override
            public void btnLeft() {
                orderPay();
            }

            @Override
            public void btnRight() {
                Intent intent = new Intent(mContext, CourseDetailsActivity.class);
                intent.putExtra("CourseEntity", entity);
                startActivity(intent);
                finish();
            }
        }).showPop(tvBarTitle);
    }

    /**
     * Finishing here keeps back navigation from the success page from returning to an already paid
     * order.
     */
    private void goPAapSuccessPage() {
        Intent intents = new Intent(mContext, PaySuccessActivity.class);
        intents.putExtra("CourseEntity", entity);
        intents.putExtra("type_join_course", type_join_course);
        startActivity(intents);
        finish();
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_wx_pay_success");
        myIntentFilter.addAction("action_wx_pay_fail");
        myIntentFilter.addAction("action_wx_pay_cancle");
        // RECEIVER_NOT_EXPORTED exists only from API 33, so older versions use the two-argument
        // overload. With the flag, broadcasts from other apps do not reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The action cannot be null because the filter only admits the three named actions.
            // Fail and cancel lead to the same retry popup.
            if (action.equals("action_wx_pay_success")) {
                goPAapSuccessPage();
            } else if (action.equals("action_wx_pay_fail")) {
                showFailPop();
            } else if (action.equals("action_wx_pay_cancle")) {
                showFailPop();
            }
        }
    };
}
