/*
 * Binds FriendRequestAdapter.ViewHolder fields to views in a row layout. The constructor finds
 * each of the four views by id in source and assigns it, cast to the expected type, into the
 * holder. unbind clears those fields and the stored target.
 */
package cn.galvetia.vangelis.makeonec.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FriendRequestAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FriendRequestAdapter.ViewHolder target;

  @UiThread
  public FriendRequestAdapter$ViewHolder_ViewBinding(FriendRequestAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // message names the field given here.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", CircleImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nickName, "field 'tvNickName'", TextView.class);
    target.btAccept = Utils.findRequiredViewAsType(source, R.id.bt_accept, "field 'btAccept'", Button.class);
    target.btResuse = Utils.findRequiredViewAsType(source, R.id.bt_refuse, "field 'btResuse'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendRequestAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvNickName = null;
    target.btAccept = null;
    target.btResuse = null;
  }
}
