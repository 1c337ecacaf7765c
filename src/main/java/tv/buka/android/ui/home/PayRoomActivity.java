/*
 * Shows a course's payment details and takes the user through paying for it with WeChat Pay or
 * Alipay, then enters the course room on success. The course arrives as a parcelable extra and
 * init fills the views from it. The pay-method rows set mPayType, and the done button starts
 * orderCreate, whose returned order_no is passed to orderPay. orderPay's response goes either to
 * wxPay, whose outcome arrives later as a broadcast caught by mBroadcastReceiver, or to aliPay,
 * whose outcome is posted from a worker thread to mHandler. Both success paths call
 * CheckoutRoomUtil.loginNormalRoom with mCourseEntity and then finish the activity.
 */
package tv.buka.android.ui.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.android.util.CheckoutRoomUtil;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.PayResult;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;

public class PayRoomActivity extends BaseActivity {

    /**
     * Intent extra key under which callers must put the CourseEntity; without it init finishes the
     * activity at once.
     */
    public static final String CHAPTER_INFO = "PayRoomActivity";

    /**
     * Values stored in mPayType and sent as the first argument of ABukaApiClient.orderPay; they
     * also decide how orderPay's response is read.
     */
    public static final int ALI = 1;
    public static final int WEICHAT = 2;
    /**
     * Defaults to WEICHAT, so pressing done without touching either row pays through WeChat.
     */
    private int mPayType = WEICHAT;

