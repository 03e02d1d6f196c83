/*
 * Lets the user name a place and bind it to a Wi-Fi network for a device, either adding a new
 * common location or editing a saved one, depending on the PageType extra ("Edit", "Adds" or
 * "Add"). onCreate builds the views, then initData reads the intent extras, fills the name and
 * Wi-Fi label, picks the MAC to bind, snapshots nearby scan results into other and registers a
 * receiver for Wi-Fi changes. submit validates the form and sends an add or edit request through
 * the presenter, whose success callbacks open CommonLocationListActivity and close this page. The
 * receiver offers to switch main_wifi_mac and the label when the phone joins a network with
 * another MAC, and it is unregistered in onDestroy.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.contract.main.device.CommonLocationContract;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.entity.main.wifi.SelectWifiBean;
import cn.galvetia.vangelis.makeonec.presenter.main.device.CommonLocationPresenter;
import cn.galvetia.vangelis.makeonec.util.Toasts;
import cn.galvetia.vangelis.makeonec.util.WiFIUtil;
import cn.galvetia.vangelis.makeonec.widget.dialog.NewDialog;

import java.util.List;

/**
 * 功    能 : 添加設備綁定wifi
 */

public class CommonLocationActivity extends BaseActivity<CommonLocationPresenter> implements CommonLocationContract.View {

    /**
     * Scan snapshot sent with every add or edit request; it starts empty and initOther appends one
     * segment per visible access point.
     */
    private String other = "";
    private EditText et_ddmc;
    private TextView tv_wifimc;
    private LinearLayout ll_title;
    private TextView tv_submit;

