/*
 * Binds the activity's skip text view from a root view and sends its clicks to jump(); unbind()
 * clears the field and the listener once.
 */
package cn.galvetia.vangelis.makeonec.view.outside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

/**
 * Binds the skip button of WelcomeActivity to jump().
 */
public class WelcomeActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind(), which makes a repeated call throw.
   */
  private WelcomeActivity target;

  private View mJumpBtnView;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    // Throws with this description if the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.jump_btn, "field 'mJumpBtn' and method 'jump'");
    target.mJumpBtn = Utils.castView(view, R.id.jump_btn, "field 'mJumpBtn'", TextView.class);
    mJumpBtnView = view;
    // Debounced, so a double tap calls jump() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jump();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mJumpBtn = null;

    // Clearing the listener releases the view's hold on the captured activity.
    mJumpBtnView.setOnClickListener(null);
    mJumpBtnView = null;
  }
}
