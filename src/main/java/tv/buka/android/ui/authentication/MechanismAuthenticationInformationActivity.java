/*
 * Shows an organization's authentication details read-only. onCreate styles the status bar and
 * title, then copies each field of the GetAuthInfoResp passed in the "getAuthInfoResp" intent
 * extra into its text view; the back arrow finishes the screen.
 */
package tv.buka.android.ui.authentication;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.roomSdk.entity.GetAuthInfoResp;

public class MechanismAuthenticationInformationActivity extends BaseActivity {

    @BindView(R.id.iv_bar_back)
    ImageView mIvBarBack;
    @BindView(R.id.tv_bar_title)
    TextView mTvBarTitle;
    @BindView(R.id.et_mechanism_name)
    TextView mEtMechanismName;
    @BindView(R.id.et_name)
    TextView mEtName;
    @BindView(R.id.tv_type)
    TextView mTvType;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.et_phone)
    TextView mEtPhone;
    @BindView(R.id.et_email)
    TextView mEtEmail;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mechanism_authentication_information);
        ButterKnife.bind(this);
        init();
        // The extra must be present, since every setter below dereferences bean without a null
        // check.
        GetAuthInfoResp bean = (GetAuthInfoResp) getIntent().getSerializableExtra("getAuthInfoResp");
        mEtMechanismName.setText(bean.getOrganizationName());
        mEtName.setText(bean.getContactName());
        mTvType.setText(bean.getCategoryName());
        mTvAddress.setText(bean.getArea());
        mEtPhone.setText(bean.getContactPhoneNum());
        mEtEmail.setText(bean.getEmail());


    }

    private void init() {
        // White status bar with dark icons; fitsSystemWindows pads the content below it.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
        mTvBarTitle.setText(R.string.Authentication_Information);
    }


    @OnClick(R.id.iv_bar_back)
    public void onViewClicked() {
        finish();
    }

}
