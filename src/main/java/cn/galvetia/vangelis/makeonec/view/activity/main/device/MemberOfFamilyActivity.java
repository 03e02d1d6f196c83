/*
 * Shows the family members linked to one device and lets the user add, rename and delete members
 * and switch each member's SOS flag. onCreate registers on EventBus and asks the presenter for an
 * ad banner and for device info. The getUserInfo callback stores the current user, fills the
 * header and requests the member list. Each successful add, delete, rename or SOS response, and
 * each updataFamily event, requests the list again. getMembers drops the user's own entry,
 * recounts memberNumber and shows or hides the add controls. The "spuid" intent extra picks the
 * title colour, the adapter's CW flag and the member limit of 2 or 5.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.main.device.MemberOfFamilyAdapter;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.contract.main.device.MemberOfFamilyContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.entity.main.circle.BannerBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.MembersBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.presenter.main.device.MemberOfFamilyPresenter;
import cn.galvetia.vangelis.makeonec.util.Toasts;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.WebActivity;
import cn.galvetia.vangelis.makeonec.view.dialog.AddFamilyDialog;
import cn.galvetia.vangelis.makeonec.view.dialog.AddFamilyErrorDialog;
import cn.galvetia.vangelis.makeonec.view.dialog.UpdateNameDialog;
import cn.galvetia.vangelis.makeonec.widget.TitleView;
import cn.galvetia.vangelis.makeonec.widget.dialog.MessageEvent;
import cn.galvetia.vangelis.makeonec.widget.dialog.NewDialog;

import com.blankj.utilcode.util.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MemberOfFamilyActivity extends BaseActivity<MemberOfFamilyPresenter> implements MemberOfFamilyContract.View, View.OnClickListener {

    private RecyclerView rv_family;// 成员列表
    private LinearLayout ll_title;// 标题栏
    private ImageView img_ad;// 广告栏
    private CircleImageView img_user;// 用户头像
    private TextView tv_user_name;// 用户名字
    private ImageView img_add;// 添加成员栏添加成员
    private LinearLayout ll_add;// 添加成员栏添加成员
    private String deviceId = "";// 设备id
    private String mac = "";
    private String spuid = "";
    private UserInfoEnity userInfo;
    private LinearLayout ll_add_top;// 顶部添加成员栏

    private WorkingModeBean mWorkingModeBean;

    private AddFamilyDialog mAddFamilyDialog;//添加成员弹窗
    private MemberOfFamilyAdapter mMemberOfFamilyAdapter;//成员列表适配器
    private TitleView tv_title;

    private String memberId = "";
    private UpdateNameDialog mUpdateNameDialog;
    private String memberName = "";

    private String adUrl = "";

    private int memberNumber = 0;

    private boolean isShowSos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra defaults to true when it is absent. The value is only handed to the adapter in
        // getMembers, so it affects the rows once the first non-empty list arrives.
        isShowSos = getIntent().getBooleanExtra("isShowSos", true);
        setContentView(R.layout.activity_member_of_family);
        // 注册事件总线
        EventBus.getDefault().register(this);
        // initView has to run before the presenter calls so that the views and dialogs exist when
        // the callbacks write to them.
        initView();
        // The banner result comes back through getAdData, which fills img_ad and adUrl. Until then
        // adUrl stays "" and taps on the ad are ignored.
        mPresenter.getAdData("17");
        mPresenter.getDeviceInfo();
    }

    private void initView() {
        // This runs first so that deviceId and mac are read from the intent before any dialog or
        // callback uses them.
        initData();
        initRecycler();
        ll_title = findViewById(R.id.ll_title);
        ll_add = findViewById(R.id.ll_add);
        // This must come after ll_title is looked up on the line above, because initLLTitle sets
        // that view's background.
        initLLTitle();
        img_ad = findViewById(R.id.img_ad);
        img_user = findViewById(R.id.img_user);
        tv_user_name = findViewById(R.id.tv_user_name);
        img_add = findViewById(R.id.img_add);
        ll_add_top = findViewById(R.id.ll_add_top);
        tv_title = findViewById(R.id.tv_title);
        img_add.setOnClickListener(this);
        ll_add.setOnClickListener(this);
        img_ad.setOnClickListener(this);
        // 添加成员弹窗
        mAddFamilyDialog = new AddFamilyDialog(MemberOfFamilyActivity.this);
        // Code 1 carries the entered account as s. Any other code is ignored.
        mAddFamilyDialog.setOnCommunityDialogListner((integer, s) -> {
            switch (integer) {
                case 1:
                    // userInfo is only set in getUserInfo, so this comparison is skipped until that
                    // callback has arrived. It keeps the user from adding their own account.
                    if (userInfo != null && userInfo.getUsername().equals(s)) {
                        Toasts.showToastConis("不能添加自己为成员");
                        return;
                    }
                    // Adding sends the device mac, while each reload of the list sends deviceId.
                    // Both come from intent extras set in initData.
                    mPresenter.addFamily(s, mac);
                    break;
                default:
                    break;
            }
        });
        // 更新名字
        mUpdateNameDialog = new UpdateNameDialog(MemberOfFamilyActivity.this);
        mUpdateNameDialog.setOnCommunityDialogListner((integer, s) -> {
            switch (integer) {
                case 2:// 保存新设置的名字
                    // The name is trimmed, so an input made only of spaces becomes "" and is
                    // rejected. The trimmed form is what gets sent.
                    String nickName = s.trim();
                    if (nickName.equals("")) {
                        ToastUtils.showShort("成员名不能为空");
                        return;
                    }
                    // memberId was stored by onLongClick just before this dialog was shown. It
                    // refers to the row that was long-pressed.
                    mPresenter.putMembers(memberId, nickName);
                    break;
                default:
                    break;
            }
        });
    }

    private void initRecycler() {
        rv_family = findViewById(R.id.rv_family);
        mMemberOfFamilyAdapter = new MemberOfFamilyAdapter(this);
        mMemberOfFamilyAdapter.setmOnClickListenter(new MemberOfFamilyAdapter.onClickListenter() {

            @Override
            public void onClickImgClose(final int postion) {
                // The position indexes the adapter's current data. A position outside that list
                // throws.
                final String deleteId = mMemberOfFamilyAdapter.getData().get(postion).getId();
                final NewDialog dialog = new NewDialog(MemberOfFamilyActivity.this);
                dialog.setOnListener(new NewDialog.OnListener() {
                    @Override
                    public void onSelectIndex(int position) {
                        // Only index 1 from the dialog deletes the member. Any other index leaves
                        // the list unchanged.
                        if (position == 1) {
                            // The member id was captured when the close icon was tapped, so a
                            // reload while the dialog is open does not change the target.
                            mPresenter.deleteMembers(deleteId);
                        }
                    }
                });
                dialog.setTextView("温馨提示", "是否要删除成员", "确定", "取消");
            }

            @Override
            public void onClickSwSos(int postion, boolean ischeck) {
                // A negative position is ignored. The switch state is sent as "1" when on and "0"
                // when off.
                if (postion >= 0) {
                    mPresenter.postMemberSetSos(mMemberOfFamilyAdapter.getData().get(postion).getId(), ischeck ? "1" : "0");
                }
            }

            @Override
            public void onLongClick(int postion) {
                // The id and name are kept in fields because the rename callback runs later and
                // only receives the new text.
                memberId = mMemberOfFamilyAdapter.getData().get(postion).getId();
                memberName = mMemberOfFamilyAdapter.getData().get(postion).getName();
                mUpdateNameDialog.setName(memberName);
                mUpdateNameDialog.setTitle("修改成员名字");
                mUpdateNameDialog.show();
            }

        });
        rv_family.setLayoutManager(new LinearLayoutManager(this));
        rv_family.setAdapter(mMemberOfFamilyAdapter);
    }

    /**
     * This applies the same limit check as the add buttons in onClick. memberNumber is 0 until the
     * first list arrives, so the dialog always opens before then.
     */
    public void onTitleRightClick(View view) {
        // is208 parses spuid as an int, so a missing or non-numeric extra throws
        // NumberFormatException here.
        int showNum = is208() ? 2 : 5;
        if (memberNumber > showNum) {
            Toasts.showToastConis("最多可以添加" + String.valueOf(showNum) + "个成员");
        } else {
            mAddFamilyDialog.setPhone("");
            mAddFamilyDialog.show();
        }
    }

    /**
     * Nothing changes when the "emergency" extra or its mode is missing. Mode "1" with
     * open_in_time "0" gives red. Every other case gives grey for CW devices and yellow for the
     * rest.
     */
    private void initLLTitle() {
        mWorkingModeBean = getIntent().getParcelableExtra("emergency");
        if (mWorkingModeBean != null && mWorkingModeBean.getMode() != null) {
            if (mWorkingModeBean.getMode().equals("1")) {
                if (mWorkingModeBean.getOpen_in_time().equals("0")) {
                    this.ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_red);
                } else {
                    if (isCW()) {

                        this.ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
                    } else {

                        this.ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
                    }
                }
            } else {
                if (isCW()) {

                    this.ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
                } else {

                    this.ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
                }
            }
        }
    }

    /**
     * Returns true only for spuid 102, 210, 212 or 305. A missing extra gives false. The call also
     * overwrites the spuid field.
     */
    private boolean isCW() {
        spuid = getIntent().getStringExtra("spuid");
        return "102".equals(getIntent().getStringExtra("spuid")) ||
                "210".equalsIgnoreCase(getIntent().getStringExtra("spuid")) ||
                "212".equalsIgnoreCase(getIntent().getStringExtra("spuid")) ||
                "305".equalsIgnoreCase(getIntent().getStringExtra("spuid"));
    }

    /**
     * Returns true for spuid 211 to 219, because both bounds are exclusive. For example, "212"
     * gives true and "210" gives false. "212" also counts as CW, so that device gets the CW flag
     * and the limit of 2.
     */
    private boolean is208() {
        spuid = getIntent().getStringExtra("spuid");
        int spu = Integer.parseInt(spuid);
        if (spu > 210 && spu < 220) {
            return true;
        }
        return false;
    }

    private void initData() {
        deviceId = getIntent().getStringExtra("deviceId");
        mac = getIntent().getStringExtra("mac");
        spuid = getIntent().getStringExtra("spuid");
        mWorkingModeBean = getIntent().getParcelableExtra("emergency");
    }

    @Override
    public void onError(String err) {

    }

    @Override
    public void addFamilySuccess(ResponseEntity responseEntity) {
        // Code 100 closes the dialog and reloads the list. Code 519 means the member already
        // exists. Any other code opens AddFamilyErrorDialog and leaves the add dialog open.
        if (responseEntity.getCode() == 100) {
            mAddFamilyDialog.dismiss();
            mPresenter.getMembersList(deviceId);
            Toasts.showToastConis("请求成功");
        } else {
            if (responseEntity.getCode() == 519) {
                Toasts.showToastConis("成员已存在");
            } else {
                new AddFamilyErrorDialog(MemberOfFamilyActivity.this).show();
            }
        }
    }

    @Override
    public void getAdData(List<BannerBean> bannerBeanList) {
        // Only the first banner is used. A null or empty list leaves adUrl as "", so the ad stays
        // inert.
        if (bannerBeanList != null && bannerBeanList.size() > 0) {
            adUrl = bannerBeanList.get(0).getJumpUrl();
            loadPicture(img_ad, bannerBeanList.get(0).getBannerUrl(), 0, 0, false);
        }
    }

    @Override
    public void onClick(View v) {
        //  CW:5人以下显示添加按钮   新译者:2人以下显示添加按钮
        int number = is208() ? 2 : 5;
        switch (v.getId()) {
            case R.id.img_ad:
                if (adUrl.equals("")) {
                    return;
                }

                Intent intent0 = new Intent(getBaseContext(), WebActivity.class);
                intent0.putExtra("web_title", "member_of_family");
                intent0.putExtra("msg_url", adUrl);
                startActivity(intent0);
                break;
            case R.id.ll_add:
            case R.id.img_add:
                // memberNumber counts the other members plus the current user. With a limit of 5,
                // six people (five others) block adding, while five people (four others) still
                // open the dialog.
                if (memberNumber > number) {
                    Toasts.showToastConis("最多可以添加" + String.valueOf(number) + "个成员");
                } else {
                    mAddFamilyDialog.setPhone("");
                    mAddFamilyDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void getUserInfo(UserInfoEnity userinfo) {
        // A null user is ignored. The header stays empty and the member list is not requested from
        // here.
        if (userinfo == null) {
            return;
        }

        this.userInfo = userinfo;
        loadPicture(img_user, userInfo.getFigureurl(), 0, 0, false);
        tv_user_name.setText(userInfo.getUsername());
        // The list is requested only after userInfo is set, so getMembers can find and drop the
        // user's own entry.
        mPresenter.getMembersList(deviceId);
    }

    @Override
    public void getMembers(List<MembersBean> membersBeanList) {
        // For a null or empty list the whole block is skipped. The adapter, memberNumber and the
        // add controls keep their previous state.
        if (membersBeanList != null && membersBeanList.size() > 0) {
            // Drops the current user's own entry, only the first match, from the list that is
            // shown. Nothing is dropped while userInfo has not arrived.
            for (int i = 0; i < membersBeanList.size(); i++) {
                if (userInfo != null && membersBeanList.get(i).getUsername().equals(userInfo.getUsername())) {
                    membersBeanList.remove(i);
                    break;
                }
            }

            // The +1 counts the current user, whether or not their entry was removed above. For
            // example, a server list of 4 that includes the user becomes 3 shown rows and a
            // memberNumber of 4.
            memberNumber = membersBeanList.size() + 1;
            // The CW and SOS flags are set before resetData so the new rows are bound with them.
            mMemberOfFamilyAdapter.setCW(isCW());
            mMemberOfFamilyAdapter.setShowSos(isShowSos);
            mMemberOfFamilyAdapter.resetData(membersBeanList);

            //  CW:5人以下显示添加按钮   新译者:2人以下显示添加按钮
            int number = is208() ? 2 : 5;
            // This uses the same count as the add-limit checks, with the +1. With limit 5, four
            // others keep the buttons visible and five hide them.
            if (memberNumber > number) {// 超过上限隐藏右边添加按钮
                tv_title.setRightVisible(View.GONE);
                ll_add_top.setVisibility(View.GONE);
            } else {
                tv_title.setRightVisible(View.VISIBLE);
                ll_add_top.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void deleteMembers(ResponseEntity responseEntity) {
        // Here and in the two callbacks below, code 100 reloads the list, and any other code shows
        // the server's description as a toast.
        if (responseEntity.getCode() == 100) {
            mPresenter.getMembersList(deviceId);
        } else {
            Toasts.showToastConis(responseEntity.getDescription());
        }
    }

    @Override
    public void putMembers(ResponseEntity responseEntity) {
        if (responseEntity.getCode() == 100) {
            mPresenter.getMembersList(deviceId);
        } else {
            Toasts.showToastConis(responseEntity.getDescription());
        }
    }

    @Override
    public void postMemberSetSos(ResponseEntity responseEntity) {
        if (responseEntity.getCode() == 100) {
            mPresenter.getMembersList(deviceId);
        } else {
            Toasts.showToastConis(responseEntity.getDescription());
        }
    }


    /**
     * 收到成员更新消息后刷新成员列表
     *
     * @param event
     */
    @Subscribe
    public void event(MessageEvent event) {
        // Only the updataFamily message reloads the list. Other messages posted on the bus are
        // ignored.
        if (event.getMessage().equals(MessageEvent.updataFamily)) {
            mPresenter.getMembersList(deviceId);
        }
    }

    /**
     * 一定要取消注册
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the register in onCreate. Without it the bus would keep this destroyed
        // activity and still deliver events to it.
        EventBus.getDefault().unregister(this);
    }

}
