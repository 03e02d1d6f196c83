/*
 * Manages the binding to BluetoothSearchService and passes scan requests to it once it is bound.
 * bindService creates a ServiceConnection that captures the listener, then binds with
 * BIND_AUTO_CREATE. When the connection arrives, the service instance is taken from its binder and
 * the listener is notified. scanDevice and stopScanDevice act only while that instance is held,
 * and unbindService releases the connection.
 */
package cn.galvetia.vangelis.makeonec.model.bluetooth.search;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.galvetia.vangelis.makeonec.service.BluetoothSearchService;

public class BluetoothSearchModel implements IBluetoothSearchModel {
    /*
    * 扫描服务的连接
    * */
    private ServiceConnection mConnection;

    //The main Context object
    private Context mContext;

    //蓝牙扫描服务
    private BluetoothSearchService mBleSearchService;

    public BluetoothSearchModel(Context context) {
        mContext = context;
    }

    @Override
    public void bindService(BluetoothSearchStatusListener listener) {
        // The connection must be built first, because the bindService call below passes
        // mConnection.
        setupSearchConnection(listener);
        Intent bindIntent = new Intent(mContext, BluetoothSearchService.class);
        //ServiceConnection对象连接 Context.BIND_AUTO_CREATE自启动监听框架
        mContext.bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unbindService() {
        //解除BLE向服务绑定的方法
        if (mConnection != null) {
            // Releases the binding whether or not onServiceConnected has run yet.
            mContext.unbindService(mConnection);
            // Clearing the field makes a second unbindService call a no-op instead of unbinding
            // the same connection twice.
            mConnection = null;
        }
    }

    @Override
    public void scanDevice(BluetoothSearchService.Callback callback) {
        // Until onServiceConnected runs, and after the service disconnects, the field is null and
        // the scan request is dropped without notice.
        if (null != mBleSearchService) {
            // The callback is set before scanDevice is invoked, so the scan has its receiver in
            // place when it starts.
            mBleSearchService.setScanCallback(callback);
            mBleSearchService.scanDevice();
        }
    }

    @Override
    public void stopScanDevice() {
        if (mBleSearchService != null) {
            mBleSearchService.cancelScan();
        }
    }

    /**
     * 描述：实例化连接扫描服务的对象
     *
     * @param listener 回调监听
     */
    private void setupSearchConnection(final BluetoothSearchStatusListener listener) {
        mConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // This cast requires the service to hand back a
                // BluetoothSearchService.BluetoothBinder; any other binder type throws
                // ClassCastException here.
                mBleSearchService = ((BluetoothSearchService.BluetoothBinder) iBinder).getService();
                listener.onServiceConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                mBleSearchService = null;
                listener.onServiceDisconnected();
            }
        };
    }


}
