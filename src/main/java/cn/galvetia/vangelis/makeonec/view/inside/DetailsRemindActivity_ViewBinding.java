/*
 * Connects DetailsRemindActivity's annotated fields and click methods to its inflated views. The
 * constructor looks up each required view by id, casts it to the field's type and stores it in the
 * activity. Clickable rows get a DebouncingOnClickListener that calls back, toFindSound,
 * skipNotifySound or onViewClicked. Those clickable views are also kept in this object's fields so
 * unbind can remove their listeners, and unbind clears every activity field it set.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

public class DetailsRemindActivity_ViewBinding implements Unbinder {
  private DetailsRemindActivity target;

  /**
   * Each of these holds a view that has a click listener, so unbind can detach it after the
   * activity's fields are nulled.
   */
  private View mImgBackView;
  private View mRltFindSoundView;
  private View mRltDisconnectSoundView;
  private View mDeviceMissSoundView;

  @UiThread
  public DetailsRemindActivity_ViewBinding(DetailsRemindActivity target) {
    // With no source view given, lookups search the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailsRemindActivity_ViewBinding(final DetailsRemindActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method and goes into the exception raised when
    // the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.mImgBack, "field 'mImgBack' and method 'back'");
    target.mImgBack = Utils.castView(view, R.id.mImgBack, "field 'mImgBack'", ImageView.class);
    mImgBackView = view;
    // Debouncing drops a click that comes in while an earlier click on one of these listeners is
    // still being handled, so a double tap does not finish or start a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.mRltFindSound, "field 'mRltFindPhone' and method 'toFindSound'");
    target.mRltFindPhone = Utils.castView(view, R.id.mRltFindSound, "field 'mRltFindPhone'", RelativeLayout.class);
    mRltFindSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toFindSound();
      }
    });
    // Views that have no click handler are found and cast in one call.
    target.mFindVoiceName = Utils.findRequiredViewAsType(source, R.id.findVoiceName, "field 'mFindVoiceName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mRltDisconnectSound, "field 'mRltNotifySound' and method 'skipNotifySound'");
    target.mRltNotifySound = Utils.castView(view, R.id.mRltDisconnectSound, "field 'mRltNotifySound'", RelativeLayout.class);
    mRltDisconnectSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipNotifySound();
      }
    });
    target.mDisconnectVoiceName = Utils.findRequiredViewAsType(source, R.id.disconnectVoiceName, "field 'mDisconnectVoiceName'", TextView.class);
    target.mDeviceMissName = Utils.findRequiredViewAsType(source, R.id.deviceMissName, "field 'mDeviceMissName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mDeviceMissSound, "field 'mDeviceMissSound' and method 'onViewClicked'");
    target.mDeviceMissSound = Utils.castView(view, R.id.mDeviceMissSound, "field 'mDeviceMissSound'", RelativeLayout.class);
    mDeviceMissSoundView = view;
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
    DetailsRemindActivity target = this.target;
    // A second unbind throws instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgBack = null;
    target.mRltFindPhone = null;
    target.mFindVoiceName = null;
    target.mRltNotifySound = null;
    target.mDisconnectVoiceName = null;
    target.mDeviceMissName = null;
    target.mDeviceMissSound = null;

    // Detaching listeners drops the anonymous classes that reference the activity through target.
    mImgBackView.setOnClickListener(null);
    mImgBackView = null;
    mRltFindSoundView.setOnClickListener(null);
    mRltFindSoundView = null;
    mRltDisconnectSoundView.setOnClickListener(null);
    mRltDisconnectSoundView = null;
    mDeviceMissSoundView.setOnClickListener(null);
    mDeviceMissSoundView = null;
  }
}
