/*
 * Reads whether a password already exists from the stored flag and sets the title and the
 * old-password field to match. It checks the entries locally, and only then calls
 * userUpdatePassword on the io scheduler, handling the reply on the main thread. The local checks
 * run in a fixed order, and only the first one that fails is reported. On success the new password
 * is stored and the flag set to 1, so a later visit asks for the old password.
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
 * Changes the password (userUpdatePassword). A user who has none yet ("flag_password" 0) only
 * sets a new one, so the old-password field is hidden.
 */
public class ModifyPasswordActivity extends BaseActivity {
    @BindView(R.id.tv_bar_title)
    TextView mTvBarTitle;
    @BindView(R.id.et_old_pwd)
    EditText mEtOldPwd;
    @BindView(R.id.et_new_pwd)
    EditText mEtNewPwd;
    @BindView(R.id.et_confirm_pwd)
    EditText mEtConfirmPwd;

    /**
     * Fixed in onCreate from the stored flag. It decides whether the old password is required and
     * sent.
     */
    private boolean hasPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        ButterKnife.bind(this);
        mGson = new Gson();
        // The stored value is cast to int, and a missing value reads as 0. Any non-zero flag means
        // a password exists.
        hasPassword = (int) SPUtil.get(this, "flag_password", 0) != 0;
        mTvBarTitle.setText(hasPassword ? R.string.modify_password_title : R.string.setting_pwd);
        mEtOldPwd.setVisibility(hasPassword ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.iv_bar_back, R.id.btn_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_bar_back:
                finish();
                break;
            case R.id.btn_done:
                checkInput();
                break;
        }
    }

    private void checkInput() {
        String oldPwd = mEtOldPwd.getText().toString().trim();
        String newPwd = mEtNewPwd.getText().toString().trim();
        // The old password is required only when one exists, while the new one is always required.
        if ((hasPassword && TextUtils.isEmpty(oldPwd)) || TextUtils.isEmpty(newPwd)) {
            showDialog(getString(R.string.MiMaBuNull));
        } else if (newPwd.length() < 6) {
            showDialog(getString(R.string.MiMaBuXiaoSix));
        } else if (!newPwd.equals(mEtConfirmPwd.getText().toString().trim())) {
            showDialog(getString(R.string.modify_password_not_same));
        } else {
            // With no existing password, an empty old password is sent whatever the hidden field
            // holds.
            modifyPassword(hasPassword ? oldPwd : "", newPwd);
        }
    }

    private void modifyPassword(String oldPwd, final String newPwd) {
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
            return;
        }
        showLoadingDialog(getString(R.string.XiuGaiZhong));
        // The token defaults to an empty string when none is stored.
        ABukaApiClient.userUpdatePassword(oldPwd, newPwd, (String) SPUtil.get(this, "token", ""), PackageUtil.getIMEI(this))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs after both success and error, so the dialog never stays open.
                        closeLoadingDialog();
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // A reply that ResponseJudge does not find an error code in counts as
                        // success without parsing.
                        if (ResponseJudge.isIncludeErrcode(s)) {
                            BaseResult baseResult = mGson.fromJson(s, BaseResult.class);
                            if (baseResult.getErrorcode() != 0) {
                                showDialog(GetMessageInternationalUtils.getMessage(ModifyPasswordActivity.this, baseResult));
                                return;
                            }
                        }
                        // The stored password changes only after the server accepts the change.
                        SPUtil.put(ModifyPasswordActivity.this, "password", newPwd);
                        // Setting the flag to 1 makes the next visit show and require the
                        // old-password field.
                        SPUtil.put(ModifyPasswordActivity.this, "flag_password", 1);
                        Toast.makeText(ModifyPasswordActivity.this, R.string.modify_password_success, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(TAG, "userUpdatePassword error :" + throwable.getMessage());
                        // Errors for which BukaUtil.judegNetError returns true get no toast. Other
                        // errors show their message, and the screen stays open.
                        if (!BukaUtil.judegNetError(throwable)) {
                            Toast.makeText(ModifyPasswordActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
