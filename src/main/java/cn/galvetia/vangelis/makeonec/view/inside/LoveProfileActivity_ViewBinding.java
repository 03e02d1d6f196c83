/*
 * Connects LoveProfileActivity's views to its fields and sends clicks on six of them to
 * onViewClicked, then undoes all of this in unbind. The constructor looks up each view under the
 * given root and fails if one is missing. It keeps the clickable views so that unbind can remove
 * their listeners. unbind may run only once; a second call throws.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LoveProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private LoveProfileActivity target;

  /**
   * Kept only so unbind can remove the click listeners that the constructor attached.
   */
  private View loveProfileBackView;
  private View loveProfileOkView;
  private View loveProfileHeadView;
  private View loveProfileSexManView;
  private View loveProfileSexWomanView;
  private View loveProfileBirthdayView;

  @UiThread
  public LoveProfileActivity_ViewBinding(LoveProfileActivity target) {
    // Uses the window's decor view as the search root, so every id in the activity layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoveProfileActivity_ViewBinding(final LoveProfileActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the id is missing
    // or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.love_profile_back, "field 'mLoveProfileBack' and method 'onViewClicked'");
    target.mLoveProfileBack = Utils.castView(view, R.id.love_profile_back, "field 'mLoveProfileBack'", RelativeLayout.class);
    loveProfileBackView = view;
    // The debouncing listener ignores another click until the current one has been handled, so a
    // fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.love_profile_ok, "field 'mLoveProfileOk' and method 'onViewClicked'");
    target.mLoveProfileOk = Utils.castView(view, R.id.love_profile_ok, "field 'mLoveProfileOk'", RelativeLayout.class);
    loveProfileOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.love_profile_head, "field 'mLoveProfileHead' and method 'onViewClicked'");
    target.mLoveProfileHead = Utils.castView(view, R.id.love_profile_head, "field 'mLoveProfileHead'", CircleImageView.class);
    loveProfileHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.love_profile_sex_man, "field 'mLoveProfileSexMan' and method 'onViewClicked'");
    target.mLoveProfileSexMan = Utils.castView(view, R.id.love_profile_sex_man, "field 'mLoveProfileSexMan'", ImageView.class);
    loveProfileSexManView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.love_profile_sex_woman, "field 'mLoveProfileSexWoman' and method 'onViewClicked'");
    target.mLoveProfileSexWoman = Utils.castView(view, R.id.love_profile_sex_woman, "field 'mLoveProfileSexWoman'", ImageView.class);
    loveProfileSexWomanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The name, info layout and account views have no click handler, so they are only looked up by
    // type and no reference is kept for unbind.
    target.mLoveProfileName = Utils.findRequiredViewAsType(source, R.id.love_profile_name, "field 'mLoveProfileName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.love_profile_birthday, "field 'mLoveProfileBirthday' and method 'onViewClicked'");
    target.mLoveProfileBirthday = Utils.castView(view, R.id.love_profile_birthday, "field 'mLoveProfileBirthday'", TextView.class);
    loveProfileBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLoveProfileInfoLayout = Utils.findRequiredViewAsType(source, R.id.love_profile_info_layout, "field 'mLoveProfileInfoLayout'", LinearLayout.class);
    target.mLoveProfileUsername = Utils.findRequiredViewAsType(source, R.id.love_profile_username, "field 'mLoveProfileUsername'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoveProfileActivity target = this.target;
    // Calling unbind twice throws rather than passing without notice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are set to null, so a failure later in unbind still
    // counts as unbound.
    this.target = null;

    target.mLoveProfileBack = null;
    target.mLoveProfileOk = null;
    target.mLoveProfileHead = null;
    target.mLoveProfileSexMan = null;
    target.mLoveProfileSexWoman = null;
    target.mLoveProfileName = null;
    target.mLoveProfileBirthday = null;
    target.mLoveProfileInfoLayout = null;
    target.mLoveProfileUsername = null;

    // Removing the listeners stops the views from holding the activity through the anonymous click
    // handlers after unbinding.
    loveProfileBackView.setOnClickListener(null);
    loveProfileBackView = null;
    loveProfileOkView.setOnClickListener(null);
    loveProfileOkView = null;
    loveProfileHeadView.setOnClickListener(null);
    loveProfileHeadView = null;
    loveProfileSexManView.setOnClickListener(null);
    loveProfileSexManView = null;
    loveProfileSexWomanView.setOnClickListener(null);
    loveProfileSexWomanView = null;
    loveProfileBirthdayView.setOnClickListener(null);
    loveProfileBirthdayView = null;
  }
}
