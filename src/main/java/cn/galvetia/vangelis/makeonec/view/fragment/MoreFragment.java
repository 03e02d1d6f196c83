/*
 * Shows the "more" tab: the stored user's name, account and avatar, an unread-notification badge,
 * the cache size and an update red dot, plus rows that open other screens. onCreateView binds the
 * views and then calls init, which creates the presenters and the guide dialog. onResume reloads
 * the user from the local DB, refreshes those indicators and asks the update presenter to check
 * for a new version; the answer comes back through updateAppSuccess or updateAppError. The
 * fragment is registered on the EventBus only between onStart and onStop, so badge-refresh events
 * arrive only while it is started.
 */
package cn.galvetia.vangelis.makeonec.view.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.User;
import cn.galvetia.vangelis.makeonec.enity.eventbus.NewsAndAdsEvent;
import cn.galvetia.vangelis.makeonec.enity.ota.VersionUpdateEnity;
import cn.galvetia.vangelis.makeonec.listener.ConfirmDialogCallBack;
import cn.galvetia.vangelis.makeonec.model.other.updateversion.IUpdateAppView;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.FriendControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.OtherControlPresenter;
import cn.galvetia.vangelis.makeonec.utils.BadgeViewUtil;
import cn.galvetia.vangelis.makeonec.utils.CleanMessageUtil;
import cn.galvetia.vangelis.makeonec.utils.GlideUtil;
import cn.galvetia.vangelis.makeonec.utils.MyDialogUtil;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;
import cn.galvetia.vangelis.makeonec.view.HtmlWebActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.AboutUsActivity;
import cn.galvetia.vangelis.makeonec.view.fragment.dialog.DeviceBackgroundGuideDialog;
import cn.galvetia.vangelis.makeonec.view.inside.NotifactionCenterActivity;
import cn.galvetia.vangelis.makeonec.view.inside.QrCodeActivity;
import cn.galvetia.vangelis.makeonec.view.inside.UserProfileActivity;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreFragment extends Fragment implements IUpdateAppView {
    @BindView(R.id.mTxtNickName)
    TextView mTxtNickName;
    @BindView(R.id.mTxtNumber)
    TextView mTxtNumber;
    @BindView(R.id.mImgUser)
    CircleImageView mImgUser;
    @BindView(R.id.mImgMessage)
    ImageView mImgMessage;
    @BindView(R.id.imgQuestion)
    ImageView imgQuestion;
    @BindView(R.id.rltQuestion)
    RelativeLayout rltQuestion;
    /**
     * The field name differs from its id; clicks on this row are handled by the mLytPermission
     * case in onViewClicked.
     */
    @BindView(R.id.mLytPermission)
    RelativeLayout mLytMyFriend;
    @BindView(R.id.rltThreeLostPage)
    RelativeLayout mRltThreeLostPage;
    @BindView(R.id.rltShop)
    RelativeLayout rltShop;
    @BindView(R.id.rltBp)
    RelativeLayout rltBp;
    @BindView(R.id.rltFeedBcak)
    RelativeLayout rltFeedBcak;
    @BindView(R.id.rltAbout)
    RelativeLayout rltAbout;
    @BindView(R.id.imgOpinion)
    ImageView imgOpinion;
    @BindView(R.id.mTxtQuestion)
    TextView mTxtQuestion;
    @BindView(R.id.imgAbout)
    ImageView imgAbout;
    @BindView(R.id.about_us)
    TextView aboutUs;
    @BindView(R.id.rltQrCode)
    RelativeLayout mRltQrCode;
    @BindView(R.id.rltClearCache)
    RelativeLayout rltClearCache;
    @BindView(R.id.mTxtClearCache)
    TextView mTxtClearCache;
    @BindView(R.id.mTxtDisturbPermission)
    TextView mTxtDisturbPermission;
    /**
     * Red dot beside About, shown when a newer server version is known or was last recorded.
     */
    @BindView(R.id.about_us_red_dot)
    ImageView aboutUsRedDot;
    @BindView(R.id.more_user_info_layout)
    RelativeLayout mMoreUserInfoLayout;
    private DBControlPresenter mDBControl;
    private FriendControlPresenter mFriendContorl;
    /**
     * Update checks go through this presenter, and init registers the fragment as its callback
     * view.
     */
    private OtherControlPresenter mOtherControlUtil;
    /**
     * Built once in init and shown again on each click of the intro row.
     */
    private DeviceBackgroundGuideDialog mGuideDialog;
    /**
     * Reloaded on every onResume. The three setUser methods dereference it without a null check,
     * so a user record must exist by the time the fragment resumes.
     */
    private User mUserInfo;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_layout, null);
        // Binding must come before init, because init hands mImgMessage to BadgeViewUtil.
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    private void init() {
        // BadgeViewUtil is a shared instance. Attaching it to mImgMessage here makes later
        // setViewBadge calls draw on this fragment's icon.
        BadgeViewUtil.getInstance().init(getActivity(), mImgMessage);
        mDBControl = new DBControlPresenter();
        mFriendContorl = new FriendControlPresenter(getActivity());
        mOtherControlUtil = new OtherControlPresenter(getActivity());
        // Registered before onResume calls updateApp, so the result has somewhere to be delivered.
        mOtherControlUtil.setUpdateAppView(this);
        mGuideDialog = new DeviceBackgroundGuideDialog();
        mGuideDialog.setContext(getActivity());
        // DaoUtils is initialised here so that the getUserManagerInstance call in onResume can be
        // made.
        DaoUtils.init(getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume rather than once, so the header matches the stored record each time
        // the tab comes back into view.
        mUserInfo = DaoUtils.getUserManagerInstance().getUserInfo();
        setUserNameInfo();
        setUserHeadInfo();
        setUserNumberInfo();
        updateBadgeView();
        mOtherControlUtil.updateApp();
        String cacheSize = CleanMessageUtil.getTotalCacheSize(getActivity());
        // An exact "0K" means the cache is empty: the text is blanked and the row is made
        // unclickable, so the clear dialog cannot open. Any other value, such as "1.2M", is shown
        // and the row is enabled.
        if ("0K".equals(cacheSize)) {
            mTxtClearCache.setText("");
            rltClearCache.setClickable(false);
        } else {
            mTxtClearCache.setText(cacheSize);
            rltClearCache.setClickable(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop so the fragment is never registered twice, which the
        // EventBus would reject.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void updateBadgeView() {
        // Number of notifications still marked unread in the notify DB.
        int size = mDBControl.fetchIsReadFalseFromNotifyDB();
        // The flag is true only when the count is 0 or less. For example, 3 unread calls
        // setViewBadge(3, false), and none calls setViewBadge(0, true).
        if (size > 0) {
            BadgeViewUtil.getInstance().setViewBadge(size, false);
        } else {
            BadgeViewUtil.getInstance().setViewBadge(size, true);
        }
    }

    /**
     * Delivered on the main thread because the handler updates the badge view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAddFriendEvent(NewsAndAdsEvent event) {
        // Only these two message values trigger a badge refresh; every other event is ignored.
        if (event.getMsg().equals("GetMsg") || event.getMsg().equals("Notification_Cancelled")) {
            updateBadgeView();
        }
    }

    /**
     * 用户头像
     */
    private void setUserHeadInfo() {
        // The same default avatar serves as both the placeholder and the error image.
        GlideUtil.loadImageToView(getActivity(), mUserInfo.getHead(), R.mipmap.ic_default_avatar,
                R.mipmap.ic_default_avatar, mImgUser);
    }

    /**
     * 用户昵称
     */
    private void setUserNameInfo() {
        String userName = mUserInfo.getName();
        String nickName = mUserInfo.getNickName();
        // The nickname is preferred, and the plain name is used when the nickname is null or
        // empty.
        if (TextUtils.isEmpty(nickName)) {
            mTxtNickName.setText(userName);
        } else {
            mTxtNickName.setText(nickName);
        }
    }

    /**
     * 账户信息
     */
    private void setUserNumberInfo() {
        // The account line shows getName, the same value the nickname falls back to, formatted
        // through user_account_inf0.
        String number = mUserInfo.getName();
        mTxtNumber.setText(getActivity().getString(R.string.user_account_inf0, number));
    }

    /**
     * 跳转Html页面
     *
     * @param type 常量标识
     */
    private void gotoHtmlByType(int type) {
        Intent gotoHtmlIntent = new Intent(getContext(), HtmlWebActivity.class);
        // The page number travels under the HTML_TYPE extra. The values used in this class are 1,
        // 3, 6, 8, 9 and 10.
        gotoHtmlIntent.putExtra("HTML_TYPE", type);
        startActivity(gotoHtmlIntent);
    }

    @OnClick({R.id.rltQrCode, R.id.rltThreeLostPage, R.id.mLytPermission,
            R.id.rltQuestion, R.id.rltFeedBcak, R.id.rltAbout, R.id.mImgMessage,
            R.id.more_user_info_layout})
    public void onViewClicked(View view) {
        // Handles every id listed in the annotation above. The shop, BP, clear-cache and intro
        // rows have their own handlers instead.
        switch (view.getId()) {
            case R.id.mImgMessage://通知中心
                startActivity(new Intent(getActivity(), NotifactionCenterActivity.class));
                break;
            case R.id.more_user_info_layout:
                startActivity(new Intent(getContext(), UserProfileActivity.class));
                break;
            case R.id.rltQrCode:
                startActivity(new Intent(getActivity(), QrCodeActivity.class));
                break;
            case R.id.rltThreeLostPage:
                gotoHtmlByType(10);
                break;
            case R.id.mLytPermission:
                // Builds the same intent as gotoHtmlByType(6), written out inline.
                Intent gotoPermissionIntent = new Intent(getContext(), HtmlWebActivity.class);
                gotoPermissionIntent.putExtra("HTML_TYPE", 6);
                startActivity(gotoPermissionIntent);
                break;
            case R.id.rltQuestion:
                gotoHtmlByType(1);
                break;
            case R.id.rltFeedBcak:
                gotoHtmlByType(3);
                break;
            case R.id.rltAbout:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
        }
    }

    /*
	 * 描述：获取版本号
	 * @Return 返回当前应用的版本号
	 */
    public int getVersionCode() {
        // Stays 0 if the package lookup throws, and 0 compares lower than any positive server
        // version.
        int versioncode = 0;
        try {
            // ---get the package info---
            PackageManager pm = getActivity().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            versioncode = pi.versionCode;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return versioncode;
    }

    @Override
    public void updateAppSuccess(VersionUpdateEnity enity) {
        String serverCode = enity.getVersion();
        MyLogger.d("ServerCode:" + serverCode + ",LocalCode:" + getVersionCode());
        // A null or empty server version leaves both the dot and the stored flag unchanged. For
        // example, local 12 and server "15" gives 12 < 15, so the dot shows and the flag becomes
        // true; server "12" hides the dot and stores false.
        if (!TextUtils.isEmpty(serverCode)) {
            if (getVersionCode() < Integer.valueOf(serverCode)) {//本地版本低于服务器版本
                aboutUsRedDot.setVisibility(View.VISIBLE);
                // Persisted so that updateAppError can show the last known result when a check
                // fails.
                Hawk.put("hawk_save_app_version", true);
            } else {
                aboutUsRedDot.setVisibility(View.INVISIBLE);
                Hawk.put("hawk_save_app_version", false);
            }
        }
    }

    @Override
    public void updateAppError(String error) {
        Logger.e("UpdateAppError:" + error);
        // Defaults to false when nothing is stored, so the dot stays hidden until a successful
        // check has found a newer version.
        boolean isHaveNewVersion = Hawk.get("hawk_save_app_version", false);
        if (isHaveNewVersion) {
            aboutUsRedDot.setVisibility(View.VISIBLE);
        } else {
            aboutUsRedDot.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Opens the guide dialog and then hands it the three intro animations.
     */
    @OnClick(2131755473)
    public void onBackIntroClicked() {
        mGuideDialog.show(getActivity().getFragmentManager(), "GuideDialog");
        mGuideDialog.setGif(R.drawable.intro_gif_1, R.drawable.intro_gif_2, R.drawable.intro_gif_3);
    }

    @OnClick(R.id.rltClearCache)
    public void onClearCacheClicked() {
        showClearCachePopup();
    }

    @OnClick(R.id.rltShop)
    public void onShopClick() {
        // The shop address comes from Hawk under hawk_our_shop_url, with a built-in fallback when
        // none is stored. It is passed as HTML_URL alongside page type 9.
        String shopUrl = Hawk.get("hawk_our_shop_url", "http://api.vendor.example");
        Intent shopIntent = new Intent(getContext(), HtmlWebActivity.class);
        shopIntent.putExtra("HTML_TYPE", 9);
        shopIntent.putExtra("HTML_URL", shopUrl);
        startActivity(shopIntent);
    }

    @OnClick(R.id.rltBp)
    public void onBpClick() {
        gotoHtmlByType(8);
    }


    /**
     * 显示清除缓存弹出框
     */
    private void showClearCachePopup() {
        // The cache is cleared only on confirm; cancel leaves everything as it was.
        MyDialogUtil.showSureCancelDialog(getActivity(), getString(R.string.dialog_cache_title),
                getString(R.string.dialog_cache_content), getString(R.string.dialog_affirm), getString(R.string.dialog_cancel), new ConfirmDialogCallBack() {
                    @Override
                    public void confirm() {
                        CleanMessageUtil.clearAllCache(getActivity());
                        // After clearing, the row takes on the same empty-cache state onResume
                        // sets, staying disabled until a later resume reports a nonzero size.
                        mTxtClearCache.setText("");
                        rltClearCache.setClickable(false);
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }
}
