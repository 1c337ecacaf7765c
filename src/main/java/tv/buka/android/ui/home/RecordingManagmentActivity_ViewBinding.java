/*
 * Connects RecordingManagmentActivity's view fields to the views with matching ids and sends both
 * title-bar button clicks to its onViewClicked. unbind reverses all of this and can run only once.
 */
package tv.buka.android.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import tv.buka.android.R;

public class RecordingManagmentActivity_ViewBinding implements Unbinder {
  private RecordingManagmentActivity target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View view2131755236;

  private View view2131755690;

  @UiThread
  public RecordingManagmentActivity_ViewBinding(RecordingManagmentActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordingManagmentActivity_ViewBinding(final RecordingManagmentActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup fails with the quoted field name when the id is missing from the layout.
    target.mTvBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_bar_title, "field 'mTvBarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_bar_back, "field 'mIvBarBack' and method 'onViewClicked'");
    target.mIvBarBack = Utils.castView(view, R.id.iv_bar_back, "field 'mIvBarBack'", ImageView.class);
    view2131755236 = view;
    // The debouncing listener drops rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bar_right, "field 'mIvBarRight' and method 'onViewClicked'");
    target.mIvBarRight = Utils.castView(view, R.id.iv_bar_right, "field 'mIvBarRight'", ImageView.class);
    view2131755690 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", SwipeMenuRecyclerView.class);
    target.mTvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'mTvNoData'", TextView.class);
    target.rlNodata = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'rlNodata'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordingManagmentActivity target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBarTitle = null;
    target.mIvBarBack = null;
    target.mIvBarRight = null;
    target.mList = null;
    target.mTvNoData = null;
    target.rlNodata = null;

    // Removing the listeners stops the views from holding a reference to the activity.
    view2131755236.setOnClickListener(null);
    view2131755236 = null;
    view2131755690.setOnClickListener(null);
    view2131755690 = null;
  }
}
