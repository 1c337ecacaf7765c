/*
 * Shows the signed-in user's profile page. init fills the bound views from values cached in SPUtil
 * and loads the avatar. It then sends a balance request, and an authentication-state request
 * unless ChangeLogoSetUtils.isAuthentication is set. Each request runs on the io scheduler and
 * delivers on the main thread: an error-code response shows a dialog, and any other response
 * updates views. A state of 2 chains two more requests, one filling the membership expiry and one
 * storing getAuthInfoResp, which onViewClicked later reads to pick a details screen. init runs
 * from onCreateView and again on every onResume, so these requests repeat each time the page
 * resumes.
 */
package tv.buka.android.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONObject;

import tv.buka.android.R;
import tv.buka.android.base.BaseFragment;
import tv.buka.android.ui.authentication.AuditActivity;
import tv.buka.android.ui.authentication.AuditFailureActivity;
import tv.buka.android.ui.authentication.AuthenticationActivity;
import tv.buka.android.ui.authentication.MechanismAuthenticationInformationActivity;
import tv.buka.android.ui.authentication.PersonalAuthenticationInformationActivity;
import tv.buka.android.util.CityUtils;
import tv.buka.roomSdk.ChangeLogoSetUtils;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.CategoryProjectItem;
import tv.buka.roomSdk.entity.GetAuthInfoResp;
import tv.buka.roomSdk.entity.VipInfoResp;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaCircleTransform;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;

/**
 * Created through newInstance with no argument bundle, so all shown data comes from SPUtil
 * preferences and the network responses handled below.
 */
public class MineFragment extends BaseFragment {

    /**
     * ButterKnife assigns these views in onCreateView and releases them in onDestroyView, which is
     * why the response callbacks check getView() before writing to them.
     */
    @BindView(R.id.tv_top_name) TextView mTvTopName;
    @BindView(R.id.iv_setting) ImageView mIvSetting;
    @BindView(R.id.iv_avatar) ImageView mIvAvatar;
    @BindView(R.id.tv_vip_end_time) TextView mTvVipEndTime;
    @BindView(R.id.tv_nick_name) TextView mTvNickName;
    @BindView(R.id.tv_user_authentication) TextView mTvUserAuthentication;
    @BindView(R.id.tv_account_balance) TextView mTvAccountBalance;
    @BindView(R.id.tv_personal_profile) TextView mTvPersonalProfile;
    @BindView(R.id.rl_modify_nick_name) RelativeLayout mRlModifyNickName;
    @BindView(R.id.rl_user_authentication) RelativeLayout mRlUserAuthentication;
    @BindView(R.id.rl_account_balance) RelativeLayout mRlAccountBalance;
    @BindView(R.id.rl_personal_profile) RelativeLayout mRlPersonalProfile;
    @BindView(R.id.tv_bar_title) TextView tvBarTitle;
    @BindView(R.id.tv_account) TextView mTvAccount;
    @BindView(R.id.iv_vip) ImageView ivVip;
    /**
     * Assigned in onAttach, which runs before onCreateView, so it is already set when init first
     * reads preferences and starts Glide with it.
     */
    private Context mContext;
    @BindView(R.id.tv_pwd) TextView tvPwd;
    @BindView(R.id.rl_modify_pwd) RelativeLayout mRlModifyPwd;
    @BindView(R.id.tv_vip) TextView tvVip;
    @BindView(R.id.tv_vip_else) TextView tvVipElse;
    @BindView(R.id.ll_vip) LinearLayout llVip;
    @BindView(R.id.relativeLayout4) RelativeLayout relativeLayout4;
    Unbinder unbinder;
    private ImmersionBar mImmersionBar;

