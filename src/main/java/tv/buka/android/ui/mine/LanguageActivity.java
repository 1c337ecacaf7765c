/*
 * Lets the user switch the app between Chinese and English. On creation it reads the stored
 * "language_type" preference and marks the matching row. Tapping a row opens a confirm/cancel
 * dialog. Confirming rewrites the locale in the app resources, stores the choice, clears the login
 * through SPUtil.logout, ends the analytics profile and restarts at the login screen in a fresh
 * task. The back arrow and the done label only close this screen.
 */
package tv.buka.android.ui.mine;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.android.ui.login.LoginActivity;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.view.alertview.OnItemClickListener;

/**
 * 语言设置
 */
public class LanguageActivity extends BaseActivity {

    @BindView(R.id.iv_bar_back)
    ImageView ivBarBack;
    @BindView(R.id.tv_bar_right)
    TextView tvBarRight;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.iv_bar_right)
    ImageView ivBarRight;
    @BindView(R.id.rl_Chinese)
    RelativeLayout rlChinese;
    @BindView(R.id.rl_English)
    RelativeLayout rlEnglish;
    @BindView(R.id.language_Chinese)
    ImageView LanguageChinese;
    @BindView(R.id.language_English)
    ImageView LanguageEnglish;
    @BindView(R.id.title_over)
    TextView titleOver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        ButterKnife.bind(this);

        // The preference defaults to "language_chinese" when unset, so a first run shows Chinese
        // as selected. Any other stored value leaves both icons as the layout draws them.
        String languageType = (String) SPUtil.get(this, "language_type", "language_chinese");
        if (languageType.equals("language_chinese")) {
            LanguageChinese.setImageResource(R.drawable.select_y);
            LanguageEnglish.setImageResource(R.drawable.select_n);
        } else if (languageType.equals("language_english")) {
            LanguageChinese.setImageResource(R.drawable.select_n);
            LanguageEnglish.setImageResource(R.drawable.select_y);
        }

        init();
    }

    private void init() {
        // Gives a white status bar with dark icons that the content does not draw under. The
        // titles are set from string resources, so they follow the current locale.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();

        titleOver.setText(R.string.WanCheng);
        tvBarTitle.setText(R.string.SetLanguage);
    }

    @OnClick({R.id.iv_bar_back, R.id.rl_Chinese, R.id.rl_English, R.id.title_over})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_bar_back:
                finish();
                break;
            case R.id.rl_Chinese:
                // Index 0 is the first label passed (confirm) and index 1 is cancel. On confirm
                // the dialog is not closed here, because setLanguage finishes this activity.
                showDoubleBtnDialog(getString(R.string.Sure), getString(R.string.QuXiao), getString(R.string.QueDingGenGaiYuYanMa), new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int i) {
                        if (i == 0) {
                            setLanguage("language_chinese");

                            // This runs after setLanguage, which has already called SPUtil.logout,
                            // so the choice is written after the sign-out step.
                            SPUtil.put(LanguageActivity.this, "language_type", "language_chinese");
                        } else if (i == 1) {
                            closeDoubleBtnDialog();
                        }
                    }
                });
                break;
            case R.id.rl_English:
                // Same flow as the Chinese row, with the English type.
                showDoubleBtnDialog(getString(R.string.Sure), getString(R.string.QuXiao), getString(R.string.QueDingGenGaiYuYanMa), new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int i) {
                        if (i == 0) {
                            setLanguage("language_english");

                            SPUtil.put(LanguageActivity.this, "language_type", "language_english");
                        } else if (i == 1) {
                            closeDoubleBtnDialog();
                        }
                    }
                });

                break;
            case R.id.title_over:
                finish();
                break;
        }
    }


    /**
     * Sets the locale on the shared Resources configuration in place and applies it with
     * updateConfiguration. A type other than the two handled keeps the current locale, but the
     * method still signs out and restarts.
     */
    public void setLanguage(String type) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        switch (type) {
            case "language_chinese":
                configuration.locale = Locale.CHINA;
                break;
            case "language_english":
                configuration.locale = Locale.ENGLISH;
                break;
        }
        resources.updateConfiguration(configuration, dm);

        // Clears the stored login and ends the Umeng analytics profile, so the user must log in
        // again under the new language.
        SPUtil.logout(this);
        MobclickAgent.onProfileSignOff();
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK drops the whole back stack. Every screen is then rebuilt from
        // scratch, starting at login, and inflates its text with the new locale; finish() also
        // ends this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
