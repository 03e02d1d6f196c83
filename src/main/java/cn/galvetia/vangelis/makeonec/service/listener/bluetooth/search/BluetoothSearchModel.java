/*
 * Binds to BluetoothSearchService and forwards scan start and stop requests to it once bound.
 * bindService builds a fresh ServiceConnection that stores the service taken from its binder and
 * then notifies the caller's listener. Scan calls are skipped while no service reference is held,
 * so callers should wait for onServiceConnected before scanning. unbindService releases the
 * binding made by the last bindService call.
 */
package cn.galvetia.vangelis.makeonec.service.listener.bluetooth.search;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.galvetia.vangelis.makeonec.service.BluetoothSearchService;

public class BluetoothSearchModel implements IBluetoothSearchModel {
    private ServiceConnection mConnection;
    private Context mContext;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; while it is null, scan and
     * stop requests do nothing.
     */
    private BluetoothSearchService mBleSearchService;

    public BluetoothSearchModel(Context context) {
        mContext = context;
    }

    @Override
    public void bindService(BluetoothSearchStatusListener listener) {
        // The connection object must exist before binding, because the same instance is needed
        // later by unbindService.
        setupSearchConnection(listener);
        Intent intent = new Intent(mContext, BluetoothSearchService.class);
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unbindService() {
        // Unbinding is skipped if no bind request is outstanding.
        if (mConnection != null) {
            mContext.unbindService(mConnection);
            mConnection = null;
        }


    }

    @Override
    public void scanDevice(BluetoothSearchService.Callback callback) {
        if (mBleSearchService != null) {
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

    private void setupSearchConnection(BluetoothSearchStatusListener listener) {
        mConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The cast assumes the bound service returns its BluetoothBinder from onBind.
                mBleSearchService = ((BluetoothSearchService.BluetoothBinder) iBinder).getService();
                listener.onServiceConnected();

            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Clearing the reference here makes later scan calls no-ops instead of reaching a
                // dead service.
                mBleSearchService = null;
                listener.onServiceDisconnected();

            }
        };
    }


}
