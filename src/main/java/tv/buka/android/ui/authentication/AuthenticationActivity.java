/*
 * Hosts two authentication fragments in one container and switches between them from two tabs,
 * while loading the category list in the background. On first creation both fragments are added
 * and the mechanism one is visible. currentFragment records which tag is shown, is saved with the
 * instance state, and on re-creation decides which restored fragment to show. Tab clicks show one
 * fragment, hide the other and restyle the tabs through setBut. allCategory fetches categories on
 * an IO thread and caches them as JSON under the "CategoryProject" preference key, which
 * MechanismEditActivity reads to fill its type picker.
 */
package tv.buka.android.ui.authentication;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.CategoryProjectItem;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;

public class AuthenticationActivity extends BaseActivity {

    @BindView(R.id.iv_bar_back)
    ImageView mIvBarBack;
    @BindView(R.id.tv_my)
    TextView mTvMy;
    @BindView(R.id.tv_add)
    TextView mTvAdd;
    @BindView(R.id.content)
    FrameLayout mContent;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    protected ImmersionBar mImmersionBar;
    private MechanismFragment mMechanismFragment;
    private PersonalFragment mPersonalFragment;
    /**
     * Holds one of the two tag constants below, naming the fragment now shown; onSaveInstanceState
     * stores it.
     */
    private String currentFragment;
    /**
     * Bundle key under which currentFragment survives re-creation.
     */
    private static final String FRAGMENT_INDEX = "currentFragment";
    private static final String FRAGMENT_PERSONAL = "PersonalFragment";
    private static final String FRAGMENT_MECHANISM = "MechanismFragment";
    /**
     * Kept so the anonymous RxJava consumers in allCategory can reach the activity as a Context.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        ButterKnife.bind(this);
        context = this;
        init(savedInstanceState);
        allCategory();

    }

    private void init( Bundle savedInstanceState) {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        // The toolbar is resized to exactly the status bar height, so it acts as a spacer under
        // the immersive status bar.
        int statusHeight = PackageUtil.getStatusHeight(this);
        toolbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight));
        initFragment(savedInstanceState);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mImmersionBar!=null)
        {
            mImmersionBar.init();
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(FRAGMENT_INDEX, currentFragment);
    }

    private void initFragment(Bundle savedInstanceState) {
        // A null bundle means a fresh start: both fragments are created and added under fixed
        // tags, and the personal one is hidden so the mechanism tab shows first.
        if (savedInstanceState==null) {
            mPersonalFragment = PersonalFragment.newInstance("1", "1");
            mMechanismFragment = MechanismFragment.newInstance("2", "2");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, mPersonalFragment, FRAGMENT_PERSONAL)
                    .add(R.id.content, mMechanismFragment, FRAGMENT_MECHANISM)
                    .hide(mPersonalFragment)
                    .commit();
            currentFragment = FRAGMENT_MECHANISM;
        }else
        {
            // After re-creation the FragmentManager has already restored both fragments, so they
            // are looked up by tag rather than added again, which would stack a second pair in
            // R.id.content.
            mPersonalFragment = (PersonalFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_PERSONAL);
            mMechanismFragment = (MechanismFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_MECHANISM);
            // If the saved tag is missing, the personal tab is assumed; a bundle without
            // FRAGMENT_INDEX shows the personal fragment and calls setBut(true).
            currentFragment = savedInstanceState.getString(FRAGMENT_INDEX, FRAGMENT_PERSONAL);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            switch (currentFragment){
                case FRAGMENT_PERSONAL:
                    ft.show(mPersonalFragment).hide(mMechanismFragment).commit();
                    setBut(true);
                    break;
                case FRAGMENT_MECHANISM:
                    ft.show(mMechanismFragment).hide(mPersonalFragment).commit();
                    setBut(false);
                    break;
                default:
                    break;
            }
        }

    }

    @OnClick({R.id.iv_bar_back, R.id.tv_my, R.id.tv_add})
    public void onViewClicked(View view) {
        // The transaction is committed only in the two tab cases; the back case just hides the
        // keyboard and finishes.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.iv_bar_back:

                PackageUtil.hintKeyboard(this);
                finish();
                break;
            case R.id.tv_my:

                ft.show(mPersonalFragment).hide(mMechanismFragment).commit();
                // Updating currentFragment keeps the saved state in step with the visible tab, so
                // re-creation reopens the same tab.
                currentFragment =FRAGMENT_PERSONAL;

                setBut(true);
                break;
            case R.id.tv_add:

                ft.show(mMechanismFragment).hide(mPersonalFragment).commit();
                currentFragment =FRAGMENT_MECHANISM;
                setBut(false);
                break;
            default:
                break;
        }
    }

    /**
     * isMy true styles the tv_my tab (personal fragment) as selected, with the white_cilcle
     * background and tabOn text, and gives the other tab a transparent background and white text;
     * false mirrors this.
     */
    private void setBut(boolean isMy) {
        if (isMy) {

            mTvMy.setBackgroundResource(R.drawable.white_cilcle);
            mTvMy.setTextColor(getResources().getColor(R.color.tabOn));
            mTvAdd.setBackground(getDrawable(R.color.transparent));
            mTvAdd.setTextColor(getResources().getColor(R.color.white));
        } else {

            mTvMy.setBackground(getDrawable(R.color.transparent));
            mTvMy.setTextColor(getResources().getColor(R.color.white));
            mTvAdd.setBackground(getDrawable(R.drawable.white_cilcle));
            mTvAdd.setTextColor(getResources().getColor(R.color.tabOn));
        }
    }

    private void allCategory() {
        showLoadingDialog(getString(R.string.Select_Z));
        // The token comes from preferences, with an empty string if absent. Work runs on an IO
        // thread and results arrive on the main thread so the consumers can touch the UI;
        // doAfterTerminate closes the loading dialog after success or error.
        ABukaApiClient.allCategory((String) SPUtil.get(context, "token", ""), PackageUtil.getIMEI(context))

                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String body) throws Exception {
                        // A body carrying an error code is a status reply: a nonzero code shows a
                        // localized message dialog and a zero code caches nothing. Any other body
                        // is parsed as a JSON array of CategoryProjectItem, re-serialized, and
                        // stored under "CategoryProject", replacing any earlier copy.
                        if (ResponseJudge.isIncludeErrcode(body)) {
                            BaseResult result = JSON.parseObject(body, BaseResult.class);
                            if (result.getErrorcode() != 0) {
                                showDialog(GetMessageInternationalUtils.getMessage(context, result));
                            }
                        } else {
                            List<CategoryProjectItem> projectItemList = JSON.parseArray(body, CategoryProjectItem.class);
                            String string = JSON.toJSONString(projectItemList);
                            SPUtil.put(context, "CategoryProject", string);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable error) throws Exception {
                        closeLoadingDialog();
                        // Errors for which BukaUtil.judegNetError returns true are dropped
                        // silently; others are toasted and reported through BukaPushLogUtil with
                        // the same token and IMEI.
                        if (!BukaUtil.judegNetError(error)) {
                            Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                            BukaPushLogUtil.allCategory(context, error,(String) SPUtil.get(context, "token", ""), PackageUtil.getIMEI(context));
                        }
                    }
                });
    }

}
