/*
 * Connects DoubleModeDetailsActivity's annotated fields to its inflated views. The constructor
 * looks up each required view by id, casts it to the declared type and stores it in the activity.
 * The back, more, head image and call button views all send clicks to a single onViewClicked(View)
 * through DebouncingOnClickListener, passing the clicked view so the activity can tell them apart.
 * The remaining views, a name text, a settings frame and two layout areas, are only looked up.
 * unbind nulls each activity field, then removes the four listeners using the views kept in this
 * object's own fields.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class DoubleModeDetailsActivity_ViewBinding implements Unbinder {
  private DoubleModeDetailsActivity target;

  /**
   * Each field holds one of the four clickable views, kept only so unbind can clear its listener.
   */
  private View view2131755630;
  private View view2131755632;
  private View view2131755633;
  private View view2131755634;

  @UiThread
  public DoubleModeDetailsActivity_ViewBinding(DoubleModeDetailsActivity target) {
    // With no source view given, lookups search the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DoubleModeDetailsActivity_ViewBinding(final DoubleModeDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // If this id is missing from the layout, the lookup throws an exception that includes this
    // description.
    view = Utils.findRequiredView(source, R.id.love_details_back, "field 'mDoubleModeDetailsBack' and method 'onViewClicked'");
    target.mDoubleModeDetailsBack = Utils.castView(view, R.id.love_details_back, "field 'mDoubleModeDetailsBack'", RelativeLayout.class);
    view2131755630 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view on; every clickable view here calls the same method, so the
        // view's id is what tells them apart.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.love_details_more, "field 'mDoubleModeDetailsMore' and method 'onViewClicked'");
    target.mDoubleModeDetailsMore = Utils.castView(view, R.id.love_details_more, "field 'mDoubleModeDetailsMore'", RelativeLayout.class);
    view2131755632 = view;
    // Debouncing drops a click that comes in while an earlier click on one of these listeners is
    // still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.love_details_head, "field 'mDoubleModeDetailsHead' and method 'onViewClicked'");
    // The head view must be a CircleImageView in the layout, or the cast fails with an exception.
    target.mDoubleModeDetailsHead = Utils.castView(view, R.id.love_details_head, "field 'mDoubleModeDetailsHead'", CircleImageView.class);
    view2131755633 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.love_details_call_btn, "field 'mDoubleModeDetailsCallBtn' and method 'onViewClicked'");
    target.mDoubleModeDetailsCallBtn = Utils.castView(view, R.id.love_details_call_btn, "field 'mDoubleModeDetailsCallBtn'", TextView.class);
    view2131755634 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These four views have no click handler and are found and cast in one step.
    target.mDoubleModeDetailsDeviceName = Utils.findRequiredViewAsType(source, R.id.love_details_device_name, "field 'mDoubleModeDetailsDeviceName'", TextView.class);
    target.mDoubleModeDetailsSettingsLayout = Utils.findRequiredViewAsType(source, R.id.love_details_settings_layout, "field 'mDoubleModeDetailsSettingsLayout'", FrameLayout.class);
    target.mDoubleModeTopLayout = Utils.findRequiredViewAsType(source, R.id.double_mode_top_layout, "field 'mDoubleModeTopLayout'", LinearLayout.class);
    target.mDoubleModeBottomLayout = Utils.findRequiredViewAsType(source, R.id.double_mode_bottom_layout, "field 'mDoubleModeBottomLayout'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoubleModeDetailsActivity target = this.target;
    // A second unbind throws instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity fields are cleared first, then listeners are detached from the views kept in this
    // binding.
    target.mDoubleModeDetailsBack = null;
    target.mDoubleModeDetailsMore = null;
    target.mDoubleModeDetailsHead = null;
    target.mDoubleModeDetailsCallBtn = null;
    target.mDoubleModeDetailsDeviceName = null;
    target.mDoubleModeDetailsSettingsLayout = null;
    target.mDoubleModeTopLayout = null;
    target.mDoubleModeBottomLayout = null;

    // Removing listeners drops the anonymous classes that reference the activity through target.
    view2131755630.setOnClickListener(null);
    view2131755630 = null;
    view2131755632.setOnClickListener(null);
    view2131755632 = null;
    view2131755633.setOnClickListener(null);
    view2131755633 = null;
    view2131755634.setOnClickListener(null);
    view2131755634 = null;
  }
}
