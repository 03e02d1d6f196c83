/*
 * Scans for nearby Bluetooth devices and lists them, strongest signal first, above advertisement
 * entries loaded by a second presenter. onCreate builds the views, starts the scan through the
 * main presenter, starts a one-second timeout tick and requests ad data. Scan hits arrive in
 * showDeviceInfo and ads arrive in resetData; both rebuild AllblueList from DeviceblueList and
 * AdblueList and hand it to the list adapter. Tapping a device, or binding from the bottom dialog,
 * asks the presenter for its status, and deviceStatus either shows a toast or opens the device
 * settings screen, whose result is passed back through this activity. Pull-to-refresh restarts the
 * scan and the timeout.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.device;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.BaseRecycleViewAdapter;
import cn.galvetia.vangelis.makeonec.adapter.main.device.DeviceFragmentAdapter;
import cn.galvetia.vangelis.makeonec.adapter.main.device.SearchDeviceAdapter;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.contract.main.device.DeviceFragmentContract;
import cn.galvetia.vangelis.makeonec.contract.main.device.SearchDeviceContract;
import cn.galvetia.vangelis.makeonec.entity.main.device.BluetoothDeviceWrapper;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceFragmentPageBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.presenter.main.device.DeviceFragmentPresenter;
import cn.galvetia.vangelis.makeonec.presenter.main.device.SearchDevicePresenter;
import cn.galvetia.vangelis.makeonec.view.activity.main.OpenBleTipActivity;
import cn.galvetia.vangelis.makeonec.view.dialog.SearchBottomDialog;
import cn.galvetia.vangelis.makeonec.widget.AutoFlatImageView;
import cn.galvetia.vangelis.makeonec.widget.dialog.ProgressDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.barlibrary.ImmersionBar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @Description 绑定页面(搜索设备)*/
public class SearchDeviceActivity extends BaseActivity<SearchDevicePresenter>
        implements SearchDeviceContract.View,
        BaseRecycleViewAdapter.OnItemClickListner<DeviceFragmentPageBean>,
        SearchDeviceAdapter.OnItemClickListener, View.OnClickListener, DeviceFragmentContract.View, XRecyclerView.LoadingListener {

    private ImageView avLoadingIndicatorView, searchDeviceStop;
    private SearchDeviceAdapter searchDeviceAdapter;
    private XRecyclerView searchDeviceRv;
    private AutoFlatImageView deviceBg;
    private LinearLayout rsaLL;
    private TextView searchText;
    private TextView deviceNameTV;
    private ImageView deviceLogo;
    private ProgressDialog mProgressDialog;

    private List<DeviceInfo> searchResult = new ArrayList<>();
    /**
     * Every distinct device hit from the current scan, kept unique by MAC and sorted by RSSI;
     * cleared by onRefresh and by onCreate before the first search.
     */
    private List<BluetoothDeviceWrapper> bluetoothDeviceWrapperList = new ArrayList<>();
    private RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    private BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
    private boolean bulSearch = true;
    private SearchBottomDialog mSearchBottomDialog = null;

    /**
     * Combined list given to the adapter: device entries (type 0) first, then ad entries (type 1).
     * showDeviceInfo, resetData and onRefresh each rebuild it from scratch rather than appending.
     */
    private List<BluetoothDeviceWrapper> AllblueList = new ArrayList<>();
    private List<BluetoothDeviceWrapper> AdblueList = new ArrayList<>();
    /**
     * Reassigned rather than copied. In showDeviceInfo's short-list branch it becomes the very
     * same object as bluetoothDeviceWrapperList; otherwise it is a new list of the top three.
     */
    private List<BluetoothDeviceWrapper> DeviceblueList = new ArrayList<>();
    private BluetoothDeviceWrapper bleDeviceWrapper;


    private DeviceFragmentAdapter mAdvertiseAdapter;
    private DeviceFragmentPresenter mAdvertisePresenter;
    private DeviceInfo deviceBaseInfo;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_device);
        //设置沉浸式状态栏
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.statusBarColor)
                .statusBarDarkFont(false)
                .init();

        // Attached before any request, so that resetData and onItemClick can reach this view when
        // ad data arrives.
        mAdvertisePresenter = new DeviceFragmentPresenter();
        mAdvertisePresenter.attachView(this);

        initWidget();

        BleCentralManager.getInstance().bluetoothClient.openBluetooth();
        //开始查询
        bluetoothDeviceWrapperList.clear();
        bulSearch = true;
        // runnable stays null until searchTimeOut assigns it, so this call must come before the
        // next line schedules the tick.
        searchTimeOut();
        handler.postDelayed(runnable, 0);
        mPresenter.searchBluetoothDevice();
        mAdvertisePresenter.listData("1");
    }


    /**
     * The stop image is the default state. The animated search image replaces it only when the
     * Bluetooth adapter is already enabled, so with Bluetooth off the screen starts in the stopped
     * state.
     */
    private void initWidget() {
        avLoadingIndicatorView = findViewById(R.id.search_device_avi);
        searchDeviceStop = findViewById(R.id.search_device_stop);
        searchDeviceStop.setVisibility(View.VISIBLE);
        searchText = findViewById(R.id.search_text);
        avLoadingIndicatorView.setVisibility(View.GONE);
        //如果蓝牙是打开的 显示搜索动画
        if (blueadapter.isEnabled()) {
            searchDeviceStop.setVisibility(View.GONE);
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            searchText.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.search_git).apply(options).into(avLoadingIndicatorView);
        }
        rsaLL = (LinearLayout) findViewById(R.id.ll_device_rsa);
        deviceNameTV = findViewById(R.id.tv_device_name);
        deviceLogo = findViewById(R.id.iv_device_logo);
        searchDeviceRv = (XRecyclerView) findViewById(R.id.search_device_rv);

        searchDeviceAdapter = new SearchDeviceAdapter(this, bluetoothDeviceWrapperList);
        searchDeviceAdapter.setOnItemClickListener(this);
        searchDeviceRv.setLoadingListener(this);
        // Only pull-to-refresh is enabled, and it drives onRefresh; onLoadMore is never triggered
        // by the list.
        searchDeviceRv.setLoadingMoreEnabled(false);
        searchDeviceRv.setPullRefreshEnabled(true);

        searchDeviceRv.setLayoutManager(new LinearLayoutManager(this));
        searchDeviceRv.setAdapter(searchDeviceAdapter);

        //默认加灰色loading框
        mProgressDialog = ProgressDialog.initGrayDialog(this);
        mProgressDialog.setMessage("");

    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void showDeviceRsa(int type) {

    }

    @Override
    public void hideSearchAnimation() {

    }


    @Override
    public void showDeviceInfo(final BluetoothDeviceWrapper bleDeviceWrapper) {
        // The first hit cancels the timeout tick, so the tip page opens only when no device has
        // arrived within 30 seconds.
        mHandler.removeCallbacks(runnable);
        bulSearch = false;
        avLoadingIndicatorView.setVisibility(View.GONE);
        searchDeviceStop.setVisibility(View.VISIBLE);
        searchText.setVisibility(View.GONE);
        avLoadingIndicatorView.setImageResource(R.drawable.search_git);
        if (bleDeviceWrapper != null) {
            searchDeviceRv.refreshComplete();
        }
        //如果蓝牙列表不是空的，检查是否已存在相同MAC的设备
        if (bluetoothDeviceWrapperList != null && bluetoothDeviceWrapperList.size() != 0) {
            // The UI has already been switched to the stopped state above. A repeated MAC returns
            // here with the list, dialog and adapter unchanged.
            boolean equals = false;
            for (int i = 0; i < bluetoothDeviceWrapperList.size(); i++) {
                if (bleDeviceWrapper.getDeviceInfo().getMac().equals(bluetoothDeviceWrapperList.get(i).getDeviceInfo().getMac())) {
                    //集合有相同的元素
                    equals = true;
                }
            }
            if (equals) {
                return;
            }
        }
        bluetoothDeviceWrapperList.add(bleDeviceWrapper);
        //按信号强度从强到弱排序
        Collections.sort(bluetoothDeviceWrapperList, new Comparator<BluetoothDeviceWrapper>() {
            @Override
            public int compare(BluetoothDeviceWrapper bluetoothDeviceWrapper, BluetoothDeviceWrapper t1) {
                // Sorts in descending RSSI order. For example, with a = -70 and t1 = -40 this
                // returns 30, so a sorts after t1, and the -40 device lands at index 0.
                return t1.getRssi() - bluetoothDeviceWrapper.getRssi();
            }
        });
        // A new bottom dialog is built for index 0, the strongest device, only when none exists
        // yet or the previous one is closed. Binding from it runs the same status check as a list
        // tap, and its refresh path runs onRefresh.
        if (bluetoothDeviceWrapperList != null && bluetoothDeviceWrapperList.size() > 0) {
            if (null != mSearchBottomDialog) {
                if (!mSearchBottomDialog.isShowing()) {
                    mSearchBottomDialog = new SearchBottomDialog(this, bluetoothDeviceWrapperList.get(0)) {
                        @Override
                        public void bindingOnClick(BluetoothDeviceWrapper bleDeviceWrapper) {

                            SearchDeviceActivity.this.mPresenter.getDeviceStatus(bleDeviceWrapper);
                            dismiss();
                        }

                        @Override
                        public void refresh() {
                            SearchDeviceActivity.this.onRefresh();
                            dismiss();
                        }
                    };
                    mSearchBottomDialog.show();
                }
            } else {
                mSearchBottomDialog = new SearchBottomDialog(this, bluetoothDeviceWrapperList.get(0)) {
                    @Override
                    public void bindingOnClick(BluetoothDeviceWrapper bleDeviceWrapper) {

                        SearchDeviceActivity.this.mPresenter.getDeviceStatus(bleDeviceWrapper);
                        dismiss();
                    }

                    @Override
                    public void refresh() {
                        SearchDeviceActivity.this.onRefresh();
                        dismiss();
                    }
                };
                mSearchBottomDialog.show();
            }
        }
        List<BluetoothDeviceWrapper> b;
        // Only the three strongest devices are listed. With five devices sorted as -40, -50, -60,
        // -70, -80, b holds the first three, and AllblueList becomes those three followed by the
        // current ads.
        if (bluetoothDeviceWrapperList.size() > 3) {
            b = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                bluetoothDeviceWrapperList.get(i).setType(0);
                b.add(bluetoothDeviceWrapperList.get(i));
            }
            AllblueList.clear();
            if (DeviceblueList != null) {
                DeviceblueList = b;
                AllblueList.addAll(DeviceblueList);
            }
            if (AdblueList != null) {
                AllblueList.addAll(AdblueList);
            }
            searchDeviceAdapter.addResult(AllblueList);
        } else {
            for (int i = 0; i < bluetoothDeviceWrapperList.size(); i++) {
                bluetoothDeviceWrapperList.get(i).setType(0);
            }
            AllblueList.clear();
            if (DeviceblueList != null) {
                DeviceblueList = bluetoothDeviceWrapperList;
                AllblueList.addAll(DeviceblueList);
            }
            if (AdblueList != null) {
                AllblueList.addAll(AdblueList);
            }
            searchDeviceAdapter.addResult(AllblueList);
        }
        Log.e("showDeviceInfo", bleDeviceWrapper.getBluetoothDevice().getAddress());
        // Keeps the latest hit; deviceStatus checks this field before opening the settings screen.
        this.bleDeviceWrapper = bleDeviceWrapper;

    }

    @Override
    public void onError(String msg) {
        // An empty message suppresses only the toast. The progress dialog shown by itemClick is
        // still dismissed.
        if (!msg.equals("")) {
            ToastUtils.showShort(msg);
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void deviceStatus(int status, BluetoothDeviceWrapper bleDeviceWrapper) {
        // Codes 782, 783 and 784 each show their own toast, and any unlisted code shows a network
        // toast. Only 781 opens DeviceSettingActivity. Request code 291 ties that launch to
        // onActivityResult.
        switch (status) {
            case 782:
                ToastUtils.showShort("设备已绑定");
                break;
            case 783:
                ToastUtils.showShort("设备成员已达上限");
                break;
            case 784:
                ToastUtils.showShort("设备已经被绑定");
                break;
            case 781:
                // The null check is on the field set by showDeviceInfo, but the extras come from
                // the wrapper passed in by the presenter.
                if (this.bleDeviceWrapper != null) {
                    Intent intent = new Intent(SearchDeviceActivity.this, DeviceSettingActivity.class);
                    intent.putExtra("key_device_base_info", (Parcelable) bleDeviceWrapper.getDeviceInfo());
                    intent.putExtra("key_ble_device", bleDeviceWrapper);
                    startActivityForResult(intent, 291);
                }
                break;
            default:
                ToastUtils.showShort("网络异常");

                break;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

    }


    @Override
    public void onItemClick(DeviceFragmentPageBean advertiseBean) {
        // Only type-1 pages carry an ad link; other page types are ignored on click.
        if (advertiseBean.getType() == 1) {
            toWebViewActivity(advertiseBean.getAdvertiseBean().getUrl(), false);
        }
    }

    @Override
    public void resetData(List<DeviceFragmentPageBean> mDevFragPageBeanList) {
        if (mDevFragPageBeanList == null || mDevFragPageBeanList.size() == 0) {
            return;
        }
        List<BluetoothDeviceWrapper> bluetoothDeviceWrapperList = new ArrayList<>();
        for (int i = 0; i < mDevFragPageBeanList.size(); i++) {
            BluetoothDeviceWrapper bluetoothDeviceWrapper = new BluetoothDeviceWrapper();
            bluetoothDeviceWrapper.setType(1);
            bluetoothDeviceWrapper.setPictureUrl(mDevFragPageBeanList.get(i).getAdvertiseBean().getFaceImg());
            bluetoothDeviceWrapper.setHtmlUrl(mDevFragPageBeanList.get(i).getAdvertiseBean().getUrl());
            bluetoothDeviceWrapperList.add(bluetoothDeviceWrapper);
        }
        AllblueList.clear();
        if (DeviceblueList != null) {
            AllblueList.addAll(DeviceblueList);
        }
        if (AdblueList != null) {
            AdblueList.clear();

            // Replaces the reference, so the next scan hit appends these ads after the devices.
            AdblueList = bluetoothDeviceWrapperList;
            AllblueList.addAll(AdblueList);
        }
        searchDeviceAdapter.addResult(AllblueList);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen's result is forwarded as this activity's result. RESULT_OK also
        // closes this screen, so the caller gets it directly.
        if (requestCode == 291) {
            setResult(resultCode);
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void itemClick(BluetoothDeviceWrapper bluetoothDeviceWrapper) {
        // Type 1 entries are ads and open a web view. Device entries show the progress dialog,
        // which stays up until deviceStatus or onError dismisses it.
        if (bluetoothDeviceWrapper.getType() == 1) {
            toWebViewActivity(bluetoothDeviceWrapper.getHtmlUrl(), false);
        } else {
            if (mProgressDialog != null) mProgressDialog.show();
            mPresenter.getDeviceStatus(bluetoothDeviceWrapper);
        }
    }

    class BlueReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra("blue_status");
        }
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // After clearing, the list shows only the ads until new scan hits arrive through
        // showDeviceInfo.
        Log.e("刷新", "----------------------刷新");
        bluetoothDeviceWrapperList.clear();
        searchDeviceAdapter.clearResult();
        AllblueList.clear();
        if (AdblueList != null) {
            AllblueList.addAll(AdblueList);
        }
        searchDeviceAdapter.addResult(AllblueList);
        mPresenter.searchBluetoothDevice();
        searchDeviceStop.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.drawable.search_git).apply(options).into(avLoadingIndicatorView);
        bulSearch = true;
        // Removes any pending tick before resetting the counter, so the new scan gets a full 30
        // seconds and two ticks never run at once.
        mHandler.removeCallbacks(runnable);
        timeoutCount = 0;
        handler.postDelayed(runnable, 0);
    }

    private Handler mHandler;
    private Runnable runnable;
    int timeoutCount = 0;

    // 每秒计数一次，搜索满30秒仍未找到设备时打开蓝牙提示页
    public void searchTimeOut() {
        // A fresh mHandler is created here, and runnable is built after the post. The Runnable
        // below always reschedules itself through mHandler.
        mHandler = new Handler();
        mHandler.post(runnable);
        runnable = new Runnable() {
            @Override
            public void run() {
                Log.e("time", "---------------------time" + timeoutCount);
                // The tick reschedules itself before counting, so it keeps firing every second
                // until a device hit, a refresh, the timeout below or onDestroy removes it.
                mHandler.postDelayed(this, 1000);
                timeoutCount++;
                // The counter starts at 0 and reaches 30 on the thirtieth tick, where 30 % 30 ==
                // 0. The tick is then cancelled, the counter is reset, and the tip page opens with
                // argument 1.
                if (timeoutCount != 0 && timeoutCount % 30 == 0) {
                    mHandler.removeCallbacks(runnable);
                    timeoutCount = 0;
                    OpenBleTipActivity.toThis(SearchDeviceActivity.this,1);
                }
            }
        };
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause. In this activity only onCreate and onRefresh start a search again.
        BleCentralManager.getInstance().scan(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the self-rescheduling tick, so it cannot keep counting or open the tip page
        // after the activity is gone.
        mHandler.removeCallbacks(runnable);
    }

}
