/*
 * Connects SearchDeviceActivity's @BindView fields and its @OnClick handler to the views in its
 * layout. The constructor looks up each view id under a root view, casts it into the target field,
 * and gives the back and refresh views debounced click listeners that forward to onViewClicked.
 * unbind reverses this by nulling the fields and removing both listeners. It may run only once per
 * binding.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

import com.wang.avi.AVLoadingIndicatorView;

public class SearchDeviceActivity_ViewBinding implements Unbinder {
  private SearchDeviceActivity target;

  private View viewBack;

  private View viewRefresh;

  @UiThread
  public SearchDeviceActivity_ViewBinding(SearchDeviceActivity target) {
    // With no root given, the activity window's decor view is used as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchDeviceActivity_ViewBinding(final SearchDeviceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.search_device_back, "field 'mSearchDeviceBack' and method 'onViewClicked'");
    target.mSearchDeviceBack = Utils.castView(view, R.id.search_device_back, "field 'mSearchDeviceBack'", RelativeLayout.class);
    // Kept so unbind can remove the click listener later.
    viewBack = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls onViewClicked
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_device_refresh, "field 'mSearchDeviceRefresh' and method 'onViewClicked'");
    target.mSearchDeviceRefresh = Utils.castView(view, R.id.search_device_refresh, "field 'mSearchDeviceRefresh'", RelativeLayout.class);
    viewRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mSearchDeviceAvi = Utils.findRequiredViewAsType(source, R.id.search_device_avi, "field 'mSearchDeviceAvi'", AVLoadingIndicatorView.class);
    target.mSearchDeviceRecycler = Utils.findRequiredViewAsType(source, R.id.search_device_recycler, "field 'mSearchDeviceRecycler'", RecyclerView.class);
    target.mSearchDeviceTopLayout = Utils.findRequiredViewAsType(source, R.id.search_device_top_layout, "field 'mSearchDeviceTopLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDeviceActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchDeviceBack = null;
    target.mSearchDeviceRefresh = null;
    target.mSearchDeviceAvi = null;
    target.mSearchDeviceRecycler = null;
    target.mSearchDeviceTopLayout = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewRefresh.setOnClickListener(null);
    viewRefresh = null;
  }
}
