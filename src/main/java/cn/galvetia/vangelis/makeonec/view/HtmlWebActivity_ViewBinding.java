/*
 * Connects HtmlWebActivity's annotated fields to views found under a root view, and wires the back
 * image's click to the activity's back method. unbind clears those fields and the listener and may
 * be called only once.
 */
package cn.galvetia.vangelis.makeonec.view;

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

public class HtmlWebActivity_ViewBinding implements Unbinder {
  private HtmlWebActivity target;

  private View mImgBackView;

  @UiThread
  public HtmlWebActivity_ViewBinding(HtmlWebActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HtmlWebActivity_ViewBinding(final HtmlWebActivity target, View source) {
    this.target = target;

    View view;
    target.mWebConent = Utils.findRequiredViewAsType(source, R.id.webContent, "field 'mWebConent'", LinearLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.mHtmlTitle, "field 'mTitle'", TextView.class);
    // The view is looked up once and kept in mImgBackView, so unbind can later remove the click
    // listener it receives.
    view = Utils.findRequiredView(source, R.id.mImgBack, "field 'mImgBack' and method 'back'");
    target.mImgBack = Utils.castView(view, R.id.mImgBack, "field 'mImgBack'", ImageView.class);
    mImgBackView = view;
    // The debouncing listener drops rapid repeat clicks before calling back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HtmlWebActivity target = this.target;
    // A second unbind fails fast, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebConent = null;
    target.mTitle = null;
    target.mImgBack = null;

    mImgBackView.setOnClickListener(null);
    mImgBackView = null;
  }
}
