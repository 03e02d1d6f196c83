/*
 * Shows a device's list of common Wi-Fi locations and lets the user add, edit, toggle or delete
 * them. onCreate binds the views and the adapter callbacks, reads the device, spuid and
 * working-mode extras, then asks the presenter for the list. The presenter answers through
 * SelectWifiList, EditWifiSuccess and DeleteWifiSuccess. Both success callbacks fetch the list
 * again, and onRestart reloads it too. The Add and Edit actions open AIDisturbActivity with the
 * same extras plus a "PageType" value.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.device;

import android.os.Parcelable;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.main.device.CommonLocationListAdapter;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.contract.main.device.AIDisturbListContract;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.entity.main.wifi.SelectWifiBean;
import cn.galvetia.vangelis.makeonec.presenter.main.device.AIDisturbListPresenter;
import cn.galvetia.vangelis.makeonec.util.Toasts;
import cn.galvetia.vangelis.makeonec.widget.dialog.NewDialog;

import java.util.ArrayList;

public class AIDisturbListAtivity extends BaseActivity<AIDisturbListPresenter> implements AIDisturbListContract.View, View.OnClickListener {
    private DeviceInfo mDeviceInfo;
    private WorkingModeBean mWorkingModeBean;
    /**
     * Read from the "spuid" extra in initData and given to the adapter on each list load. It stays
     * empty until then.
     */
    private String spuid = "";

    private LinearLayout ll_add_top;
    private LinearLayout ll_add;
    private ImageView img_add;
    private RecyclerView rv_common_location;
    private LinearLayout ll_title;
    private CommonLocationListAdapter mCommonLocationListAdapter;
    /**
     * Holds the list from the latest SelectWifiList callback and is passed to the Add screen. It
     * is null until the first result arrives.
     */
    ArrayList<SelectWifiBean> mSelectWifiList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_disturb_list);
        // initView must run before initData, because initData calls initLLTitle, which sets the
        // background of ll_title.
        initView();
        initData();
        // Runs after initData so that mDeviceInfo has already been read from the intent.
        mPresenter.postSelectWifi(mDeviceInfo);
    }

    private void initData() {
        mDeviceInfo = getIntent().getParcelableExtra("device_info");
        spuid = getIntent().getStringExtra("spuid");
        mWorkingModeBean = getIntent().getParcelableExtra("emergency");
        initLLTitle();
    }

    private void initView() {
        ll_add_top = (LinearLayout) findViewById(R.id.ll_add_top);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        img_add = (ImageView) findViewById(R.id.img_add);
        rv_common_location = (RecyclerView) findViewById(R.id.rv_common_location);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        initClick();
        initRecycler();
    }

    private void initRecycler() {
        mCommonLocationListAdapter = new CommonLocationListAdapter(this);
        mCommonLocationListAdapter.setmOnClickListenter(new CommonLocationListAdapter.onClickListenter() {
            @Override
            public void onClickDeit(int position) {
                // The position indexes the adapter's current data. resetData replaces that data on
                // every reload.
                SelectWifiBean mSelectWifiBean = mCommonLocationListAdapter.getData().get(position);
                Intent intent = new Intent(AIDisturbListAtivity.this, AIDisturbActivity.class);
                intent.putExtra("device_info", mDeviceInfo);
                intent.putExtra("PageType", "Edit");//Add  Edit
                intent.putExtra("emergency", (Parcelable) mWorkingModeBean);
                // The spuid here comes from the device object, not from the spuid field.
                intent.putExtra("spuid", mDeviceInfo.getSpuId());
                intent.putExtra("wifi_info", (Parcelable) mSelectWifiBean);
                startActivity(intent);
            }

            @Override
            public void onClickSwOpen(int position, boolean isFocus) {
                SelectWifiBean mSelectWifiBean = mCommonLocationListAdapter.getData().get(position);
                // Sends the row's fields back unchanged, with only the switch state altered
                // (isFocus true gives "1", false gives "0"). The last argument is an empty string.
                mPresenter.postEditWifi(mSelectWifiBean.getId(), mSelectWifiBean.getPosition_name(), mSelectWifiBean.getPosition_address(),
                        mSelectWifiBean.getMain_wifi_name(), mSelectWifiBean.getMain_wifi_mac(), isFocus ? "1" : "0", "");
            }

            @Override
            public void onClickDelete(int position) {
                NewDialog mNewDialog = new NewDialog(AIDisturbListAtivity.this);
                mNewDialog.setOnListener(result -> {
                    // The row is deleted only when the dialog reports 1. The bean is looked up
                    // when the user confirms, not when the row is clicked.
                    if (result == 1) {
                        SelectWifiBean mSelectWifiBean = mCommonLocationListAdapter.getData().get(position);
                        mPresenter.postDeleteWifi(mSelectWifiBean.getId());
                    }
                });
                mNewDialog.setTextView("提示", "确定删除该常用地点？", "确定", "取消");
            }
        });
        rv_common_location.setLayoutManager(new LinearLayoutManager(this));
        rv_common_location.setAdapter(mCommonLocationListAdapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads when the user comes back, for example from AIDisturbActivity, so that adds and
        // edits show up.
        mPresenter.postSelectWifi(mDeviceInfo);
    }

    private void initClick() {
        ll_add_top.setOnClickListener(this);
        ll_add.setOnClickListener(this);
        img_add.setOnClickListener(this);
    }

    /**
     * Opens the same Add screen as the three add views handled in onClick.
     */
    public void onTitleRightClick(View view) {
        intentAddWiFi();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_add_top:
            case R.id.ll_add:
            case R.id.img_add:
                intentAddWiFi();
                break;
        }
    }

    /**
     * Picks the title background from the working mode. Mode "0" gives grey for the four spuids in
     * isCW and yellow otherwise. Mode "1" with open_in_time "0" gives red, and mode "1" with any
     * other open_in_time uses the same grey or yellow rule. A null mode or any other mode leaves
     * the background as it is. Example: mode "1", open_in_time "1", spuid "210" gives grey.
     */
    private void initLLTitle() {
        mWorkingModeBean = getIntent().getParcelableExtra("emergency");
        if (mWorkingModeBean.getMode() == null) {
            return;
        }

        if (mWorkingModeBean.getMode().equals("0")) {
            if (isCW()) {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
            } else {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
            }
        } else if (mWorkingModeBean.getMode().equals("1")) {
            if (mWorkingModeBean.getOpen_in_time().equals("0")) {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_red);
            } else {
                if (isCW()) {
                    ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
                } else {
                    ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
                }
            }
        }
    }

    /**
     * Returns true only when the "spuid" extra is 102, 210, 212 or 305. A missing extra gives
     * false, because equals is called on the literal. It also rewrites the spuid field from the
     * intent.
     */
    private boolean isCW() {
        spuid = getIntent().getStringExtra("spuid");
        return "102".equals(getIntent().getStringExtra("spuid")) ||
                "210".equalsIgnoreCase(getIntent().getStringExtra("spuid")) ||
                "212".equalsIgnoreCase(getIntent().getStringExtra("spuid")) ||
                "305".equalsIgnoreCase(getIntent().getStringExtra("spuid"));
    }

    private void intentAddWiFi() {
        Intent intent = new Intent(this, AIDisturbActivity.class);
        intent.putExtra("device_info", mDeviceInfo);
        // mSelectWifiList may still be null if the user taps Add before the first load returns.
        intent.putExtra("mSelectWifiList", mSelectWifiList);
        intent.putExtra("PageType", "Add");//Add  Edit
        intent.putExtra("emergency", (Parcelable) mWorkingModeBean);
        intent.putExtra("spuid", mDeviceInfo.getSpuId());
        startActivity(intent);
    }

    @Override
    public void SelectWifiList(ArrayList<SelectWifiBean> mSelectWifiList) {
        this.mSelectWifiList = mSelectWifiList;
        mCommonLocationListAdapter.setEmergencyLocationBean(mWorkingModeBean);
        mCommonLocationListAdapter.setSpuid(spuid);
        mCommonLocationListAdapter.resetData(mSelectWifiList);
    }

    @Override
    public void EditWifiSuccess() {
        // Shows the success toast, then reloads so the list matches the saved state.
        Toasts.showToastConis("修改成功");
        mPresenter.postSelectWifi(mDeviceInfo);
    }

    @Override
    public void DeleteWifiSuccess() {
        // Shows the success toast after a delete, then reloads so the removed row disappears.
        Toasts.showToastConis("删除成功");
        mPresenter.postSelectWifi(mDeviceInfo);
    }
}
