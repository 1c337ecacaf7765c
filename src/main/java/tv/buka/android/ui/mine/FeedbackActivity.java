/*
 * Checks the feedback text, then posts it with the stored token and the device IMEI through
 * ABukaApiClient.feedback. The request runs on the io scheduler and its reply is handled on the
 * main thread. The loading dialog opened before the call is closed however the call ends. A reply
 * counts as a failure only when it carries a non-zero error code; the localized message is then
 * shown and the screen stays open.
 */
package tv.buka.android.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;

/**
 * Sends the user's feedback and an optional contact (feedback). Empty feedback is refused.
 */
public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.tv_bar_title)
    TextView mTvBarTitle;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.et_contact)
    EditText mEtContact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        // The reply handler parses with mGson, so it is created before any request can start.
        mGson = new Gson();
        mTvBarTitle.setText(R.string.feedback_title);
    }

    @OnClick({R.id.iv_bar_back, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_bar_back:
                finish();
                break;
            case R.id.btn_submit:
                // The text is trimmed first, so input made only of spaces counts as empty and is
                // refused.
                String content = mEtContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showDialog(getString(R.string.feedback_empty));
                } else {
                    // The contact is optional and may be sent as an empty string.
                    feedback(content, mEtContact.getText().toString().trim());
                }
                break;
        }
    }

    private void feedback(String content, String contact) {
        // Without a connection, no request is made and no loading dialog opens.
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
            return;
        }
        showLoadingDialog(getString(R.string.QingQiuZhong));
        // The token defaults to an empty string when none is stored.
        ABukaApiClient.feedback((String) SPUtil.get(this, "token", ""), PackageUtil.getIMEI(this), content, contact)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doAfterTerminate runs once the stream ends with either success or error,
                        // so the dialog closes on every outcome.
                        closeLoadingDialog();
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // A reply that ResponseJudge does not find an error code in skips parsing
                        // and counts as success.
                        if (ResponseJudge.isIncludeErrcode(s)) {
                            BaseResult baseResult = mGson.fromJson(s, BaseResult.class);
                            // For example, errorcode 0 falls through to the success toast and
                            // closes the screen. errorcode 1 shows the mapped message and keeps
                            // the screen open.
                            if (baseResult.getErrorcode() != 0) {
                                showDialog(GetMessageInternationalUtils.getMessage(FeedbackActivity.this, baseResult));
                                return;
                            }
                        }
                        Toast.makeText(FeedbackActivity.this, R.string.feedback_success, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(TAG, "feedback error :" + throwable.getMessage());
                        // Errors for which BukaUtil.judegNetError returns true get no toast. Any
                        // other error shows its message.
                        if (!BukaUtil.judegNetError(throwable)) {
                            Toast.makeText(FeedbackActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
