/*
 * Wires four RelativeLayout rows from the fragment's layout into ChildDetailsSettingFragment's
 * fields and sends every row's click to the fragment's single onViewClicked(View), which must tell
 * the rows apart by the clicked view. The constructor takes the fragment and the root view to
 * search. unbind may run only once; afterwards the fragment's row fields are null and the rows
 * have no click listener.
 */
package cn.galvetia.vangelis.makeonec.view.fragment.child;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

/**
 * Binds the four rows of ChildDetailsSettingFragment; each routes its click to
 * onViewClicked(View).
 */
public class ChildDetailsSettingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private ChildDetailsSettingFragment target;

  /**
   * The rows are also kept here as plain Views because unbind nulls the fragment's fields first
   * and still needs the rows to detach their listeners.
   */
  private View mChildDetailsPositionView;
  private View mChildDetailsSharePositionView;
  private View mChildDetailsDeviceSettingsView;
  private View mChildDetailsAddProfileView;

  @UiThread
  public ChildDetailsSettingFragment_ViewBinding(final ChildDetailsSettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this text, naming the field and method, if the id is absent
    // from source, so a layout without the row fails when binding rather than on a click.
    view = Utils.findRequiredView(source, R.id.kids_details_position, "field 'mChildDetailsPosition' and method 'onViewClicked'");
    target.mChildDetailsPosition = Utils.castView(view, R.id.kids_details_position, "field 'mChildDetailsPosition'", RelativeLayout.class);
    mChildDetailsPositionView = view;
    // The listener captures the fragment. The debouncing base class ignores a click that arrives
    // before the re-enable posted by an earlier click has run, so a fast double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kids_details_share_position, "field 'mChildDetailsSharePosition' and method 'onViewClicked'");
    target.mChildDetailsSharePosition = Utils.castView(view, R.id.kids_details_share_position, "field 'mChildDetailsSharePosition'", RelativeLayout.class);
    mChildDetailsSharePositionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kids_details_device_settings, "field 'mChildDetailsDeviceSettings' and method 'onViewClicked'");
    target.mChildDetailsDeviceSettings = Utils.castView(view, R.id.kids_details_device_settings, "field 'mChildDetailsDeviceSettings'", RelativeLayout.class);
    mChildDetailsDeviceSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kids_details_add_profile, "field 'mChildDetailsAddProfile' and method 'onViewClicked'");
    target.mChildDetailsAddProfile = Utils.castView(view, R.id.kids_details_add_profile, "field 'mChildDetailsAddProfile'", RelativeLayout.class);
    mChildDetailsAddProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildDetailsSettingFragment target = this.target;
    // Nulling the target first makes a second unbind throw here instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChildDetailsPosition = null;
    target.mChildDetailsSharePosition = null;
    target.mChildDetailsDeviceSettings = null;
    target.mChildDetailsAddProfile = null;

    // Removing the listeners drops the link from the row views to the fragment that the anonymous
    // listeners hold through the captured target.
    mChildDetailsPositionView.setOnClickListener(null);
    mChildDetailsPositionView = null;
    mChildDetailsSharePositionView.setOnClickListener(null);
    mChildDetailsSharePositionView = null;
    mChildDetailsDeviceSettingsView.setOnClickListener(null);
    mChildDetailsDeviceSettingsView = null;
    mChildDetailsAddProfileView.setOnClickListener(null);
    mChildDetailsAddProfileView = null;
  }
}
