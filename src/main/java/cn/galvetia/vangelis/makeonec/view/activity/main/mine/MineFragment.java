/*
 * Drives the profile tab: it wires its rows to other screens and shows the user's avatar and an
 * unread-message badge. It asks MinePresenter for the user's info on creation and on every resume.
 * The presenter answers through getDeviceInfo, which keeps the user object that the account row
 * later passes to AccountInformationActivity. The unread count lives in the host activity, which
 * must be a MainActivity. onResume reads that count to draw the badge, and the message row resets
 * it to zero.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseFragment;
import cn.galvetia.vangelis.makeonec.base.MainApplication;
import cn.galvetia.vangelis.makeonec.contract.main.mine.MineContract;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.presenter.main.mine.MinePresenter;
import cn.galvetia.vangelis.makeonec.util.GlideRoundTransform;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.MessageActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Description:我的
 */
public class MineFragment extends BaseFragment<MinePresenter> implements View.OnClickListener, MineContract.View {
    public static final String TAG = "MineFragment";

    private CircleImageView mAcivUserPhoto;
    private String token;
    private UserInfoEnity userInfoContent;
    private TextView countView;
    private AppCompatImageView mAcivMsgLogo;


    public static MineFragment newInstance() {
        // The arguments bundle stays empty; the fragment takes no parameters.
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //控件初始化
    @Override
    public void afterCreated(Bundle savedInstanceState) {
        //初始化view
        mAcivMsgLogo = mRootView.findViewById(R.id.aciv_msg_logo);
        mAcivUserPhoto = mRootView.findViewById(R.id.aciv_user_photo);
        countView = mRootView.findViewById(R.id.tv_msg_count);
        // Every row uses this fragment as its listener, and onClick dispatches on the view id.
        mRootView.findViewById(R.id.rl_msg).setOnClickListener(this);//消息
        mRootView.findViewById(R.id.rl_account_info).setOnClickListener(this);//账户信息
        mRootView.findViewById(R.id.rl_jd).setOnClickListener(this);//jd
        mRootView.findViewById(R.id.rl_find_people_find_thing).setOnClickListener(this);//寻人寻物
        mRootView.findViewById(R.id.rl_my_publish).setOnClickListener(this);//我的发布
        mRootView.findViewById(R.id.rl_introduce).setOnClickListener(this);//介绍
        mRootView.findViewById(R.id.rl_help_and_feed_back).setOnClickListener(this);//帮助与反馈
        mRootView.findViewById(R.id.rl_skill_support).setOnClickListener(this);//技术支持
        mRootView.findViewById(R.id.rl_about_us).setOnClickListener(this);//关于我们
        token = LoginModel.getToken();

        // Requested here and again in onResume, so the avatar refreshes each time the tab comes
        // back.
        mPresenter.fetchDeviceInfo();
    }

    //懒加载
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void toMessage() {
        Intent intent = new Intent(getActivity(), MessageActivity.class);
        startActivity(intent);
    }

    //控件事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The host's count is reset before the message list opens, so onResume shows no badge
            // when the user returns.
            case R.id.rl_msg://消息
                //红点消失
                ((MainActivity) activity).setUnReadMsgCountNum(0);
                toMessage();
                break;
            case R.id.rl_account_info://个人信息
                Intent intent = new Intent(MainApplication.getContext(), AccountInformationActivity.class);
                // Until getDeviceInfo has delivered user info, the tap does nothing, because
                // AccountInformationActivity reads the user_info extra.
                if (userInfoContent != null) {
                    intent.putExtra("user_info", (Parcelable) userInfoContent);
                    startActivity(intent);
                }
                break;
            case R.id.rl_jd://jd
                // The token is read again at tap time, shadowing the field, and appended as the
                // accessToken query parameter of the web URL.
                String token = LoginModel.getToken();
                Intent intent_jd = new Intent(getContext(), WebActivity.class);
                intent_jd.putExtra("msg_url", "http://api.example/" + "/v2/jd_url?accessToken=" + token);
                intent_jd.putExtra("web_title", "");
                startActivity(intent_jd);
                break;
            case R.id.rl_find_people_find_thing://寻人寻物
                // The remaining web rows differ only in the web_title key that WebActivity uses to
                // choose its page.
                Intent intent_five = new Intent(getContext(), WebActivity.class);
                intent_five.putExtra("web_title", "xrxw");
                startActivity(intent_five);
                break;
            case R.id.rl_my_publish://我的发布
                ActivityUtils.startActivity(MyPublishActivity.class);
                break;
            case R.id.rl_introduce://介绍
                Intent intent_one = new Intent(getContext(), WebActivity.class);
                intent_one.putExtra("web_title", "sysm");
                startActivity(intent_one);
                break;
            case R.id.rl_help_and_feed_back://帮助与反馈
                Intent intent_two = new Intent(getContext(), WebActivity.class);
                intent_two.putExtra("web_title", "vent");
                startActivity(intent_two);
                break;
            case R.id.rl_skill_support:
                ActivityUtils.startActivity(SkillSupportActivity.class);
                break;
            case R.id.rl_about_us:
                ActivityUtils.startActivity(AboutUsActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.fetchDeviceInfo();
        //消息数量
        int unReadMsgCountNum = ((MainActivity) activity).getUnReadMsgCountNum();
        // Re-read from MainActivity on each resume, so count changes made elsewhere appear when
        // the tab returns.
        setMessageNum(unReadMsgCountNum);
    }

    /**
     * Zero hides the badge; any other value is shown as text, for example 3 displays "3".
     */
    public void setMessageNum(int unReadMsgCountNum) {
        if (unReadMsgCountNum == 0) {
            countView.setVisibility(View.GONE);
        } else {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(unReadMsgCountNum));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Presenter callback with the user's info: it stores the info for the account row and loads
     * the avatar with no placeholder, no error image and no rounding.
     */
    @Override
    public void getDeviceInfo(UserInfoEnity userInfoContent) {
        this.userInfoContent = userInfoContent;
        String headUrl = userInfoContent.getFigureurl();
        mineLoadPicture(mAcivUserPhoto, headUrl, 0, 0, false);
    }

    protected void mineLoadPicture(ImageView view, String url, int placeholderId, int errorId, boolean isCenterCrop) {
        // A null or empty URL returns early and leaves the view's current image.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Disk and memory caches are both bypassed, so every load goes to the network and an
        // avatar replaced at the same URL still shows the new image.
        RequestOptions transform = new RequestOptions().centerInside().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);

        // Zero ids mean no placeholder or error drawable is set.
        if (placeholderId != 0) {
            transform.placeholder(placeholderId);
        }
        if (errorId != 0) {
            transform.error(errorId);
        }
        // When true, GlideRoundTransform with 26f is applied on top of centerInside.
        if (isCenterCrop) {
            transform.transform(new GlideRoundTransform(getContext(), 26f));
        }

        // Relative paths get the API host prefixed, so /img/a.png becomes the host followed by
        // /img/a.png. Both http and https URLs pass unchanged, since each starts with http.
        if (!url.startsWith("http")) {
            url = "http://api.example" + url;
        }
        LogUtils.i("glide start to load picture,the url is :" + url);
        // Glide.with(this) ties the request to the fragment's lifecycle.
        Glide.with(this).load(url).apply(transform).into(view);

    }
}
