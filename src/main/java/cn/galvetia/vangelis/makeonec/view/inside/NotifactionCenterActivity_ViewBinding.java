/*
 * Fills the activity's list, back icon and empty-state layout fields from a root view and routes
 * back-icon clicks to its no-argument handler; unbind() undoes this once.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * Binds the notice list, the back button and the empty view of NotifactionCenterActivity.
 */
public class NotifactionCenterActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind(), which is how a repeated unbind() is detected.
   */
  private NotifactionCenterActivity target;

  /**
   * Kept so unbind() can remove the back icon's listener.
   */
  private View ivBackView;

  @UiThread
  public NotifactionCenterActivity_ViewBinding(NotifactionCenterActivity target) {
    // Needs the content view set beforehand, because lookups under the decor view throw when a
    // required id is missing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotifactionCenterActivity_ViewBinding(final NotifactionCenterActivity target, View source) {
    this.target = target;

    View view;
    // Typed as a swipe-menu list; a different kind of view under this id makes the lookup throw.
    target.newFriendList = Utils.findRequiredViewAsType(source, R.id.new_friendList, "field 'newFriendList'", SwipeMenuListView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Debounced, so a quick double tap on back reaches the handler once.
        target.onViewClicked();
      }
    });
    target.noMessageLayout = Utils.findRequiredViewAsType(source, R.id.no_message_layout, "field 'noMessageLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotifactionCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newFriendList = null;
    target.ivBack = null;
    target.noMessageLayout = null;

    // Clearing the listener releases the activity reference the view holds through it.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
