/*
 * Edits the user's nickname. The field is prefilled from the SPUtil "nickname" entry, a tap on the
 * field's right-hand drawable clears it, and the right bar text validates the trimmed input. Empty
 * text or text with emoji is refused with a toast, unchanged text just closes the screen, and
 * anything else is sent to the user API with the stored token and the device value from
 * PackageUtil.getIMEI. The nickname returned by the server is cached under the same key before the
 * screen closes.
 */
package tv.buka.android.ui.mine;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.entity.UserInfoEntity;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;

public class ModifyNicknameActivity extends BaseActivity {
    @BindView(R.id.iv_bar_back)
    ImageView mIvBarBack;
    @BindView(R.id.tv_bar_title)
    TextView mTvBarTitle;
    @BindView(R.id.tv_bar_right)
    TextView mTvBarRight;
    @BindView(R.id.et_nickname)
    EditText mEtNickname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        ButterKnife.bind(this);
        TAG = this.getClass().getSimpleName();
        init();
    }

    private void init() {
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).init();
        mGson = new Gson();
        mTvBarTitle.setText(getString(R.string.modifyNicknameTitle));
        // The bar's right text is made visible because it acts as the save button on this screen.
        mTvBarRight.setVisibility(View.VISIBLE);
        String nickname = (String) SPUtil.get(this, "nickname", "");
        if (!TextUtils.isEmpty(nickname)) {
            mEtNickname.setText(nickname);
            // The cursor is capped at 18: a 20-character name puts it at 18, while a 5-character
            // name puts it at the end (5).
            if (nickname.length() >= 18) {
                mEtNickname.setSelection(18);
            } else {
                mEtNickname.setSelection(nickname.length());
            }

        }
        mEtNickname.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, which serves as the
                // clear icon.
                Drawable drawable = mEtNickname.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // Clears the text when the finger lifts inside the icon's area. With a width of
                // 600, right padding of 20 and an icon 40 wide, any x above 540 counts.
                if (event.getX() > mEtNickname.getWidth() - mEtNickname.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    mEtNickname.setText("");
                }
                // Returns false in every case, so the EditText still gets its normal focus, cursor
                // and keyboard handling.
                return false;
            }
        });
    }


    @OnClick({R.id.iv_bar_back, R.id.tv_bar_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_bar_back:
                // Hides the soft keyboard before leaving.
                PackageUtil.hintKeyboard(this);
                finish();
                break;
            case R.id.tv_bar_right:
                checkNickname();
                break;
        }
    }

    private void checkNickname() {
        // Leading and trailing spaces are dropped, so a name made only of spaces counts as empty.
        String nickname = mEtNickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(this, R.string.NiChengBuNull, Toast.LENGTH_SHORT).show();
        } else if (PackageUtil.isIncludeEmoji(nickname)) {
            Toast.makeText(this, R.string.QingWuShuRuTeSuZiFu, Toast.LENGTH_SHORT).show();
        } else {
            String origeNickname = (String) SPUtil.get(this, "nickname", "");
            // The trimmed input is compared with the cached name; if they match, the screen closes
            // without sending a request.
            if (nickname.equals(origeNickname)) {
                finish();
            } else {
                modifyNickname(nickname);
            }

        }

    }

    private void modifyNickname(String nickname) {
        if (PackageUtil.isNetWorkUnConnect(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluoyichang));
        } else {
            // The dialog is closed by doAfterTerminate and again in the error consumer.
            showLoadingDialog(getString(R.string.XiuGaiNIChengZHong));
            // The work runs on io through subscribeOn, whose position in the chain does not
            // matter, and the results are delivered on the main thread.
            ABukaApiClient.userUpdateUserNickname(nickname, (String) SPUtil.get(this, "token", ""), PackageUtil.getIMEI(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .doAfterTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            closeLoadingDialog();
                        }
                    })
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(@NonNull String s) throws Exception {
                            // A flagged reply is shown in a dialog and the screen stays open so
                            // the user can try again.
                            if (ResponseJudge.isIncludeErrcode(s)) {
                                //修改失败
                                BaseResult baseResult = mGson.fromJson(s, BaseResult.class);
                                showDialog(GetMessageInternationalUtils.getMessage(ModifyNicknameActivity.this, baseResult));
                            } else {
                                //成功
                                UserInfoEntity userInfoEntity = mGson.fromJson(s, UserInfoEntity.class);
                                // Caches the nickname the server returned, not the typed one, so
                                // checkNickname compares against the server's value next time.
                                SPUtil.put(ModifyNicknameActivity.this, "nickname", userInfoEntity.getUser_nickname());
                                finish();

                            }


                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            closeLoadingDialog();
                            LogUtil.e(TAG, "login error :" + throwable.getMessage());
                            // The toast appears only when BukaUtil.judegNetError returns false;
                            // the message is logged either way.
                            if (!BukaUtil.judegNetError(throwable)) {
                                Toast.makeText(ModifyNicknameActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

        }


    }
}