    private String mPhoneNumber;
    private String mName;
    private String mAvatar;
    private String mIntro;
    /**
     * Set from the class's simple name in onCreateView and used as the log tag in the error
     * consumers.
     */
    private String TAG;
    /**
     * Taken from getActivity() in onCreateView before init runs; the network methods and click
     * intents use it.
     */
    private Context context;
    /**
     * Defaults to 0 and is overwritten only by a successful state response, so clicks made before
     * that response arrive take the not-authenticated route.
     */
    private int authStatus = 0;            // 0: not authenticated, 1: under review, 2: authenticated (vip), 3 and above: failed
    /**
     * Filled only by a successful usercenterauthAuthInfo response; it stays null until then and
     * keeps its old value when a later request fails.
     */
    private GetAuthInfoResp getAuthInfoResp;
    /**
     * Holds the member id from the last successful queryMemberInfo response.
     */
    private int vipGrade;
    /**
     * Set from the response's "info" field only when the state is 3 or higher.
     */
    private String authFailInfo;

    public static MineFragment newInstance() {
        MineFragment mineFragment = new MineFragment();
        return mineFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // manager adds the view itself.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Binding must come before init, because init writes text and visibility into the bound
        // views.
        unbinder = ButterKnife.bind(this, view);
        // TAG and context are set before init because init and the network callbacks it starts
        // both read them.
        TAG = this.getClass().getSimpleName();
        context = getActivity();

        init();

        // getDimension returns pixels as a float, and the cast drops the fraction, so a value of
        // 90.75 pixels becomes a top padding of 90.
        tvBarTitle.setPadding(0,(int) context.getResources().getDimension(R.dimen.dp_30),0,0);



        // Runs once per created view, unlike init, which onResume calls again.
        allCategory();
        return view;
    }

