/*
 * Collects a first-time identity-authentication form (contact name, category, region, phone,
 * email) and submits it to the server. Unlike the edit screen, the form starts empty. The category
 * picker is rebuilt from the stored "CategoryProject" JSON on every tap, and the region picker
 * opens only when all three CityUtils lists are non-empty. The finish button checks the fields in
 * a fixed order, then usercenterAuth sends the request on an IO thread and keeps its Disposable so
 * that onDestroyView can cancel it. On success it opens AuditActivity and finishes the host
 * activity.
 */
package tv.buka.android.ui.authentication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import tv.buka.android.R;
import tv.buka.android.base.BaseFragment;
import tv.buka.android.util.CityUtils;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.CategoryProjectItem;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.AndroidBug5497Workaround;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.EmptyUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;

/**
 * Use the {@link PersonalFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PersonalFragment extends BaseFragment {
    /**
     * Bundle keys for the two string arguments: newInstance writes them and onCreate reads them
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @BindView(R.id.et_name) EditText mEtName;
    @BindView(R.id.tv_type) TextView mTvType;
    @BindView(R.id.ll_type) LinearLayout mLlType;
    @BindView(R.id.tv_address) TextView mTvAddress;
    @BindView(R.id.ll_address) LinearLayout mLlAddress;
    @BindView(R.id.et_phone) EditText mEtPhone;
    @BindView(R.id.et_email) EditText mEtEmail;
    @BindView(R.id.btn_finish) Button mBtnFinish;
    /**
     * Id sent with the form; it stays 0 until the type picker confirms a choice.
     */
    private int categoryId = 0;
    private OptionsPickerView mOptionsPickerView;
    private String mParam1;
    private String mParam2;
    /**
     * Handle returned by ButterKnife.bind in onCreateView and released in onDestroyView, after
     * which the bound view fields must not be used.
     */
    Unbinder unbinder;
    /**
     * Subscription of the latest submit. Each submit overwrites it, and onDestroyView disposes it
     * so that a late response does not reach a destroyed view.
     */
    private Disposable mAuthDisposable;

    public PersonalFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PersonalFragment.
     */
    public static PersonalFragment newInstance(String param1, String param2) {
        // Arguments are set before the fragment is attached, so they are available in onCreate and
        // are kept by the framework if the fragment is recreated.
        PersonalFragment fragment = new PersonalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when the fragment is built with the bare constructor instead
        // of newInstance, so both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        // Binding must come before anything touches the view fields; the pickers' listeners write
        // into mTvAddress and mTvType.
        unbinder = ButterKnife.bind(this, view);
        initOptionsPicker();
        AndroidBug5497Workaround.assistActivity(getActivity());
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The subscription is disposed before unbinding so that its callbacks cannot run against
        // unbound views. It is null when nothing has been submitted yet.
        if (mAuthDisposable != null) {
            mAuthDisposable.dispose();
        }
        unbinder.unbind();
    }

    @OnClick({R.id.ll_type, R.id.ll_address, R.id.btn_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_type:
                PackageUtil.hintKeyboard(getActivity());
                // A new type picker is built on every tap, so it always reflects the category list
                // stored at that moment and opens at its default position rather than at the last
                // choice.
                initTypePicker();
                break;
            case R.id.ll_address:
                PackageUtil.hintKeyboard(getActivity());
                // If any of the three city lists is still empty, the tap does nothing; this keeps
                // the picker's nested index lookups from running over empty data.
                if (EmptyUtil.isNotEmpty(CityUtils.options1Items) && EmptyUtil.isNotEmpty(CityUtils.options2Items) && EmptyUtil.isNotEmpty(CityUtils.options3Items)) {
                    mOptionsPickerView.setPicker(CityUtils.options1Items, CityUtils.options2Items, CityUtils.options3Items);//三级选择器
                    mOptionsPickerView.show();
                }
                break;
            case R.id.btn_finish:
                PackageUtil.hintKeyboard(getActivity());
                // Values are trimmed, so input made only of spaces counts as empty.
                String name = mEtName.getText().toString().trim();
                String type = mTvType.getText().toString().trim();
                String address = mTvAddress.getText().toString().trim();
                String phone = mEtPhone.getText().toString().trim();
                String email = mEtEmail.getText().toString().trim();
                // The checks run in a fixed order. The first failure shows its toast and break
                // leaves the switch, so at most one message appears and no request is sent.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(getActivity(), getString(R.string.lianXiRen_Name));
                    break;
                }
                if (TextUtils.isEmpty(type)) {
                    ToastUtils.showToast(getActivity(), getString(R.string.zhuYin_XiangMu));
                    break;
                }
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.showToast(getActivity(), getString(R.string.suoZai_DiQu));
                    break;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(getActivity(), getString(R.string.phone_Name));
                    break;
                }
                if (!PackageUtil.isMobileNO(phone)) {
                    ToastUtils.showToast(getActivity(), getString(R.string.phone_geShi));
                    break;
                }
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.showToast(getActivity(), getString(R.string.email_Name));
                    break;
                }
                // After the email check passes, all five fields have been checked and the request
                // is sent with the categoryId field rather than the type label.
                if (!PackageUtil.emailJudge(email)) {
                    ToastUtils.showToast(getActivity(), getString(R.string.email_geShi));
                    break;
                }
                 /*提交身份认证信息*/
                usercenterAuth(name, categoryId, address, phone, email);
                break;
        }
    }

    /**
     * 提交身份认证信息
     */
    private void usercenterAuth(String name, int categoryId, String address, String phone, String email) {
        // Connectivity is checked first. When offline, only a toast appears and mAuthDisposable
        // keeps its previous value.
        if (PackageUtil.isNetWorkUnConnect(getActivity())) {
            ToastUtils.showToast(getActivity(), this.getResources().getString(R.string.wangluoyichang));
        } else {
            // The loading dialog is closed by doAfterTerminate once the request completes or
            // fails.
            showLoadingDialog(getActivity(), getString(R.string.Submit));
            int changeEmail = 1;
            // Sends an empty string as the second argument, plus the token stored under "token"
            // and the PackageUtil.getIMEI value. It runs on IO and is observed on the main thread
            // for UI work.
            mAuthDisposable = ABukaApiClient.usercenterAuth(changeEmail, "", name, categoryId, address,  phone, email,
                     (String) SPUtil.get(getActivity(), "token",""),
                    PackageUtil.getIMEI(getActivity()))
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
                            // Bodies that ResponseJudge.isIncludeErrcode does not accept are
                            // ignored apart from the dialog closing.
                            if(ResponseJudge.isIncludeErrcode(body)) {
                                BaseResult data = JSON.parseObject(body, BaseResult.class);
                                // A non-zero errorcode shows the localized server message in a
                                // dialog and leaves the form in place for correction.
                                if (data.getErrorcode() != 0) {
                                    showDialog(GetMessageInternationalUtils.getMessage(getActivity(), data));
                                }else {
                                    // On success, "auth_window" is reset to 0, AuditActivity is
                                    // opened, and the whole host activity is finished, not just
                                    // this fragment.
                                    SPUtil.put(getActivity(),"auth_window",0);
                                    startActivity(new Intent(getActivity(), AuditActivity.class));
                                    getActivity().finish();
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            closeLoadingDialog();
                            // Errors that BukaUtil.judegNetError flags as network errors are
                            // neither toasted nor logged here.
                            if (!BukaUtil.judegNetError(throwable)) {
                                Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                // Reports the failure together with the same arguments that were
                                // sent. Token and device id are read again at this point, so they
                                // reflect the stored values at the time of the error.
                                BukaPushLogUtil.usercenterAuth(getActivity(),throwable,changeEmail, "", name, categoryId, address,  phone, email,
                                        (String) SPUtil.get(getActivity(), "token",""),
                                        PackageUtil.getIMEI(getActivity()));
                            }
                        }
                    });
        }
    }

    private void initOptionsPicker() {
        // Built once per view, but CityUtils' lists are bound only when the region row is tapped,
        // so the picker always shows the lists as they are at that moment.
        mOptionsPickerView = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3, View v) {
                //返回的分别是三个级别的选中位置
                //获取多级联动选中的值: 省市区
                String province = CityUtils.options1Items.get(options1).getName();
                // Nested lookup: option2 indexes the cities of province options1, and option3
                // indexes the areas of that city. For example, (0, 3, 1) gives options2Items[0][3]
                // and options3Items[0][3][1].
                String city = CityUtils.options2Items.get(options1).get(option2);
                String area = CityUtils.options3Items.get(options1).get(option2).get(option3);
                // Province, city and area are joined with no separator, and this joined text is
                // submitted as the address.
                mTvAddress.setText(province+city+area);
            }
        })
                .setCancelText(getString(R.string.QuXiao))//取消按钮文字
                .setCancelColor(getResources().getColor(R.color.grayTextColor))//取消按钮文字颜色
                .setSubmitText(getString(R.string.Sure))//确认按钮文字
                .setSubmitColor(getResources().getColor(R.color.tabOn))//确定按钮文字颜色
                .setTitleText(getString(R.string.suoZai_DiQu))//标题
                .setTitleSize(18)//标题文字大小
                .setTitleColor(getResources().getColor(R.color.standardTextColor))//标题文字颜色
                .setTitleBgColor(getResources().getColor(R.color.white))//标题背景颜色
                .setCyclic(false,false,false)//循环与否
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
    }

    private void initTypePicker() {
        String categoryInf = (String) SPUtil.get(getActivity(), "CategoryProject","");
        // Declared final so the anonymous listener can index it. It has the same order as types,
        // so the picker position options1 selects the matching item.
        final List<CategoryProjectItem> projectItemList = JSON.parseArray(categoryInf, CategoryProjectItem.class);
        List<String> types = new ArrayList<>();
        for (CategoryProjectItem item : projectItemList) {
            types.add(item.getCategoryInfo());
        }
        // A local picker, so each tap creates a new dialog and none is kept between taps.
        OptionsPickerView mTypePickerView = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3, View v) {
                //返回的分别是三个级别的选中位置
                mTvType.setText(projectItemList.get(options1).getCategoryInfo());
                // Writes the fragment's categoryId field, which the finish button passes to
                // usercenterAuth.
                categoryId = projectItemList.get(options1).getCategoryId();
            }
        })
                .setCancelText(getString(R.string.QuXiao))//取消按钮文字
                .setCancelColor(getResources().getColor(R.color.grayTextColor))//取消按钮文字颜色
                .setSubmitText(getString(R.string.Sure))//确认按钮文字
                .setSubmitColor(getResources().getColor(R.color.tabOn))//确定按钮文字颜色
                .setTitleText(getString(R.string.authentication_type))//标题
                .setTitleSize(20)//标题文字大小
                .setTitleColor(getResources().getColor(R.color.standardTextColor))//标题文字颜色
                .setTitleBgColor(getResources().getColor(R.color.white))//标题背景颜色
                .setCyclic(false, false, false)//循环与否
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
        mTypePickerView.setPicker(types);
        // Shown right after setPicker; the labels must be bound before show for the wheel to have
        // entries.
        mTypePickerView.show();
    }

}
