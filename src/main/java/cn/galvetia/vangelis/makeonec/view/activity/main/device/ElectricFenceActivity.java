/*
 * Shows a device's electric fences, a scrolling log of fence entries and exits, and one
 * advertising banner, and lets the user add, edit or delete fences. On creation it reads the
 * device id, mac and working mode from the launching intent, then asks the presenter for the
 * banner, the fence list and the fence log. The presenter answers through the contract's view
 * callbacks, which fill the recycler, the wheel and the banner image. Adding and editing open
 * AddElectricFenceActivity, and an EventBus fence-update message refetches both lists. mList
 * mirrors the adapter's data, so positions from adapter clicks index it directly.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.device;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.ArrayWheelAdapter;
import cn.galvetia.vangelis.makeonec.adapter.main.device.ElectricFenceAdapter;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.contract.main.device.ElectricFenceContract;
import cn.galvetia.vangelis.makeonec.entity.main.circle.BannerBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.FenceBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.FenceLogBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.presenter.main.device.ElectricFencePresenter;
import cn.galvetia.vangelis.makeonec.util.Toasts;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.WebActivity;
import cn.galvetia.vangelis.makeonec.widget.dialog.MessageEvent;
import cn.galvetia.vangelis.makeonec.widget.dialog.NewDialog;
import cn.galvetia.vangelis.makeonec.widget.dialog.ProgressDialog;

import com.contrarywind.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ElectricFenceActivity extends BaseActivity<ElectricFencePresenter>
        implements ElectricFenceContract.View, View.OnClickListener {
    /**
     * Intent extra keys read in initView for the device id and mac used by the presenter requests.
     */
    private static final String DEVICE_ID = "deviceId";
    private static final String MAC = "mac";
    private RelativeLayout rl_add_fence;
    private LinearLayout ll_list;
    private LinearLayout ll_title;
    private RecyclerView rv_recycler;
    private ElectricFenceAdapter mElectricFenceAdapter;
    /**
     * Empty defaults are replaced by the intent extras in initView, before any request is sent.
     */
    private String mDeviceId = "";
    private String mac = "";
    /**
     * Holds the last non-empty fence list, in the same order as the adapter, so click positions
     * map to the same fence.
     */
    private List<FenceBean> mList = new ArrayList<>();
    private ProgressDialog mProgressDialog;
    private ImageView add_fence;
    private WorkingModeBean mWorkingModeBean;
    private WheelView wheelview;
    private ImageView img_ad;
    /**
     * Filled only as a side effect of isCW or is208, so the value passed to
     * AddElectricFenceActivity is whatever the last of those calls read.
     */
    private String spuid = "";
    /**
     * Stays empty until listAdvertise receives at least one banner; while empty, banner clicks do
     * nothing.
     */
    private String adUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_electric_fence);
        initView();
        // These requests use mDeviceId and mac, so initView must run first to read them from the
        // intent.
        mPresenter.listBanner("18");
        mPresenter.getFenceList(mDeviceId);
        mPresenter.getFenceLogList(mac);
        // The spinner is shown after the requests are sent and is dismissed only in getListFence.
        mProgressDialog = ProgressDialog.initGrayDialog(this);
        mProgressDialog.setMessage("");
        mProgressDialog.show();

    }

    private void initView() {
        img_ad = (ImageView) findViewById(R.id.img_ad);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        add_fence = (ImageView) findViewById(R.id.add_fence);
        add_fence.setOnClickListener(this);
        img_ad.setOnClickListener(this);
        mDeviceId = getIntent().getStringExtra(DEVICE_ID);
        initLLTitle();
        mac = getIntent().getStringExtra(MAC);
        rl_add_fence = (RelativeLayout) findViewById(R.id.rl_add_fence);
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        rv_recycler = (RecyclerView) findViewById(R.id.rv_recycler);

        wheelview = (WheelView) findViewById(R.id.wheelview);
        wheelview.setTextColorCenter(Color.parseColor("#767676"));
        wheelview.setTextSize((float) 20);
        // The wheel starts with an empty adapter, and getListLogFence replaces it once log entries
        // arrive.
        ArrayList<String> object = new ArrayList<>();
        wheelview.setCyclic(false);
        wheelview.setAdapter(new ArrayWheelAdapter(object));
        initRecycler();
    }

    /**
     * Picks the title background. Mode "1" with open_in_time "0" gives red. Any other mode and
     * open_in_time combination gives grey for isCW devices and yellow otherwise. A missing bean or
     * mode keeps the layout's default background.
     */
    private void initLLTitle() {
        mWorkingModeBean = getIntent().getParcelableExtra("emergency");
        if(mWorkingModeBean!=null&&mWorkingModeBean.getMode()!=null){
            if (mWorkingModeBean.getMode().equals("1")) {
                if(mWorkingModeBean.getOpen_in_time().equals("0")){
                    ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_red);
                }else {
                    if(isCW()){
                        ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
                    }else {
                        ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
                    }
                }
            }else {
                if(isCW()){
                    ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
                }else {
                    ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
                }
            }
        }
    }

    /**
     * True when spuid matches one of four fixed codes. It also stores spuid in the field as a side
     * effect.
     */
    private boolean isCW() {
        spuid = getIntent().getStringExtra("spuid");
        return "102".equals(getIntent().getStringExtra("spuid"))
                || "210".equalsIgnoreCase(getIntent().getStringExtra("spuid"))
                || "212".equalsIgnoreCase(getIntent().getStringExtra("spuid"))
                || "305".equalsIgnoreCase(getIntent().getStringExtra("spuid"));
    }

    /**
     * The bounds are exclusive, so 211 through 219 give true while 210 and 220 give false; a
     * non-numeric spuid makes parseInt throw.
     */
    private boolean is208(){
        spuid = getIntent().getStringExtra("spuid");
        int i = Integer.parseInt(spuid);
        return i>210 && i<220 ;
    }

    private void initRecycler() {
        mElectricFenceAdapter = new ElectricFenceAdapter(this);
        mElectricFenceAdapter.setmOnClickListenter(
                new ElectricFenceAdapter.onClickListenter() {

                    @Override
                    public void onClickImgClose(int position) {
                        NewDialog dialog = new NewDialog(ElectricFenceActivity.this);
                        dialog.setOnListener(which -> {
                            //0取消 1确定
                            if (which == 1) {
                                // The position indexes mList, which getListFence fills with the
                                // same items it hands to the adapter.
                                mPresenter.deleteFence(mList.get(position).getId());
                            }
                        });
                        dialog.setTextView("温馨提示", "删除围栏后进出围栏就不能收到提醒了哦",
                                "确定", "取消");
                    }

                    @Override
                    public void onClickTvEdit(int position) {
                        // Editing forwards the chosen fence's id, centre longitude and latitude,
                        // name and radius, together with the working mode and spuid.
                        AddElectricFenceActivity.toThis(ElectricFenceActivity.this,"2",
                                mList.get(position).getId(),mList.get(position).getC_lon()
                                ,mList.get(position).getC_lat(),mList.get(position).getName(),
                                mList.get(position).getRadius(),mWorkingModeBean,spuid);
                    }
                });

        rv_recycler.setLayoutManager(new LinearLayoutManager(this));
        rv_recycler.setAdapter(mElectricFenceAdapter);
    }

    @Override
    public void putSuccess() {

    }

    @Override
    public void addFenceSuccess() {

    }

    @Override
    public void getListFence(List<FenceBean> list) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();//圈圈消失
        }
        // An empty or null result shows the add panel instead of the list. mList is then emptied.
        if (list == null || list.size() <= 0) {
            mList.clear();
            rl_add_fence.setVisibility(View.VISIBLE);
            ll_list.setVisibility(View.GONE);
        } else {
            rl_add_fence.setVisibility(View.GONE);
            ll_list.setVisibility(View.VISIBLE);
            mList.clear();
            mList.addAll(list);
            // The device-type flag is recomputed on every non-empty result before the adapter's
            // data is reset.
            mElectricFenceAdapter.setCW(isCW());
            mElectricFenceAdapter.resetData(list);
        }
    }

    @Override
    public void listAdvertise(List<BannerBean > list) {
        if(list!=null&&list.size()>0){
            // Only the first banner is used, both for the image and for the click target.
            adUrl = list.get(0).getJumpUrl();
            loadPicture(img_ad, list.get(0).getBannerUrl(),0,0,false);
        }
    }

    @Override
    public void getListLogFence(List<FenceLogBean> list) {
        if (list == null || list.size() <= 0) {
            wheelview.setVisibility(View.GONE);
        } else {
            wheelview.setVisibility(View.VISIBLE);
            List<String> object = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // Each wheel line joins the formatted time, the device's alias, an enter or leave
                // word and the fence name. Any action other than "into" is shown as leaving.
                object.add(ElectricFenceActivity.timet(list.get(i).getFenceInfo().getTime() + "") + " "
                        + list.get(i).getDeviceInfo().getAnother_name() + " "
                        + (list.get(i).getFenceInfo().getAction().equals("into") ? "进入" : "离开")
                        + " " + list.get(i).getFenceInfo().getFence_name());
            }

            wheelview.setCyclic(false);
            wheelview.setAdapter(new ArrayWheelAdapter(object));
        }
    }

    /**
     * Treats the input as seconds since the epoch and formats it in the device's default time
     * zone. The 1000L factor makes the product a long, so 1700000000 seconds becomes 1700000000000
     * ms without int overflow. A value outside int range or non-numeric text makes parseInt throw.
     */
    public static String timet(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long.valueOf(time);
        int i = Integer.parseInt(time);
        String times = sdr.format(new Date(i * 1000L));
        return times;
    }


    @Override
    public void deleteSuccess() {
        Toasts.showToastConis("删除成功");
        // The list is refetched instead of removing the item locally, so both mList and the
        // adapter reload from the server's result.
        mPresenter.getFenceList(mDeviceId);
    }

    @Override
    public void onError(String content) {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_fence:
                // A blank device id stops the add screen from opening and shows a toast instead.
                if (mDeviceId.trim().length() == 0) {
                    Toasts.showToastConis("网络异常，请稍后尝试");
                    return;
                }
                AddElectricFenceActivity.toThis(this, mDeviceId,
                        "1",mWorkingModeBean,spuid);
                break;

            case R.id.img_ad:
                // Empty when no banner has arrived, so the web page is opened only once a jump url
                // is known.
                if(adUrl.equals("")){
                    return;
                }
                Intent intent = new Intent(getBaseContext(), WebActivity.class);
                intent.putExtra("web_title","electric_fence");
                intent.putExtra("msg_url", adUrl);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消事件注册
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void event(MessageEvent event) {
        // Only the fence-update message triggers a refetch; any other message is ignored.
        if (event.getMessage().equals(MessageEvent.updataFence)) {
            mPresenter.getFenceList(mDeviceId);
            mPresenter.getFenceLogList(mac);
        }
    }

    /**
     * Limits how many fences can be added before opening the add screen. For spuid 211 to 219, max
     * is 0, so one existing fence blocks adding and the toast shows a limit of 1. Otherwise max is
     * 2, so three fences block adding and the toast shows a limit of 3.
     */
    public void onTitleRightClick(View v) {
        int max;
        if(is208()){
            max = 0;
        }else {
            max = 2;
        }
        if (mList.size() > max) {
            Toasts.showToastConis("最多可以添加" + (max + 1) + "个电子围栏");
            return;
        }
        AddElectricFenceActivity.toThis(this, mDeviceId,
                "1",mWorkingModeBean,spuid);
    }
}
