/*
 * Shows the agreement layout under a title bar, and the back icon only finishes the screen.
 * ButterKnife.bind must follow setContentView, because the bound views exist only once the layout
 * is inflated.
 */
package tv.buka.android.ui.login;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;

/**
 * The user agreement the registration screen links to.
 */
public class AgreementActivity extends BaseActivity {
    @BindView(R.id.tv_bar_title)
    TextView mTvBarTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        ButterKnife.bind(this);
        mTvBarTitle.setText(R.string.agreement_title);
    }

    @OnClick(R.id.iv_bar_back)
    public void onViewClicked() {
        finish();
    }
}
