/*
 * Hooks ChildProfileActivity up to its profile form. Six clickable views are cast, stored in the
 * activity and forwarded to onViewClicked(View), while the name, height and weight are plain
 * EditText fields with no listener. The six clickable views are also kept here so unbind can
 * detach their listeners after clearing all nine activity fields. A missing or mistyped id fails
 * during construction, and unbind may run only once.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds the child profile views of ChildProfileActivity; the back, confirm, head, sex and
 * birthday views route their clicks to onViewClicked(View).
 */
public class ChildProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor; unbind nulls it and treats a null value as already unbound.
   */
  private ChildProfileActivity target;

  /**
   * One stored view per clicked id, used only by unbind.
   */
  private View mChildProfileBackView;
  private View mChildProfileOkView;
  private View mChildProfileHeadView;
  private View mChildProfileSexWomanView;
  private View mChildProfileSexManView;
  private View mChildProfileBirthdayView;

  /**
   * Uses the window's decor view as the search root, which requires the content view to be set
   * beforehand.
   */
  @UiThread
  public ChildProfileActivity_ViewBinding(ChildProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChildProfileActivity_ViewBinding(final ChildProfileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming this field and method, if the id is absent, so a layout
    // change shows up as soon as the screen binds.
    view = Utils.findRequiredView(source, R.id.child_profile_back, "field 'mChildProfileBack' and method 'onViewClicked'");
    target.mChildProfileBack = Utils.castView(view, R.id.child_profile_back, "field 'mChildProfileBack'", RelativeLayout.class);
    mChildProfileBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.child_profile_ok, "field 'mChildProfileOk' and method 'onViewClicked'");
    target.mChildProfileOk = Utils.castView(view, R.id.child_profile_ok, "field 'mChildProfileOk'", RelativeLayout.class);
    mChildProfileOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.child_profile_head, "field 'mChildProfileHead' and method 'onViewClicked'");
    target.mChildProfileHead = Utils.castView(view, R.id.child_profile_head, "field 'mChildProfileHead'", CircleImageView.class);
    mChildProfileHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mChildProfileName = Utils.findRequiredViewAsType(source, R.id.child_profile_name, "field 'mChildProfileName'", EditText.class);
    // Both sex icons go to the same onViewClicked, which must tell them apart by the clicked
    // view's id.
    view = Utils.findRequiredView(source, R.id.child_profile_sex_woman, "field 'mChildProfileSexWoman' and method 'onViewClicked'");
    target.mChildProfileSexWoman = Utils.castView(view, R.id.child_profile_sex_woman, "field 'mChildProfileSexWoman'", ImageView.class);
    mChildProfileSexWomanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.child_profile_sex_man, "field 'mChildProfileSexMan' and method 'onViewClicked'");
    target.mChildProfileSexMan = Utils.castView(view, R.id.child_profile_sex_man, "field 'mChildProfileSexMan'", ImageView.class);
    mChildProfileSexManView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The birthday is a TextView that takes clicks, not an editable box.
    view = Utils.findRequiredView(source, R.id.child_profile_birthday, "field 'mChildProfileBirthday' and method 'onViewClicked'");
    target.mChildProfileBirthday = Utils.castView(view, R.id.child_profile_birthday, "field 'mChildProfileBirthday'", TextView.class);
    mChildProfileBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Height and weight are typed in, so they are bound without a listener.
    target.mChildProfileHeight = Utils.findRequiredViewAsType(source, R.id.child_profile_height, "field 'mChildProfileHeight'", EditText.class);
    target.mChildProfileWeight = Utils.findRequiredViewAsType(source, R.id.child_profile_weight, "field 'mChildProfileWeight'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildProfileActivity target = this.target;
    // Throws on a second call, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChildProfileBack = null;
    target.mChildProfileOk = null;
    target.mChildProfileHead = null;
    target.mChildProfileName = null;
    target.mChildProfileSexWoman = null;
    target.mChildProfileSexMan = null;
    target.mChildProfileBirthday = null;
    target.mChildProfileHeight = null;
    target.mChildProfileWeight = null;

    // Clearing each listener breaks the views' hold on the activity, which the anonymous listeners
    // captured.
    mChildProfileBackView.setOnClickListener(null);
    mChildProfileBackView = null;
    mChildProfileOkView.setOnClickListener(null);
    mChildProfileOkView = null;
    mChildProfileHeadView.setOnClickListener(null);
    mChildProfileHeadView = null;
    mChildProfileSexWomanView.setOnClickListener(null);
    mChildProfileSexWomanView = null;
    mChildProfileSexManView.setOnClickListener(null);
    mChildProfileSexManView = null;
    mChildProfileBirthdayView.setOnClickListener(null);
    mChildProfileBirthdayView = null;
  }
}
