/*
 * Connects ForgetPasswordActivity's annotated fields and its click handler to the views under a
 * root. The constructor finds each required view by id, casts it to the field's type and writes it
 * into the activity. For the three clickable ids it attaches a listener that forwards to
 * onViewClicked. unbind reverses all of this and works once only.
 */
package cn.galvetia.vangelis.makeonec.view.outside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private ForgetPasswordActivity target;

  /**
   * Kept only so unbind can detach the listeners; TxtFinish has no field in the activity, so this
   * is its only reference.
   */
  private View mImgBackView;
  private View btnAuthCodeView;
  private View txtFinishView;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // Uses the window's decor view as the root, so any id in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the failure message if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.mImgBack, "field 'mImgBack' and method 'onViewClicked'");
    target.mImgBack = Utils.castView(view, R.id.mImgBack, "field 'mImgBack'", ImageView.class);
    mImgBackView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that follows another too quickly, so
    // a double tap does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEditPhone = Utils.findRequiredViewAsType(source, R.id.mEdtPhoneNum, "field 'mEditPhone'", EditText.class);
    target.mEditAuthCode = Utils.findRequiredViewAsType(source, R.id.mEdtAuthCode, "field 'mEditAuthCode'", EditText.class);
    target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.mEdtPwd, "field 'mEditPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.BtnAuthCode, "field 'btnAuthCode' and method 'onViewClicked'");
    target.btnAuthCode = Utils.castView(view, R.id.BtnAuthCode, "field 'btnAuthCode'", Button.class);
    btnAuthCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvPhoneNumClear = Utils.findRequiredViewAsType(source, R.id.mIvPhoneNumClear, "field 'mIvPhoneNumClear'", ImageButton.class);
    target.mIvAuthCodeClear = Utils.findRequiredViewAsType(source, R.id.mIvAuthCodeClear, "field 'mIvAuthCodeClear'", ImageButton.class);
    target.mIvPwdClear = Utils.findRequiredViewAsType(source, R.id.mIvPwdClear, "field 'mIvPwdClear'", ImageButton.class);
    // Listener only, no field: the finish text is never read by the activity.
    view = Utils.findRequiredView(source, R.id.TxtFinish, "method 'onViewClicked'");
    txtFinishView = view;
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
    ForgetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind throws before touching any view.
    this.target = null;

    target.mImgBack = null;
    target.mEditPhone = null;
    target.mEditAuthCode = null;
    target.mEditPassword = null;
    target.btnAuthCode = null;
    target.mIvPhoneNumClear = null;
    target.mIvAuthCodeClear = null;
    target.mIvPwdClear = null;

    // Detaching the listeners drops their references to the activity.
    mImgBackView.setOnClickListener(null);
    mImgBackView = null;
    btnAuthCodeView.setOnClickListener(null);
    btnAuthCodeView = null;
    txtFinishView.setOnClickListener(null);
    txtFinishView = null;
  }
}
