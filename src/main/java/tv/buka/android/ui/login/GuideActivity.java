/*
 * Shows the welcome layout. Its single button stores the seen flag, opens the log-in screen and
 * closes the guide.
 */
package tv.buka.android.ui.login;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.roomSdk.util.SPUtil;

/**
 * The first-run welcome. Its button marks the guide as seen ("isFirst"), so later starts go
 * straight to the log-in screen, and opens it.
 */
public class GuideActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_start)
    public void onViewClicked() {
        // The flag is written before leaving. finish then removes the guide from the back stack,
        // so Back from the log-in screen does not return here.
        SPUtil.put(this, "isFirst", true);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
