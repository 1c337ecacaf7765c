/*
 * Lets the user edit and resubmit organization authentication details. onCreate reads the category
 * list cached as JSON under "CategoryProject", builds a type picker from it and an address picker
 * from CityUtils, and fills the form from the GetAuthInfoResp intent extra. The pickers write into
 * tvType and tvAddress, and the type picker also writes categoryId, which is the value actually
 * submitted. The finish button validates the fields in order, and if all pass, usercenterAuthAlter
 * posts them; a zero error code opens AuditActivity and closes this screen.
 */
package tv.buka.android.ui.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.android.util.CityUtils;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.CategoryProjectItem;
import tv.buka.roomSdk.entity.GetAuthInfoResp;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.util.AndroidBug5497Workaround;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;

public class MechanismEditActivity extends BaseActivity {
    @BindView(R.id.iv_bar_back)
    ImageView ivBarBack;
    @BindView(R.id.ll_mechanism_name)
    LinearLayout llMechanismName;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.ll_type)
    LinearLayout llType;
    @BindView(R.id.ll_address)
    LinearLayout llAddress;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.ll_email)
    LinearLayout llEmail;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.iv_bar_right)
    ImageView ivBarRight;
    @BindView(R.id.rl_bar)
    RelativeLayout rlBar;
    @BindView(R.id.et_mechanism_name)
    EditText etMechanismName;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.tv_bar_right)
    TextView tvBarRight;
    /**
     * Details passed in by the caller; read only in onCreate to prefill the form.
     */
    private GetAuthInfoResp getAuthInfoResp;
    /**
     * Category id that gets submitted; it starts as the saved one and is replaced whenever the
     * type picker confirms a choice.
     */
    private int categoryId;
    private OptionsPickerView mOptionsPickerView;
    private OptionsPickerView mTypePickerView;
    /**
     * Categories parsed from preferences; index i here matches index i in types and in the type
     * picker.
     */
    private List<CategoryProjectItem> projectItemList;
    /**
     * Display strings for the type picker, one per category in the same order.
     */
    private List<String> types;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mechanism_edit);
        ButterKnife.bind(this);
        tvBarTitle.setText(R.string.Authentication_Information);
        String string = (String) SPUtil.get(this, "CategoryProject", "");
        // The cached string is expected to be the JSON array written by AuthenticationActivity's
        // category request.
        projectItemList = JSON.parseArray(string, CategoryProjectItem.class);
        types = new ArrayList<>();
        for (CategoryProjectItem item : projectItemList) {
            types.add(item.getCategoryInfo());
        }

        // Both pickers are built before prefilling because the category loop below calls
        // setSelectOptions on mTypePickerView.
        initOptionsPicker();
        initTypePicker();
        getAuthInfoResp = (GetAuthInfoResp) getIntent().getSerializableExtra("getAuthInfoResp");
        etMechanismName.setText(getAuthInfoResp.getOrganizationName());
        etName.setText(getAuthInfoResp.getContactName());
        etPhone.setText(getAuthInfoResp.getContactPhoneNum());
        etEmail.setText(getAuthInfoResp.getEmail());
        categoryId = getAuthInfoResp.getCategoryId();
        // Finds the saved category by id. If the item at index 3 has the saved categoryId, tvType
        // shows its text and the picker opens on index 3. With no match, neither the text nor the
        // picker position is set here.
        for (int i = 0; i < projectItemList.size(); i++) {
            CategoryProjectItem item = projectItemList.get(i);
            if (item.getCategoryId() == categoryId) {
                tvType.setText(item.getCategoryInfo());
                mTypePickerView.setSelectOptions(i);
                break;
            }
        }
        tvAddress.setText(getAuthInfoResp.getArea());


        AndroidBug5497Workaround.assistActivity(this);


    }

    @OnClick({R.id.iv_bar_back, R.id.btn_finish, R.id.ll_type, R.id.ll_address})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_bar_back:
                PackageUtil.hintKeyboard(this);
                finish();
                break;
            case R.id.btn_finish://保存
                PackageUtil.hintKeyboard(this);
                // Every value is trimmed, so input made only of spaces counts as empty.
                String organizationName = etMechanismName.getText().toString().trim();
                String name = etName.getText().toString().trim();
                String type = tvType.getText().toString().trim();
                String address = tvAddress.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                String email = etEmail.getText().toString().trim();
                // Checks run in a fixed order, and the first failure toasts its message and
                // returns; the phone and email format checks run only after their emptiness checks
                // pass.
                if (TextUtils.isEmpty(organizationName)) {
                    ToastUtils.showToast(this, getString(R.string.jiGou_Name));
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(this, getString(R.string.lianXiRen_Name));
                    return;
                }
                if (TextUtils.isEmpty(type)) {
                    ToastUtils.showToast(this, getString(R.string.zhuYin_XiangMu));
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.showToast(this, getString(R.string.diQu_Name));
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(this, getString(R.string.phone_Name));
                    return;
                }
                if (!PackageUtil.isMobileNO(phone)) {
                    ToastUtils.showToast(this, getString(R.string.phone_geShi));

                    return;
                }
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.showToast(this, getString(R.string.email_Name));

                    return;
                }
                if (!PackageUtil.emailJudge(email)) {
                    ToastUtils.showToast(this, getString(R.string.email_geShi));

                    return;
                }

                // The type text is only checked for emptiness; the id held in categoryId is what
                // gets sent.
                usercenterAuthAlter(organizationName, name, categoryId, address, phone, email);
                break;
            case R.id.ll_type:
                PackageUtil.hintKeyboard(this);
                mTypePickerView.show();
                break;
            case R.id.ll_address:
                PackageUtil.hintKeyboard(this);
                // City data is set each time the address picker opens, so it uses whatever the
                // CityUtils lists hold at that moment.
                mOptionsPickerView.setPicker(CityUtils.options1Items, CityUtils.options2Items, CityUtils.options3Items);
                mOptionsPickerView.show();

                break;
            default:
                break;
        }
    }


    private void initOptionsPicker() {
        mOptionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String name = CityUtils.options1Items.get(options1).getName();
                String s = CityUtils.options2Items.get(options1).get(options2);
                String s1 = CityUtils.options3Items.get(options1).get(options2).get(options3);
                tvAddress.setText(name + s + s1);
            }
        })
                .setCancelText(getString(R.string.QuXiao))
                .setCancelColor(getResources().getColor(R.color.grayTextColor))
                .setSubmitText(getString(R.string.Sure))
                .setSubmitColor(getResources().getColor(R.color.tabOn))
                .setTitleText(getString(R.string.suoZai_DiQu))
                .setTitleSize(18)
                .setTitleColor(getResources().getColor(R.color.standardTextColor))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setCyclic(false, false, false)
                .isCenterLabel(false)
                .build();


    }

    private void initTypePicker() {
        mTypePickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                // options1 indexes projectItemList directly, matching the order in which types was
                // built.
                tvType.setText(projectItemList.get(options1).getCategoryInfo());
                categoryId = projectItemList.get(options1).getCategoryId();

            }
        })
                .setCancelText(getString(R.string.QuXiao))
                .setCancelColor(getResources().getColor(R.color.grayTextColor))
                .setSubmitText(getString(R.string.Sure))
                .setSubmitColor(getResources().getColor(R.color.tabOn))
                .setTitleText(getString(R.string.authentication_type))
                .setTitleSize(20)
                .setTitleColor(getResources().getColor(R.color.standardTextColor))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setCyclic(false, false, false)
                .isCenterLabel(false)
                .build();
        mTypePickerView.setPicker(types);
    }

    private void usercenterAuthAlter(String OrganizationName, String ContactName, int categoryId, String area, String phone, String email) {
        // Stops before showing the dialog or sending the request when PackageUtil reports no
        // network, and shows a toast instead.
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
            return;
        }
        showLoadingDialog(getString(R.string.Submit));
        // Sends the fields with the token and IMEI. The request runs on an IO thread, results
        // arrive on the main thread, and doAfterTerminate closes the loading dialog either way.
        ABukaApiClient.usercenterAuthAlter(2, OrganizationName, ContactName, categoryId, area, phone, email, (String) SPUtil.get(this, "token", ""), PackageUtil.getIMEI(this))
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

                        // Only bodies with an error code are acted on. A nonzero code shows the
                        // localized message. A zero code stores 0 under "auth_window", opens
                        // AuditActivity and finishes, so going back does not return to the form. A
                        // body without an error code leaves the form open.
                        if (ResponseJudge.isIncludeErrcode(body)) {
                            BaseResult result = JSON.parseObject(body, BaseResult.class);
                            if (result.getErrorcode() != 0) {
                                showDialog(GetMessageInternationalUtils.getMessage(MechanismEditActivity.this, result));
                            } else {
                                SPUtil.put(MechanismEditActivity.this, "auth_window", 0);
                                startActivity(new Intent(MechanismEditActivity.this, AuditActivity.class));
                                finish();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable error) throws Exception {
                        closeLoadingDialog();
                        // Errors for which BukaUtil.judegNetError returns true are not shown;
                        // others are toasted with their message.
                        if (!BukaUtil.judegNetError(error)) {
                            Toast.makeText(MechanismEditActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
