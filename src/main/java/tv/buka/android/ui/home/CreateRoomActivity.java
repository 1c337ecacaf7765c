/*
 * Collects a course room's title, speaker account, assistant accounts, optional password or price,
 * start time and duration, then submits them either as a new course or as an edit of the
 * CourseEntity passed in the launching intent. onCreate binds the views and first asks the server
 * for the user's functions through userfunction. init runs only from the success path of that
 * request. It fills the form, wires the password and pay switches so that each unchecks the other,
 * and builds the two pickers. The pickers store mOpeningTime and mClassLength in seconds, and
 * courseCreate or courseUpdate turn these into start and end times when the finish button is
 * tapped. Assistant rows are rebuilt from assistantList by setData whenever a row is added or
 * removed, and MyTextWatcher writes typed names back into that list.
 */
package tv.buka.android.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.android.entity.AssistantBean;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.AndroidBug5497Workaround;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.EmptyUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;

public class CreateRoomActivity extends BaseActivity {

    @BindView(R.id.iv_bar_back)
    ImageView ivBarBack;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_teacher_name)
    EditText mEtTeacherName;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.switch1)
    Switch switch1;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    @BindView(R.id.tv_bar_right)
    TextView mTvBarRight;
    @BindView(R.id.iv_bar_right)
    ImageView mIvBarRight;
    @BindView(R.id.tv_opening_time)
    TextView mTvOpeningTime;
    @BindView(R.id.tv_length_of_class)
    TextView mTvLengthOfClass;

    @BindView(R.id.et_course_introduction)
    EditText mEtCourseIntroduction;
    @BindView(R.id.ll_opening_time)
    LinearLayout mLlOpeningTime;
    @BindView(R.id.ll_length_of_class)
    LinearLayout mLlLengthOfClass;
    @BindView(R.id.switch_pay)
    Switch mSwitchPay;
    @BindView(R.id.switch_shangtai)
    Switch switchShangtai;
    @BindView(R.id.et_pay)
    EditText mEtPay;
    @BindView(R.id.rl_pay)
    RelativeLayout mRlPay;
    @BindView(R.id.ll_assisant)
    LinearLayout llAssisant;
    @BindView(R.id.rl_shangtai)
    RelativeLayout rlShangtai;
    @BindView(R.id.rl_pay_switch)
    RelativeLayout rlPaySwitch;

    /**
     * Built by initTimePicker, which runs inside init, so it stays null until the userfunction
     * reply arrives; onViewClicked checks for null for that reason.
     */
    private TimePickerView mTimePicker;
    private OptionsPickerView mOptionsPickerView;
    /**
     * 1 means the password is masked and the closed-eye icon is shown; 2 means it is visible with
     * the open-eye icon. Only the touch listener on etPwd flips it.
     */
    private int psdType = 1;
    private Context mContext;
    /**
     * Non-null exactly when isAlter is true, because onCreate sets both from the same intent
     * extra.
     */
    private CourseEntity mCourseEntity; // 课程实体类对象
    private boolean isAlter = false; // 是否修改课程
    /**
     * Takes the value 1 or 2 from switchShangtai and is sent only by courseCreate; courseUpdate
     * has no such argument, and init hides the switch in edit mode.
     */
    private int shangtaiType = 1; // 老师是否生成上台链接
    /**
     * Seconds since the epoch: the time picker divides milliseconds by 1000, and init multiplies
     * the stored start time by 1000 to build a Date.
     */
    private long mOpeningTime = 0; // 开课时间 opening
    /**
     * Duration in seconds; 0 stands for the unlimited option and makes both submit methods send an
     * end time of 0.
     */
    private long mClassLength = 0; // 课程时长
    private List<String> mHours; // 课程时间小时数
    /**
     * Parallel to mHours: entry i holds the second-level labels shown when hour entry i is
     * selected (built in initData).
     */
    private List<List<String>> mMins; // 课程时间分钟数
    /**
     * Set from the userfunction reply and read by init and both switch listeners to decide whether
     * the pay switch row rlPaySwitch is shown.
     */
    private boolean isCreatPayRoom = false;
    /**
     * Starts as "0" and is overwritten when a submit runs with the pay switch on; a submit
     * with the switch off sets it back to "0". Both create and update take the price from it.
     */
    private String pay = "0";
    /**
     * Starts null and is assigned only during a submit with the password switch on, yet both API
     * calls and both error logs pass it whatever the switch state.
     */
    private String pwd = null;
    /**
     * One AssistantBean per assistant row; setData inflates rows from it, and getZhuJiaoData
     * serialises its non-empty names.
     */
    private ArrayList<tv.buka.android.entity.AssistantBean> assistantList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_room);
        mContext = this;
        // The presence of a parcelable "CourseEntity" extra is what switches the screen into edit
        // mode.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mCourseEntity = extras.getParcelable("CourseEntity");
            if (mCourseEntity != null) {
                isAlter = true;
            }
        }
        // Binding must follow setContentView so that the annotated fields resolve against the
        // inflated layout.
        ButterKnife.bind(this);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).init();
        mGson = new Gson();
        AndroidBug5497Workaround.assistActivity(this);
        // The form is not filled here: init is called from this request's success consumer, so the
        // views keep their layout defaults until that reply arrives.
        userfunction(); // 判断用户是否具有创建收费课堂权限
    }

    /**
     * Fills the form for edit or create mode, attaches the listeners and builds both pickers. The
     * setChecked calls in the edit branch run before the switch listeners are attached, so they do
     * not trigger the mutual-exclusion logic below.
     */
    private void init() {
        assistantList = new ArrayList<>();
        // The price watcher is attached before the edit branch calls mEtPay.setText, so a stored
        // price also passes through the two-decimal trimming.
        setEditText();
        tvBarTitle.setText(isAlter ? getString(R.string.BianJi_KeCheng) : getString(R.string.Create_KeTang));
        if (isAlter) {
            // Hidden in edit mode because courseUpdate sends no shangtai value.
            switchShangtai.setVisibility(View.GONE);
            etName.setText(mCourseEntity.getCourse_title());
            String assistant_user_num = mCourseEntity.getAssistant_user_num();
            List<String> assistant_users = mCourseEntity.getAssistant_users();
            // The assistant list from the entity is preferred. Otherwise the single
            // assistant_user_num is used, or one empty row, so assistantList always holds at least
            // one entry before setData runs.
            if (assistant_users != null && assistant_users.size() != 0) {
                for (int i = 0; i < assistant_users.size(); i++) {
                    assistantList.add(new AssistantBean(assistant_users.get(i)));
                }
            } else {
                if (EmptyUtil.isEmpty(assistant_user_num)) {
                    assistantList.add(new AssistantBean(""));
                } else {
                    assistantList.add(new AssistantBean(assistant_user_num));
                }
            }
            mEtTeacherName.setText(mCourseEntity.getSpeaker_user_num());
            // Encryption code 0 means open, 1 means password-protected and 4 means paid, the same
            // codes the submit methods send through isPwd ? 1 : isPay ? 4 : 0.
            if (mCourseEntity.getCourse_chapter_encryption() == 0) {
                switch1.setChecked(false);
                etPwd.setVisibility(View.GONE);
                mSwitchPay.setChecked(false);
                mRlPay.setVisibility(View.GONE);
            } else if (mCourseEntity.getCourse_chapter_encryption() == 1) {
                switch1.setChecked(true);
                etPwd.setVisibility(View.VISIBLE);
                etPwd.setText(mCourseEntity.getCourse_chapter_pwd());
                mSwitchPay.setChecked(false);
                mRlPay.setVisibility(View.GONE);
            } else if (mCourseEntity.getCourse_chapter_encryption() == 4) {
                switch1.setChecked(false);
                etPwd.setVisibility(View.GONE);
                mSwitchPay.setChecked(true);
                rlPaySwitch.setVisibility(View.VISIBLE);
                mRlPay.setVisibility(View.VISIBLE);
                // Prices are stored in cents. The all-'#' pattern drops trailing zeros: 1999
                // becomes "19.99", and 2000 becomes "20".
                double money = mCourseEntity.getCourse_now_price() / 100.0;
                String format = new DecimalFormat("###################.###########").format(money);
                mEtPay.setText(format);
            }
            Date openingTime = new Date();
            // The stored time is in seconds; multiplying by 1000L keeps the product in long
            // arithmetic before it becomes milliseconds.
            openingTime.setTime(mCourseEntity.getCourse_chapter_start_time()*1000L);
            mTvOpeningTime.setText(getTime(openingTime));
            // An end time of 0 means no duration limit, which is shown with the unlimited label
            // instead of hours and minutes.
            if (mCourseEntity.getCourse_chapter_end_time() != 0) {
                // Example: start 36000 and end 41400 give 5400 seconds, so house = 1 and mins =
                // 5400 % 3600 / 60 = 30, displayed as 1 hour 30 minutes.
                long time = mCourseEntity.getCourse_chapter_end_time() - mCourseEntity.getCourse_chapter_start_time();
                int house = (int) (time / 3600);
                int mins = (int) (time % 3600 / 60);
                String houseStr = getString(R.string.XiaoShi);
                String minsStr = getString(R.string.Fen);
                mTvLengthOfClass.setText(house + houseStr + mins + minsStr);
                // Seeding both fields from the entity means that submitting without touching
                // either picker resends the same start time and duration.
                mOpeningTime = mCourseEntity.getCourse_chapter_start_time();
                mClassLength = mCourseEntity.getCourse_chapter_end_time() - mCourseEntity.getCourse_chapter_start_time();
            } else {
                mTvLengthOfClass.setText(getString(R.string.buXian_ShiChang));
                mOpeningTime = mCourseEntity.getCourse_chapter_start_time();
                mClassLength = 0;
            }
            // This price check runs after the encryption branch and overrides its pay switch
            // state: any positive price turns the pay switch on, and a zero price turns it off.
            if (mCourseEntity.getCourse_now_price() > 0) {
                // 付费课堂
                mSwitchPay.setChecked(true);
                mRlPay.setVisibility(View.VISIBLE);
                //动态设置ET文本
                double money = mCourseEntity.getCourse_now_price() / 100.0;
                String format = new DecimalFormat("###################.###########").format(money);
                mEtPay.setText(format);
            } else {
                // 免费课堂
                mSwitchPay.setChecked(false);
                mRlPay.setVisibility(View.GONE);
            }
            mEtCourseIntroduction.setText(mCourseEntity.getCourse_content());
        } else {
            switchShangtai.setVisibility(View.VISIBLE);
            // For a new course the speaker defaults to the "phone_num" value kept in SPUtil, or an
            // empty string if none is stored.
            mEtTeacherName.setText((String) SPUtil.get(this, "phone_num", ""));
            // Without the paid-room permission the pay switch row keeps its layout visibility,
            // which the switch listeners also set to GONE.
            if (isCreatPayRoom) {
                rlPaySwitch.setVisibility(View.VISIBLE);
            }
            assistantList.add(new AssistantBean(""));
        }
        // Rows are built only after assistantList has been filled by whichever branch ran above.
        setData();

        switchShangtai.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 2 is sent when the switch is on and 1 when it is off; the field starts at 1,
                    // matching an unchecked switch.
                    shangtaiType = 2;
                } else {
                    shangtaiType = 1;
                }
            }
        });

        // 密码开关
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the password on unchecks pay and hides the price row in every case; only
                // the pay switch row depends on isCreatPayRoom. Calling setChecked(false) on a
                // switch that is already unchecked does not fire its listener, so the two
                // listeners cannot call each other in a loop.
                if (isChecked) {
                    etPwd.setVisibility(View.VISIBLE);
                    mSwitchPay.setChecked(false);
                    mRlPay.setVisibility(View.GONE);
                    if (isCreatPayRoom) {
                        rlPaySwitch.setVisibility(View.VISIBLE);
                        mRlPay.setVisibility(View.GONE);
                    } else {
                        rlPaySwitch.setVisibility(View.GONE);
                        mRlPay.setVisibility(View.GONE);
                    }
                } else {
                    etPwd.setVisibility(View.GONE);
                }
            }
        });

        // 付费开关
        mSwitchPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The price row appears only for users with the paid-room permission. The
                    // password switch is unchecked and the password field hidden in either case.
                    if (isCreatPayRoom) {
                        rlPaySwitch.setVisibility(View.VISIBLE);
                        mRlPay.setVisibility(View.VISIBLE);
                    } else {
                        rlPaySwitch.setVisibility(View.GONE);
                        mRlPay.setVisibility(View.GONE);
                    }
                    switch1.setChecked(false);
                    etPwd.setVisibility(View.GONE);
                } else {
                    // Turning pay off hides only the price row; the typed price stays in mEtPay
                    // but is replaced with "0" at submit.
                    mRlPay.setVisibility(View.GONE);
                    if (isCreatPayRoom) {
                        rlPaySwitch.setVisibility(View.VISIBLE);
                    } else {
                        rlPaySwitch.setVisibility(View.GONE);
                    }
                }
            }
        });
        // 图片密码
        etPwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean press = false;
                // Index 2 of getCompoundDrawables is the drawable on the right, which is the eye
                // icon.
                Drawable drawable = etPwd.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // A touch counts as a tap on the icon when it lands inside the last icon-width
                // before the right padding. For example, width 600, padding 20 and icon 48 accept
                // x > 532.
                if (event.getX() > etPwd.getWidth() - etPwd.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    // With an empty field the tap is consumed by returning true and nothing
                    // toggles. Otherwise press stays false, so after toggling the EditText still
                    // handles the event itself.
                    if (TextUtils.isEmpty(etPwd.getText().toString().trim())) {
                        press = true;
                    } else {
                        if (psdType == 1) {
                            Drawable rightUp = getResources().getDrawable(R.drawable.pwd_icon_open);
                            // setCompoundDrawables draws nothing without bounds, so the new icon
                            // reuses the old icon's minimum size.
                            rightUp.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            etPwd.setCompoundDrawables(null, null, rightUp, null);
                            etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            psdType = 2;
                        } else {
                            Drawable rightUp = getResources().getDrawable(R.drawable.pwd_icon_close);
                            rightUp.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            etPwd.setCompoundDrawables(null, null, rightUp, null);
                            etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            psdType = 1;
                        }
                    }
                }

                return press;
            }
        });
        // Both pickers are built last, once the listeners are in place; before init runs they are
        // null, which onViewClicked guards against.
        initTimePicker(); // 初始化选择开课时间
        initOptionsPicker(); // 初始化选择课堂时长
    }

    /**
     * The single handler ButterKnife wires to the back arrow, the two picker rows and the finish
     * button.
     */
    @OnClick({R.id.iv_bar_back, R.id.ll_opening_time, R.id.ll_length_of_class, R.id.btn_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_bar_back: // 返回
                PackageUtil.hintKeyboard(this);
                finish();
                break;
            case R.id.ll_opening_time: // 开课时间
                PackageUtil.hintKeyboard(this);
                if (mTimePicker != null) {
                    mTimePicker.show();
                }
                break;
            case R.id.ll_length_of_class: // 课程时长
                PackageUtil.hintKeyboard(this);
                if (mOptionsPickerView != null) {
                    mOptionsPickerView.show();
                }
                break;
            case R.id.btn_finish: // 完成
                PackageUtil.hintKeyboard(this);
                // The finish button routes by mode: the edit path needs mCourseEntity, and the
                // create path sends shangtaiType.
                if (isAlter) {
                    courseUpdate();
                } else {
                    courseCreate();
                }
                break;
        }
    }

    /**
     * 初始化 选择开课时间
     */
    private void initTimePicker() {
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        Calendar selectedDate = Calendar.getInstance();
        // Selection is limited to the span from the moment the picker is built to the last day of
        // 2029. The month argument 11 means December because Calendar months are 0-based.
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 31);
        mTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // selectedDate is captured when the picker is built, so a choice earlier than that
                // instant is raised to it. The stored value is always seconds, matching the unit
                // init reads from the entity.
                if (date.getTime() < selectedDate.getTime().getTime()) {
                    mOpeningTime = selectedDate.getTime().getTime() / 1000;
                    mTvOpeningTime.setText(getTime(selectedDate.getTime()));
                } else {
                    mOpeningTime = date.getTime() / 1000;
                    mTvOpeningTime.setText(getTime(date));
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false})// 显示年月日时分，不显示秒
                .setCancelText(getString(R.string.QuXiao))//取消按钮文字
                .setCancelColor(this.getResources().getColor(R.color.grayTextColor))//取消按钮颜色
                .setSubmitText(getString(R.string.Sure))//确定按钮文字
                .setSubmitColor(this.getResources().getColor(R.color.tabOn))//确定按钮文字颜色
                .setTitleText(getString(R.string.KaiKe_Time))//标题文字
                .setTitleSize(18)//标题文字大小
                .setTitleColor(this.getResources().getColor(R.color.standardTextColor))//标题文字颜色
                .setTitleBgColor(this.getResources().getColor(R.color.white))//标题背景颜色
                .setLabel(getString(R.string.Nian), getString(R.string.Yue), getString(R.string.Ri), getString(R.string.Shi)
                        , getString(R.string.Fen), "")//年月日时分的标签
                .isCenterLabel(false) //是否只显示中间选中项的label文字
                .setDividerColor(Color.DKGRAY)//分隔线颜色
                .setContentSize(18)//滚轮文字大小
                .setDate(selectedDate)// 默认选中当前时间
                .setRangDate(selectedDate, endDate)//起始终止年月日设定
                .build();
    }

    /**
     * 格式化日期
     */
    private String getTime(Date date) {
        // The pattern comes from a string resource, so the displayed date format follows the app's
        // localisation; a new formatter is created on every call.
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.NianYueRi_ShiFen));
        return format.format(date);
    }

    /**
     * 选择课程时间
     */
    private void initOptionsPicker() {
        // initData must run first because setPicker below reads mHours and mMins.
        initData();
        //选项选择器
        mOptionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Option 0 is the unlimited entry and stores 0. Option 1 holds the zero-hour
                // minute list, with the first item worth 5 minutes: options2 = 2 gives 3 × 5 × 60
                // = 900 seconds.
                if (options1 == 0) {
                    mTvLengthOfClass.setText(mHours.get(options1));
                    mClassLength = 0;
                } else if (options1 == 1) {
                    mTvLengthOfClass.setText(mMins.get(options1).get(options2));
                    mClassLength = (options2 + 1) * 5 * 60;
                } else {
                    mTvLengthOfClass.setText(mHours.get(options1) + mMins.get(options1).get(options2));
                    // For options1 of 2 and above, the hours are options1 − 1 and the minutes are
                    // options2 × 5. For example, options1 = 3 and options2 = 6 give (120 + 30) ×
                    // 60 = 9000 seconds, which is 2 hours 30 minutes.
                    mClassLength = ((options1 - 1) * 60 + options2 * 5) * 60;
                }
            }
        }).setCancelText(getString(R.string.QuXiao))
                .setCancelColor(this.getResources().getColor(R.color.grayTextColor))
                .setSubmitText(getString(R.string.Sure))
                .setSubmitColor(this.getResources().getColor(R.color.tabOn))
                .setTitleText(getString(R.string.KaiKe_Time))
                .setTitleSize(18)
                .setTitleColor(this.getResources().getColor(R.color.standardTextColor))
                .setTitleBgColor(this.getResources().getColor(R.color.white))
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)// 设置分割线的颜色
                .build();
        // A two-level picker: each first-level index selects the matching inner list of mMins as
        // the second level.
        mOptionsPickerView.setPicker(mHours, mMins);//二级选择器
    }

    /**
     * 初始化选择课时时长
     */
    private void initData() {
        // mMins is built index-for-index with mHours. Entry 0 is a single "- -" placeholder, entry
        // 1 is the zero-hour minute list, and every later entry shares the same minsValue list
        // object.
        mHours = Arrays.asList(getResources().getStringArray(R.array.length_of_class_hours));
        List<String> minsValue = Arrays.asList(getResources().getStringArray(R.array.length_of_class_mins));
        List<String> zeroHours = Arrays.asList(getResources().getStringArray(R.array.length_of_class_mins_zero_hours));
        List<String> maxHours = new ArrayList<>();
        maxHours.add("- -");

        mMins = new ArrayList<>();
        for (int i = 0; i < mHours.size(); i++) {
            if (i == 0) {
                mMins.add(maxHours);
            } else if (i == 1) {
                mMins.add(zeroHours);
            } else {
                mMins.add(minsValue);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state that onCreate set up for this activity.
        ImmersionBar.with(this).destroy();
    }

    /**
     * 获取课堂收费金额（单位：分）
     */
    private long getPayMoney(String money) {
        // Converts a yuan amount string to whole cents, with an empty string giving 0. Rounding is
        // needed because "19.99" × 100 is 1998.9999999999998 as a double; ROUND_HALF_UP turns it
        // into 1999.
        if (TextUtils.isEmpty(money)) return 0;
        double number = Double.valueOf(money) * 100;
        BigDecimal bd = new BigDecimal(number).setScale(0, BigDecimal.ROUND_HALF_UP);
        return bd.longValue();
    }

    /**
     * 判断 课堂金额是否在合规内
     */
    private boolean isAllow(long money) {
        // Zero cents gets its own message; anything below 1 cent or above 5000000 cents (50000 in
        // the main unit) gets the upper-limit message. Either case returns false, so the caller
        // stops the submit.
        if (0 == money) {
            ToastUtils.showToast(this, getString(R.string.ShouFeiKeTangBuKeSeZi)+"0\u5143");
            return false;
        } else if (money < 1 || money > 5000000) {
            ToastUtils.showToast(this, getString(R.string.ShouFeiKeTangZuiGaoSeZi)+"50000\u5143");
            return false;
        }

        return true;
    }

    /**
     * 小数点之后两位
     */
    private void setEditText() {
        // Keeps the price field at no more than two decimals, no bare leading dot and no leading
        // zero before a digit. Each setText below re-enters this watcher with the corrected text,
        // which then passes the checks unchanged.
        mEtPay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //删除“.”后面超过2位后的数据
                if (s.toString().contains(".")) {
                    // Example: "12.345" has length 6 and the dot at index 2, so 6 − 1 − 2 = 3 > 2,
                    // and the text is cut to "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        mEtPay.setText(s);
                        mEtPay.setSelection(s.length());
                    }
                }
                // 如果第一个是"."则前面加上0
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mEtPay.setText(s);
                    mEtPay.setSelection(2);
                }
                // 如果第一个字符是0情况
                if (s.toString().startsWith("0")) {
                    if (s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            mEtPay.setText(s.subSequence(0, 1));
                            mEtPay.setSelection(1);
                            return;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Serialises the non-blank assistant names into a JSON array string: rows "a" and "" give
     * ["a"], and no names give "[]".
     */
    private String getZhuJiaoData() {
        List<String> zhujiaoList = new ArrayList<>();
        if (assistantList != null && assistantList.size() > 0) {
            for (int i = 0; i < assistantList.size(); i++) {
                AssistantBean assistantBean = assistantList.get(i);
                String name = assistantBean.getName();
                if (!TextUtils.isEmpty(name)) {
                    zhujiaoList.add(name);
                }
            }
        }
        return JSON.toJSONString(zhujiaoList);
    }

    /**
     * 创建课堂
     */
    private void courseCreate() {
        // Each check runs in order: title, speaker, password when switched on, start-time text,
        // duration text, price when paid, then emoji in the title or assistants, then network. The
        // first failure shows a dialog or toast and sends nothing.
        String title = etName.getText().toString();
        if (TextUtils.isEmpty(title)) {
            showDialog(getString(R.string.QingShuRu_KeTangName));
        } else {
            String teacherId = mEtTeacherName.getText().toString();
            if (TextUtils.isEmpty(teacherId)) {
                showDialog(getString(R.string.QingShuRu_ZhuJiangRen));
            } else {
                String assistantId = getZhuJiaoData();
                boolean isPwd = switch1.isChecked();
                if (isPwd) {
                    pwd = etPwd.getText().toString();
                    if (TextUtils.isEmpty(pwd)) {
                        showDialog(getString(R.string.loginPwdHint));
                        return;
                    }
                }

                String openingTime = mTvOpeningTime.getText().toString();
                if (TextUtils.isEmpty(openingTime)) {
                    showDialog(getString(R.string.QingXuanZe_kaiShiShiJian));
                } else {
                    String classLength = mTvLengthOfClass.getText().toString();
                    if (TextUtils.isEmpty(classLength)) {
                        showDialog(getString(R.string.QingXuanZhe_KaiHeShiChang));
                    } else {
                        // 判断创建的是付费课堂还是免费课堂：
                        boolean isPay = mSwitchPay.isChecked();
                        // Stores the typed amount in the pay field for the request, or resets it
                        // to "0" for a free room, so getPayMoney later yields 0.
                        if (isPay) {
                            pay = mEtPay.getText().toString();
                            if (TextUtils.isEmpty(pay)) {
                                showDialog(getString(R.string.QingShuRuJiangGe));
                                return;
                            }
                            if (!isAllow(getPayMoney(pay))) return;
                        } else {
                            pay = "0";
                        }
                        if (PackageUtil.isIncludeEmoji(title)) {
                            Toast.makeText(this, R.string.QingWuShuRuTeSuZiFu, Toast.LENGTH_SHORT).show();
                        } else if (!TextUtils.isEmpty(assistantId) && PackageUtil.isIncludeEmoji(assistantId)) {
                            Toast.makeText(this, R.string.QingWuShuRuTeSuZiFu, Toast.LENGTH_SHORT).show();
                        } else {

                            String introduction = mEtCourseIntroduction.getText().toString(); // 课程简介
                            long endTime; // 课堂结束时间
                            // Example: start 1000000 with 5400 seconds of duration gives an end
                            // time of 1005400; the unlimited option sends 0 instead.
                            if (mClassLength == 0) {
                                endTime = 0;
                            } else {
                                endTime = mOpeningTime + mClassLength;
                            }
                            if (PackageUtil.isNetWorkUnConnect(this)) {
                                ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
                            } else {
                                showLoadingDialog(getString(R.string.QingQiuZhong));
                                // Final copies of the values are needed because the anonymous
                                // consumers below capture them.
                                final int shangtaiTypeTemp = shangtaiType;
                                final long course_now_price = getPayMoney(pay);
                                final long originalTemp = getPayMoney(pay);
                                final String introductionTemp = introduction;
                                final String titleTemp = title;
                                final String teacherIdTemp = teacherId;
                                final boolean isPwdTemp = isPwd;
                                final boolean isPayTemp = isPay;
                                final String assistantIdTemp = assistantId;
                                final long mOpeningTimeTemp = mOpeningTime;
                                final long endTimeTemp = endTime;
                                // The current price is sent twice from the same pay string, as
                                // both the current and the original price. The access mode follows
                                // the switches: password gives 1, paid gives 4, otherwise 0.
                                ABukaApiClient.courseCreate(shangtaiTypeTemp, titleTemp, introductionTemp, 0, "",
                                        course_now_price, originalTemp, 0, "", 1, teacherIdTemp, assistantIdTemp, 0, 0,
                                        isPwdTemp ? 1 : isPayTemp ? 4 : 0, pwd, "", 0L, mOpeningTimeTemp, endTimeTemp,
                                        (String) SPUtil.get(CreateRoomActivity.this, "token", ""),
                                        PackageUtil.getIMEI(CreateRoomActivity.this))
                                        .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                                            @Override
                                            public void accept(String s) throws Exception {
                                                CreateRoomActivity.this.closeLoadingDialog();
                                                // A reply carrying an error code is parsed, and a
                                                // nonzero code shows the localised server message
                                                // while the screen stays open. A zero code, or a
                                                // reply without an error code, counts as success: it
                                                // broadcasts action_room_create and closes the
                                                // screen.
                                                if (ResponseJudge.isIncludeErrcode(s)) {
                                                    BaseResult result = JSON.parseObject(s, BaseResult.class);
                                                    if (result.getErrorcode() != 0) {
                                                        showDialog(
                                                                GetMessageInternationalUtils.getMessage(mContext, result));
                                                    } else {
                                                        ToastUtils.showToast(CreateRoomActivity.this,
                                                                getString(R.string.CreateKeTang_Success));
                                                        Intent intent = new Intent("action_room_create");
                                                        sendBroadcast(intent);
                                                        finish();
                                                    }
                                                } else {
                                                    ToastUtils.showToast(CreateRoomActivity.this,
                                                            getString(R.string.CreateKeTang_Success));
                                                    Intent intent = new Intent("action_room_create");
                                                    sendBroadcast(intent);
                                                    finish();
                                                }
                                                LogUtil.e(TAG, "courseCreate s :" + s);
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                LogUtil.e(TAG, "courseCreate error :" + throwable.getMessage());
                                                CreateRoomActivity.this.closeLoadingDialog();
                                                if (!BukaUtil.judegNetError(throwable)) {
                                                    Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT)
                                                            .show();
                                                    BukaPushLogUtil.courseCreate(mContext, throwable, shangtaiType,
                                                            titleTemp, introductionTemp, 0,
                                                            (String) SPUtil.get(mContext, "user_avatar", ""),
                                                            getPayMoney(pay), getPayMoney(pay), 0, "", 1, teacherIdTemp,
                                                            assistantIdTemp, 0, 0, isPwdTemp ? 1 : isPayTemp ? 4 : 0,
                                                            pwd, "", 0L, mOpeningTime, endTimeTemp,
                                                            (String) SPUtil.get(mContext, "token", ""),
                                                            PackageUtil.getIMEI(mContext));
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 修改课堂
     */
    private void courseUpdate() {
        // Uses the same validation sequence as courseCreate, but sends an update keyed by the
        // entity's course and chapter ids.
        String title = etName.getText().toString();
        if (TextUtils.isEmpty(title)) {
            showDialog(getString(R.string.QingShuRu_KeTangName));
        } else {
            String teacherId = mEtTeacherName.getText().toString();
            if (TextUtils.isEmpty(teacherId)) {
                showDialog(getString(R.string.QingShuRu_ZhuJiangRen));
            } else {
                String assistantId = getZhuJiaoData();

                boolean isPwd = switch1.isChecked();
                if (isPwd) {
                    pwd = etPwd.getText().toString();
                    if (TextUtils.isEmpty(pwd)) {
                        showDialog(getString(R.string.loginPwdHint));
                        return;
                    }
                }

                String openingTime = mTvOpeningTime.getText().toString();
                if (TextUtils.isEmpty(openingTime)) {
                    showDialog(getString(R.string.QingXuanZe_kaiShiShiJian));
                } else {
                    String classLength = mTvLengthOfClass.getText().toString();
                    if (TextUtils.isEmpty(classLength)) {
                        showDialog(getString(R.string.QingXuanZhe_KaiHeShiChang));
                    } else {
                        // 判断创建的是付费课堂还是免费课堂：
                        boolean isPay = mSwitchPay.isChecked();
                        if (isPay) {
                            pay = mEtPay.getText().toString();
                            if (TextUtils.isEmpty(pay)) {
                                showDialog(getString(R.string.QingShuRuJiangGe));
                                return;
                            }
                            if (!isAllow(getPayMoney(pay))) return;
                        } else {
                            pay = "0";
                        }
                        if (PackageUtil.isIncludeEmoji(title)) {
                            Toast.makeText(this, R.string.QingWuShuRuTeSuZiFu, Toast.LENGTH_SHORT).show();
                        } else if (!TextUtils.isEmpty(assistantId) && PackageUtil.isIncludeEmoji(assistantId)) {
                            Toast.makeText(this, R.string.QingWuShuRuTeSuZiFu, Toast.LENGTH_SHORT).show();
                        } else {
                            String introduction = mEtCourseIntroduction.getText().toString(); // 课程简介
                            long endTime; // 课堂结束时间
                            if (mClassLength == 0) {
                                endTime = 0;
                            } else {
                                endTime = mOpeningTime + mClassLength;
                            }
                            if (PackageUtil.isNetWorkUnConnect(this)) {
                                ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
                            } else {
                                // Attributes the form cannot edit, such as alias, category, share
                                // price, extend data, type, shared and series flags, callback URL
                                // and join end time, are copied from mCourseEntity so the update
                                // sends them back unchanged.
                                final long course_id = mCourseEntity.getCourse_id();
                                final long course_chapter_id = mCourseEntity.getCourse_chapter_id();
                                final String titleTemp = title;
                                final String introductionTemp = introduction;
                                final String course_chapter_alias = mCourseEntity.getCourse_chapter_alias();
                                final int category_id = mCourseEntity.getCategory_id();
                                String user_avatar = (String) SPUtil.get(this, "user_avatar", "");
                                final String teacherIdTemp = teacherId;

                                final String assistantIdTemp = assistantId;
                                long course_now_price = getPayMoney(pay);
                                long original = getPayMoney(pay);
                                int course_share_prime_price = mCourseEntity.getCourse_share_prime_price();
                                String course_extend = mCourseEntity.getCourse_extend();
                                int course_type_id = mCourseEntity.getCourse_type_id();
                                int course_is_shared = mCourseEntity.getCourse_is_shared();
                                int course_is_series = mCourseEntity.getCourse_is_series();
                                final long mOpeningTimeTemp = mOpeningTime;
                                final long endTimeTemp = endTime;
                                ABukaApiClient.courseUpdate(course_id, course_chapter_id, titleTemp, introductionTemp,
                                        course_chapter_alias, category_id, user_avatar, course_now_price, original,
                                        course_share_prime_price, course_extend, course_type_id, teacherIdTemp,
                                        assistantIdTemp, course_is_shared, course_is_series,
                                        isPwd ? 1 : isPay ? 4 : 0, pwd, mCourseEntity.getCourse_chapter_callback_url(),
                                        mCourseEntity.getCourse_join_end_time(), mOpeningTimeTemp, endTimeTemp,
                                        (String) SPUtil.get(CreateRoomActivity.this, "token", ""),
                                        PackageUtil.getIMEI(CreateRoomActivity.this)).subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<String>() {
                                            @Override
                                            public void accept(String s) throws Exception {
                                                // Success and failure are judged the same way as in
                                                // courseCreate, but success broadcasts
                                                // action_room_change_info before closing.
                                                if (ResponseJudge.isIncludeErrcode(s)) {
                                                    BaseResult result = JSON.parseObject(s, BaseResult.class);
                                                    if (result.getErrorcode() != 0) {
                                                        showDialog(
                                                                GetMessageInternationalUtils.getMessage(mContext, result));
                                                    } else {
                                                        ToastUtils.showToast(CreateRoomActivity.this,
                                                                getString(R.string.UpdateKeTang_Success));
                                                        Intent intent = new Intent("action_room_change_info");
                                                        sendBroadcast(intent);
                                                        finish();
                                                    }
                                                } else {
                                                    ToastUtils.showToast(CreateRoomActivity.this,
                                                            getString(R.string.UpdateKeTang_Success));
                                                    Intent intent = new Intent("action_room_change_info");
                                                    sendBroadcast(intent);
                                                    finish();
                                                }
                                                LogUtil.e(TAG, "courseCreate s :" + s);
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                LogUtil.e(TAG, "courseCreate error :" + throwable.getMessage());
                                                if (!BukaUtil.judegNetError(throwable)) {
                                                    Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT)
                                                            .show();
                                                    BukaPushLogUtil.courseUpdate(mContext, throwable,
                                                            mCourseEntity.getCourse_id(),
                                                            mCourseEntity.getCourse_chapter_id(), titleTemp,
                                                            introductionTemp,
                                                            mCourseEntity.getCourse_chapter_alias(),
                                                            mCourseEntity.getCategory_id(),
                                                            (String) SPUtil.get(mContext, "user_avatar", ""),
                                                            getPayMoney(pay), getPayMoney(pay),
                                                            mCourseEntity.getCourse_share_prime_price(),
                                                            mCourseEntity.getCourse_extend(),
                                                            mCourseEntity.getCourse_type_id(), teacherIdTemp,
                                                            assistantIdTemp, mCourseEntity.getCourse_is_shared(),
                                                            mCourseEntity.getCourse_is_series(),
                                                            isPwd ? 1 : isPay ? 4 : 0, pwd,
                                                            mCourseEntity.getCourse_chapter_callback_url(),
                                                            mCourseEntity.getCourse_join_end_time(), mOpeningTime,
                                                            endTimeTemp, (String) SPUtil.get(mContext, "token", ""),
                                                            PackageUtil.getIMEI(mContext));
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 是否创建收费课堂,只有特定的人才能创建收费课堂
     */
    private void userfunction() {
        // Asks which functions the user has before the form is filled; init is reached only
        // through the success consumer below.
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
        } else {
            showLoadingDialog(getString(R.string.JiaZaiZhong));
            ABukaApiClient.userfunction((String) SPUtil.get(this, "token", ""), PackageUtil.getIMEI(this))
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            CreateRoomActivity.this.closeLoadingDialog();
                            LogUtil.e(TAG, "userfunction:" + s);
                            if (ResponseJudge.isIncludeErrcode(s)) {
                                BaseResult result = JSON.parseObject(s, BaseResult.class);
                                if (result.getErrorcode() != 0) {
                                    Toast.makeText(mContext, GetMessageInternationalUtils.getMessage(mContext, result),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                //为1表示有创建收费课堂权限
                                List<Integer> list = new ArrayList<Integer>(JSONArray.parseArray(s, Integer.class));
                                if (list != null && list.size() != 0) {
                                    isCreatPayRoom = list.contains(1);
                                }
                                init();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtil.e(TAG, "courseCreate error :" + throwable.getMessage());
                            if (!BukaUtil.judegNetError(throwable)) {
                                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                BukaPushLogUtil.userfunction(mContext, throwable,
                                        (String) SPUtil.get(mContext, "token", ""), PackageUtil.getIMEI(mContext));
                            }
                            // The loading dialog is closed on every error path.
                            closeLoadingDialog();
                        }
                    });
        }
    }

    /**
     * Inserts an empty row right after the tapped one and rebuilds every row so each keeps the
     * correct index.
     */
    private void adds(int position) {
        assistantList.add(position + 1, new AssistantBean(""));
        setData();
    }

    /**
     * Removes the tapped row; the rebuild is needed because each row's listener and watcher hold a
     * fixed index.
     */
    private void jian(int position) {
        assistantList.remove(position);
        setData();
    }

    /**
     * Discards all assistant rows and inflates one per entry of assistantList, so row views never
     * outlive the list they index into.
     */
    private void setData() {
        llAssisant.removeAllViews();
        llAssisant.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < assistantList.size(); i++) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_assistant, null, false);

            final int position = i;
            EditText et_assistant_name = inflate.findViewById(R.id.et_assistant_name);
            ImageView iv_assistant = inflate.findViewById(R.id.iv_assistant);
            // Icon rules by list size: a single row gets a plus; with two rows, the first gets a
            // minus and the second a plus; with three rows, all get a minus. The plus is offered
            // only for one or two rows, so the buttons grow the list to three at most. Rows beyond
            // three keep the layout's icon with no click handler.
            if (assistantList.size() == 1) {
                iv_assistant.setImageResource(R.drawable.assistant_add);
                iv_assistant.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adds(position);
                    }
                });
            } else if (assistantList.size() == 2) {
                if (position == 0) {
                    iv_assistant.setImageResource(R.drawable.assistant_jian);
                    iv_assistant.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jian(position);
                        }
                    });
                } else {
                    iv_assistant.setImageResource(R.drawable.assistant_add);
                    iv_assistant.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adds(position);
                        }
                    });
                }
            } else if (assistantList.size() == 3) {
                iv_assistant.setImageResource(R.drawable.assistant_jian);
                iv_assistant.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jian(position);
                    }
                });
            }


            String name;
            if (TextUtils.isEmpty(assistantList.get(position).getName())) {
                name = "";
            } else {
                name = assistantList.get(position).getName();
            }
            // The text is set before the watcher is attached, so filling the row does not write
            // back into the list.
            et_assistant_name.setText(name);
            et_assistant_name.addTextChangedListener(new MyTextWatcher(i));

            // The row was inflated with no parent, so its height and top margin must be set here
            // from the dimension resources.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) mContext.getResources().getDimension(R.dimen.standardRowHeight));
            params.topMargin = (int) mContext.getResources().getDimension(R.dimen.defaultMargin);
            inflate.setLayoutParams(params);
            llAssisant.addView(inflate);
        }
    }

    /**
     * Writes every edit of one row's text into the AssistantBean at a fixed index of
     * assistantList. That index stays valid because setData rebuilds all rows and watchers after
     * each insertion or removal.
     */
    private class MyTextWatcher implements TextWatcher {
        private int position;

        public MyTextWatcher(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            assistantList.get(position).setName(s.toString());
        }
    }
}
