/*
 * Finds the back layout, round head image, name field and confirm layout under a root view and
 * stores them in the activity's fields. Clicks from the three clickable views go to one handler
 * that receives the tapped view, so the handler has to tell them apart by id. unbind() clears the
 * fields and listeners and may run only once.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds the back, head, name and confirm views of LoveBindActivity; the back, confirm and
 * head views route their clicks to onViewClicked(View).
 */
public class LoveBindActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind() nulls it first and uses that to reject repeated calls.
   */
  private LoveBindActivity target;

  /**
   * Private copies of the clickable views, kept for unbind(), which detaches their listeners after
   * the activity fields are already null.
   */
  private View mLoveBindBackView;
  private View mLoveBindHeadView;
  private View mLoveBindOkView;

  @UiThread
  public LoveBindActivity_ViewBinding(LoveBindActivity target) {
    // Roots the lookups at the window decor view; call this only after the content view is set,
    // since a missing required view throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoveBindActivity_ViewBinding(final LoveBindActivity target, View source) {
    this.target = target;

    View view;
    // If the id is absent, the lookup throws with this description, which names both the field and
    // the click method.
    view = Utils.findRequiredView(source, R.id.love_bind_back, "field 'mLoveBindBack' and method 'onViewClicked'");
    target.mLoveBindBack = Utils.castView(view, R.id.love_bind_back, "field 'mLoveBindBack'", RelativeLayout.class);
    mLoveBindBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view itself, here the back layout.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.love_bind_head, "field 'mLoveBindHead' and method 'onViewClicked'");
    target.mLoveBindHead = Utils.castView(view, R.id.love_bind_head, "field 'mLoveBindHead'", CircleImageView.class);
    mLoveBindHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The name field gets no listener, so unbind() only nulls its activity field.
    target.mLoveBindName = Utils.findRequiredViewAsType(source, R.id.love_bind_name, "field 'mLoveBindName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.love_bind_ok, "field 'mLoveBindOk' and method 'onViewClicked'");
    target.mLoveBindOk = Utils.castView(view, R.id.love_bind_ok, "field 'mLoveBindOk'", RelativeLayout.class);
    mLoveBindOkView = view;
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
    LoveBindActivity target = this.target;
    // Rejects a second unbind() after the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoveBindBack = null;
    target.mLoveBindHead = null;
    target.mLoveBindName = null;
    target.mLoveBindOk = null;

    // Detaching the listeners stops views that may outlive this binding from holding the captured
    // activity.
    mLoveBindBackView.setOnClickListener(null);
    mLoveBindBackView = null;
    mLoveBindHeadView.setOnClickListener(null);
    mLoveBindHeadView = null;
    mLoveBindOkView.setOnClickListener(null);
    mLoveBindOkView = null;
  }
}
