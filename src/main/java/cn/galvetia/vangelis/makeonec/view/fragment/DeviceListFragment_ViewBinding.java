/*
 * Connects a DeviceListFragment to the views inside a given source view: the constructor looks up
 * each view by id, stores it in the fragment's fields, and attaches click listeners to three of
 * them, and unbind() reverses all of this. The constructor must run once before unbind(), and
 * unbind() works only once.
 */
package cn.galvetia.vangelis.makeonec.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.component.DeviceStatusView;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

public class DeviceListFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind(). A null here means the bindings are already cleared, and
   * unbind() checks for it.
   */
  private DeviceListFragment target;

  /**
   * Keeps the clickable view so unbind() can remove its listener even after the fragment's own
   * field has been set to null.
   */
  private View viewDeviceListAdd;

  private View viewDeviceListIntoDetails;

  private View viewBluetoothHintLayout;

  @UiThread
  public DeviceListFragment_ViewBinding(final DeviceListFragment target, View source) {
    this.target = target;

    // If the id is missing or the view has the wrong type, the lookup throws. The quoted text
    // names the field in that error message.
    target.mDeviceStatusView = Utils.findRequiredViewAsType(source, R.id.device_status_view, "field 'mDeviceStatusView'", DeviceStatusView.class);
    target.mDeviceListPicker = Utils.findRequiredViewAsType(source, R.id.device_list_picker, "field 'mDeviceListPicker'", DiscreteScrollView.class);
    // The view is looked up once as a plain View. That same instance is then cast for the field
    // and also given the click listener.
    View view = Utils.findRequiredView(source, R.id.device_list_add, "field 'mDeviceListAdd' and method 'onViewClicked'");
    target.mDeviceListAdd = Utils.castView(view, R.id.device_list_add, "field 'mDeviceListAdd'", ImageView.class);
    viewDeviceListAdd = view;
    // The debouncing listener ignores clicks that come in quick succession. The add button and the
    // details button both call onViewClicked(View), so that method must use the view it receives
    // to tell which one was pressed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_list_into_details, "field 'mDeviceListIntoDetails' and method 'onViewClicked'");
    target.mDeviceListIntoDetails = Utils.castView(view, R.id.device_list_into_details, "field 'mDeviceListIntoDetails'", ImageView.class);
    viewDeviceListIntoDetails = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mNetworkHintLayout = Utils.findRequiredViewAsType(source, R.id.network_hint_layout, "field 'mNetworkHintLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bluetooth_hint_layout, "field 'mBluetoothHintLayout' and method 'onBluetoothHintClick'");
    target.mBluetoothHintLayout = Utils.castView(view, R.id.bluetooth_hint_layout, "field 'mBluetoothHintLayout'", LinearLayout.class);
    viewBluetoothHintLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This callback takes no argument, so the clicked view is dropped.
        target.onBluetoothHintClick();
      }
    });
    target.mNotifyHintLayout = Utils.findRequiredViewAsType(source, R.id.notify_hint_layout, "field 'mNotifyHintLayout'", LinearLayout.class);
    target.mPositionPermissionsHintLayout = Utils.findRequiredViewAsType(source, R.id.position_permissions_hint_layout, "field 'mPositionPermissionsHintLayout'", LinearLayout.class);
    target.mGpsHintLayout = Utils.findRequiredViewAsType(source, R.id.gps_hint_layout, "field 'mGpsHintLayout'", LinearLayout.class);
    target.deviceListHintLayout = Utils.findRequiredViewAsType(source, R.id.device_list_hint_layout, "field 'deviceListHintLayout'", LinearLayout.class);
    target.mDeviceListContentLayout = Utils.findRequiredViewAsType(source, R.id.device_list_content_layout, "field 'mDeviceListContentLayout'", LinearLayout.class);
    target.mDeviceListBottomText1 = Utils.findRequiredViewAsType(source, R.id.device_list_bottom_text_1, "field 'mDeviceListBottomText1'", TextView.class);
    target.mDeviceListBottomText2 = Utils.findRequiredViewAsType(source, R.id.device_list_bottom_text_2, "field 'mDeviceListBottomText2'", TextView.class);
    target.mAlertWindowLayout = Utils.findRequiredViewAsType(source, R.id.alert_window_layout, "field 'mAlertWindowLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceListFragment target = this.target;
    // A second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are. Any later call therefore fails at the guard
    // above.
    this.target = null;

    target.mDeviceStatusView = null;
    target.mDeviceListPicker = null;
    target.mDeviceListAdd = null;
    target.mDeviceListIntoDetails = null;
    target.mNetworkHintLayout = null;
    target.mBluetoothHintLayout = null;
    target.mNotifyHintLayout = null;
    target.mPositionPermissionsHintLayout = null;
    target.mGpsHintLayout = null;
    target.deviceListHintLayout = null;
    target.mDeviceListContentLayout = null;
    target.mDeviceListBottomText1 = null;
    target.mDeviceListBottomText2 = null;
    target.mAlertWindowLayout = null;

    // Removing the listeners drops the anonymous classes that capture the fragment, so the views
    // no longer keep it reachable.
    viewDeviceListAdd.setOnClickListener(null);
    viewDeviceListAdd = null;
    viewDeviceListIntoDetails.setOnClickListener(null);
    viewDeviceListIntoDetails = null;
    viewBluetoothHintLayout.setOnClickListener(null);
    viewBluetoothHintLayout = null;
  }
}
