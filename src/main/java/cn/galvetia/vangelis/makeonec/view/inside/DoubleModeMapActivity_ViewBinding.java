/*
 * Connects DoubleModeMapActivity's annotated fields to the views under a root view and wires its
 * three clickable views to onViewClicked. The one-argument constructor uses the window's decor
 * view as that root. Every lookup is required and typed, so a missing id or a wrong view class
 * fails at bind time with a message that names the field. unbind may run once: it nulls the
 * activity's fields, removes the click listeners and drops its own references, and a second call
 * throws IllegalStateException.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

import com.baidu.mapapi.map.MapView;

import de.hdodenhof.circleimageview.CircleImageView;

public class DoubleModeMapActivity_ViewBinding implements Unbinder {
  private DoubleModeMapActivity target;

  /**
   * Kept so that unbind removes the listeners from exactly the views it set them on.
   */
  private View viewTopBack;
  private View viewMyselfLoc;
  private View viewOtherLoc;

  @UiThread
  public DoubleModeMapActivity_ViewBinding(DoubleModeMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DoubleModeMapActivity_ViewBinding(final DoubleModeMapActivity target, View source) {
    this.target = target;

    View view;
    // This view has both a field and a click handler. It is fetched untyped first, then cast into
    // the field and given a listener.
    view = Utils.findRequiredView(source, R.id.double_mode_map_top_back, "field 'mDoubleModeMapTopBack' and method 'onViewClicked'");
    target.mDoubleModeMapTopBack = Utils.castView(view, R.id.double_mode_map_top_back, "field 'mDoubleModeMapTopBack'", RelativeLayout.class);
    viewTopBack = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are looked up and type-checked in one call.
    target.mDoubleModeMapTopLayout = Utils.findRequiredViewAsType(source, R.id.double_mode_map_top_layout, "field 'mDoubleModeMapTopLayout'", RelativeLayout.class);
    target.mDoubleModeMapView = Utils.findRequiredViewAsType(source, R.id.double_mode_map_view, "field 'mDoubleModeMapView'", MapView.class);
    target.mDoubleModeMapMyselfHead = Utils.findRequiredViewAsType(source, R.id.double_mode_map_myself_head, "field 'mDoubleModeMapMyselfHead'", CircleImageView.class);
    target.mDoubleModeMapMyselfAddress = Utils.findRequiredViewAsType(source, R.id.double_mode_map_myself_address, "field 'mDoubleModeMapMyselfAddress'", TextView.class);
    target.mDoubleModeMapMyselfTime = Utils.findRequiredViewAsType(source, R.id.double_mode_map_myself_time, "field 'mDoubleModeMapMyselfTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.double_mode_myself_loc, "field 'mDoubleModeMyselfLoc' and method 'onViewClicked'");
    target.mDoubleModeMyselfLoc = Utils.castView(view, R.id.double_mode_myself_loc, "field 'mDoubleModeMyselfLoc'", ImageView.class);
    viewMyselfLoc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mDoubleModeMapOtherHead = Utils.findRequiredViewAsType(source, R.id.double_mode_map_other_head, "field 'mDoubleModeMapOtherHead'", CircleImageView.class);
    target.mDoubleModeMapOtherAddress = Utils.findRequiredViewAsType(source, R.id.double_mode_map_other_address, "field 'mDoubleModeMapOtherAddress'", TextView.class);
    target.mDoubleModeMapOtherTime = Utils.findRequiredViewAsType(source, R.id.double_mode_map_other_time, "field 'mDoubleModeMapOtherTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.double_mode_map_other_loc, "field 'mDoubleModeMapOtherLoc' and method 'onViewClicked'");
    target.mDoubleModeMapOtherLoc = Utils.castView(view, R.id.double_mode_map_other_loc, "field 'mDoubleModeMapOtherLoc'", ImageView.class);
    viewOtherLoc = view;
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
    DoubleModeMapActivity target = this.target;
    // Reading target and then clearing it makes this check the guard against a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity's view references be released after unbinding.
    target.mDoubleModeMapTopBack = null;
    target.mDoubleModeMapTopLayout = null;
    target.mDoubleModeMapView = null;
    target.mDoubleModeMapMyselfHead = null;
    target.mDoubleModeMapMyselfAddress = null;
    target.mDoubleModeMapMyselfTime = null;
    target.mDoubleModeMyselfLoc = null;
    target.mDoubleModeMapOtherHead = null;
    target.mDoubleModeMapOtherAddress = null;
    target.mDoubleModeMapOtherTime = null;
    target.mDoubleModeMapOtherLoc = null;

    // Listeners are detached so the views no longer hold the activity through onViewClicked.
    viewTopBack.setOnClickListener(null);
    viewTopBack = null;
    viewMyselfLoc.setOnClickListener(null);
    viewMyselfLoc = null;
    viewOtherLoc.setOnClickListener(null);
    viewOtherLoc = null;
  }
}
