/*
 * Binds NewsAndAdAdapter.ViewHolder fields to a news row's views. The constructor finds the logo,
 * title, introduction and time views by id in source and assigns them, cast to their expected
 * types, into the holder. unbind nulls those four fields and the target; a second unbind call
 * throws IllegalStateException.
 */
package cn.galvetia.vangelis.makeonec.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class NewsAndAdAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewsAndAdAdapter.ViewHolder target;

  @UiThread
  public NewsAndAdAdapter$ViewHolder_ViewBinding(NewsAndAdAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has the wrong type, and the
    // error names the field given here.
    target.mLogoUrl = Utils.findRequiredViewAsType(source, R.id.mImgLogoUrl, "field 'mLogoUrl'", CircleImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.mTextTitle, "field 'mTitle'", TextView.class);
    target.mIntroduction = Utils.findRequiredViewAsType(source, R.id.mTextIntroduction, "field 'mIntroduction'", TextView.class);
    target.mTextTime = Utils.findRequiredViewAsType(source, R.id.mNotifyTime, "field 'mTextTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsAndAdAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogoUrl = null;
    target.mTitle = null;
    target.mIntroduction = null;
    target.mTextTime = null;
  }
}
