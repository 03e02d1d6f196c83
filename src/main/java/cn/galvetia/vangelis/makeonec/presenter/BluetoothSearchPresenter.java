/*
 * Relays Bluetooth search events between a model and a screen. The constructor builds a
 * BluetoothSearchModel from the context. Binding and scanning each hand the model an anonymous
 * callback that forwards every event to the view unchanged, except that scan hits are repackaged
 * as ScanResult objects. Set the view with setSearchBluetoothListener before binding or scanning,
 * because the callbacks call it without a null check. Stopping a scan and unbinding only delegate
 * to the model.
 */
package cn.galvetia.vangelis.makeonec.presenter;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import cn.galvetia.vangelis.makeonec.model.bluetooth.search.BluetoothSearchModel;
import cn.galvetia.vangelis.makeonec.model.bluetooth.search.BluetoothSearchStatusListener;
import cn.galvetia.vangelis.makeonec.model.bluetooth.search.IBluetoothSearchModel;
import cn.galvetia.vangelis.makeonec.model.bluetooth.search.IBluetoothSearchView;
import cn.galvetia.vangelis.makeonec.service.BluetoothSearchService;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.ScanResult;

/**
 * Describe:搜索设备业务层
 */

public class BluetoothSearchPresenter {
    /**
     * 上下文环境
     */
    private Context mContext;

    /**
     * {@link IBluetoothSearchModel}业务接口实例
     */
    private IBluetoothSearchModel mSearchBluetoothModel;

    /**
     * {@link IBluetoothSearchView}视图接口实例
     */
    private IBluetoothSearchView mSearchBluetoothView;

    public BluetoothSearchPresenter(Context context) {
        this.mContext = context;
        // One model is created per presenter, and all bind, scan and stop calls below go to this
        // same instance.
        mSearchBluetoothModel = new BluetoothSearchModel(context);

    }

    /**
     * 设置{@link IBluetoothSearchView}回调
     *
     * @param listener {@link IBluetoothSearchView}
     */
    public void setSearchBluetoothListener(IBluetoothSearchView listener) {
        // A later call replaces the earlier view, so only the most recently set view receives
        // events.
        mSearchBluetoothView = listener;
    }

    /**
     * 绑定服务
     */
    public void bindBleSearchService() {

        // Each call registers a new callback, and its two events are passed to the view as they
        // arrive.
        mSearchBluetoothModel.bindService(new BluetoothSearchStatusListener() {
            @Override
            public void onServiceConnected() {
                mSearchBluetoothView.onServiceConnected();
            }

            @Override
            public void onServiceDisconnected() {
                mSearchBluetoothView.onServiceDisconnected();
            }
        });
    }

    /**
     * 解绑服务
     */
    public void unbindBleSearchService() {
        mSearchBluetoothModel.unbindService();
    }

    /**
     * 搜索设备
     */
    public void startScanDevice() {
        // The same callback also carries connection events (connecting, connected, failed,
        // disconnected, services discovered), so a scan started here can drive the view through a
        // whole connect cycle.
        mSearchBluetoothModel.scanDevice(new BluetoothSearchService.Callback() {
            @Override
            public void onStartScan() {
                mSearchBluetoothView.onStartScan();
            }

            @Override
            public void onScanning(BleDevice result) {
                // The view receives a ScanResult rather than the BleDevice, rebuilt from the
                // device's BluetoothDevice, signal strength and raw scan record.
                mSearchBluetoothView.onScanning(new ScanResult(result.getDevice(), result.getRssi(), result.getScanRecord()));
            }

            @Override
            public void onScanComplete() {
                mSearchBluetoothView.onScanComplete();
            }

            @Override
            public void onConnecting() {
                mSearchBluetoothView.onConnecting();
            }

            @Override
            public void onConnected(BluetoothGatt gatt) {
                mSearchBluetoothView.onConnected(gatt);
            }

            @Override
            public void onConnectFail() {
                mSearchBluetoothView.onConnectFail();
            }

            @Override
            public void onDisConnected() {
                mSearchBluetoothView.onDisConnected();
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt) {
                mSearchBluetoothView.onServicesDiscovered(gatt);
            }
        });
    }

    /**
     * 停止搜索设备
     */
    public void stopScanDevice() {
        mSearchBluetoothModel.stopScanDevice();
    }
}
