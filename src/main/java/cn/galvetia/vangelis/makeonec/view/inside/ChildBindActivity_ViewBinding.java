/*
 * Connects ChildBindActivity to its layout in one pass. Each id is looked up and cast into the
 * activity's fields, and the three clickable views get a listener that forwards to the activity.
 * Those three views are also kept here for unbind. Construction fails at the first missing or
 * mistyped id, and unbind may run only once.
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
 * Binds the name, head, back and confirm views of ChildBindActivity; the back, confirm and
 * head views route their clicks to onViewClicked(View).
 */
public class ChildBindActivity_ViewBinding implements Unbinder {
  private ChildBindActivity target;

  /**
   * Kept only so unbind can remove the listeners after the activity's fields are nulled.
   */
  private View mChildBindHeadView;
  private View mChildBindBackView;
  private View mChildBindOkView;

  /**
   * Binds against the window's decor view, so the content view must already be set.
   */
  @UiThread
  public ChildBindActivity_ViewBinding(ChildBindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChildBindActivity_ViewBinding(final ChildBindActivity target, View source) {
    this.target = target;

    View view;
    // The name box takes no clicks, so it needs no stored view and no listener.
    target.mChildBindName = Utils.findRequiredViewAsType(source, R.id.kids_bind_name, "field 'mChildBindName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.kids_bind_head, "field 'mChildBindHead' and method 'onViewClicked'");
    // The cast fails during binding if the layout puts a view of another type at this id.
    target.mChildBindHead = Utils.castView(view, R.id.kids_bind_head, "field 'mChildBindHead'", CircleImageView.class);
    mChildBindHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kids_bind_back, "field 'mChildBindBack' and method 'onViewClicked'");
    target.mChildBindBack = Utils.castView(view, R.id.kids_bind_back, "field 'mChildBindBack'", RelativeLayout.class);
    mChildBindBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kids_bind_ok, "field 'mChildBindOk' and method 'onViewClicked'");
    target.mChildBindOk = Utils.castView(view, R.id.kids_bind_ok, "field 'mChildBindOk'", RelativeLayout.class);
    mChildBindOkView = view;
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
    ChildBindActivity target = this.target;
    // Nulling the target makes any later unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChildBindName = null;
    target.mChildBindHead = null;
    target.mChildBindBack = null;
    target.mChildBindOk = null;

    // Detaching the listeners frees the views from the activity captured by the anonymous
    // listeners.
    mChildBindHeadView.setOnClickListener(null);
    mChildBindHeadView = null;
    mChildBindBackView.setOnClickListener(null);
    mChildBindBackView = null;
    mChildBindOkView.setOnClickListener(null);
    mChildBindOkView = null;
  }
}
