/*
 * Asks a student to rate a lesson when leaving a room, through a popup with five tappable stars, a
 * text box, a cancel button and a submit button. Star taps store a score from 1 to 5 in sorce and
 * redraw the stars; submit checks the score, the text and the network, closes the popup, then
 * posts the comment through ABukaApiClient.courseComment on an io thread and handles the reply on
 * the main thread. Each step is reported to the StudentOutroomListener given to the constructor,
 * which also hears of every dismissal through closePop. The window actually shown is the inner
 * mPopupWindow built in init, so all showing and dismissing goes through it.
 */
package tv.buka.roomSdk.view.room;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import tv.buka.roomSdk.R;
import tv.buka.roomSdk.entity.BaseResult;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;
import tv.buka.roomSdk.net.international.GetMessageInternationalUtils;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.ToastUtils;
import tv.buka.roomSdk.util.UIUtil;

public class StudentOutroomPop extends PopupWindow {

    private ImageView ivClose;
    private ImageView ivGrade1;
    private ImageView ivGrade2;
    private ImageView ivGrade3;
    private ImageView ivGrade4;
    private ImageView ivGrade5;
    private EditText etContent;
    private TextView tvCancleAppraise;
    private TextView tvSubmit;
    private PopupWindow mPopupWindow;
    private Activity context;
    private long roomId;
    /**
     * Current rating: 0 means no star has been chosen and blocks submission, while 1 to 5 is the
     * number of lit stars.
     */
    private int sorce=0;
    private StudentOutroomListener outroomListener;
    private String userId;

    /**
     * Does nothing when the score is unchanged; otherwise stores it and lights the first n stars,
     * so 3 lights stars one to three and dims four and five. A value outside 0 to 5 is stored but
     * leaves the star images as they were.
     */
    private void setStarStutus(int sorces) {
        if(sorce!=sorces) {
            sorce = sorces;
            if(sorce==0) {
                ivGrade1.setImageResource(R.drawable.star_cancle);
                ivGrade2.setImageResource(R.drawable.star_cancle);
                ivGrade3.setImageResource(R.drawable.star_cancle);
                ivGrade4.setImageResource(R.drawable.star_cancle);
                ivGrade5.setImageResource(R.drawable.star_cancle);
            }else if (sorce == 1) {
                ivGrade1.setImageResource(R.drawable.star_select);
                ivGrade2.setImageResource(R.drawable.star_cancle);
                ivGrade3.setImageResource(R.drawable.star_cancle);
                ivGrade4.setImageResource(R.drawable.star_cancle);
                ivGrade5.setImageResource(R.drawable.star_cancle);
            } else if (sorce == 2) {
                ivGrade1.setImageResource(R.drawable.star_select);
                ivGrade2.setImageResource(R.drawable.star_select);
                ivGrade3.setImageResource(R.drawable.star_cancle);
                ivGrade4.setImageResource(R.drawable.star_cancle);
                ivGrade5.setImageResource(R.drawable.star_cancle);
            } else if (sorce == 3) {
                ivGrade1.setImageResource(R.drawable.star_select);
                ivGrade2.setImageResource(R.drawable.star_select);
                ivGrade3.setImageResource(R.drawable.star_select);
                ivGrade4.setImageResource(R.drawable.star_cancle);
                ivGrade5.setImageResource(R.drawable.star_cancle);
            } else if (sorce == 4) {
                ivGrade1.setImageResource(R.drawable.star_select);
                ivGrade2.setImageResource(R.drawable.star_select);
                ivGrade3.setImageResource(R.drawable.star_select);
                ivGrade4.setImageResource(R.drawable.star_select);
                ivGrade5.setImageResource(R.drawable.star_cancle);
            } else if (sorce == 5) {
                ivGrade1.setImageResource(R.drawable.star_select);
                ivGrade2.setImageResource(R.drawable.star_select);
                ivGrade3.setImageResource(R.drawable.star_select);
                ivGrade4.setImageResource(R.drawable.star_select);
                ivGrade5.setImageResource(R.drawable.star_select);
            }
        }
    }

    /**
     * The whole view is built here through init, so the popup can be shown as soon as the
     * constructor returns.
     */
    public StudentOutroomPop(String userId, Activity context, long roomId,StudentOutroomListener outroomListener) {
        this.userId = userId;
        this.context = context;
        this.roomId = roomId;
        this.outroomListener = outroomListener;
        init();
    }

    public void showPop(View view) {
        // Shows at the bottom of the given view's window only when not already showing;
        // backgroundAlpha is applied either way.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
        backgroundAlpha(this.context,0.3f);
    }


