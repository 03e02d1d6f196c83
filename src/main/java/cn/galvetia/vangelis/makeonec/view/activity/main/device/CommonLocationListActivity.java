/*
 * Shows a device's saved Wi-Fi common locations and routes edits, toggles, deletes and additions.
 * onCreate builds the views and list, reads the intent extras, then asks the presenter for the
 * list; SelectWifiList stores the result and feeds the adapter. Row callbacks either open
 * CommonLocationActivity in Edit mode or send a toggle or delete request, and the add buttons open
 * it in Adds mode with the current list. The list is reloaded after each successful edit or delete
 * and again in onRestart, so returning from the add or edit page shows fresh data.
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
import cn.galvetia.vangelis.makeonec.contract.main.device.CommonLocationListContract;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.entity.main.wifi.SelectWifiBean;
import cn.galvetia.vangelis.makeonec.presenter.main.device.CommonLocationListPresenter;
import cn.galvetia.vangelis.makeonec.util.Toasts;
import cn.galvetia.vangelis.makeonec.widget.dialog.NewDialog;

import java.util.ArrayList;

/**
 * 功    能 : 常用地点页面
 */

public class CommonLocationListActivity extends BaseActivity<CommonLocationListPresenter> implements CommonLocationListContract.View, View.OnClickListener {

    private LinearLayout ll_add_top;
    private LinearLayout ll_add;
    private RecyclerView rv_common_location;
    private CommonLocationListAdapter mCommonLocationListAdapter;
    private DeviceInfo mDeviceInfo;
    private WorkingModeBean mWorkingModeBean;
    private LinearLayout ll_title;
    private ImageView img_add;
    private String position_address;
    private String spuid="";
    /**
     * Last loaded list, passed to the add page for its duplicate-MAC check; it is null until the
     * first SelectWifiList call, and the add page then skips that check.
     */
    ArrayList<SelectWifiBean> mSelectWifiList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_location_list);
        initView();
        initData();
        // Loading runs after initData because the request needs mDeviceInfo from the intent.
        mPresenter.postSelectWifi(mDeviceInfo);
    }

    private void initData() {
        mDeviceInfo = getIntent().getParcelableExtra("device_info");
        position_address = getIntent().getStringExtra("position_address");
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
        // Click handlers and the adapter are set up here, before any data is loaded.
        initClick();
        initRecycler();
    }

    private void initRecycler() {
        mCommonLocationListAdapter = new CommonLocationListAdapter(this);
        // Positions from the adapter index into its current data, which is read when each callback
        // fires.
        mCommonLocationListAdapter.setmOnClickListenter(new CommonLocationListAdapter.onClickListenter() {
            @Override
            public void onClickDeit(int position) {
                SelectWifiBean mSelectWifiBean = mCommonLocationListAdapter.getData().get(position);
                Intent intent = new Intent(CommonLocationListActivity.this, CommonLocationActivity.class);
                intent.putExtra("device_info", mDeviceInfo);
                intent.putExtra("position_address", position_address.equals("位置获取中...") ? "" : position_address);
                intent.putExtra("PageType", "Edit");
                intent.putExtra("emergency", (Parcelable) mWorkingModeBean);
                intent.putExtra("spuid", mDeviceInfo.getSpuId());
                intent.putExtra("wifi_info", (Parcelable) mSelectWifiBean);
                startActivity(intent);
            }

            @Override
            public void onClickSwOpen(int position, boolean isopen) {
                SelectWifiBean mSelectWifiBean = mCommonLocationListAdapter.getData().get(position);
                // Toggling re-sends the row's saved fields unchanged, with is_open set to "1" or
                // "0" and an empty scan string; EditWifiSuccess then reloads the list.
                mPresenter.postEditWifi(mSelectWifiBean.getId(), mSelectWifiBean.getPosition_name(), mSelectWifiBean.getPosition_address(), mSelectWifiBean.getMain_wifi_name(),
                        mSelectWifiBean.getMain_wifi_mac(), isopen ? "1" : "0","");
            }

            @Override
            public void onClickDelete(int position) {
                NewDialog dialog = new NewDialog(CommonLocationListActivity.this);
                // The row is looked up only when the dialog reports position 1, so closing it with
                // any other position sends nothing.
                dialog.setOnListener(position1 -> {
                    if (position1 == 1) {
                        SelectWifiBean mSelectWifiBean = mCommonLocationListAdapter.getData().get(position);
                        mPresenter.postDeleteWifi(mSelectWifiBean.getId());
                    }
                });
                dialog.setTextView("提示", "确定删除该常用地点？", "确定", "取消");
            }
        });
        rv_common_location.setLayoutManager(new LinearLayoutManager(this));
        rv_common_location.setAdapter(mCommonLocationListAdapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads each time the activity comes back to the foreground, which covers returns from
        // the add and edit pages.
        mPresenter.postSelectWifi(mDeviceInfo);
    }

    private void initClick() {
        ll_add_top.setOnClickListener(this);
        ll_add.setOnClickListener(this);
        img_add.setOnClickListener(this);
    }

    /**
     * Takes the same path as the three add views.
     */
    public void onTitleRightClick(View view) {
        intentAddWiFi();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_top:
            case R.id.ll_add:
            case R.id.img_add:
                intentAddWiFi();
                break;
        }
    }

    /**
     * Same colour rules as on the add page, applied only to the title bar.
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
     * 是否是CW
     */
    private boolean isCW() {
        // Re-reads spuid into the field and returns true only when the extra matches one of the
        // four fixed codes.
        spuid=getIntent().getStringExtra("spuid");
        return "102".equals(getIntent().getStringExtra("spuid")) || "210".equalsIgnoreCase(getIntent().getStringExtra("spuid")) || "212".equalsIgnoreCase(getIntent().getStringExtra("spuid"))||"305".equalsIgnoreCase(getIntent().getStringExtra("spuid"));
    }


    /**
     * Opens the add page in Adds mode; the address placeholder is passed as empty and spuid comes
     * from the device info.
     */
    private void intentAddWiFi(){
        Intent intent = new Intent(CommonLocationListActivity.this, CommonLocationActivity.class);
        intent.putExtra("device_info", mDeviceInfo);
        intent.putExtra("mSelectWifiList", mSelectWifiList);
        intent.putExtra("position_address", position_address.equals("位置获取中...") ? "" : position_address);
        intent.putExtra("PageType", "Adds");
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
        // Confirms the change and reloads so the row shows the saved state.
        Toasts.showToastConis("修改成功");
        mPresenter.postSelectWifi(mDeviceInfo);
    }

    @Override
    public void DeleteWifiSuccess() {
        Toasts.showToastConis("删除成功");
        mPresenter.postSelectWifi(mDeviceInfo);
    }


}
