/*
 * Shows a title and a version line, and the back icon finishes the screen.
 */
package tv.buka.android.ui.mine;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.roomSdk.util.PackageUtil;

/**
 * About the app: its name and version.
 */
public class AboutActivity extends BaseActivity {
    @BindView(R.id.tv_bar_title)
    TextView mTvBarTitle;
    @BindView(R.id.tv_version)
    TextView mTvVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        mTvBarTitle.setText(R.string.about_title);
        // The version text is the app name, one space, then the version name that PackageUtil
        // reports for this package.
        mTvVersion.setText(getString(R.string.app_name) + " " + PackageUtil.getVersionName(this));
    }

    @OnClick(R.id.iv_bar_back)
    public void onViewClicked() {
        finish();
    }
}
