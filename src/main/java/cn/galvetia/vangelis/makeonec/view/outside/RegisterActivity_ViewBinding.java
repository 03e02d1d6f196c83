/*
 * Fills the activity's phone, code and password fields, its code and terms controls and three
 * clear buttons from a root view, and sends clicks from five views to one handler that receives
 * the tapped view. Three of those clickable views, back, register and agreement, are looked up
 * only for their listeners and are never stored in the activity. unbind() nulls eight activity
 * fields and clears all five listeners, and it can run once.
 */
package cn.galvetia.vangelis.makeonec.view.outside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

/**
 * Binds the input fields and buttons of RegisterActivity; the back, register, code, terms
 * and agreement views route their clicks to onViewClicked(View).
 */
public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind(); a second unbind() sees this and throws.
   */
  private RegisterActivity target;

  /**
   * One kept reference per clicked view, so unbind() can detach each listener; for the last three
   * these are the only references this binding keeps.
   */
  private View mBtnAuthCodeView;
  private View mTxtTermsView;
  private View mImgBackView;
  private View mBtnRegisterView;
  private View txtAgreementView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Searches the window's decor view, so call this only after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Found and cast in one step; these input fields get no listener.
    target.mEditPhoneNumber = Utils.findRequiredViewAsType(source, R.id.mEdtPhoneNum, "field 'mEditPhoneNumber'", EditText.class);
    target.mEditAuthCode = Utils.findRequiredViewAsType(source, R.id.mEdtAuthCode, "field 'mEditAuthCode'", EditText.class);
    target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.mEdtPwd, "field 'mEditPassword'", EditText.class);
    // Looked up as a View so it can serve both the field and the listener; castView throws if it
    // is not a Button.
    view = Utils.findRequiredView(source, R.id.BtnAuthCode, "field 'mBtnAuthCode' and method 'onViewClicked'");
    target.mBtnAuthCode = Utils.castView(view, R.id.BtnAuthCode, "field 'mBtnAuthCode'", Button.class);
    mBtnAuthCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the code button, so the shared handler has to branch on its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.TxtTerms, "field 'mTxtTerms' and method 'onViewClicked'");
    target.mTxtTerms = Utils.castView(view, R.id.TxtTerms, "field 'mTxtTerms'", TextView.class);
    mTxtTermsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The three clear buttons get no listener here and are only stored in the activity.
    target.mIvAuthCodeClear = Utils.findRequiredViewAsType(source, R.id.mIvAuthCodeClear, "field 'mIvAuthCodeClear'", ImageButton.class);
    target.mIvPhoneNumClear = Utils.findRequiredViewAsType(source, R.id.mIvPhoneNumClear, "field 'mIvPhoneNumClear'", ImageButton.class);
    target.mIvPwdClear = Utils.findRequiredViewAsType(source, R.id.mIvPwdClear, "field 'mIvPwdClear'", ImageButton.class);
    // No activity field: the description names only the method, and the view is kept only in this
    // binding.
    view = Utils.findRequiredView(source, R.id.mImgBack, "method 'onViewClicked'");
    mImgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBtnRegister, "method 'onViewClicked'");
    mBtnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.TxtAgreement, "method 'onViewClicked'");
    txtAgreementView = view;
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
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditPhoneNumber = null;
    target.mEditAuthCode = null;
    target.mEditPassword = null;
    target.mBtnAuthCode = null;
    target.mTxtTerms = null;
    target.mIvAuthCodeClear = null;
    target.mIvPhoneNumClear = null;
    target.mIvPwdClear = null;

    // All five listeners are removed, because each one captures the activity.
    mBtnAuthCodeView.setOnClickListener(null);
    mBtnAuthCodeView = null;
    mTxtTermsView.setOnClickListener(null);
    mTxtTermsView = null;
    mImgBackView.setOnClickListener(null);
    mImgBackView = null;
    mBtnRegisterView.setOnClickListener(null);
    mBtnRegisterView = null;
    txtAgreementView.setOnClickListener(null);
    txtAgreementView = null;
  }
}
