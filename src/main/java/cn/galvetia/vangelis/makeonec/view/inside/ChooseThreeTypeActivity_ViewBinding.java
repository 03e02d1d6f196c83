/*
 * Casts ChooseThreeTypeActivity's back view to RelativeLayout and its three type entries to
 * LinearLayout, stores them in the activity, and routes every click to onViewClicked(View), which
 * tells the views apart by id. The four views are also kept here so that unbind, which may run
 * only once, can remove their listeners after nulling the activity's fields.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

/**
 * Binds the back button and the three device types of ChooseThreeTypeActivity to
 * onViewClicked(View).
 */
public class ChooseThreeTypeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind.
   */
  private ChooseThreeTypeActivity target;

  private View mThreeTypeBackView;
  private View mThreeTypeThreeLostView;
  private View mThreeTypeLoverView;
  private View mThreeTypeKidsView;

  /**
   * Searches the whole window, so it must run after setContentView.
   */
  @UiThread
  public ChooseThreeTypeActivity_ViewBinding(ChooseThreeTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseThreeTypeActivity_ViewBinding(final ChooseThreeTypeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.three_type_back, "field 'mThreeTypeBack' and method 'onViewClicked'");
    target.mThreeTypeBack = Utils.castView(view, R.id.three_type_back, "field 'mThreeTypeBack'", RelativeLayout.class);
    mThreeTypeBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The three type entries are LinearLayouts; a different view type at these ids makes the cast
    // fail during binding.
    view = Utils.findRequiredView(source, R.id.three_type_three_lost, "field 'mThreeTypeThreeLost' and method 'onViewClicked'");
    target.mThreeTypeThreeLost = Utils.castView(view, R.id.three_type_three_lost, "field 'mThreeTypeThreeLost'", LinearLayout.class);
    mThreeTypeThreeLostView = view;
    // The listener holds the activity. The debouncing base class ignores a tap that arrives before
    // the earlier tap's posted re-enable has run, so a quick double tap reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.three_type_lover, "field 'mThreeTypeLover' and method 'onViewClicked'");
    target.mThreeTypeLover = Utils.castView(view, R.id.three_type_lover, "field 'mThreeTypeLover'", LinearLayout.class);
    mThreeTypeLoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.three_type_kids, "field 'mThreeTypeKids' and method 'onViewClicked'");
    target.mThreeTypeKids = Utils.castView(view, R.id.three_type_kids, "field 'mThreeTypeKids'", LinearLayout.class);
    mThreeTypeKidsView = view;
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
    ChooseThreeTypeActivity target = this.target;
    // Refuses a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThreeTypeBack = null;
    target.mThreeTypeThreeLost = null;
    target.mThreeTypeLover = null;
    target.mThreeTypeKids = null;

    // Detaching the four listeners ends the views' reference to the activity held in the captured
    // target.
    mThreeTypeBackView.setOnClickListener(null);
    mThreeTypeBackView = null;
    mThreeTypeThreeLostView.setOnClickListener(null);
    mThreeTypeThreeLostView = null;
    mThreeTypeLoverView.setOnClickListener(null);
    mThreeTypeLoverView = null;
    mThreeTypeKidsView.setOnClickListener(null);
    mThreeTypeKidsView = null;
  }
}
