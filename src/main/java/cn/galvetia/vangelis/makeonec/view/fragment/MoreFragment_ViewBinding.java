/*
 * Wires a MoreFragment's views from an inflated layout. The constructor looks up each required
 * view by id, casts it, and stores it in the fragment's field. For tappable rows it also installs
 * a debounced click listener that forwards to a fragment handler. Every view that gets a listener
 * is kept in this object's own fields, because unbind needs them to detach listeners after it has
 * cleared the fragment's fields. The constructor runs on the UI thread with an existing layout,
 * and unbind may run only once; a second call throws.
 */
package cn.galvetia.vangelis.makeonec.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galvetia.vangelis.makeonec.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MoreFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private MoreFragment target;

  /**
   * Views holding click listeners, kept so unbind can remove each listener; rltBackIntroView is
   * the only one with no matching fragment field.
   */
  private View mImgMessageView;
  private View mLytMyFriendView;
  private View rltQuestionView;
  private View rltFeedBcakView;
  private View rltAboutView;
  private View rltClearCacheView;
  private View rltShopView;
  private View rltBpView;
  private View moreUserInfoLayoutView;
  private View mRltThreeLostPageView;
  private View mRltQrCodeView;
  private View rltBackIntroView;

  @UiThread
  public MoreFragment_ViewBinding(final MoreFragment target, View source) {
    this.target = target;

    View view;
    // Found once as a plain View so the same object can be both cast into the field and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.mImgMessage, "field 'mImgMessage' and method 'onViewClicked'");
    target.mImgMessage = Utils.castView(view, R.id.mImgMessage, "field 'mImgMessage'", ImageView.class);
    mImgMessageView = view;
    // Debounced listener, so a rapid second tap is dropped instead of calling the handler twice.
    // The clicked view is passed on so one onViewClicked can tell the rows apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views are bound by type in one step and get no listener.
    target.mImgUser = Utils.findRequiredViewAsType(source, R.id.mImgUser, "field 'mImgUser'", CircleImageView.class);
    target.mTxtNickName = Utils.findRequiredViewAsType(source, R.id.mTxtNickName, "field 'mTxtNickName'", TextView.class);
    target.mTxtDisturbPermission = Utils.findRequiredViewAsType(source, R.id.mTxtDisturbPermission, "field 'mTxtDisturbPermission'", TextView.class);
    // Layout id mLytPermission is stored in field mLytMyFriend; the lookup goes by id, so only
    // that id must exist in the layout.
    view = Utils.findRequiredView(source, R.id.mLytPermission, "field 'mLytMyFriend' and method 'onViewClicked'");
    target.mLytMyFriend = Utils.castView(view, R.id.mLytPermission, "field 'mLytMyFriend'", RelativeLayout.class);
    mLytMyFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgQuestion = Utils.findRequiredViewAsType(source, R.id.imgQuestion, "field 'imgQuestion'", ImageView.class);
    target.mTxtQuestion = Utils.findRequiredViewAsType(source, R.id.mTxtQuestion, "field 'mTxtQuestion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rltQuestion, "field 'rltQuestion' and method 'onViewClicked'");
    target.rltQuestion = Utils.castView(view, R.id.rltQuestion, "field 'rltQuestion'", RelativeLayout.class);
    rltQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgOpinion = Utils.findRequiredViewAsType(source, R.id.imgOpinion, "field 'imgOpinion'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rltFeedBcak, "field 'rltFeedBcak' and method 'onViewClicked'");
    target.rltFeedBcak = Utils.castView(view, R.id.rltFeedBcak, "field 'rltFeedBcak'", RelativeLayout.class);
    rltFeedBcakView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgAbout = Utils.findRequiredViewAsType(source, R.id.imgAbout, "field 'imgAbout'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rltAbout, "field 'rltAbout' and method 'onViewClicked'");
    target.rltAbout = Utils.castView(view, R.id.rltAbout, "field 'rltAbout'", RelativeLayout.class);
    rltAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.aboutUs = Utils.findRequiredViewAsType(source, R.id.about_us, "field 'aboutUs'", TextView.class);
    target.aboutUsRedDot = Utils.findRequiredViewAsType(source, R.id.about_us_red_dot, "field 'aboutUsRedDot'", ImageView.class);
    target.mTxtClearCache = Utils.findRequiredViewAsType(source, R.id.mTxtClearCache, "field 'mTxtClearCache'", TextView.class);
    // Rows from here through rltBp call dedicated no-argument handlers instead of onViewClicked,
    // so the clicked view is not passed.
    view = Utils.findRequiredView(source, R.id.rltClearCache, "field 'rltClearCache' and method 'onClearCacheClicked'");
    target.rltClearCache = Utils.castView(view, R.id.rltClearCache, "field 'rltClearCache'", RelativeLayout.class);
    rltClearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearCacheClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rltShop, "field 'rltShop' and method 'onShopClick'");
    target.rltShop = Utils.castView(view, R.id.rltShop, "field 'rltShop'", RelativeLayout.class);
    rltShopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rltBp, "field 'rltBp' and method 'onBpClick'");
    target.rltBp = Utils.castView(view, R.id.rltBp, "field 'rltBp'", RelativeLayout.class);
    rltBpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBpClick();
      }
    });
    target.mTxtNumber = Utils.findRequiredViewAsType(source, R.id.mTxtNumber, "field 'mTxtNumber'", TextView.class);
    // The field is mMoreUserInfoLayout while the id is more_user_info_layout; the private
    // reference is named after the id.
    view = Utils.findRequiredView(source, R.id.more_user_info_layout, "field 'mMoreUserInfoLayout' and method 'onViewClicked'");
    target.mMoreUserInfoLayout = Utils.castView(view, R.id.more_user_info_layout, "field 'mMoreUserInfoLayout'", RelativeLayout.class);
    moreUserInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rltThreeLostPage, "field 'mRltThreeLostPage' and method 'onViewClicked'");
    target.mRltThreeLostPage = Utils.castView(view, R.id.rltThreeLostPage, "field 'mRltThreeLostPage'", RelativeLayout.class);
    mRltThreeLostPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rltQrCode, "field 'mRltQrCode' and method 'onViewClicked'");
    target.mRltQrCode = Utils.castView(view, R.id.rltQrCode, "field 'mRltQrCode'", RelativeLayout.class);
    mRltQrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Listener only: no fragment field receives this view, so unbind clears its listener but sets
    // no target field for it.
    view = Utils.findRequiredView(source, R.id.rltBackIntro, "method 'onBackIntroClicked'");
    rltBackIntroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackIntroClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local and nulling the field before any cleanup makes a repeated unbind
    // fail at the check below rather than touch the views again.
    MoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these stops the fragment from holding views of a layout that is no longer in use.
    target.mImgMessage = null;
    target.mImgUser = null;
    target.mTxtNickName = null;
    target.mTxtDisturbPermission = null;
    target.mLytMyFriend = null;
    target.imgQuestion = null;
    target.mTxtQuestion = null;
    target.rltQuestion = null;
    target.imgOpinion = null;
    target.rltFeedBcak = null;
    target.imgAbout = null;
    target.rltAbout = null;
    target.aboutUs = null;
    target.aboutUsRedDot = null;
    target.mTxtClearCache = null;
    target.rltClearCache = null;
    target.rltShop = null;
    target.rltBp = null;
    target.mTxtNumber = null;
    target.mMoreUserInfoLayout = null;
    target.mRltThreeLostPage = null;
    target.mRltQrCode = null;

    // Listeners are removed through this object's own references, not the fragment fields just
    // cleared. Each anonymous listener captures target, so leaving it set would keep the fragment
    // reachable from the view.
    mImgMessageView.setOnClickListener(null);
    mImgMessageView = null;
    mLytMyFriendView.setOnClickListener(null);
    mLytMyFriendView = null;
    rltQuestionView.setOnClickListener(null);
    rltQuestionView = null;
    rltFeedBcakView.setOnClickListener(null);
    rltFeedBcakView = null;
    rltAboutView.setOnClickListener(null);
    rltAboutView = null;
    rltClearCacheView.setOnClickListener(null);
    rltClearCacheView = null;
    rltShopView.setOnClickListener(null);
    rltShopView = null;
    rltBpView.setOnClickListener(null);
    rltBpView = null;
    moreUserInfoLayoutView.setOnClickListener(null);
    moreUserInfoLayoutView = null;
    mRltThreeLostPageView.setOnClickListener(null);
    mRltThreeLostPageView = null;
    mRltQrCodeView.setOnClickListener(null);
    mRltQrCodeView = null;
    rltBackIntroView.setOnClickListener(null);
    rltBackIntroView = null;
  }
}
