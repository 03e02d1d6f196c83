/*
 * Binds the views of ThreeLostBindActivity's layout to the activity's fields, routes clicks on six
 * rows to the activity's one onViewClicked(View) method, and undoes both in unbind(). The
 * constructor looks up each id under the given root view and casts it to the field's type. For
 * clickable rows it also keeps the view in a private field, so unbind() can detach its listener
 * later. The binding must be built after the layout is in place, and unbind() may run only once.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ThreeLostBindActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); null here means the binding is already spent.
   */
  private ThreeLostBindActivity target;

  /**
   * These six hold only the views that got a click listener, so unbind() can remove it. Views
   * bound without a listener need no entry here, because nulling the activity's field is enough.
   */
  private View threeLostBindBackView;
  private View threeLostBindOkView;
  private View threeLostBindKeyView;
  private View threeLostBindWalletView;
  private View threeLostBindPhoneView;
  private View threeLostBindOtherView;

  @UiThread
  public ThreeLostBindActivity_ViewBinding(ThreeLostBindActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set; otherwise the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThreeLostBindActivity_ViewBinding(final ThreeLostBindActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source. The description string names the
    // field and method only for that error message.
    view = Utils.findRequiredView(source, R.id.three_lost_bind_back, "field 'mThreeLostBindBack' and method 'onViewClicked'");
    target.mThreeLostBindBack = Utils.castView(view, R.id.three_lost_bind_back, "field 'mThreeLostBindBack'", RelativeLayout.class);
    threeLostBindBackView = view;
    // All six rows share onViewClicked, so the activity must tell them apart by the clicked view's
    // id. The debouncing listener drops a click that follows another before the main thread
    // re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.three_lost_bind_ok, "field 'mThreeLostBindOk' and method 'onViewClicked'");
    target.mThreeLostBindOk = Utils.castView(view, R.id.three_lost_bind_ok, "field 'mThreeLostBindOk'", RelativeLayout.class);
    threeLostBindOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are found and type-checked in one call and are not kept in this
    // class.
    target.mThreeLostBindHead = Utils.findRequiredViewAsType(source, R.id.three_lost_bind_head, "field 'mThreeLostBindHead'", CircleImageView.class);
    target.mThreeLostBindName = Utils.findRequiredViewAsType(source, R.id.three_lost_bind_name, "field 'mThreeLostBindName'", EditText.class);
    target.iconKey = Utils.findRequiredViewAsType(source, R.id.icon_key, "field 'iconKey'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.three_lost_bind_key, "field 'mThreeLostBindKey' and method 'onViewClicked'");
    target.mThreeLostBindKey = Utils.castView(view, R.id.three_lost_bind_key, "field 'mThreeLostBindKey'", RelativeLayout.class);
    threeLostBindKeyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iconWallet = Utils.findRequiredViewAsType(source, R.id.icon_wallet, "field 'iconWallet'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.three_lost_bind_wallet, "field 'mThreeLostBindWallet' and method 'onViewClicked'");
    target.mThreeLostBindWallet = Utils.castView(view, R.id.three_lost_bind_wallet, "field 'mThreeLostBindWallet'", RelativeLayout.class);
    threeLostBindWalletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iconPhone = Utils.findRequiredViewAsType(source, R.id.icon_phone, "field 'iconPhone'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.three_lost_bind_phone, "field 'mThreeLostBindPhone' and method 'onViewClicked'");
    target.mThreeLostBindPhone = Utils.castView(view, R.id.three_lost_bind_phone, "field 'mThreeLostBindPhone'", RelativeLayout.class);
    threeLostBindPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iconOther = Utils.findRequiredViewAsType(source, R.id.icon_other, "field 'iconOther'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.three_lost_bind_other, "field 'mThreeLostBindOther' and method 'onViewClicked'");
    target.mThreeLostBindOther = Utils.castView(view, R.id.three_lost_bind_other, "field 'mThreeLostBindOther'", RelativeLayout.class);
    threeLostBindOtherView = view;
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
    ThreeLostBindActivity target = this.target;
    // A second unbind() fails here instead of dereferencing the private view fields, which are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThreeLostBindBack = null;
    target.mThreeLostBindOk = null;
    target.mThreeLostBindHead = null;
    target.mThreeLostBindName = null;
    target.iconKey = null;
    target.mThreeLostBindKey = null;
    target.iconWallet = null;
    target.mThreeLostBindWallet = null;
    target.iconPhone = null;
    target.mThreeLostBindPhone = null;
    target.iconOther = null;
    target.mThreeLostBindOther = null;

    // Removing each listener drops the anonymous class's captured reference to the activity, so a
    // view that outlives the binding cannot keep the activity alive or call into it.
    threeLostBindBackView.setOnClickListener(null);
    threeLostBindBackView = null;
    threeLostBindOkView.setOnClickListener(null);
    threeLostBindOkView = null;
    threeLostBindKeyView.setOnClickListener(null);
    threeLostBindKeyView = null;
    threeLostBindWalletView.setOnClickListener(null);
    threeLostBindWalletView = null;
    threeLostBindPhoneView.setOnClickListener(null);
    threeLostBindPhoneView = null;
    threeLostBindOtherView.setOnClickListener(null);
    threeLostBindOtherView = null;
  }
}