    public void disMissPop(){
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void backgroundAlpha(Activity context, float bgAlpha) {
    }

    private void init() {
        // 引入窗口配置文件
        View view = LayoutInflater.from(context).inflate(R.layout.layout_room_student_out_pop, null);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivGrade1 = (ImageView) view.findViewById(R.id.iv_grade1);
        ivGrade2 = (ImageView) view.findViewById(R.id.iv_grade2);
        ivGrade3 = (ImageView) view.findViewById(R.id.iv_grade3);
        ivGrade4 = (ImageView) view.findViewById(R.id.iv_grade4);
        ivGrade5 = (ImageView) view.findViewById(R.id.iv_grade5);
        etContent = (EditText) view.findViewById(R.id.et_content);
        tvCancleAppraise = (TextView) view.findViewById(R.id.tv_cancle_appraise);
        tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        setListener();


        // Width is index 0 and height is index 1 of UIUtil.getWidthAndHeightToSize; the last
        // argument makes the window focusable so the text box can take input.
        mPopupWindow = new PopupWindow(view, UIUtil.getWidthAndHeightToSize(context)[0], UIUtil.getWidthAndHeightToSize(context)[1], true);
        mPopupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style_center);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        // Runs on any dismissal, including the ones from cancel and from submit, restoring the
        // alpha and telling the listener through closePop.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context,1f);
                outroomListener.closePop();
            }
        });
    }

    private void setListener() {
        // The close icon only notifies the listener; it does not dismiss the window itself.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outroomListener.closePop();
            }
        });
        ivGrade1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStarStutus(1);
            }
        });
        ivGrade2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStarStutus(2);
            }
        });
        ivGrade3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStarStutus(3);
            }
        });
        ivGrade4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStarStutus(4);
            }
        });
        ivGrade5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStarStutus(5);
            }
        });
        tvCancleAppraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means the listener receives closePop from the dismiss listener
                // before cancleAppraise, provided the window was showing.
                disMissPop();
                outroomListener.cancleAppraise();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // submitStart is sent before submitAppraise runs its checks, so a submission
                // rejected by those checks sends submitStart with no matching submitFinish.
                outroomListener.submitStart();
                submitAppraise();
            }
        });
    }

    private void submitAppraise() {
        // Trimmed text; an empty comment is accepted, only the score is required.
        final String content = etContent.getText().toString().trim();
        // The checks run in the order score, emoji, network, and each failing one shows a toast
        // and returns with the popup still open.
        if (sorce == 0) {
            ToastUtils.showToast(context, context.getString(R.string.QingGeiLaoShiDaXin));
            return;
        }
        if (PackageUtil.isIncludeEmoji(content)) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.QingWuShuRuTeSuZiFu));
            return;
        }
        if (PackageUtil.isNetWorkUnConnect(context)) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.wangluoyichang));
            return;
        }
        // The popup closes before the request is sent, so the outcome is reported only by toast
        // and by submitFinish.
        disMissPop();
        ABukaApiClient.courseComment(userId, roomId, content, sorce)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        LogUtil.e("courseComment", "courseComment:" + response);
                        // The body is parsed as BaseResult only when ResponseJudge finds an error
                        // code in it; a non-zero code is shown as a localized message, while a
                        // zero code or a body without one passes silently.
                        if (ResponseJudge.isIncludeErrcode(response)) {
                            BaseResult info = JSON.parseObject(response, BaseResult.class);
                            if (info.getErrorcode() != 0) {
                                ToastUtils.showToast(context, GetMessageInternationalUtils.getMessage(context, info));

                            }
                        }
                        // Reached on every delivered response, whatever its error code.
                        outroomListener.submitFinish();
                    }
                }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtil.e("courseComment", "courseComment error :" + throwable.getMessage(), throwable);
                // Network errors, as judged by BukaUtil.judegNetError, end without a toast; any
                // other failure shows its message and is sent to BukaPushLogUtil with the
                // request's arguments.
                if (!BukaUtil.judegNetError(throwable)) {
                    ToastUtils.showToast(context, throwable.getMessage());
                    BukaPushLogUtil.courseComment(context, throwable, userId, roomId, content, sorce);
                }
                // Like the success path, the error path ends with submitFinish.
                outroomListener.submitFinish();
            }
        });
    }

    /**
     * Callbacks the host implements; they are invoked from view clicks, from the dismiss listener,
     * or from the subscriber that observeOn moves to the main thread.
     */
    public interface StudentOutroomListener {
        public void closePop();

        public void submitStart();

        public void submitFinish();

        public void cancleAppraise();

    }
}
