/*
 * Binds a MapFragment's view fields and its two click handlers from an inflated view tree, and
 * undoes that in unbind. The constructor looks up each required view by id, casts it to the
 * field's type and stores it on the target. For the two clickable views it also keeps the view
 * itself so that unbind can detach the listener. unbind works only once: it clears target first,
 * so a second call throws IllegalStateException.
 */
package cn.galvetia.vangelis.makeonec.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

import com.baidu.mapapi.map.MapView;

public class MapFragment_ViewBinding implements Unbinder {
  /**
   * Set until unbind runs; null afterwards marks the bindings as already cleared.
   */
  private MapFragment target;

  /**
   * Kept only so unbind can remove the click listener installed on this view.
   */
  private View mImgToBoundView;
  private View mBackMyPositionView;

  @UiThread
  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.target = target;

    View view;
    // A missing view makes the lookup fail, and the description names both the field and the click
    // method in the error message.
    view = Utils.findRequiredView(source, R.id.mImgToBound, "field 'mImgToBound' and method 'skipAdd'");
    target.mImgToBound = Utils.castView(view, R.id.mImgToBound, "field 'mImgToBound'", ImageView.class);
    mImgToBoundView = view;
    // Ignores a second click that arrives before the first has been handled, so a double tap does
    // not run skipAdd twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipAdd();
      }
    });
    // Resource ids and field names differ here: bMapView binds mMapView, and back_my_position
    // later binds mBackMyPosition.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.bMapView, "field 'mMapView'", MapView.class);
    target.rvFriendList = Utils.findRequiredViewAsType(source, R.id.rvFriendList, "field 'rvFriendList'", RecyclerView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    target.tvAddr = Utils.findRequiredViewAsType(source, R.id.tv_addr, "field 'tvAddr'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.rlBottom1 = Utils.findRequiredViewAsType(source, R.id.rl_bottom1, "field 'rlBottom1'", LinearLayout.class);
    target.ivFresh = Utils.findRequiredViewAsType(source, R.id.iv_fresh, "field 'ivFresh'", ImageView.class);
    target.llMapBottom = Utils.findRequiredViewAsType(source, R.id.ll_map_bottom, "field 'llMapBottom'", LinearLayout.class);
    target.rlMapBottom = Utils.findRequiredViewAsType(source, R.id.rl_map_bottom, "field 'rlMapBottom'", RelativeLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_my_position, "field 'mBackMyPosition' and method 'onViewClicked'");
    target.mBackMyPosition = Utils.castView(view, R.id.back_my_position, "field 'mBackMyPosition'", ImageView.class);
    mBackMyPositionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated call trips the guard above.
    this.target = null;

    target.mImgToBound = null;
    target.mMapView = null;
    target.rvFriendList = null;
    target.ivAdd = null;
    target.tvAddr = null;
    target.tvTime = null;
    target.rlBottom1 = null;
    target.ivFresh = null;
    target.llMapBottom = null;
    target.rlMapBottom = null;
    target.name = null;
    target.mBackMyPosition = null;

    // The anonymous listeners capture target, so removing them stops these views from holding the
    // fragment after unbinding.
    mImgToBoundView.setOnClickListener(null);
    mImgToBoundView = null;
    mBackMyPositionView.setOnClickListener(null);
    mBackMyPositionView = null;
  }
}
