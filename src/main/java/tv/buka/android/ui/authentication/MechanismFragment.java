/*
 * Collects an organization certification form: organization name, a category picked from a list
 * cached as JSON in preferences, a region picked from a three-level picker over the CityUtils
 * lists, and a contact name, phone and email. When the finish button is tapped, the fields are
 * checked in a fixed order, and the first failure shows a toast and stops. Otherwise a request is
 * sent with the stored token and the device IMEI. On success it sets "auth_window" to 0, opens
 * AuditActivity and finishes the host activity. A server error code shows a dialog, and other
 * non-network failures show a toast and are push-logged. The request subscription and the view
 * binding are both released in onDestroyView.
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
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;

/**
 * 机构认证
 */
public class MechanismFragment extends BaseFragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    @BindView(R.id.et_mechanism_name)
    EditText mEtMechanismName;
    @BindView(R.id.tv_type)
    TextView mTvType;
    @BindView(R.id.ll_type)
    LinearLayout mLlType;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.ll_address)
    LinearLayout mLlAddress;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_email)
    EditText mEtEmail;
    @BindView(R.id.btn_finish)
    Button mBtnFinish;
    /**
     * Holds the ButterKnife binding made in onCreateView; onDestroyView releases it, after which
     * the bound view fields must not be touched.
     */
    Unbinder unbinder;
    /**
     * Built once per view by initOptionsPicker; the address tap reloads the CityUtils lists into
     * it before each show.
     */
    private OptionsPickerView mOptionsPickerView;
    /**
     * Subscription of the latest submission; it is disposed in onDestroyView so its callbacks no
     * longer run against released views.
     */
    private Disposable mAuthDisposable;

    public MechanismFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MechanismFragment.
     */
    public static MechanismFragment newInstance(String param1, String param2) {
        // The values go into the arguments Bundle, which survives fragment recreation, and
        // onCreate reads them back.
        MechanismFragment fragment = new MechanismFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mechanism, container, false);
        // Binding must come before any click handling, because the handlers and picker callbacks
        // read and write the bound views.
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
        // Stays null until a submission passes validation and the network check, so it is only
        // disposed if a request was started.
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
                // The type picker is rebuilt from preferences on every tap; if the cached category
                // list is empty, nothing appears.
                initTypePicker();
                break;
            case R.id.ll_address:
                PackageUtil.hintKeyboard(getActivity());
                mOptionsPickerView.setPicker(CityUtils.options1Items, CityUtils.options2Items, CityUtils.options3Items);
                mOptionsPickerView.show();
                break;
            case R.id.btn_finish:
                PackageUtil.hintKeyboard(getActivity());
                // All inputs are trimmed, so a field holding only spaces counts as empty in the
                // checks below.
                String organizationName = mEtMechanismName.getText().toString().trim();
                String type = mTvType.getText().toString().trim();
                String address = mTvAddress.getText().toString().trim();
                String name = mEtName.getText().toString().trim();
                String phone = mEtPhone.getText().toString().trim();
                String email = mEtEmail.getText().toString().trim();
                // The checks run in order and only the first failure is shown, e.g. an empty
                // organization name together with a malformed phone gives only the
                // organization-name toast.
                if (TextUtils.isEmpty(organizationName)) {
                    ToastUtils.showToast(getActivity(), getString(R.string.jiGou_Name));
                    return;
                } else if (TextUtils.isEmpty(type)) {
                    ToastUtils.showToast(getActivity(), getString(R.string.zhuYin_XiangMu));
                    return;
                } else if (TextUtils.isEmpty(address)) {
                    ToastUtils.showToast(getActivity(), getString(R.string.suoZai_DiQu));
                    return;
                } else if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(getActivity(), getString(R.string.lianXiRen_Name));
                    return;
                } else if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(getActivity(), getString(R.string.phone_Name));
                    return;
                } else if (!PackageUtil.isMobileNO(phone)) {
                    ToastUtils.showToast(getActivity(), getString(R.string.phone_geShi));
                    return;
                } else if (TextUtils.isEmpty(email)) {
                    ToastUtils.showToast(getActivity(), getString(R.string.email_Name));
                    return;
                } else if (!PackageUtil.emailJudge(email)) {
                    ToastUtils.showToast(getActivity(), getString(R.string.email_geShi));
                    return;
                }
                // categoryId comes from the last type-picker selection, not from the type text
                // checked above, and is 0 until the picker sets it.
                usercenterAuth(organizationName, name, categoryId, address, phone, email);
                break;
        }
    }

    private void usercenterAuth(String organizationName, String name, int categoryId, String address, String phone, String email) {
        // Offline is reported before the loading dialog appears, so no dialog is left open when no
        // request is made.
        if (PackageUtil.isNetWorkUnConnect(getActivity())){
            ToastUtils.showToast(getActivity(),getResources().getString(R.string.wangluoyichang));
            return;
        }
        showLoadingDialog(getActivity(),getString(R.string.Submit));
        // The token comes from the "token" preference (default empty string); the request runs on
        // the io scheduler, and results are delivered on the main thread.
        mAuthDisposable = ABukaApiClient.usercenterAuth(2,organizationName,name,categoryId,address,phone,email,(String) SPUtil.get(getActivity(),"token",""), PackageUtil.getIMEI(getActivity()))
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
                        // Bodies that fail ResponseJudge.isIncludeErrcode are ignored; the only
                        // visible effect is that the loading dialog closes.
                        if (ResponseJudge.isIncludeErrcode(body)) {
                            BaseResult baseResult = JSON.parseObject(body, BaseResult.class);
                            // A nonzero error code is turned into a localized message by
                            // GetMessageInternationalUtils and shown in a dialog.
                            if (baseResult.getErrorcode() != 0) {
                                // 请求异常
                                showDialog(GetMessageInternationalUtils.getMessage(getActivity(),baseResult));
                            } else {
                                // Success sets the "auth_window" preference to 0 before moving to
                                // the audit screen.
                                SPUtil.put(getActivity(),"auth_window",0);
                                startActivity(new Intent(getActivity(),AuditActivity.class));
                                // Finishes the whole host activity, not just this fragment, so
                                // back does not return to the form.
                                getActivity().finish();

                            }
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        closeLoadingDialog();
                        // Errors that BukaUtil.judegNetError classes as network errors are silent;
                        // any other error toasts its raw message and push-logs the same request
                        // arguments.
                        if (!BukaUtil.judegNetError(throwable)){
                            Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            BukaPushLogUtil.usercenterAuth(getActivity(),throwable,2,organizationName,name,categoryId,address,phone,email,(String) SPUtil.get(getActivity(),"token",""),
                                    PackageUtil.getIMEI(getActivity()));
                        }
                    }
                });

    }

    //地区
    private void initOptionsPicker() {
        //条件选择器的初始化
        mOptionsPickerView = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            // options1 indexes all three lists and options2 indexes the second two. For example,
            // (0, 1, 2) gives options1Items[0].getName() + options2Items[0][1] +
            // options3Items[0][1][2], joined with no separator; that text is what is later
            // submitted as the address.
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = CityUtils.options1Items.get(options1).getName()
                        + CityUtils.options2Items.get(options1).get(options2)
                        + CityUtils.options3Items.get(options1).get(options2).get(options3);

                mTvAddress.setText(tx);
            }
        })
                .setCancelText(getString(R.string.QuXiao))//取消按钮文字
                .setCancelColor(getResources().getColor(R.color.grayTextColor))//取消按钮颜色
                .setSubmitText(getString(R.string.Sure))//确认按钮文字
                .setSubmitColor(getResources().getColor(R.color.tabOn))//确定按钮文字颜色
                .setTitleText(getString(R.string.suoZai_DiQu))//标题
                .setTitleSize(18)//标题文字大小
                .setTitleColor(getResources().getColor(R.color.standardTextColor))//标题文字颜色
                .setTitleBgColor(getResources().getColor(R.color.white))//标题背景颜色
                .setCyclic(false, false, false)//循环与否
                .isCenterLabel(false)
                .build();

    }

    //类型
    private int categoryId = 0;

    /**
     * Reads the "CategoryProject" JSON array from preferences and shows a one-level picker of each
     * item's categoryInfo, in list order, so picker index equals list index.
     */
    private void initTypePicker() {
        String string = (String) SPUtil.get(getActivity(), "CategoryProject", "");
        OptionsPickerView mTypePickerView;
        // An empty cache leaves the type unchanged and shows no message.
        if (!TextUtils.isEmpty(string)) {
            //返回的JSONArray字符串，fastjson转为java bean
            final List<CategoryProjectItem> projectItemList = JSON.parseArray(string, CategoryProjectItem.class);
            List<String> types = new ArrayList<>();
            for (CategoryProjectItem p : projectItemList) {
                types.add(p.getCategoryInfo());
            }

            mTypePickerView = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    mTvType.setText(projectItemList.get(options1).getCategoryInfo());
                    // The text and the id come from the same list item, so the label shown and the
                    // id submitted stay in step.
                    categoryId = projectItemList.get(options1).getCategoryId();
                }
            })
                    .setCancelText(getString(R.string.QuXiao))//取消按钮文字
                    .setCancelColor(getResources().getColor(R.color.grayTextColor))//取消按钮颜色
                    .setSubmitText(getString(R.string.Sure))//确认按钮文字
                    .setSubmitColor(getResources().getColor(R.color.tabOn))//确定按钮文字颜色
                    .setTitleText(getString(R.string.authentication_type))//标题
                    .setTitleSize(20)//标题文字大小
                    .setTitleColor(getResources().getColor(R.color.standardTextColor))//标题文字颜色
                    .setTitleBgColor(getResources().getColor(R.color.white))//标题背景颜色
                    .setCyclic(false, false, false)//循环与否
                    .isCenterLabel(false)
                    .build();

            mTypePickerView.setPicker(types);
            mTypePickerView.show();
        }
    }

}
