/*
 * Shows an existing personal authentication record, passed in the intent as the serializable
 * "getAuthInfoResp", in read-only text views. It also offers an upgrade to organization
 * certification. The upgrade button opens a non-cancelable dialog asking for an organization name,
 * then sends the changeauthtype request with the stored token and the IMEI. On success it sets
 * "auth_window" to 0, opens AuditActivity and finishes. A server error code shows a localized
 * dialog, and other non-network failures show a toast.
 */
package tv.buka.android.ui.authentication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.GetAuthInfoResp;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;

/**
 * 查看个人认证信息
 */
public class PersonalAuthenticationInformationActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate, and used inside the anonymous listeners and Rx callbacks
     * where this would mean the inner object.
     */
    private Context context;
    @BindView(R.id.tv_type)
    TextView mTvType;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.et_name)
    TextView mEtName;
    @BindView(R.id.et_phone)
    TextView mEtPhone;
    @BindView(R.id.et_email)
    TextView mEtEmail;
    @BindView(R.id.iv_bar_back)
    ImageView mIvBarBack;
    @BindView(R.id.tv_bar_title)
    TextView mTvBarTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_authentication_information);
        // Binding must come before init, which writes the bound title view.
        ButterKnife.bind(this);
        context = this;
        init();

        // The starter must put a GetAuthInfoResp under "getAuthInfoResp"; the lines below read
        // from it without a null check.
        GetAuthInfoResp getAuthInfoResp = (GetAuthInfoResp) getIntent().getSerializableExtra("getAuthInfoResp");

        mEtName.setText(getAuthInfoResp.getContactName());
        mTvType.setText(getAuthInfoResp.getCategoryName());
        mTvAddress.setText(getAuthInfoResp.getArea());
        mEtPhone.setText(getAuthInfoResp.getContactPhoneNum());
        mEtEmail.setText(getAuthInfoResp.getEmail());

    }

    private void init() {
        // Gives the status bar a white background with dark icons, and makes the layout fit the
        // system windows.
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).init();
        mTvBarTitle.setText(getString(R.string.Authentication_Information));
    }

    @OnClick({R.id.iv_bar_back, R.id.tv_shengji})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_bar_back:
                finish();
                break;
            case R.id.tv_shengji:
                showShengjiDialog();
                break;
        }
    }

    /**
     * setCancelable(false) means back and outside taps do nothing, so only the two buttons close
     * the dialog.
     */
    private void showShengjiDialog() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_shengji_jigou, null);
        final EditText description = layout.findViewById(R.id.et_description);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.DescriptionDialog)
                .setView(layout)
                .setCancelable(false)
                .show();
        layout.findViewById(R.id.tv_certain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is taken untrimmed, and only an empty string is rejected; the dialog
                // stays open for another try.
                String jigouName = description.getText().toString();
                if (TextUtils.isEmpty(jigouName)) {
                    ToastUtils.showToast(context, getString(R.string.jiGou_Name));
                    return;
                }
                // The dialog closes before the network check, so an offline toast appears with the
                // dialog already gone.
                dialog.dismiss();
                changeauthtype(jigouName);
            }
        });

        layout.findViewById(R.id.tv_certain2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void changeauthtype(String jigouName) {
        // No request and no loading dialog when offline.
        if (PackageUtil.isNetWorkUnConnect(this)){
            ToastUtils.showToast(this,getResources().getString(R.string.wangluoyichang));
            return;
        }
        showLoadingDialog(getString(R.string.JiaZaiZhong));
        ABukaApiClient.changeauthtype((String) SPUtil.get(this,"token",""), PackageUtil.getIMEI(this),jigouName)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Closes the loading dialog first, on every delivered response.
                        closeLoadingDialog();
                        LogUtil.e(TAG,"changeauthtype:" + s);
                        // Responses that fail ResponseJudge.isIncludeErrcode are ignored apart
                        // from the log line above.
                        if (ResponseJudge.isIncludeErrcode(s)) {
                            BaseResult baseResult = JSON.parseObject(s, BaseResult.class);
                            if (baseResult.getErrorcode() != 0) {
                                // 请求异常
                                showDialog(GetMessageInternationalUtils.getMessage(context,baseResult));
                            } else {
                                // Success sets "auth_window" to 0, then replaces this screen with
                                // AuditActivity.
                                SPUtil.put(context,"auth_window",0);
                                startActivity(new Intent(context,AuditActivity.class));
                                finish();

                            }
                        }

                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(TAG,"changeauthtype error :" + throwable.getMessage());
                        // Network-class errors per BukaUtil.judegNetError are only logged; others
                        // also toast the raw message, and the dialog closes in both cases.
                        if (!BukaUtil.judegNetError(throwable)){
                            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        closeLoadingDialog();
                    }
                });

    }
}
