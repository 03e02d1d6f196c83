/*
 * Binds ThreeLostDetailsActivity's layout to its fields and wires nine views to its single
 * onViewClicked(View) method. The clickable views are RelativeLayout rows, the CircleImageView
 * head, the call TextView and the location LinearLayout. The constructor looks up each id under
 * the given root. It casts the result to the field's type, and for clickable views it stores the
 * view privately and attaches a debouncing listener. unbind() reverses this in two passes: it
 * nulls every activity field, then detaches each stored listener. It may be called once, after
 * which the binding refuses further use.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ThreeLostDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() uses it as the only flag that tells
   * whether cleanup already happened.
   */
  private ThreeLostDetailsActivity target;

  /**
   * One entry per view given a click listener, nine in all; unbind() needs each to reset its
   * listener. threeLostDetailsLocationView holds the view with id mLytLocation.
   */
  private View threeLostDetailsBackView;
  private View threeLostDetailsMoreView;
  private View threeLostDetailsHeadView;
  private View threeLostDetailsCallBtnView;
  private View threeLostDetailsLocationView;
  private View threeLostDetailsRingsView;
  private View threeLostDetailsDeviceUpdateView;
  private View threeLostDetailsDistanceView;
  private View threeLostDetailsUnBindView;

  @UiThread
  public ThreeLostDetailsActivity_ViewBinding(ThreeLostDetailsActivity target) {
    // The single-argument form searches the decor view, which works only once the activity has set
    // its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThreeLostDetailsActivity_ViewBinding(final ThreeLostDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is missing, and castView throws if
    // the found view is not the requested class. A layout change that drops or retypes any of
    // these ids therefore fails at binding time, not later at a null field.
    view = Utils.findRequiredView(source, R.id.three_lost_details_back, "field 'mThreeLostDetailsBack' and method 'onViewClicked'");
    target.mThreeLostDetailsBack = Utils.castView(view, R.id.three_lost_details_back, "field 'mThreeLostDetailsBack'", RelativeLayout.class);
    threeLostDetailsBackView = view;
    // Every listener calls the same onViewClicked, so the activity decides by view id. The
    // debouncing base class ignores a click arriving before the main thread re-enables clicks
    // after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.three_lost_details_more, "field 'mThreeLostDetailsMore' and method 'onViewClicked'");
    target.mThreeLostDetailsMore = Utils.castView(view, R.id.three_lost_details_more, "field 'mThreeLostDetailsMore'", RelativeLayout.class);
    threeLostDetailsMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The head image is both stored in a field and clickable, so it uses the two-step
    // find-then-cast path rather than findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.three_lost_details_head, "field 'mThreeLostDetailsHead' and method 'onViewClicked'");
    target.mThreeLostDetailsHead = Utils.castView(view, R.id.three_lost_details_head, "field 'mThreeLostDetailsHead'", CircleImageView.class);
    threeLostDetailsHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.three_lost_details_call_btn, "field 'mThreeLostDetailsCallBtn' and method 'onViewClicked'");
    target.mThreeLostDetailsCallBtn = Utils.castView(view, R.id.three_lost_details_call_btn, "field 'mThreeLostDetailsCallBtn'", TextView.class);
    threeLostDetailsCallBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Status image and position text are display-only: bound with a type check but given no
    // listener and not stored privately.
    target.mThreeLostDetailsPositionStatus = Utils.findRequiredViewAsType(source, R.id.three_lost_details_position_status, "field 'mThreeLostDetailsPositionStatus'", ImageView.class);
    target.mThreeLostDetailsPosition = Utils.findRequiredViewAsType(source, R.id.three_lost_details_position, "field 'mThreeLostDetailsPosition'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mLytLocation, "field 'mLytLocation' and method 'onViewClicked'");
    target.mLytLocation = Utils.castView(view, R.id.mLytLocation, "field 'mLytLocation'", LinearLayout.class);
    threeLostDetailsLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.three_lost_details_rings, "field 'mThreeLostDetailsRings' and method 'onViewClicked'");
    target.mThreeLostDetailsRings = Utils.castView(view, R.id.three_lost_details_rings, "field 'mThreeLostDetailsRings'", RelativeLayout.class);
    threeLostDetailsRingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Both ToggleButtons are bound without any listener here, so their checked-state changes are
    // not forwarded through this binding.
    target.mThreeLostDetailsDisconnectAlertSwitch = Utils.findRequiredViewAsType(source, R.id.three_lost_details_disconnect_alert_swtich, "field 'mThreeLostDetailsDisconnectAlertSwitch'", ToggleButton.class);
    target.mThreeLostDetailsDndSwitch = Utils.findRequiredViewAsType(source, R.id.three_lost_details_dnd_switch, "field 'mThreeLostDetailsDndSwitch'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.three_lost_details_device_update, "field 'mThreeLostDetailsDeviceUpdate' and method 'onViewClicked'");
    target.mThreeLostDetailsDeviceUpdate = Utils.castView(view, R.id.three_lost_details_device_update, "field 'mThreeLostDetailsDeviceUpdate'", RelativeLayout.class);
    threeLostDetailsDeviceUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mThreeLostDetailsName = Utils.findRequiredViewAsType(source, R.id.three_lost_details_name, "field 'mThreeLostDetailsName'", TextView.class);
    target.mThreeLostDetailsOtaHint = Utils.findRequiredViewAsType(source, R.id.three_lost_details_ota_hint, "field 'mThreeLostDetailsOtaHint'", TextView.class);
    target.mThreeLostBatteryImage = Utils.findRequiredViewAsType(source, R.id.three_lost_battery_image, "field 'mThreeLostBatteryImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.three_lost_details_distance, "field 'mThreeLostDetailsDistance' and method 'onViewClicked'");
    target.mThreeLostDetailsDistance = Utils.castView(view, R.id.three_lost_details_distance, "field 'mThreeLostDetailsDistance'", RelativeLayout.class);
    threeLostDetailsDistanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.three_lost_details_un_bind, "field 'mThreeLostDetailsUnBind' and method 'onViewClicked'");
    target.mThreeLostDetailsUnBind = Utils.castView(view, R.id.three_lost_details_un_bind, "field 'mThreeLostDetailsUnBind'", RelativeLayout.class);
    threeLostDetailsUnBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last lookup runs after all listeners are attached. If this id is missing, the
    // constructor throws with the earlier views already wired to the target.
    target.mThreeLostDistanceHint = Utils.findRequiredViewAsType(source, R.id.three_lost_distance_hint, "field 'mThreeLostDistanceHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThreeLostDetailsActivity target = this.target;
    // Guards a second call. Without it the listener cleanup below would dereference private fields
    // that were nulled on the first run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so the binding is marked spent as soon as this check
    // passes.
    this.target = null;

    // Nulling every view field, clickable or not, lets the view hierarchy be collected even while
    // the activity object lives on.
    target.mThreeLostDetailsBack = null;
    target.mThreeLostDetailsMore = null;
    target.mThreeLostDetailsHead = null;
    target.mThreeLostDetailsCallBtn = null;
    target.mThreeLostDetailsPositionStatus = null;
    target.mThreeLostDetailsPosition = null;
    target.mLytLocation = null;
    target.mThreeLostDetailsRings = null;
    target.mThreeLostDetailsDisconnectAlertSwitch = null;
    target.mThreeLostDetailsDndSwitch = null;
    target.mThreeLostDetailsDeviceUpdate = null;
    target.mThreeLostDetailsName = null;
    target.mThreeLostDetailsOtaHint = null;
    target.mThreeLostBatteryImage = null;
    target.mThreeLostDetailsDistance = null;
    target.mThreeLostDetailsUnBind = null;
    target.mThreeLostDistanceHint = null;

    // Each setOnClickListener(null) releases the anonymous listener and, with it, the captured
    // final target. Without this, a view still attached somewhere would keep the activity
    // reachable.
    threeLostDetailsBackView.setOnClickListener(null);
    threeLostDetailsBackView = null;
    threeLostDetailsMoreView.setOnClickListener(null);
    threeLostDetailsMoreView = null;
    threeLostDetailsHeadView.setOnClickListener(null);
    threeLostDetailsHeadView = null;
    threeLostDetailsCallBtnView.setOnClickListener(null);
    threeLostDetailsCallBtnView = null;
    threeLostDetailsLocationView.setOnClickListener(null);
    threeLostDetailsLocationView = null;
    threeLostDetailsRingsView.setOnClickListener(null);
    threeLostDetailsRingsView = null;
    threeLostDetailsDeviceUpdateView.setOnClickListener(null);
    threeLostDetailsDeviceUpdateView = null;
    threeLostDetailsDistanceView.setOnClickListener(null);
    threeLostDetailsDistanceView = null;
    threeLostDetailsUnBindView.setOnClickListener(null);
    threeLostDetailsUnBindView = null;
  }
}