    private DeviceInfo mDeviceInfo;
    /**
     * Saved location being edited; it is set only in Edit mode, where submit reuses its id and
     * is_open flag.
     */
    private SelectWifiBean mSelectWifiBean;
    /**
     * Existing locations passed in Adds mode; submit rejects a MAC that is already in this list.
     */
    private List<SelectWifiBean> mSelectWifiList;
    private String position_address;
    /**
     * MAC of the Wi-Fi network the place is bound to: the saved one in Edit mode, the currently
     * connected one in Add and Adds, and replaced by the receiver's dialog when the user accepts a
     * new network.
     */
    private String main_wifi_mac;
    private WorkingModeBean mWorkingModeBean;
    private String spuid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_location);
        // initView must run before initData, because initData and initLLTitle write into the views
        // that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        et_ddmc = (EditText) findViewById(R.id.et_ddmc);
        tv_wifimc = (TextView) findViewById(R.id.tv_wifimc);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        // When Wi-Fi is off the label keeps this prompt text, which submit treats as no network
        // selected.
        if (WiFIUtil.isWifiEnabled(this)) {
            Log.e("当前wifi信息","ssid:" + WiFIUtil.getSSID(this) + "------mac:" + WiFIUtil.getConnectedWifiMacAddress(this));
        } else {
            tv_wifimc.setText("请将手机连接附近wifi");
        }

    }

    /**
     * Reads the extras and fills the form by PageType; the three branches differ only in where the
     * bound MAC and the label come from.
     */
    private void initData() {
        mDeviceInfo = getIntent().getParcelableExtra("device_info");
        position_address = getIntent().getStringExtra("position_address");
        spuid = getIntent().getStringExtra("spuid");
        mWorkingModeBean = getIntent().getParcelableExtra("emergency");
        initLLTitle();
        // Edit mode shows the saved name and Wi-Fi name and keeps the saved MAC even if the phone
        // is now on another network.
        if (getIntent().getStringExtra("PageType").equals("Edit")) {
            mSelectWifiBean = getIntent().getParcelableExtra("wifi_info");
            et_ddmc.setText(mSelectWifiBean.getPosition_name());
            tv_wifimc.setText(mSelectWifiBean.getMain_wifi_name());
            main_wifi_mac = mSelectWifiBean.getMain_wifi_mac();
        } else if (getIntent().getStringExtra("PageType").equals("Adds")) {
            mSelectWifiList = getIntent().getParcelableArrayListExtra("mSelectWifiList");
            main_wifi_mac = WiFIUtil.getConnectedWifiMacAddress(this);
            if (WiFIUtil.isWifiEnabled(this)) {
                tv_wifimc.setText(WiFIUtil.getSSID(this));
            }
        } else if (getIntent().getStringExtra("PageType").equals("Add")) {
            main_wifi_mac = WiFIUtil.getConnectedWifiMacAddress(this);
            if (WiFIUtil.isWifiEnabled(this)) {
                tv_wifimc.setText(WiFIUtil.getSSID(this));
            }
        }
        // Runs after the mode branches so the scan snapshot and the receiver are set up in every
        // mode.
        initOther();
        sendReceiver();
    }

    /**
     * Builds other as concatenated "|BSSID,level,SSID|" segments; for example two results B1 at
     * -40 named A and B2 at -70 named B give "|B1,-40,A||B2,-70,B|". With no scan results other
     * stays empty.
     */
    private void initOther() {
        List<ScanResult> scanResults = WiFIUtil.getWifiList(this);
        for (int i = 0; i < scanResults.size(); i++) {
            other = other + "|" + scanResults.get(i).BSSID + "," + scanResults.get(i).level + "," + scanResults.get(i).SSID + "|";
        }
    }

    /**
     * Called by the presenter after an add succeeds; opens the list page with the same device,
     * mode and address extras and finishes this page, taking spuid from the device rather than
     * from the incoming extra.
     */
    @Override
    public void addWifiSuccess() {
        Intent intent = new Intent(this, CommonLocationListActivity.class);
        intent.putExtra("device_info", mDeviceInfo);
        // The location placeholder text is passed on as an empty address.
        intent.putExtra("position_address", position_address.equals("位置获取中...") ? "" : position_address);
        intent.putExtra("emergency", (Parcelable) mWorkingModeBean);
        intent.putExtra("spuid", mDeviceInfo.getSpuId());
        startActivity(intent);
        finish();
    }

    /**
     * Same hand-off as addWifiSuccess, used after a successful edit.
     */
    @Override
    public void EditWifiSuccess() {
        Intent intent = new Intent(this, CommonLocationListActivity.class);
        intent.putExtra("device_info", mDeviceInfo);
        intent.putExtra("position_address", position_address.equals("位置获取中...") ? "" : position_address);
        intent.putExtra("emergency", (Parcelable) mWorkingModeBean);
        intent.putExtra("spuid", mDeviceInfo.getSpuId());
        startActivity(intent);
        finish();
    }

    /**
     * Checks run in order and stop at the first failure: an empty name, the label still showing
     * the connect-to-Wi-Fi prompt, then missing device info; only after all three pass is a
     * request sent.
     */
    public void submit(View view) {
        String et_ddmcStr = et_ddmc.getText().toString().trim();
        if (TextUtils.isEmpty(et_ddmcStr)) {
            Toasts.showToastConis("地点名称不能为空");
            return;
        }
        String tv_wifimcStr = tv_wifimc.getText().toString().trim();
        // Compares against the exact prompt set in initView, so any other label text counts as a
        // chosen network.
        if (tv_wifimcStr.equals("请将手机连接附近wifi")) {
            Toasts.showToastConis("请将手机连接附近wifi");
            return;
        }

        if (mDeviceInfo == null) {
            Toasts.showToastConis("数据异常");
            return;
        }

        if (getIntent().getStringExtra("PageType").equals("Edit")) {
            // Edit keeps the saved id and is_open flag and sends the current name, label, bound
            // MAC and scan snapshot.
            mPresenter.postEditWifi(mSelectWifiBean.getId(), et_ddmcStr, position_address, tv_wifimcStr, main_wifi_mac, mSelectWifiBean.getIs_open(), other);
        } else if (getIntent().getStringExtra("PageType").equals("Adds")) {
            // Adds mode: the loop marks a duplicate when any saved location has the same MAC as
            // main_wifi_mac; with a null or empty list nothing is marked.
            boolean wifi_xt = false;
            if (mSelectWifiList != null && mSelectWifiList.size() > 0) {
                for (SelectWifiBean bean : mSelectWifiList) {
                    if (main_wifi_mac.equals(bean.getMain_wifi_mac())) {
                        wifi_xt = true;
                    }
                }
            }

            if (wifi_xt) {
                Toasts.showToastConis("同一个WiFi环境下,只能添加一个常用地点");
                return;
            } else {
                mPresenter.postAddWifi(mDeviceInfo, et_ddmcStr, position_address, tv_wifimcStr, main_wifi_mac, other);
            }
        } else {
            // Add mode, and any other PageType, adds the location without the duplicate check.
            mPresenter.postAddWifi(mDeviceInfo, et_ddmcStr, position_address, tv_wifimcStr, main_wifi_mac, other);
        }
    }


    /**
     * Colours the title bar and submit button from the emergency mode: mode "0", and mode "1" with
     * open_in_time other than "0", use grey when isCW is true and yellow or the default button
     * otherwise; mode "1" with open_in_time "0" uses a red title and picks the button by isCW. A
     * null mode or any other value leaves the layout's own backgrounds.
     */
    private void initLLTitle() {
        mWorkingModeBean = getIntent().getParcelableExtra("emergency");
        if (mWorkingModeBean.getMode() == null) {
            return;
        }
        if (mWorkingModeBean.getMode().equals("0")) {
            if (isCW()) {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
                tv_submit.setBackgroundResource(R.drawable.bg_activity_common_location_grey);
            } else {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
                tv_submit.setBackgroundResource(R.drawable.bg_activity_common_location);
            }
        } else if (mWorkingModeBean.getMode().equals("1")) {
            if (mWorkingModeBean.getOpen_in_time().equals("0")) {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_red);
                if (isCW()) {
                    tv_submit.setBackgroundResource(R.drawable.bg_activity_common_location_grey);
                } else {
                    tv_submit.setBackgroundResource(R.drawable.bg_activity_common_location);
                }
            } else {
                if (isCW()) {
                    ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
                    tv_submit.setBackgroundResource(R.drawable.bg_activity_common_location_grey);
                } else {
                    ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
                    tv_submit.setBackgroundResource(R.drawable.bg_activity_common_location);
                }
            }
        }
    }

    /**
     * 是否是CW
     */
    private boolean isCW() {
        // Re-reads the spuid extra, overwriting the field, and returns true only for the four
        // listed codes; a null extra returns false.
        spuid = getIntent().getStringExtra("spuid");
        return "102".equals(spuid) || "210".equals(spuid) || "212".equals(spuid) || "305".equals(spuid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the Wi-Fi receiver that initData registered.
        stopReceiver();
    }

    WifiStateReceiver wifiStateReceiver;

    /**
     * Registers a receiver for four Wi-Fi and connectivity actions; it stays registered until
     * stopReceiver runs in onDestroy.
     */
    private void sendReceiver() {
        Log.e("tag", "sendReceiver");
        // 注册广播
        final IntentFilter filter = new IntentFilter();
        // 监听wifi的连接状态即是否连上了一个有效无线路由
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // 监听wifi的打开与关闭，与wifi的连接无关
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // 监听网络连接的设置，包括wifi和移动数据的打开和关闭。.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // 监听热点的状态，连接状态，数目
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);

        wifiStateReceiver = new WifiStateReceiver();
        registerReceiver(wifiStateReceiver, filter);

    }

    private void stopReceiver() {
        Log.e("tag", "stopReceiver");
        // The null check and the reset to null make a repeated call do nothing instead of
        // unregistering the same receiver again.
        if (wifiStateReceiver != null) {
            unregisterReceiver(wifiStateReceiver);
            wifiStateReceiver = null;
        }
    }

    /**
     * Checks each action independently by comparing the intent action; only the network-state
     * branch changes the page.
     */
    private class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {//这个监听wifi的打开与关闭，与wifi的连接无关
                Log.e("tag", "WIFI_STATE_CHANGED_ACTION");
                // Defaults to 0 if the extra is missing; each known state is only logged.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        Log.e("tag", "WIFI_STATE_CHANGED_ACTION-----WIFI_STATE_DISABLED");
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        Log.e("tag", "WIFI_STATE_CHANGED_ACTION-----WIFI_STATE_DISABLING");
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        Log.e("tag", "WIFI_STATE_CHANGED_ACTION-----WIFI_STATE_ENABLED");
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        Log.e("tag", "WIFI_STATE_CHANGED_ACTION-----WIFI_STATE_ENABLING");
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        Log.e("tag", "WIFI_STATE_CHANGED_ACTION-----WIFI_STATE_UNKNOWN");
                        break;
                }
            }
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {//监听wifi的连接状态即是否连上了一个有效无线路由
                Log.e("tag", "NETWORK_STATE_CHANGED_ACTION");
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    // Only a CONNECTED state is acted on; disconnects and intermediate states are
                    // ignored.
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    if (isConnected) {
                        Log.e("tag", "ssid:" + WiFIUtil.getSSID(CommonLocationActivity.this) + "------mac:" + WiFIUtil.getConnectedWifiMacAddress(CommonLocationActivity.this));
                        // Prompts only when a non-empty connected MAC is known, a bound MAC exists
                        // and the two differ; for example, bound to B1 and now connected to B2
                        // shows the dialog, while reconnecting to B1 does not.
                        if (!WiFIUtil.getConnectedWifiMacAddress(CommonLocationActivity.this).equals("") && main_wifi_mac != null && !main_wifi_mac.equals(WiFIUtil.getConnectedWifiMacAddress(CommonLocationActivity.this))) {
                            NewDialog dialog = new NewDialog(CommonLocationActivity.this);
                            // Position 1 from the dialog rebinds to the newly connected network,
                            // updating both the MAC sent on submit and the label; any other
                            // position keeps the old binding.
                            dialog.setOnListener(position -> {
                                if (position == 1) {
                                    main_wifi_mac = WiFIUtil.getConnectedWifiMacAddress(CommonLocationActivity.this);
                                    tv_wifimc.setText(WiFIUtil.getSSID(CommonLocationActivity.this));
                                }
                            });
                            dialog.setTextView("提示", "WI-FI环境发生变化,是否变更为新的WI-FI？", "确定", "取消");
                        }
                    }
                }
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {// 这个监听网络连接的设置，包括wifi和移动数据的打开和关闭。
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    if (NetworkInfo.State.CONNECTED == info.getState()) {
                        // 判断当前网络是否已经连接
                    } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        NetworkInfo.State state = info.getState();
                        if (NetworkInfo.State.DISCONNECTING == state) {
                            // 判断wifi的连接状态
                        }
                    }
                }
            }
            if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {//监听wifi连接状态
                int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
            }
        }
    }
}
