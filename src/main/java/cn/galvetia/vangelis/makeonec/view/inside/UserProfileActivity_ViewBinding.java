/*
 * Wires UserProfileActivity to its layout: each required view is looked up under the given root,
 * cast, and stored in the activity's field. Click listeners call the activity's handler methods.
 * Every view that gets a listener is also kept in a field here, so unbind can detach it. unbind
 * clears the activity's fields and these references; it can run once, and a second call throws.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Each instance serves a single target. After unbind the target is null and the binder cannot be
 * used again.
 */
public class UserProfileActivity_ViewBinding implements Unbinder {
  private UserProfileActivity target;

  /**
   * Each of these fields holds one view whose click listener this binder set, so unbind can remove
   * it. rltSex and mTxtWeiChat are held only here, since the activity has no fields for them.
   */
  private View view2131755219;

  private View view2131755343;

  private View view2131755349;

  private View view2131755334;

  private View view2131755342;

  private View view2131755336;

  private View view2131755339;

  private View view2131755346;

  @UiThread
  public UserProfileActivity_ViewBinding(UserProfileActivity target) {
    // Uses the window's decor view as the search root, so the activity must set its content view
    // before this runs; the activity does so before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserProfileActivity_ViewBinding(final UserProfileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the layout. The description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.mImgBack, "field 'mImgBack' and method 'back'");
    target.mImgBack = Utils.castView(view, R.id.mImgBack, "field 'mImgBack'", ImageView.class);
    view2131755219 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables, so a quick
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // Views without a handler are found and cast in one step and are not kept here, so unbind only
    // nulls the activity's field for them.
    target.mGender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'mGender'", TextView.class);
    target.mTxtNickName = Utils.findRequiredViewAsType(source, R.id.mTxtNickName, "field 'mTxtNickName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mRltPhoneNum, "field 'mRltPhoneNum' and method 'alterPhoneNum'");
    target.mRltPhoneNum = Utils.castView(view, R.id.mRltPhoneNum, "field 'mRltPhoneNum'", RelativeLayout.class);
    view2131755343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alterPhoneNum();
      }
    });
    view = Utils.findRequiredView(source, R.id.mBtnEsc, "field 'mBtnEsc' and method 'logOut'");
    target.mBtnEsc = Utils.castView(view, R.id.mBtnEsc, "field 'mBtnEsc'", Button.class);
    view2131755349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.mImgUser, "field 'mImgUser' and method 'changePicture'");
    target.mImgUser = Utils.castView(view, R.id.mImgUser, "field 'mImgUser'", CircleImageView.class);
    view2131755334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePicture();
      }
    });
    target.mMoreUserPhone = Utils.findRequiredViewAsType(source, R.id.more_user_phone, "field 'mMoreUserPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mTbtPosition, "field 'mTbtPosition' and method 'switchPosition'");
    target.mTbtPosition = Utils.castView(view, R.id.mTbtPosition, "field 'mTbtPosition'", ToggleButton.class);
    view2131755342 = view;
    // The ToggleButton has already flipped its state when this listener runs, which is why
    // switchPosition reads isChecked as the new state.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchPosition();
      }
    });
    target.mTxtBind = Utils.findRequiredViewAsType(source, R.id.mTxtBind, "field 'mTxtBind'", TextView.class);
    view = Utils.findRequiredView(source, R.id.modify_nickName, "field 'modifyNickName' and method 'onViewClicked'");
    target.modifyNickName = Utils.castView(view, R.id.modify_nickName, "field 'modifyNickName'", RelativeLayout.class);
    view2131755336 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // rltSex has a handler but no activity field, so the view is kept only in this binder.
    view = Utils.findRequiredView(source, R.id.rltSex, "method 'chooseSex'");
    view2131755339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseSex();
      }
    });
    view = Utils.findRequiredView(source, R.id.mTxtWeiChat, "method 'boundWeiChat'");
    view2131755346 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.boundWeiChat();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileActivity target = this.target;
    // The first unbind nulls target, so a second call fails here before touching anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its views after unbind.
    target.mImgBack = null;
    target.mGender = null;
    target.mTxtNickName = null;
    target.mRltPhoneNum = null;
    target.mBtnEsc = null;
    target.mImgUser = null;
    target.mMoreUserPhone = null;
    target.mTbtPosition = null;
    target.mTxtBind = null;
    target.modifyNickName = null;

    // Detaching the listeners matters because they capture target; once removed, the views no
    // longer reference the activity.
    view2131755219.setOnClickListener(null);
    view2131755219 = null;
    view2131755343.setOnClickListener(null);
    view2131755343 = null;
    view2131755349.setOnClickListener(null);
    view2131755349 = null;
    view2131755334.setOnClickListener(null);
    view2131755334 = null;
    view2131755342.setOnClickListener(null);
    view2131755342 = null;
    view2131755336.setOnClickListener(null);
    view2131755336 = null;
    view2131755339.setOnClickListener(null);
    view2131755339 = null;
    view2131755346.setOnClickListener(null);
    view2131755346 = null;
  }
}
