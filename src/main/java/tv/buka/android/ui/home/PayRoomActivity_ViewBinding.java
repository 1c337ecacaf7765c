/*
 * Wires PayRoomActivity's fields and click handlers to its layout, and undoes that wiring in
 * unbind. ButterKnife.bind(activity) builds it with the activity's decor view as root; each field
 * is looked up by id and cast, and the four clickable views get listeners that all forward to
 * onViewClicked. Those views are also kept in fields so unbind can detach their listeners after
 * clearing the activity's references.
 */
package tv.buka.android.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.buka.android.R;

public class PayRoomActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null marks the binding as already released.
     */
    private PayRoomActivity target;

    /**
     * Clickable views kept only so unbind can remove their listeners.
     */
    private View view2131755236;
    private View view2131755328;
    private View view2131755331;
    private View view2131755234;

    @UiThread
    public PayRoomActivity_ViewBinding(PayRoomActivity target) {
        // Uses the decor view as root, so every id must exist somewhere in the activity's window
        // hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PayRoomActivity_ViewBinding(final PayRoomActivity target, View source) {
        this.target = target;

        View view;
        // The findRequired helpers throw when an id is missing or the view has another type,
        // quoting the given description, so a layout change fails here at bind time rather than
        // later.
        target.mTvBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_bar_title, "field 'mTvBarTitle'", TextView.class);
        // Views that are both fields and click targets are found once, then cast, so the same View
        // can be stored for unbind.
        view = Utils.findRequiredView(source, R.id.iv_bar_back, "field 'mIvBarBack' and method 'onViewClicked'");
        target.mIvBarBack = Utils.castView(view, R.id.iv_bar_back, "field 'mIvBarBack'", ImageView.class);
        view2131755236 = view;
        // DebouncingOnClickListener drops clicks that arrive before an earlier one has been
        // released, which reduces duplicate orderCreate calls from rapid taps on btn_done.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The listener captures the final target parameter, not the field, so it keeps a
                // reference to the activity until removed.
                target.onViewClicked(p0);
            }
        });
        target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        target.mTvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'mTvTeacherName'", TextView.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
        target.mTvPayNum = Utils.findRequiredViewAsType(source, R.id.tv_pay_num, "field 'mTvPayNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_weichat_pay, "field 'mRlWeichatPay' and method 'onViewClicked'");
        target.mRlWeichatPay = Utils.castView(view, R.id.rl_weichat_pay, "field 'mRlWeichatPay'", RelativeLayout.class);
        view2131755328 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_ali_pay, "field 'mRlAliPay' and method 'onViewClicked'");
        target.mRlAliPay = Utils.castView(view, R.id.rl_ali_pay, "field 'mRlAliPay'", RelativeLayout.class);
        view2131755331 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onViewClicked'");
        target.mBtnDone = Utils.castView(view, R.id.btn_done, "field 'mBtnDone'", Button.class);
        view2131755234 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mIvWeichat = Utils.findRequiredViewAsType(source, R.id.iv_weichat, "field 'mIvWeichat'", ImageView.class);
        target.mIvAli = Utils.findRequiredViewAsType(source, R.id.iv_ali, "field 'mIvAli'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PayRoomActivity target = this.target;
        if (target == null) {
            // A second unbind throws, since the first one nulled target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Releases the activity's references to its views.
        target.mTvBarTitle = null;
        target.mIvBarBack = null;
        target.mEtName = null;
        target.mTvTime = null;
        target.mTvTeacherName = null;
        target.mTvContent = null;
        target.mTvPayNum = null;
        target.mRlWeichatPay = null;
        target.mRlAliPay = null;
        target.mBtnDone = null;
        target.mIvWeichat = null;
        target.mIvAli = null;

        // Because the listeners capture target directly, they must be removed so the views stop
        // holding the activity.
        view2131755236.setOnClickListener(null);
        view2131755236 = null;
        view2131755328.setOnClickListener(null);
        view2131755328 = null;
        view2131755331.setOnClickListener(null);
        view2131755331 = null;
        view2131755234.setOnClickListener(null);
        view2131755234 = null;
    }
}
