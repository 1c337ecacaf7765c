/*
 * Binds CreateRoomActivity's fields to views found under a root view and sends clicks on four of
 * them to target.onViewClicked. The constructor looks up every view by id and fails at once if one
 * is missing or has the wrong type. It keeps the four clickable views so unbind can detach their
 * listeners later. unbind must be called only once: it clears every bound field and listener, and
 * a second call throws IllegalStateException.
 */
package tv.buka.android.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.buka.android.R;

public class CreateRoomActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private CreateRoomActivity target;

  /**
   * This and the next three fields are kept only so unbind can remove the click listeners set on
   * those views.
   */
  private View ivBarBackView;

  private View btnFinishView;

  private View llOpeningTimeView;

  private View llLengthOfClassView;

  @UiThread
  public CreateRoomActivity_ViewBinding(CreateRoomActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateRoomActivity_ViewBinding(final CreateRoomActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // description string names the field in that error.
    target.tvBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_bar_title, "field 'tvBarTitle'", TextView.class);
    // For clickable views the lookup and the cast are separate steps, so the plain View can be
    // stored for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_bar_back, "field 'ivBarBack' and method 'onViewClicked'");
    target.ivBarBack = Utils.castView(view, R.id.iv_bar_back, "field 'ivBarBack'", ImageView.class);
    ivBarBackView = view;
    // All four listeners call the same onViewClicked, which tells them apart by the view's id. The
    // debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.switch1 = Utils.findRequiredViewAsType(source, R.id.switch1, "field 'switch1'", Switch.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'onViewClicked'");
    target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", Button.class);
    btnFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvBarRight = Utils.findRequiredViewAsType(source, R.id.iv_bar_right, "field 'mIvBarRight'", ImageView.class);
    target.mTvBarRight = Utils.findRequiredViewAsType(source, R.id.tv_bar_right, "field 'mTvBarRight'", TextView.class);
    target.mEtTeacherName = Utils.findRequiredViewAsType(source, R.id.et_teacher_name, "field 'mEtTeacherName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_opening_time, "field 'mLlOpeningTime' and method 'onViewClicked'");
    target.mLlOpeningTime = Utils.castView(view, R.id.ll_opening_time, "field 'mLlOpeningTime'", LinearLayout.class);
    llOpeningTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_length_of_class, "field 'mLlLengthOfClass' and method 'onViewClicked'");
    target.mLlLengthOfClass = Utils.castView(view, R.id.ll_length_of_class, "field 'mLlLengthOfClass'", LinearLayout.class);
    llLengthOfClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mSwitchPay = Utils.findRequiredViewAsType(source, R.id.switch_pay, "field 'mSwitchPay'", Switch.class);
    target.mEtPay = Utils.findRequiredViewAsType(source, R.id.et_pay, "field 'mEtPay'", EditText.class);
    target.mEtCourseIntroduction = Utils.findRequiredViewAsType(source, R.id.et_course_introduction, "field 'mEtCourseIntroduction'", EditText.class);
    target.mRlPay = Utils.findRequiredViewAsType(source, R.id.rl_pay, "field 'mRlPay'", RelativeLayout.class);
    target.mTvOpeningTime = Utils.findRequiredViewAsType(source, R.id.tv_opening_time, "field 'mTvOpeningTime'", TextView.class);
    target.mTvLengthOfClass = Utils.findRequiredViewAsType(source, R.id.tv_length_of_class, "field 'mTvLengthOfClass'", TextView.class);
    target.rlPaySwitch = Utils.findRequiredViewAsType(source, R.id.rl_pay_switch, "field 'rlPaySwitch'", RelativeLayout.class);
    target.rlShangtai = Utils.findRequiredViewAsType(source, R.id.rl_shangtai, "field 'rlShangtai'", RelativeLayout.class);
    target.switchShangtai = Utils.findRequiredViewAsType(source, R.id.switch_shangtai, "field 'switchShangtai'", Switch.class);
    target.llAssisant = Utils.findRequiredViewAsType(source, R.id.ll_assisant, "field 'llAssisant'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied locally so its fields can still be cleared after this.target is nulled.
    CreateRoomActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBarTitle = null;
    target.ivBarBack = null;
    target.etName = null;
    target.switch1 = null;
    target.etPwd = null;
    target.btnFinish = null;
    target.mIvBarRight = null;
    target.mTvBarRight = null;
    target.mEtTeacherName = null;
    target.mLlOpeningTime = null;
    target.mLlLengthOfClass = null;
    target.mSwitchPay = null;
    target.mEtPay = null;
    target.mEtCourseIntroduction = null;
    target.mRlPay = null;
    target.mTvOpeningTime = null;
    target.mTvLengthOfClass = null;
    target.rlPaySwitch = null;
    target.rlShangtai = null;
    target.switchShangtai = null;
    target.llAssisant = null;

    // Removing the listeners drops the anonymous listeners' references to the activity held by the
    // views.
    ivBarBackView.setOnClickListener(null);
    ivBarBackView = null;
    btnFinishView.setOnClickListener(null);
    btnFinishView = null;
    llOpeningTimeView.setOnClickListener(null);
    llOpeningTimeView = null;
    llLengthOfClassView.setOnClickListener(null);
    llLengthOfClassView = null;
  }
}