    /**
     * Caches the category list as JSON under "CategoryProject". The request is sent only while
     * that entry is empty, so once a list is stored this fragment never fetches it again.
     */
    private void allCategory() {
        // Only fetch the category list when it is not cached yet
        String CategoryProject = (String) SPUtil.get(context, "CategoryProject", "");
        if (TextUtils.isEmpty(CategoryProject)) {
            String token = (String) SPUtil.get(context, "token", "");
            String imei = PackageUtil.getIMEI(context);
            ABukaApiClient.allCategory(token, imei)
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
                        public void accept(@NonNull String result) throws Exception {
                            // This callback only writes preferences or shows a dialog, so it
                            // checks detachment but not whether the view still exists.
                            if (MineFragment.this.isDetached()) {
                                return;
                            }

                            // An error-shaped response with error code 0 shows nothing and stores
                            // nothing, so the cache stays empty and the next created view asks
                            // again.
                            if (ResponseJudge.isIncludeErrcode(result)) {
                                BaseResult baseResult = JSON.parseObject(result, BaseResult.class);
                                if (0 != baseResult.getErrorcode()) {
                                    showDialog(GetMessageInternationalUtils.getMessage(context, baseResult));
                                }
                            } else {
                                // The stored string is fastjson's re-serialization of the parsed
                                // list rather than the raw response, so fields that
                                // CategoryProjectItem does not map are dropped.
                                List<CategoryProjectItem> categoryProjectItemList = JSON.parseArray(result,CategoryProjectItem.class);
                                String obj = JSON.toJSONString(categoryProjectItemList);
                                SPUtil.put(context, "CategoryProject",obj);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            closeLoadingDialog();
                            // Errors that judegNetError accepts are ignored silently. Any other
                            // error is shown as a toast and sent to the push log with the current
                            // token and IMEI.
                            if (!BukaUtil.judegNetError(throwable)) {
                                Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                BukaPushLogUtil.allCategory(context, throwable, (String) SPUtil.get(context, "token", ""),  PackageUtil.getIMEI(context));

                            }
                        }
                    });
        }

    }

    /**
     * Rebuilds the page from cached values and starts the balance and state requests. Because the
     * isAuthentication check comes last, it overrides the rows that num_type 1 makes visible.
     */
    private void init() {
        int num_type = (int) SPUtil.get(context, "num_type", 0);
        // Only num_type 0 or 1 changes these two rows; any other value leaves their current
        // visibility as it is.
        if (num_type == 0) {
            llVip.setVisibility(View.GONE);
            mRlUserAuthentication.setVisibility(View.GONE);
        } else if (num_type == 1) {
            llVip.setVisibility(View.VISIBLE);
            mRlUserAuthentication.setVisibility(View.VISIBLE);
        }


        // Nothing in this class sets the password row back to visible, so once hidden here it
        // stays hidden for the life of the view.
        if (ChangeLogoSetUtils.isCustomizedLogin) {
            mRlModifyPwd.setVisibility(View.GONE);
        }

        CityUtils.initJsonData(context);
        // Builds a new ImmersionBar on each init call. Its settings are applied only when
        // onHiddenChanged calls init() on it.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);



        // Missing keys default to the empty string, so a user without a cached nickname or intro
        // sees blank text instead of the layout's text.
        mPhoneNumber = (String) SPUtil.get(mContext, "phone_num", "");
        mName = (String) SPUtil.get(mContext, "nickname", "");
        mAvatar = (String) SPUtil.get(mContext, "user_avatar", "");
        mIntro = (String) SPUtil.get(mContext, "user_intro", "");
        mTvAccount.setText(mPhoneNumber);
        mTvNickName.setText(mName);
        mTvTopName.setText(mName);
        mTvPersonalProfile.setText(mIntro);
        // flag_password 0 means the user has not set a password yet
        int flag_password = (int) SPUtil.get(mContext, "flag_password", 0);
        // Only the unset case changes the label; any other value keeps whatever text the view
        // already has.
        if (flag_password == 0) {
            tvPwd.setText(R.string.setting_pwd);
        }
        // The placeholder shows while the image loads and the same default avatar is used if
        // loading fails. BukaCircleTransform is applied to the loaded image.
        Glide.with(mContext)
                .load(mAvatar)
                .transform(new BukaCircleTransform(mContext))
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(mIvAvatar);
        // The balance is requested on every init, so every onResume sends a new request.
        userSelectMoney();

        // When this flag is set, the state request is skipped, so authStatus keeps its previous
        // value, which is 0 on a fresh fragment.
        if(ChangeLogoSetUtils.isAuthentication){
            llVip.setVisibility(View.GONE);
            mRlUserAuthentication.setVisibility(View.GONE);
            mTvVipEndTime.setVisibility(View.INVISIBLE);
        }else {
            usercenterauthUserstate();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // mImmersionBar is null until init has run. Once it exists, it is re-applied whenever the
        // fragment becomes visible again.
        if (!hidden && mImmersionBar != null) {
            mImmersionBar.init();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Calling init again re-reads the preferences, so values changed while the page was away
        // are shown on return, and the network requests are sent again.
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the ImmersionBar that init created. A later init call builds a new one.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound views are released, and the callbacks' getView() checks make
        // late responses return early.
        unbinder.unbind();
    }

    /**
     * Builds one Intent and lets each case set its target class. Cases that show a dialog or start
     * their own intent clear turnPage, so the shared intent is not started as well.
     */
    @OnClick({R.id.rl_modify_nick_name, R.id.iv_avatar, R.id.iv_setting, R.id.rl_user_authentication, R.id.rl_account_balance,R.id.rl_modify_pwd, R.id.rl_personal_profile,R.id.tv_vip_else})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        // Stays true for every case that only sets the class on the shared intent.
        boolean turnPage = true;
        switch (view.getId()) {
            case R.id.rl_modify_nick_name:
                intent.setClass(context, ModifyNicknameActivity.class);
                break;
            case R.id.iv_avatar:
                intent.setClass(context, ModifyAvatarActivity.class);
                break;
            case R.id.iv_setting:
                intent.setClass(context, SettingActivity.class);
                break;
            case R.id.tv_vip_else:
                // This label follows the same state routing as the authentication row. In state 2,
                // however, it opens a screen only for personal authentication (authType 1); other
                // types do nothing.
                if (authStatus == 0) {
                    intent.setClass(context, AuthenticationActivity.class);
                } else if(authStatus == 1){
                    intent.setClass(context, AuditActivity.class);
                } else if(authStatus == 2){
                    // The details screen needs getAuthInfoResp as an extra, so it is started with
                    // its own intent instead of the shared one.
                    turnPage = false;
                    if (getAuthInfoResp != null && getAuthInfoResp.getAuthType() == 1) {
                        // Personal authentication
                        Intent intentsss = new Intent(context, PersonalAuthenticationInformationActivity.class);
                        intentsss.putExtra("getAuthInfoResp", getAuthInfoResp);
                        startActivity(intentsss);
                    } 
                }else if(authStatus >= 3){
                    intent.setClass(context, AuditFailureActivity.class);
                }
                break;
            case R.id.rl_account_balance:
                // The balance row shows a dialog instead of opening a screen.
                turnPage = false;
                showDialog(getString(R.string.ZhanBuZhiChiYuETiXian));
                break;

            case R.id.rl_user_authentication:
                if (authStatus == 0) {
                    intent.setClass(context, AuthenticationActivity.class);
                } else if (authStatus == 1) {
                    intent.setClass(context, AuditActivity.class);
                } else if (authStatus == 2) {
                    turnPage = false;
                    // While the details response has not been stored, a click in state 2 does
                    // nothing.
                    if (getAuthInfoResp == null) {
                        // The auth details have not arrived yet.
                    } else if (getAuthInfoResp.getAuthType() == 1) {
                        // Personal authentication
                        Intent intentsss = new Intent(context, PersonalAuthenticationInformationActivity.class);
                        intentsss.putExtra("getAuthInfoResp", getAuthInfoResp);
                        startActivity(intentsss);
                    } else if (getAuthInfoResp.getAuthType() == 2) {
                        // Organization authentication
                        Intent intentsss = new Intent(context, MechanismAuthenticationInformationActivity.class);
                        intentsss.putExtra("getAuthInfoResp", getAuthInfoResp);
                        startActivity(intentsss);
                    }
                } else if (authStatus >= 3) {
                    intent.setClass(context, AuditFailureActivity.class);
                }
                break;
            case R.id.rl_modify_pwd:
                intent.setClass(context, ModifyPasswordActivity.class);
                break;
            case R.id.rl_personal_profile:
                intent.setClass(context, PersonalProfileActivity.class);
                break;
            default:
                break;
        }
        if (turnPage) {
            startActivity(intent);
        }
    }

    /***
     * Fetches the user's account balance.
     */
    private void userSelectMoney() {
        // Shows the balance from the "user_money" field of a response that is not error-shaped.
        String token = (String) SPUtil.get(context, "token", "");
        String imei = PackageUtil.getIMEI(context);
        ABukaApiClient.userSelectMoney(token, imei)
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
                    public void accept(@NonNull String result) throws Exception {
                        // Returns early once the view is gone, because the balance text view would
                        // no longer be bound.
                        if (isDetached() || getView() == null) {
                            return;
                        }

                        if (ResponseJudge.isIncludeErrcode(result)) {
                            BaseResult baseResult = JSON.parseObject(result, BaseResult.class);
                            if (0 != baseResult.getErrorcode()) {
                                showDialog(GetMessageInternationalUtils.getMessage(context, baseResult));
                            }
                        } else {
                            // If the JSON is invalid or "user_money" is missing, the exception
                            // goes to the error consumer below, because RxJava routes throws from
                            // onNext to onError.
                            JSONObject object = new JSONObject(result);
                            int money = object.getInt("user_money");
                            // getInt takes the integer part of a decimal value, so a user_money of
                            // 12.5 is shown as "12" followed by the currency string.
                            mTvAccountBalance.setText(money + getString(R.string.Yuan));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Every failure is logged. Only errors that judegNetError rejects also get
                        // a toast and a push-log entry.
                        LogUtil.e(TAG, "Forgot error :" + throwable.getMessage());
                        if (!BukaUtil.judegNetError(throwable)) {
                            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            BukaPushLogUtil.userSelectMoney(context, throwable, (String) SPUtil.get(context, "token", ""),  PackageUtil.getIMEI(context));
                        }
                    }
                });
    }

    /***
     * Fetches the user's authentication state.
     */
    private void usercenterauthUserstate() {
        // Reads the state as the integer "data" field, stores it in authStatus and in preferences,
        // and sets the authentication row and the VIP strip for that state.
        String token = (String) SPUtil.get(context, "token", "");
        String imei = PackageUtil.getIMEI(context);
        ABukaApiClient.usercenterauthUserstate(token, imei)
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
                    public void accept(@NonNull String result) throws Exception {
                        if (isDetached() || getView() == null) {
                            return;
                        }

                        LogUtil.e("usercenterauthUserstate", "usercenterauthUserstate:" +result);
                        if (ResponseJudge.isIncludeErrcode(result)) {
                            BaseResult baseResult = JSON.parseObject(result, BaseResult.class);
                            if (0 != baseResult.getErrorcode()) {
                                showDialog(GetMessageInternationalUtils.getMessage(context, baseResult));
                            }
                        } else {

                            JSONObject object = new JSONObject(result);
                            // A response without an integer "data" field throws here, which leaves
                            // authStatus unchanged and sends the exception to the error consumer.
                            authStatus = object.getInt("data");

                            // Persisted under "authStatus" so the value outlives this fragment.
                            SPUtil.put(context, "authStatus", authStatus);

                            if (authStatus == 0) {
                                mTvUserAuthentication.setText(R.string.WieRenZheng);

                                ivVip.setImageResource(R.drawable.vip_no);
                                tvVip.setText(R.string.WieRenZheng);
                                tvVip.setTextColor(getResources().getColor(R.color.grayTextColor));
                                tvVipElse.setText(R.string.RenZhenHouXiangHouDuoQuanYI);
                                mTvVipEndTime.setVisibility(View.INVISIBLE);
                            } else if (authStatus == 1) {
                                mTvUserAuthentication.setText(getString(R.string.Audit));
                                mTvVipEndTime.setVisibility(View.INVISIBLE);

                                ivVip.setImageResource(R.drawable.vip_no);
                                tvVip.setText(R.string.WieRenZheng);
                                tvVip.setTextColor(getResources().getColor(R.color.grayTextColor));
                                tvVipElse.setText(R.string.RenZhenHouXiangHouDuoQuanYI);
                            } else if (authStatus == 2) {
                                mTvUserAuthentication.setText(R.string.YI_RenZhen);

                                ivVip.setImageResource(R.drawable.vip_yes);
                                tvVip.setText(R.string.viphuiyuan);
                                tvVip.setTextColor(getResources().getColor(R.color.yellow2));


                                // The two requests run in parallel and may finish in either order,
                                // but each updates different views: the expiry text here, and the
                                // extra label in usercenterauthAuthInfo.
                                queryMemberInfo();

                                usercenterauthAuthInfo();

                            } else if (authStatus >= 3) {
                                // getString throws when "info" is missing, in which case none of
                                // the views below are updated.
                                authFailInfo = object.getString("info");
                                mTvUserAuthentication.setText(R.string.RenZhengShiBai);
                                // States 3 and up change the text only; the VIP icon and text
                                // color keep whatever an earlier response set.
                                tvVip.setText(getString(R.string.RenZhenHouXiangHouDuoQuanYI));
                                tvVipElse.setText("");
                                mTvVipEndTime.setVisibility(View.INVISIBLE);
                            }


                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        LogUtil.e(TAG, "Forgot error :" + throwable.getMessage());
                        if (!BukaUtil.judegNetError(throwable)) {
                            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            BukaPushLogUtil.usercenterauthUserstate(context, throwable, (String) SPUtil.get(context, "token", ""),  PackageUtil.getIMEI(context));
                        }
                    }
                });
    }

    /**
     * Unlike the other requests, this one is keyed by the cached "userId" and not by the token and
     * IMEI.
     */
    private void queryMemberInfo() {
        String userId = (String) SPUtil.get(context, "userId", "");
        ABukaApiClient.queryMemberInfo(userId)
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
                    public void accept(@NonNull String result) throws Exception {
                        if (isDetached() || getView() == null) {
                            return;
                        }

                        if (ResponseJudge.isIncludeErrcode(result)) {
                            BaseResult baseResult = JSON.parseObject(result, BaseResult.class);
                            if (0 != baseResult.getErrorcode()) {
                                showDialog(GetMessageInternationalUtils.getMessage(getActivity(), baseResult));
                            }
                        } else {
                            VipInfoResp vipInfoResp = JSON.parseObject(result, VipInfoResp.class);
                            mTvVipEndTime.setVisibility(View.VISIBLE);
                            // expire_time is multiplied by 1000 to convert seconds to
                            // milliseconds, so 86400 becomes 86,400,000 before it is formatted.
                            mTvVipEndTime.setText(getString(R.string.HuiYuanDaiQiShiJian) + PackageUtil.getDateTimeFromMillisecond2(Long.valueOf(vipInfoResp.getExpire_time() * 1000L)));
                            vipGrade = vipInfoResp.getMember_id();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        LogUtil.e(TAG, "Forgot error :" + throwable.getMessage());
                        if (!BukaUtil.judegNetError(throwable)) {
                            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // Unlike the other methods, this one writes the push-log entry for every
                        // error, network errors included, keyed by userId.
                        BukaPushLogUtil.queryMemberInfo(context, throwable, (String) SPUtil.get(context, "userId", ""));
                    }
                });

    }


    /***
     * Fetches the user's authentication details.
     */
    private void usercenterauthAuthInfo() {

        // This is the only request that opens a loading dialog. On error, closeLoadingDialog runs
        // both in the error consumer and in doAfterTerminate.
        showLoadingDialog(context, getString(R.string.QingQiuZhong));
        String token = (String) SPUtil.get(context, "token", "");
        String imei = PackageUtil.getIMEI(context);
        ABukaApiClient.usercenterauthAuthInfo(token, imei)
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
                    public void accept(@NonNull String result) throws Exception {
                        if (isDetached() || getView() == null) {
                            return;
                        }

                        if (ResponseJudge.isIncludeErrcode(result)) {
                            BaseResult baseResult = JSON.parseObject(result, BaseResult.class);
                            if (0 != baseResult.getErrorcode()) {
                                showDialog(GetMessageInternationalUtils.getMessage(context, baseResult));
                            }
                        } else {
                            // Replaced only on success, so a failed refresh keeps the details from
                            // the previous response for onViewClicked.
                            getAuthInfoResp = JSON.parseObject(result, GetAuthInfoResp.class);
                            // authType 1: personal authentication, 2: organization authentication
                            if(getAuthInfoResp.getAuthType() == 1){
                                tvVipElse.setVisibility(View.VISIBLE);
                                tvVipElse.setText(R.string.shengjiweijigou);
                            } else if(getAuthInfoResp.getAuthType() == 2){
                                tvVipElse.setVisibility(View.GONE);
                                tvVipElse.setText("");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        closeLoadingDialog();
                        if (!BukaUtil.judegNetError(throwable)) {
                            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            BukaPushLogUtil.usercenterauthAuthInfo(context, throwable, (String) SPUtil.get(context, "token", ""),  PackageUtil.getIMEI(context));

                        }
                    }
                });
    }
}
