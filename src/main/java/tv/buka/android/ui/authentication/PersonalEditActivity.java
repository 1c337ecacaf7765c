/*
 * Shows an edit form for an existing identity-authentication record and sends the changed values
 * back to the server. onCreate reads the category list stored as JSON under "CategoryProject",
 * builds the type picker from it, then fills the fields from the GetAuthInfoResp passed in the
 * intent and preselects that record's category. The two pickers write their choices into the form:
 * the type picker sets both tvType and categoryId, and the region picker joins province, city and
 * area into tvAddress. The finish button checks the fields in a fixed order and then calls
 * usercenterAuthAlter, which on success opens AuditActivity and closes this screen.
 */
package tv.buka.android.ui.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class PersonalEditActivity extends BaseActivity {

    @BindView(R.id.tv_bar_title) TextView mTvBarTitle;
    @BindView(R.id.btn_finish) Button btnFinish;
    @BindView(R.id.et_name) EditText etName;
    @BindView(R.id.tv_type) TextView tvType;
    @BindView(R.id.ll_type) LinearLayout llType;
    @BindView(R.id.ll_name) LinearLayout llName;
    @BindView(R.id.ll_address) LinearLayout llAddress;
    @BindView(R.id.ll_phone) LinearLayout llPhone;
    @BindView(R.id.ll_email) LinearLayout llEmail;
    @BindView(R.id.tv_address) TextView tvAddress;
    @BindView(R.id.et_phone) EditText etPhone;
    @BindView(R.id.et_email) EditText etEmail;

    /**
     * Category id that is submitted with the form. It starts as the record's id and is replaced
     * each time the type picker confirms, so the value sent follows the last picker choice rather
     * than the label text.
     */
    private int categoryId;
    private OptionsPickerView mOptionsPickerView;
    private OptionsPickerView mTypePickerView;
    /**
     * Labels for the type picker, built in the same order as projectItemList, so picker position i
     * maps straight back to projectItemList.get(i).
     */
    private List<String> types;
    private List<CategoryProjectItem> projectItemList;
    /**
     * Record handed over by the launching screen; onCreate reads it with no null check, so the
     * intent must carry the "getAuthInfoResp" extra.
     */
    private GetAuthInfoResp getAuthInfoResp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_edit);
        ButterKnife.bind(this);
        mTvBarTitle.setText(getString(R.string.Authentication_Information));

        String categoryInf = (String) SPUtil.get(this, "CategoryProject","");
        // The loop below iterates the parsed result directly, so the stored value must already be
        // a JSON array of categories when this screen opens.
        projectItemList = JSON.parseArray(categoryInf, CategoryProjectItem.class);
        types = new ArrayList<>();
        for (CategoryProjectItem item : projectItemList) {
            types.add(item.getCategoryInfo());
        }
        // initTypePicker must run after types is filled, because it hands types to setPicker, and
        // before the preselect loop below, which calls setSelectOptions on mTypePickerView.
        initOptionsPicker();
        initTypePicker();

        getAuthInfoResp = (GetAuthInfoResp) getIntent().getSerializableExtra("getAuthInfoResp");
        etName.setText(getAuthInfoResp.getContactName());
        etPhone.setText(getAuthInfoResp.getContactPhoneNum());
        etEmail.setText(getAuthInfoResp.getEmail());

        // The local copy shadows the field; it is written to the field at once so that a submit
        // made without touching the picker still sends the record's own category.
        int categoryId = getAuthInfoResp.getCategoryId();
        this.categoryId = categoryId;
        // Linear search for the record's category, and the first match wins. For example, if the
        // id matches the item at index 2, tvType shows that item's label and the picker opens at
        // position 2. If nothing matches, tvType keeps its layout text and the picker keeps its
        // default position.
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

    /**
     * One handler serves the back icon, the finish button, the type row and the region row; each
     * branch hides the soft keyboard first.
     */
    @OnClick({R.id.iv_bar_back, R.id.btn_finish, R.id.ll_type, R.id.ll_address})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_bar_back:
                PackageUtil.hintKeyboard(this);
                finish();
                break;
            case R.id.btn_finish:
                PackageUtil.hintKeyboard(this);
                // Values are trimmed, so input made only of spaces counts as empty.
                String name = etName.getText().toString().trim();
                // The type text is only checked for being non-empty; the id actually sent comes
                // from the categoryId field.
                String type = tvType.getText().toString().trim();
                String address = tvAddress.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                String email = etEmail.getText().toString().trim();
                // The checks run in a fixed order. The first failure shows its toast and break
                // leaves the switch, so one tap gives at most one message and sends no request.
                if(TextUtils.isEmpty(name)){
                    ToastUtils.showToast(this,getString(R.string.lianXiRen_Name));
                    break;
                }
                if(TextUtils.isEmpty(type)){
                    ToastUtils.showToast(this,getString(R.string.zhuYin_XiangMu));
                    break;
                }
                if(TextUtils.isEmpty(address)){
                    ToastUtils.showToast(this,getString(R.string.suoZai_DiQu));
                    break;
                }
                if(TextUtils.isEmpty(phone)){
                    ToastUtils.showToast(this,getString(R.string.phone_Name));
                    break;
                }
                // The format checks run only after the matching non-empty check has passed, so an
                // empty field shows the "missing" message rather than the "bad format" one.
                if(!PackageUtil.isMobileNO(phone)){
                    ToastUtils.showToast(this,getString(R.string.phone_geShi));
                    break;
                }
                if(TextUtils.isEmpty(email)){
                    ToastUtils.showToast(this,getString(R.string.email_Name));
                    break;
                }
                if(!PackageUtil.emailJudge(email)){
                    ToastUtils.showToast(this,getString(R.string.email_geShi));
                    break;
                }
                /**提交身份认证信息*/
                usercenterAuthAlter(name, categoryId, address, phone, email);
                break;
            case R.id.ll_type:
                PackageUtil.hintKeyboard(this);
                mTypePickerView.show();
                break;
            case R.id.ll_address:
                PackageUtil.hintKeyboard(this);
                // The three CityUtils lists are bound again on every open, so the picker shows
                // whatever those static lists hold at the time of the tap.
                mOptionsPickerView.setPicker(CityUtils.options1Items, CityUtils.options2Items, CityUtils.options3Items);
                mOptionsPickerView.show();
                break;
        }
    }

    private void initOptionsPicker() {
        mOptionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3, View v) {
                //返回的分别是三个级别的选中位置
                //获取多级联动选中的值: 省市区
                String province = CityUtils.options1Items.get(options1).getName();
                // The indices nest: options1 picks a province, option2 picks a city within
                // options2Items[options1], and option3 picks an area within
                // options3Items[options1][option2]. For example, (1, 0, 2) yields
                // options1Items[1]'s name + options2Items[1][0] + options3Items[1][0][2].
                String city = CityUtils.options2Items.get(options1).get(option2);
                String area = CityUtils.options3Items.get(options1).get(option2).get(option3);
                // The three parts are joined with no separator, and this joined text is what gets
                // submitted as the address.
                tvAddress.setText(province+city+area);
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
        mTypePickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3, View v) {
                //返回的分别是三个级别的选中位置
                tvType.setText(projectItemList.get(options1).getCategoryInfo());
                // The id is stored together with the label so that the submitted categoryId always
                // matches the text shown after a picker choice.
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
    }

    /**
     * 提交修改身份认证信息
     */
    private void usercenterAuthAlter(String name, int categoryId, String address, String phone, String email) {
        // Connectivity is checked first. When there is no network, only a toast appears; no dialog
        // opens and no request is sent.
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, this.getResources().getString(R.string.wangluoyichang));
        } else {
            // This loading dialog is closed by doAfterTerminate once the request completes or
            // fails.
            showLoadingDialog(getString(R.string.Submit));
            int changeEmail = 1;
            // Sends the token stored under "token" and the PackageUtil.getIMEI value. The work is
            // subscribed on an IO thread and observed on the main thread, so the callbacks can
            // touch views and dialogs.
            ABukaApiClient.usercenterAuthAlter(changeEmail, "啊哈哈", name, categoryId, address,  phone, email,
                    (String) SPUtil.get(this, "token", ""),
                    PackageUtil.getIMEI(this))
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
                            // Only bodies that ResponseJudge.isIncludeErrcode accepts are parsed.
                            // For any other body nothing happens beyond the dialog closing.
                            if(ResponseJudge.isIncludeErrcode(body)) {
                                BaseResult data = JSON.parseObject(body, BaseResult.class);
                                // A non-zero errorcode shows the localized server message in a
                                // dialog and keeps the form open so the user can correct it.
                                if (data.getErrorcode() != 0) {
                                    showDialog(GetMessageInternationalUtils.getMessage(PersonalEditActivity.this, data));
                                }else {
                                    // On success, "auth_window" is reset to 0 before moving on to
                                    // AuditActivity and finishing this screen.
                                    SPUtil.put(PersonalEditActivity.this,"auth_window",0);
                                    startActivity(new Intent(PersonalEditActivity.this, AuditActivity.class));
                                    PersonalEditActivity.this.finish();
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            closeLoadingDialog();
                            // Errors that BukaUtil.judegNetError flags as network errors get no
                            // toast here; any other error shows its raw message.
                            if (!BukaUtil.judegNetError(throwable)) {
                                Toast.makeText(PersonalEditActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }
}
