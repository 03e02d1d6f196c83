/*
 * Binds the pager, dot container, highlight dot and next button of the guide activity from a root
 * view and sends button clicks to its handler; unbind() clears the fields and the listener exactly
 * once.
 */
package cn.galvetia.vangelis.makeonec.view.outside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

/**
 * Binds the guide pager, its dots and the next button of GuideActivity.
 */
public class GuideActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbound; used to refuse repeated unbind() calls.
   */
  private GuideActivity target;

  /**
   * Only the button needs a kept reference, since it is the only view given a listener.
   */
  private View btNextView;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target) {
    // Searches the window's decor view, so the content view must be set first or required lookups
    // throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    target.inViewpager = Utils.findRequiredViewAsType(source, R.id.in_viewpager, "field 'inViewpager'", ViewPager.class);
    target.inLl = Utils.findRequiredViewAsType(source, R.id.in_ll, "field 'inLl'", LinearLayout.class);
    target.ivLightDots = Utils.findRequiredViewAsType(source, R.id.iv_light_dots, "field 'ivLightDots'", ImageView.class);
    // Looked up as a View, then cast to Button; a non-Button under this id throws.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onViewClicked'");
    target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
    btNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Debounced, so a fast double tap advances through the handler once.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    // Any unbind() after the first throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inViewpager = null;
    target.inLl = null;
    target.ivLightDots = null;
    target.btNext = null;

    // Removing the listener drops the button's reference to the captured activity.
    btNextView.setOnClickListener(null);
    btNextView = null;
  }
}
