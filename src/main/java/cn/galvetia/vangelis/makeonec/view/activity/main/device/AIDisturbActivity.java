/*
 * Provides a form for naming a place bound to a Wi-Fi network and saving it, as an add or an edit,
 * through the presenter. The launching intent drives everything: PageType picks Edit (prefilled
 * from wifi_info), Adds (which also brings the existing list for a duplicate check) or Add, while
 * emergency and spuid choose the title and button colours. initData records the connected access
 * point's MAC, packs nearby scan results into other, and registers a receiver that offers to
 * switch to a newly connected network; onDestroy unregisters it. submit validates the form and
 * calls postEditWifi or postAddWifi, and either success callback reopens the list screen and
 * closes this one.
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
import cn.galvetia.vangelis.makeonec.contract.main.device.AIDisturbContract;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.entity.main.wifi.SelectWifiBean;
import cn.galvetia.vangelis.makeonec.presenter.main.device.AIDisturbPresenter;
import cn.galvetia.vangelis.makeonec.util.Toasts;
import cn.galvetia.vangelis.makeonec.util.WiFIUtil;
import cn.galvetia.vangelis.makeonec.widget.dialog.NewDialog;

import java.util.List;

public class AIDisturbActivity extends BaseActivity<AIDisturbPresenter> implements AIDisturbContract.View {

    private EditText et_ddmc;
    private TextView tv_wifimc;
    private TextView tv_submit;
    private LinearLayout ll_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_disturb);
        initView();
        initData();
    }

    /**
     * Created and registered in sendReceiver, and cleared in stopReceiver so it is unregistered
     * only once.
     */
    WifiStateReceiver wifiStateReceiver;
    private DeviceInfo mDeviceInfo;
    private WorkingModeBean mWorkingModeBean;
    private SelectWifiBean mSelectWifiBean;
    /**
     * MAC of the access point the place is bound to. The receiver compares new connections against
     * it, and submit sends it with the form.
     */
    private String main_wifi_mac;
    /**
     * Filled by initOther; it stays empty when the scan returns no results.
     */
    private String other ="";
    private List<SelectWifiBean> mSelectWifiList;

    private void initView() {
        et_ddmc = findViewById(R.id.et_ddmc);
        tv_wifimc = findViewById(R.id.tv_wifimc);
        ll_title = findViewById(R.id.ll_title);
        tv_submit = findViewById(R.id.tv_submit);
        // When Wi-Fi is on, the label is left for initData to fill. When it is off, a prompt is
        // shown, which submit later treats as having no network.
        if (WiFIUtil.isWifiEnabled(this)){
            Log.e("当前wifi信息","ssid:"+WiFIUtil.getSSID(this)+"------mac:"+WiFIUtil.getConnectedWifiMacAddress(this));
        }else {
            tv_wifimc.setText("请将手机连接附近wifi");
        }
    }

    private String spuid ="";
    private void initData() {
        Intent intent = getIntent();
        mDeviceInfo = intent.getParcelableExtra("device_info");
        spuid = getIntent().getStringExtra("spuid");
        mWorkingModeBean = intent.getParcelableExtra("emergency");
        // initLLTitle styles ll_title and tv_submit, so initView must have run first.
        initLLTitle();
        // Edit keeps the saved MAC even if the phone is now on another network, while Adds and Add
        // take the currently connected one.
        if (getIntent().getStringExtra("PageType").equals("Edit")){
            mSelectWifiBean = intent.getParcelableExtra("wifi_info");
            et_ddmc.setText(mSelectWifiBean.getPosition_name());
            tv_wifimc.setText(mSelectWifiBean.getMain_wifi_name());
            main_wifi_mac = mSelectWifiBean.getMain_wifi_mac();
        }else if (getIntent().getStringExtra("PageType").equals("Adds")){
            mSelectWifiList = getIntent().getParcelableArrayListExtra("mSelectWifiList");
            main_wifi_mac = WiFIUtil.getConnectedWifiMacAddress(this);
            tv_wifimc.setText(WiFIUtil.getSSID(this));
        }else if (getIntent().getStringExtra("PageType").equals("Add")){
            main_wifi_mac = WiFIUtil.getConnectedWifiMacAddress(this);
            tv_wifimc.setText(WiFIUtil.getSSID(this));
        }
        // other is built once here, so it reflects only the networks visible when the screen
        // opened.
        initOther();
        sendReceiver();
    }

    private void initOther() {
        List<ScanResult> mWifiList = WiFIUtil.getWifiList(this);
        for (int i=0;i<mWifiList.size();i++){
            // Each result becomes |BSSID,level,SSID|, so two results give for example
            // |b1,-40,s1||b2,-60,s2|, with doubled bars between entries.
            other += "|"+mWifiList.get(i).BSSID +","+mWifiList.get(i).level+","+mWifiList.get(i).SSID+"|";
        }
    }

    @Override
    public void addWifiSuccess() {
        // Both success callbacks reopen the list with the same device, mode and spuid, then finish
        // so that back does not return to the form.
        Intent intent = new Intent(this, AIDisturbListAtivity.class);
        intent.putExtra("device_info", (Parcelable) mDeviceInfo);
        intent.putExtra("emergency", (Parcelable) mWorkingModeBean);
        intent.putExtra("spuid",mDeviceInfo.getSpuId());
        startActivity(intent);
        finish();
    }

    @Override
    public void EditWifiSuccess() {
        Intent intent = new Intent(this, AIDisturbListAtivity.class);
        intent.putExtra("device_info", (Parcelable) mDeviceInfo);
        intent.putExtra("emergency", (Parcelable) mWorkingModeBean);
        intent.putExtra("spuid",mDeviceInfo.getSpuId());
        startActivity(intent);
        finish();
    }

    public void submit(View view){
        // The checks run in order (name, network label, device), and the first failure shows a
        // toast and stops.
        String ddmc =et_ddmc.getText().toString().trim();
        if (TextUtils.isEmpty(ddmc)){
            Toasts.showToastConis("地点名称不能为空");
            return;
        }
        String wifimc =  tv_wifimc.getText().toString().trim();
        // The prompt text set in initView counts as no network, as does an empty SSID.
        if (wifimc.equals("请将手机连接附近wifi") || wifimc.isEmpty() ){
            Toasts.showToastConis("请将手机连接附近wifi");
            return;
        }
        if (mDeviceInfo==null){
            Toasts.showToastConis("数据异常");
            return;
        }
        if (getIntent().getStringExtra("PageType").equals("Edit")){
            // Edit keeps the saved record's id and open flag and sends the possibly changed name,
            // SSID and MAC.
            mPresenter.postEditWifi(mSelectWifiBean.getId(),ddmc,"",wifimc,main_wifi_mac,mSelectWifiBean.getIs_open(),other);
        }else {
            if (getIntent().getStringExtra("PageType").equals("Adds")){
                // grade becomes 1 if any saved place already uses the current MAC; for example,
                // saved MACs a and b with a current MAC of b blocks the add.
                int grade = 0;
                if (mSelectWifiList!=null&&mSelectWifiList.size()>0){
                    for (SelectWifiBean mSelectWifiBean:mSelectWifiList){
                        if (main_wifi_mac.equals(mSelectWifiBean.getMain_wifi_mac())){
                            grade=1;
                        }
                    }
                    if (grade==1){
                        Toasts.showToastConis("同一个WiFi环境下,只能添加一个常用地点");
                    }else {
                        mPresenter.postAddWifi(mDeviceInfo,ddmc,"",wifimc,main_wifi_mac,other);
                    }
                }else {
                    // In Adds mode with no list passed in, nothing is sent and the case is only
                    // logged.
                    Log.e("tag","保存勿扰模式异常");
                }
            }else {
                // Add mode sends without the duplicate check.
                mPresenter.postAddWifi(mDeviceInfo,ddmc,"",wifimc,main_wifi_mac,other);
            }
        }
    }

    private void initLLTitle() {
        Intent intent = getIntent();
        mWorkingModeBean = intent.getParcelableExtra("emergency");
        // A null mode leaves the layout's default backgrounds in place.
        if (mWorkingModeBean.getMode()==null){
            return;
        }
        // Mode 0, or mode 1 with open_in_time other than 0, gives grey for the spuids isCW matches
        // and yellow otherwise. Mode 1 with open_in_time 0 forces a red title while the button
        // still follows isCW. Any other mode changes nothing.
        if (mWorkingModeBean.getMode().equals("0")){
            if (isCW()){
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
                tv_submit.setBackgroundResource(R.drawable.bg_activity_common_location_grey);
            }else {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
                tv_submit.setBackgroundResource(R.drawable.bg_activity_common_location);
            }
        }else if (mWorkingModeBean.getMode().equals("1")){
            if (mWorkingModeBean.getOpen_in_time().equals("0")){
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_red);
                if (isCW()){
                    tv_submit.setBackgroundResource(R.drawable.bg_activity_common_location_grey);
                }else {
                    tv_submit.setBackgroundResource(R.drawable.bg_activity_common_location);
                }
            }else {
                if (isCW()){
                    ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
                    tv_submit.setBackgroundResource(R.drawable.bg_activity_common_location_grey);
                }else {
                    ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
                    tv_submit.setBackgroundResource(R.drawable.bg_activity_common_location);
                }
            }
        }
    }

    private boolean isCW() {
        // Also overwrites the spuid field. The result is true only for the four listed spuid
        // values, each read again from the intent.
        spuid = getIntent().getStringExtra("spuid");
        if ("102".equals(getIntent().getStringExtra("spuid")) || "210".equalsIgnoreCase(getIntent().getStringExtra("spuid")) ||
                "212".equalsIgnoreCase(getIntent().getStringExtra("spuid")) || "305".equalsIgnoreCase(getIntent().getStringExtra("spuid"))) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopReceiver();
    }

    private void sendReceiver() {
        Log.e("tag", "sendReceiver");
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        wifiStateReceiver = new WifiStateReceiver();
        // The receiver stays registered for the activity's lifetime, and stopReceiver in onDestroy
        // undoes it.
        registerReceiver(wifiStateReceiver, mFilter);
    }

    private void stopReceiver() {
        Log.e("tag", "stopReceiver");
        // The null check and the reset make a second call do nothing.
        if (wifiStateReceiver != null) {
            unregisterReceiver(wifiStateReceiver);
            wifiStateReceiver = null;
        }
    }


    private class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This branch only logs the Wi-Fi enable state; nothing on screen changes.
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                Log.e("tag", "WIFI_STATE_CHANGED_ACTION");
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

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                Log.e("tag", "NETWORK_STATE_CHANGED_ACTION");
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    // The prompt appears only when the phone is connected, the connected MAC is
                    // non-empty, a MAC is already chosen, and the two MACs differ.
                    if (isConnected) {
                        Log.e("tag", "ssid:"+WiFIUtil.getSSID(AIDisturbActivity.this)+"------mac:"+WiFIUtil.getConnectedWifiMacAddress(AIDisturbActivity.this));
                        if (!WiFIUtil.getConnectedWifiMacAddress(AIDisturbActivity.this).equals("")){
                            if (main_wifi_mac != null){
                                //已连接的WiFi与当前选定的不同时，询问是否变更
                                if (!main_wifi_mac.equals(WiFIUtil.getConnectedWifiMacAddress(AIDisturbActivity.this))){
                                    NewDialog dialog = new NewDialog(AIDisturbActivity.this);
                                    // Only choice 1 adopts the new network's MAC and SSID; any
                                    // other choice keeps the old ones, and the list of places is
                                    // not rechecked.
                                    dialog.setOnListener(type1 -> {
                                        if (type1 == 1){
                                            main_wifi_mac = WiFIUtil.getConnectedWifiMacAddress(AIDisturbActivity.this);
                                            tv_wifimc.setText(WiFIUtil.getSSID(AIDisturbActivity.this));
                                        }
                                    });
                                    // The arguments are the title, the message and the two button
                                    // labels.
                                    dialog.setTextView("提示","WI-FI环境发生变化,是否变更为新的WI-FI？","确定","取消");
                                }
                            }
                        }
                    }
                }
            }

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo wifiNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (wifiNetworkInfo != null) {
                    android.net.NetworkInfo.State state = wifiNetworkInfo.getState();
                    if (android.net.NetworkInfo.State.CONNECTED != state) {
                        if (wifiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            if (android.net.NetworkInfo.State.DISCONNECTING == wifiNetworkInfo.getState()) {
                                // 拔了wifi
                            } else {
                                // WIFI断开或者关闭
                            }
                        }
                    }
                }
            }

            if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                //监听wifi错误状态
                int suppl_error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                if (suppl_error == WifiManager.ERROR_AUTHENTICATING) {
                    // 连接wifi失败
                }
            }
        }
    }
}
