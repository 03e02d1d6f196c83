/*
 * Looks up the map, address, time and title views and two icon views under a root view, writes
 * them into the activity's fields, and routes clicks on the two icons to its handlers. The
 * constructor does every lookup at once, and unbind() reverses them and can run only once per
 * binding.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

import com.baidu.mapapi.map.MapView;

/**
 * Binds the map, address and time views of DeviceDisturbPositionActivity, its back
 * button (onViewClicked) and its own-position button (backPosition).
 */
public class DeviceDisturbPositionActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); a null value marks the binding as already cleared.
   */
  private DeviceDisturbPositionActivity target;

  /**
   * The clickable views are kept here, apart from the activity fields, so unbind() can still
   * detach their listeners after those fields are nulled.
   */
  private View mBackMyPositionView;
  private View backView;

  @UiThread
  public DeviceDisturbPositionActivity_ViewBinding(DeviceDisturbPositionActivity target) {
    // Uses the window's decor view as root, so the content view must already be set or every
    // required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceDisturbPositionActivity_ViewBinding(final DeviceDisturbPositionActivity target, View source) {
    this.target = target;

    View view;
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mMapView, "field 'mMapView'", MapView.class);
    target.tvAddr = Utils.findRequiredViewAsType(source, R.id.tv_addr, "field 'tvAddr'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // Found as a plain View first so the same view both fills the field and receives the listener;
    // castView throws if the layout holds something other than an ImageView under this id.
    view = Utils.findRequiredView(source, R.id.back_my_position, "field 'mBackMyPosition' and method 'backPosition'");
    target.mBackMyPosition = Utils.castView(view, R.id.back_my_position, "field 'mBackMyPosition'", ImageView.class);
    mBackMyPositionView = view;
    // Debounced: a second tap that arrives before the main thread re-enables clicks is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backPosition();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mDevicePositionTitle = Utils.findRequiredViewAsType(source, R.id.device_position_title, "field 'mDevicePositionTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceDisturbPositionActivity target = this.target;
    // A second unbind() call fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
    target.tvAddr = null;
    target.tvTime = null;
    target.mBackMyPosition = null;
    target.back = null;
    target.mDevicePositionTitle = null;

    // The listeners hold the activity through the captured target, so clearing them drops the
    // views' reference to it.
    mBackMyPositionView.setOnClickListener(null);
    mBackMyPositionView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
