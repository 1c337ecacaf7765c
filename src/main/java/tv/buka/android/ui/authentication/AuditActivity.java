/*
 * Shows a fixed audit screen with a white status bar, a title and a back button that closes it. It
 * loads no data.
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

public class AuditActivity extends BaseActivity {

    @BindView(R.id.iv_bar_back)
    ImageView mIvBarBack;
    @BindView(R.id.tv_bar_title)
    TextView mTvBarTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit);
        // Must come after setContentView, because binding looks up the R.id views in the inflated
        // layout.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true).init();
        mTvBarTitle.setText(R.string.Audit);
    }

    @OnClick(R.id.iv_bar_back)
    public void onViewClicked() {
        finish();
    }

}
