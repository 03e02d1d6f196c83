package cn.galvetia.vangelis.makeonec.service;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.List;

/**
 * Bound service that searches for BLE devices through BleCentralManager and reports to the
 * Callback set with setScanCallback: onStartScan, onScanning once for each device found, and
 * onScanComplete when the scan stops (by itself after its time, or by cancelScan). Stopping the
 * service cancels its scan.
 */
public class BluetoothSearchService extends Service {

    public BluetoothBinder mBinder = new BluetoothBinder();
    private Callback mCallback;
    /**
     * The scan callback of the running search, null when this service is not scanning.
     */
    private BleScanCallback mScanning;

    public interface Callback {
        void onStartScan();

        void onScanning(BleDevice result);

        void onScanComplete();

        void onConnecting();

        void onConnected(BluetoothGatt gatt);

        void onConnectFail();

        void onDisConnected();

        void onServicesDiscovered(BluetoothGatt gatt);
    }

    public class BluetoothBinder extends Binder {
        public BluetoothSearchService getService() {
            return BluetoothSearchService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelScan();
    }

    public void setScanCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * 开始搜索设备. A scan started by another part of the app is stopped, since one scan runs at
     * a time.
     */
    public void scanDevice() {
        mScanning = new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                if (success && mCallback != null) {
                    mCallback.onStartScan();
                }
                if (!success) {
                    onScanFinished(null);
                }
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                if (mCallback != null) {
                    mCallback.onScanning(bleDevice);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                if (mScanning == this) {
                    mScanning = null;
                }
                if (mCallback != null) {
                    mCallback.onScanComplete();
                }
            }
        };
        BleCentralManager.getInstance().scan(mScanning);
    }

    /**
     * 停止搜索. Only this service's own scan is stopped.
     */
    public void cancelScan() {
        if (mScanning != null) {
            mScanning = null;
            BleCentralManager.getInstance().scan(null);
        }
    }
}
