/*
 * Connects LoginActivity's ten view fields and five click methods to the views under a root. For
 * each clickable id the view is looked up once, cast into its field, and given a listener that
 * calls the matching no-argument method: register, loginClick, forgetPassword, wechat or qq. Plain
 * fields use findRequiredViewAsType. The view references kept here exist so unbind can remove
 * those listeners; unbind nulls every field and throws on a second call.
 */
package cn.galvetia.vangelis.makeonec.view.outside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private LoginActivity target;

  /**
   * One reference per clickable view, held only so unbind can detach its listener.
   */
  private View registerView;
  private View loginView;
  private View forgetPasswordView;
  private View wechatView;
  private View qqView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Roots the lookups at the decor view so every id in the activity's window is reachable.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // If the id is absent, the lookup fails with this description in its message.
    view = Utils.findRequiredView(source, R.id.mTxtRegister, "field 'mTxtRegister' and method 'register'");
    target.mTxtRegister = Utils.castView(view, R.id.mTxtRegister, "field 'mTxtRegister'", TextView.class);
    registerView = view;
    // The forwarded method takes no view argument, unlike ForgetPasswordActivity's onViewClicked,
    // so the clicked view is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = Utils.findRequiredView(source, R.id.mBtnLogin, "field 'mBtnLogin' and method 'loginClick'");
    target.mBtnLogin = Utils.castView(view, R.id.mBtnLogin, "field 'mBtnLogin'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginClick();
      }
    });
    // Field only, no listener: rltOther is bound but never clicked through this class.
    target.rltOther = Utils.findRequiredViewAsType(source, R.id.rltOther, "field 'rltOther'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.mTxtForgot, "field 'mTxtForgot' and method 'forgetPassword'");
    target.mTxtForgot = Utils.castView(view, R.id.mTxtForgot, "field 'mTxtForgot'", TextView.class);
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPassword();
      }
    });
    // The same ids appear in ForgetPasswordActivity's binding, but each lookup searches only its
    // own activity's view tree.
    target.mEditPhonenumber = Utils.findRequiredViewAsType(source, R.id.mEdtPhoneNum, "field 'mEditPhonenumber'", EditText.class);
    target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.mEdtPwd, "field 'mEditPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.mImgWechat, "field 'wechat' and method 'wechat'");
    target.wechat = Utils.castView(view, R.id.mImgWechat, "field 'wechat'", ImageView.class);
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wechat();
      }
    });
    view = Utils.findRequiredView(source, R.id.mImgQQ, "field 'mQQ' and method 'qq'");
    target.mQQ = Utils.castView(view, R.id.mImgQQ, "field 'mQQ'", ImageView.class);
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qq();
      }
    });
    target.mIvPhoneClear = Utils.findRequiredViewAsType(source, R.id.mIvPhoneClear, "field 'mIvPhoneClear'", ImageButton.class);
    target.mIvPasswordClear = Utils.findRequiredViewAsType(source, R.id.mIvPasswordClear, "field 'mIvPasswordClear'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind call fails here instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to its views.
    target.mTxtRegister = null;
    target.mBtnLogin = null;
    target.rltOther = null;
    target.mTxtForgot = null;
    target.mEditPhonenumber = null;
    target.mEditPassword = null;
    target.wechat = null;
    target.mQQ = null;
    target.mIvPhoneClear = null;
    target.mIvPasswordClear = null;

    // Detaching each listener breaks the link from the view back to the activity.
    registerView.setOnClickListener(null);
    registerView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    qqView.setOnClickListener(null);
    qqView = null;
  }
}
