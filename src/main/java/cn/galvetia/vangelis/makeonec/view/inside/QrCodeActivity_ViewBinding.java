/*
 * Binds the code image and back icon of the activity from a root view and wires the icon to its
 * handler; unbind() reverses this once.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

/**
 * Binds the QR code image and the back button of QrCodeActivity.
 */
public class QrCodeActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); null means the binding is already cleared.
   */
  private QrCodeActivity target;

  private View mImgBackView;

  @UiThread
  public QrCodeActivity_ViewBinding(QrCodeActivity target) {
    // Call after the content view is set, because the decor view is searched and missing required
    // ids throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QrCodeActivity_ViewBinding(final QrCodeActivity target, View source) {
    this.target = target;

    View view;
    target.mQrCodeImage = Utils.findRequiredViewAsType(source, R.id.qr_code_image, "field 'mQrCodeImage'", ImageView.class);
    // The view found here serves both as the field value and as the holder of the click listener.
    view = Utils.findRequiredView(source, R.id.mImgBack, "field 'mImgBack' and method 'onViewClicked'");
    target.mImgBack = Utils.castView(view, R.id.mImgBack, "field 'mImgBack'", ImageView.class);
    mImgBackView = view;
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
    QrCodeActivity target = this.target;
    // A second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQrCodeImage = null;
    target.mImgBack = null;

    // Drops the listener and with it the view's hold on the activity.
    mImgBackView.setOnClickListener(null);
    mImgBackView = null;
  }
}
