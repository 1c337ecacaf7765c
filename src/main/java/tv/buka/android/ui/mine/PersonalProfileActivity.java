/*
 * Loads the cached introduction into the editor with the cursor at its end, and on save compares
 * the trimmed text with the cache. Only a change triggers userUpdateUserIntro with the stored
 * token and IMEI; the request runs on the io scheduler and the reply is handled on the main
 * thread. The cache is updated and the screen closed only after the server accepts. On an error
 * code or a failed call the screen stays open and the cached text is unchanged.
 */
package tv.buka.android.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.util.Collections;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;

/**
 * Edits the personal introduction cached under "user_intro". It is sent with userUpdateUserIntro
 * as user_extends = {"user_intro": text}; an unchanged text never reaches the server.
 */
public class PersonalProfileActivity extends BaseActivity {
    @BindView(R.id.tv_bar_title)
    TextView mTvBarTitle;
    @BindView(R.id.et_intro)
    EditText mEtIntro;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_profile);
        ButterKnife.bind(this);
        // The reply handler and the request body both use mGson, so it is created before any save.
        mGson = new Gson();
        mTvBarTitle.setText(R.string.personal_profile_title);
        String intro = (String) SPUtil.get(this, "user_intro", "");
        mEtIntro.setText(intro);
        // The cursor goes after the last character of the text just set, and an empty cache puts
        // it at 0.
        mEtIntro.setSelection(intro.length());
    }

    @OnClick({R.id.iv_bar_back, R.id.tv_bar_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_bar_back:
                finish();
                break;
            case R.id.tv_bar_right:
                String intro = mEtIntro.getText().toString().trim();
                // The comparison uses trimmed text, so adding only surrounding spaces counts as no
                // change and closes the screen without a request. equals takes the stored Object
                // directly, so a stored value that is not a String never matches.
                if (intro.equals(SPUtil.get(this, "user_intro", ""))) {
                    finish();
                } else {
                    // An emptied field is also a change and is sent as an empty string value.
                    modifyIntro(intro);
                }
                break;
        }
    }

    private void modifyIntro(final String intro) {
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
            return;
        }
        showLoadingDialog(getString(R.string.XiuGaiZhong));
        // Gson escapes quotes and line breaks in the text when it builds the JSON object.
        ABukaApiClient.userUpdateUserIntro(mGson.toJson(Collections.singletonMap("user_intro", intro)),
                (String) SPUtil.get(this, "token", ""), PackageUtil.getIMEI(this))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs after both success and error, so the dialog always closes.
                        closeLoadingDialog();
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (ResponseJudge.isIncludeErrcode(s)) {
                            BaseResult baseResult = mGson.fromJson(s, BaseResult.class);
                            if (baseResult.getErrorcode() != 0) {
                                showDialog(GetMessageInternationalUtils.getMessage(PersonalProfileActivity.this, baseResult));
                                return;
                            }
                        }
                        // The trimmed text that was sent is cached, so reopening shows what the
                        // server accepted.
                        SPUtil.put(PersonalProfileActivity.this, "user_intro", intro);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(TAG, "userUpdateUserIntro error :" + throwable.getMessage());
                        // Errors for which BukaUtil.judegNetError returns true get no toast. Other
                        // errors show their message, and the edit stays on screen.
                        if (!BukaUtil.judegNetError(throwable)) {
                            Toast.makeText(PersonalProfileActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
