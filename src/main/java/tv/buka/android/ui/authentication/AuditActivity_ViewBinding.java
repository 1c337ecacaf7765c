/*
 * Connects AuditActivity's annotated fields and click handler to real views. The constructor looks
 * up the title and back views and installs a click listener, and unbind reverses each step. unbind
 * may be called once; a second call throws.
 */
package tv.buka.android.ui.authentication;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.buka.android.R;

public class AuditActivity_ViewBinding implements Unbinder {
  private AuditActivity target;

  private View ivBarBackView;

  @UiThread
  public AuditActivity_ViewBinding(AuditActivity target) {
    // Uses the window decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuditActivity_ViewBinding(final AuditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The
    // description string names the field in that error.
    target.mTvBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_bar_title, "field 'mTvBarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_bar_back, "field 'mIvBarBack' and method 'onViewClicked'");
    target.mIvBarBack = Utils.castView(view, R.id.iv_bar_back, "field 'mIvBarBack'", ImageView.class);
    // Kept so that unbind can remove the listener from the same view it was set on.
    ivBarBackView = view;
    // DebouncingOnClickListener drops a click that follows right after another, so a rapid double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuditActivity target = this.target;
    // target doubles as the bound flag. It is set to null here, so a second unbind fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBarTitle = null;
    target.mIvBarBack = null;

    ivBarBackView.setOnClickListener(null);
    ivBarBackView = null;
  }
}