    @BindView(R.id.tv_bar_title)
    TextView mTvBarTitle;
    @BindView(R.id.iv_bar_back)
    ImageView mIvBarBack;
    @BindView(R.id.et_name)
    TextView mEtName;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_teacher_name)
    TextView mTvTeacherName;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_pay_num)
    TextView mTvPayNum;
    @BindView(R.id.rl_weichat_pay)
    RelativeLayout mRlWeichatPay;
    @BindView(R.id.rl_ali_pay)
    RelativeLayout mRlAliPay;
    @BindView(R.id.btn_done)
    Button mBtnDone;
    /**
     * Set to this in onCreate and used as the Context for requests, token lookup, toasts and
     * receiver registration.
     */
    private Context mContext;
    /**
     * Course being paid for; read once in init and reused for order creation and for entering the
     * room after payment.
     */
    private CourseEntity mCourseEntity;
    @BindView(R.id.iv_weichat)
    ImageView mIvWeichat;
    @BindView(R.id.iv_ali)
    ImageView mIvAli;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_room);
        ButterKnife.bind(this);
        mContext = this;
        // init must run after ButterKnife.bind because it writes into the bound views.
        init();
        // Registration still happens when init has already called finish for a missing course,
        // which keeps the unregister in onDestroy matched.
        registerBoradcastReceiver();
    }

    @SuppressLint("StringFormatMatches")
    private void init() {
        mCourseEntity = getIntent().getParcelableExtra(PayRoomActivity.CHAPTER_INFO);
        if (mCourseEntity == null) {
            finish();
            return;
        }
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();

        // title栏
        mTvBarTitle.setText(R.string.ZhiFuXiangQing);
        // 课程名称
        mEtName.setText(mCourseEntity.getCourse_title());
        // 上课时间
        String timeStr;
        // An end time of 0 is treated as open-ended: the create time is shown, followed by the
        // buXian_ShiChang string, instead of a start-end range.
        if (mCourseEntity.getCourse_chapter_end_time() == 0) {
            // Times from CourseEntity are multiplied by 1000L to get milliseconds, so 3600 becomes
            // 3,600,000; the long literal keeps the product from overflowing int.
            timeStr = PackageUtil.transitionTime("yyyy-MM-dd HH:mm", mCourseEntity.getCourse_create_time() * 1000L);
            timeStr += getString(R.string.buXian_ShiChang);
        } else {
            timeStr = PackageUtil.transitionTime("yyyy-MM-dd HH:mm",
                    mCourseEntity.getCourse_chapter_start_time() * 1000L);
            // Only the hours and minutes of the end time are appended, giving a start date-time, a
            // dash, then the end clock time.
            timeStr += PackageUtil.transitionTime(" - HH:mm", mCourseEntity.getCourse_chapter_end_time() * 1000L);
        }
        mTvTime.setText(timeStr);
        // 老师
        mTvTeacherName.setText(mCourseEntity.getSpeaker_user_name());
        // 课程内容
        mTvContent.setText(mCourseEntity.getCourse_content());
        // 支付金额
        String str = String.valueOf(mCourseEntity.getCourse_now_price() / 100);
        String content = getString(R.string.payroom_pay_num, str);
        SpannableString ss = new SpannableString(content);
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.tabOn));
        // The colored span starts at fixed index 16 and ends at 17 plus the price length, so it
        // depends on the payroom_pay_num text placing the amount there; a two-character price
        // gives a span over indices 16 to 19. setSpan throws if the formatted text is shorter than
        // that end.
        ss.setSpan(fcs, 16, 17 + str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvPayNum.setText(ss);


    }

    @OnClick({R.id.iv_bar_back, R.id.rl_weichat_pay, R.id.rl_ali_pay, R.id.btn_done})
    public void onViewClicked(View view) {
        // All four bound click targets route here; picking a row only updates mPayType and the
        // check icons, and nothing is sent until btn_done.
        switch (view.getId()) {
            case R.id.iv_bar_back:
                finish();
                break;
            case R.id.btn_done:
                orderCreate();
                break;
            case R.id.rl_weichat_pay:
                mPayType = WEICHAT;
                mIvWeichat.setImageDrawable(getDrawable(R.drawable.pay_check_true));
                mIvAli.setImageDrawable(getDrawable(R.drawable.pay_check_false));
                break;
            case R.id.rl_ali_pay:
                mPayType = ALI;
                mIvWeichat.setImageDrawable(getDrawable(R.drawable.pay_check_false));
                mIvAli.setImageDrawable(getDrawable(R.drawable.pay_check_true));
                break;
            default:
                break;
        }
    }

    /**
     * 创建订单
     */
    private void orderCreate() {
        // When offline, only a toast is shown; no loading dialog or request is started.
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
        } else {
            showLoadingDialog(getString(R.string.ChangJian_DingDan));
            // The request runs on an io thread and its callbacks on the main thread, so they can
            // close dialogs and call orderPay directly.
            ABukaApiClient.orderCreate(mCourseEntity.getCourse_code(), 3, 0.01f,
                    Long.valueOf(mCourseEntity.getCourse_id()),
                    mCourseEntity.getCourse_title(), "",
                    (String) SPUtil.get(mContext, "token", ""),
                    PackageUtil.getIMEI(mContext))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            closeLoadingDialog();
                            // An error-coded response shows a dialog only when its code is
                            // nonzero; a zero code, or a body without order_no, leaves the user on
                            // this screen with the loading dialog closed.
                            if (ResponseJudge.isIncludeErrcode(s)) {
                                BaseResult result =
                                        JSON.parseObject(s, BaseResult.class);
                                if (result.getErrorcode() != 0) {
                                    showDialog(GetMessageInternationalUtils.getMessage(mContext, result));
                                }
                            } else {
                                // A malformed body makes JSONObject throw inside accept, and
                                // RxJava then routes that exception to the error consumer below.
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject.has("order_no")) {
                                    String order_no = jsonObject.getString("order_no");
                                    orderPay(order_no);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Failures close the dialog, are logged, and are toasted unless
                            // BukaUtil.judegNetError returns true for the throwable.
                            closeLoadingDialog();
                            LogUtil.e(TAG, "courseDelete error :" + throwable.getMessage(), throwable);
                            if (!BukaUtil.judegNetError(throwable)) {
                                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

    }

    /**
     * 订单支付
     */
    private void orderPay(String order_no) {
        // Same offline check as orderCreate, so a connection lost between the two requests stops
        // here with just a toast.
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
        } else {
            showLoadingDialog(getString(R.string.GetZhiFuData));
            // mPayType is read when this runs, so the method selected now decides both the request
            // and how its response is parsed.
            ABukaApiClient.orderPay(mPayType, 2, order_no,
                    (String) SPUtil.get(mContext, "token", ""),
                    PackageUtil.getIMEI(mContext))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            closeLoadingDialog();
                            if (ResponseJudge.isIncludeErrcode(s)) {
                                BaseResult result =
                                        JSON.parseObject(s, BaseResult.class);
                                if (result.getErrorcode() != 0) {
                                    showDialog(GetMessageInternationalUtils.getMessage(mContext, result));
                                }
                            } else {
                                // For WeChat the whole response is the payment-parameter object;
                                // for Alipay only its body string is forwarded.
                                if (mPayType == WEICHAT) {
                                    wxPay(s);
                                } else if (mPayType == ALI) {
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
                            if (!BukaUtil.judegNetError(throwable)) {
                                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

    }

    private void wxPay(String content) {
        IWXAPI msgApi = null;
        try {
            // The API is created with a null app id; the app id actually sent comes from the appid
            // field of the response.
            msgApi = WXAPIFactory.createWXAPI(mContext, null);
            if (!msgApi.isWXAppInstalled()) {
                // Without WeChat installed only a toast is shown and no request is sent, so the
                // user stays here and can switch to Alipay.
                ToastUtils.showToast(this, getString(R.string.QingAnZhaungWX));
            } else {
                JSONObject json = new JSONObject(content);
                PayReq req = new PayReq();
                // Every key must be present: a missing one throws JSONException, which is only
                // printed, and nothing is sent.
                req.appId = json.getString("appid");
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");
                req.sign = json.getString("sign");
                req.extData = "app data";
                // The outcome is not returned here; it comes back through the action_wx_pay_*
                // broadcasts handled by mBroadcastReceiver.
                msgApi.sendReq(req);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    private void aliPay(String content) {
        // payV2 waits for the Alipay flow to finish, so it runs on a new thread; its result map
        // travels in a what-0 Message to mHandler, which brings it back to the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayRoomActivity.this);
                Map<String, String> result = alipay.payV2(content, true);

                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The raw map from payV2 is parsed by PayResult, and only its status string
                    // decides the branch.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        CheckoutRoomUtil.loginNormalRoom(PayRoomActivity.this, mCourseEntity);
                        finish();
                    } else {
                        // Any other status string, including null, gets this same hard-coded
                        // failure dialog and leaves the user free to press done again.
                        showDialog("支付失败");
                    }
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * Receives the WeChat outcome; success mirrors the Alipay path by entering the room and
     * finishing, while fail and cancel only show a dialog so the user can retry.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_wx_pay_success")) {
                CheckoutRoomUtil.loginNormalRoom(PayRoomActivity.this, mCourseEntity);
                finish();
            } else if (action.equals("action_wx_pay_fail")) {
                showDialog(getString(R.string.ZhiFuShiBai));
            } else if (action.equals("action_wx_pay_cancle")) {
                showDialog(getString(R.string.YongHuQuXiao));
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is assigned at construction and registration in onCreate is unconditional, so
        // this always unregisters the receiver added there.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }

    }

    /**
     * 注册微信支付通知广播接收者
     *
     * @desc 支付成功广播：action_wx_pay_success 支付失败广播：action_wx_pay_fail 用户取消广播：action_wx_pay_cancle
     */
    public void registerBoradcastReceiver() {
        // These three action strings must match the ones compared in mBroadcastReceiver, or an
        // outcome is silently missed.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_wx_pay_success");
        myIntentFilter.addAction("action_wx_pay_fail");
        myIntentFilter.addAction("action_wx_pay_cancle");
        // 注册广播
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }


}
