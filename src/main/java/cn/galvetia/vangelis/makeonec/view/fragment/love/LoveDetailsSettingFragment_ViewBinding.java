/*
 * Connects the rows of LoveDetailsSettingFragment's layout to the fragment: three rows become
 * RelativeLayout fields, and all four send clicks to onViewClicked(View). The device-settings row
 * has no field in the fragment, so only this class keeps a reference to it. For that reason unbind
 * clears three fragment fields but four listeners.
 */
package cn.galvetia.vangelis.makeonec.view.fragment.love;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

/**
 * Binds the rows of LoveDetailsSettingFragment; the four rows route their clicks to
 * onViewClicked(View).
 */
public class LoveDetailsSettingFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, whose null check turns a second call into an
   * exception.
   */
  private LoveDetailsSettingFragment target;

  private View mLoveDetailsCheckPositionView;
  private View mLoveDetailsAnniversaryView;
  private View mLoveDetailsBindLoverView;
  /**
   * This is the only stored reference to the device-settings row; the fragment sees it only as the
   * View passed to onViewClicked.
   */
  private View loveDetailsDeviceSettingsView;

  @UiThread
  public LoveDetailsSettingFragment_ViewBinding(final LoveDetailsSettingFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.love_details_check_position, "field 'mLoveDetailsCheckPosition' and method 'onViewClicked'");
    target.mLoveDetailsCheckPosition = Utils.castView(view, R.id.love_details_check_position, "field 'mLoveDetailsCheckPosition'", RelativeLayout.class);
    mLoveDetailsCheckPositionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.love_details_anniversary, "field 'mLoveDetailsAnniversary' and method 'onViewClicked'");
    target.mLoveDetailsAnniversary = Utils.castView(view, R.id.love_details_anniversary, "field 'mLoveDetailsAnniversary'", RelativeLayout.class);
    mLoveDetailsAnniversaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.love_details_bind_lover, "field 'mLoveDetailsBindLover' and method 'onViewClicked'");
    target.mLoveDetailsBindLover = Utils.castView(view, R.id.love_details_bind_lover, "field 'mLoveDetailsBindLover'", RelativeLayout.class);
    mLoveDetailsBindLoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The message names only the method because this row fills no field, and no cast is done
    // because only the click is bound.
    view = Utils.findRequiredView(source, R.id.love_details_device_settings, "method 'onViewClicked'");
    loveDetailsDeviceSettingsView = view;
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
    LoveDetailsSettingFragment target = this.target;
    // Throws when the bindings were already cleared, so each binding can be undone only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoveDetailsCheckPosition = null;
    target.mLoveDetailsAnniversary = null;
    target.mLoveDetailsBindLover = null;

    mLoveDetailsCheckPositionView.setOnClickListener(null);
    mLoveDetailsCheckPositionView = null;
    mLoveDetailsAnniversaryView.setOnClickListener(null);
    mLoveDetailsAnniversaryView = null;
    mLoveDetailsBindLoverView.setOnClickListener(null);
    mLoveDetailsBindLoverView = null;
    // This row's listener must still be cleared even though no fragment field points to it;
    // otherwise the view would keep the fragment reachable through the captured target.
    loveDetailsDeviceSettingsView.setOnClickListener(null);
    loveDetailsDeviceSettingsView = null;
  }
}
