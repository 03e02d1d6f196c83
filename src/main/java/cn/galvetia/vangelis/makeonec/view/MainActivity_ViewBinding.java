/*
 * Looks up three views of MainActivity by id in a source view, casts each to its field's type,
 * stores it in the activity and sets a click listener that calls onViewClicked. The views are also
 * kept here so unbind can detach their listeners after the activity's fields are cleared. unbind
 * may run once per binding.
 */
package cn.galvetia.vangelis.makeonec.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds the three tab buttons of MainActivity; each routes its click to onViewClicked(View).
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Held only for unbind, which removes each view's click listener.
   */
  private View mMainItemPositionView;
  private View mMainItemMoreView;
  private View mMainItemDevicesView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no source given, the ids are searched in the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field and method that need this id, for the error raised when the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.main_item_position, "field 'mMainItemPosition' and method 'onViewClicked'");
    target.mMainItemPosition = Utils.castView(view, R.id.main_item_position, "field 'mMainItemPosition'", ImageView.class);
    mMainItemPositionView = view;
    // ButterKnife's debounce is shared by all such listeners, so a second tap on any tab before
    // the first has been handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_item_more, "field 'mMainItemMore' and method 'onViewClicked'");
    target.mMainItemMore = Utils.castView(view, R.id.main_item_more, "field 'mMainItemMore'", ImageView.class);
    mMainItemMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_item_devices, "field 'mMainItemDevices' and method 'onViewClicked'");
    // Unlike the other two, this view must be a CircleImageView.
    target.mMainItemDevices = Utils.castView(view, R.id.main_item_devices, "field 'mMainItemDevices'", CircleImageView.class);
    mMainItemDevicesView = view;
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
    MainActivity target = this.target;
    // A repeated unbind fails here instead of touching views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainItemPosition = null;
    target.mMainItemMore = null;
    target.mMainItemDevices = null;

    // Detaching the listeners drops the anonymous classes' references to the activity.
    mMainItemPositionView.setOnClickListener(null);
    mMainItemPositionView = null;
    mMainItemMoreView.setOnClickListener(null);
    mMainItemMoreView = null;
    mMainItemDevicesView.setOnClickListener(null);
    mMainItemDevicesView = null;
  }
}
