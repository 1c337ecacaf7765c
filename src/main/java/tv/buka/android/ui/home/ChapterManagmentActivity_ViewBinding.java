/*
 * Binds the activity's title, back button and list views from a root view, and sends clicks on the
 * title and the back button to onViewClicked. unbind clears those fields and both click listeners,
 * and it may run only once.
 */
package tv.buka.android.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.buka.android.R;

public class ChapterManagmentActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings are already gone.
   */
  private ChapterManagmentActivity target;

  /**
   * Kept so unbind can detach their click listeners.
   */
  private View tvBarTitleView;
  private View ivBarBackView;

  @UiThread
  public ChapterManagmentActivity_ViewBinding(ChapterManagmentActivity target) {
    // Uses the window's decor view as the search root for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChapterManagmentActivity_ViewBinding(final ChapterManagmentActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing; the description names the field and method
    // for that error.
    view = Utils.findRequiredView(source, R.id.tv_bar_title, "field 'mTvBarTitle' and method 'onViewClicked'");
    target.mTvBarTitle = Utils.castView(view, R.id.tv_bar_title, "field 'mTvBarTitle'", TextView.class);
    tvBarTitleView = view;
    // The debouncing listener lets only one of several quick repeat taps reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bar_back, "field 'mIvBarBack' and method 'onViewClicked'");
    target.mIvBarBack = Utils.castView(view, R.id.iv_bar_back, "field 'mIvBarBack'", ImageView.class);
    ivBarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recycler = Utils.findRequiredViewAsType(source, R.id.list, "field 'recycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChapterManagmentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind throws instead of running again.
    this.target = null;

    target.mTvBarTitle = null;
    target.mIvBarBack = null;
    target.recycler = null;

    tvBarTitleView.setOnClickListener(null);
    tvBarTitleView = null;
    ivBarBackView.setOnClickListener(null);
    ivBarBackView = null;
  }
}
