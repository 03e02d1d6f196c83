/*
 * Forwards Bluetooth connect, disconnect, read and write requests from a screen to
 * BleConnectService, which it reaches by binding the service locally. The constructor creates the
 * ServiceConnection and binds at once. Until onServiceConnected stores the service, every
 * forwarded call is dropped without notice, because each one checks the service field for null.
 * Listeners registered here receive connection and binding events. unBindBluetoothCotrolService
 * releases the binding and clears the service and listener, and after that, forwarded calls do
 * nothing.
 */
package cn.galvetia.vangelis.makeonec.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.service.BleConnectService;
import cn.galvetia.vangelis.makeonec.service.listener.bluetooth.BluetoothControlStatusListener;
import cn.galvetia.vangelis.makeonec.service.listener.bluetooth.BluetoothServerConnectStatusListener;
import cn.galvetia.vangelis.makeonec.service.listener.bluetooth.IBluetoothControlModel;

import com.inuker.bluetooth.library.BluetoothClient;

public class BluetoothControlPresenter implements IBluetoothControlModel {

    private Context mContext;
    private BluetoothControlStatusListener mListener;

    /**
     * 服务连接与断开　回调
     */
    private BluetoothServerConnectStatusListener mServerListener;
    /**
     * 服务连接
     */
    private ServiceConnection mConnection = null;

    /**
     * Set only by onServiceConnected and cleared on disconnect or unbind; while it is null,
     * requests are ignored.
     */
    private BleConnectService mBleConnectService;

    public BluetoothControlPresenter(Context context, BluetoothControlStatusListener listener) {
        mContext = context;
        mListener = listener;
        // Field initializers leave both fields null, so a new presenter always creates the
        // connection and binds here.
        if (null == mConnection) {
            setupSearchConnection();
        }
        if (null == mBleConnectService) {
            //绑定服务
            Intent service = new Intent(context, BleConnectService.class);
            // BIND_AUTO_CREATE starts the service if it is not running, and the binding lasts
            // until unBindBluetoothCotrolService is called.
            mContext.bindService(service, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void setBluetoothServerListener(BluetoothServerConnectStatusListener listener) {
        mServerListener = listener;
    }

    /**
     * 蓝牙连接操作
     *
     * @param macAddress
     */
    @Override
    public void connectDevice(String macAddress) {
        if (null != mBleConnectService) {
            // Connect passes the listener as given. The other operations pass only the older
            // listener type from oldListener, or null.
            mBleConnectService.doConnectOneMac(macAddress, mListener);
        }
    }

    @Override
    public void disconnectDevice(String macAddress) {
        if (null != mBleConnectService) {
            mBleConnectService.disconnectDevice(macAddress, oldListener());
        }
    }

    @Override
    public void reConnectDevice(String macAddress) {
        // Reconnecting is a plain new connect with no disconnect before it.
        connectDevice(macAddress);
    }

    @Override
    public void readDeviceRssi(String macAddress) {
        if (null != mBleConnectService) {
            mBleConnectService.readDeviceRssi(macAddress);
        }
    }

    @Override
    public void readDeviceStatus(String macAddress) {
        if (null != mBleConnectService) {
            mBleConnectService.readDeviceStatus(macAddress, oldListener());
        }
    }

    @Override
    public void writeValueToDevice(String macAddress, String content) {
        if (null != mBleConnectService) {
            mBleConnectService.writeValueToDevice(macAddress, content, oldListener());
        }
    }

    /**
     * This goes straight to the BleCentralManager singleton and to the links of BleConnectService's
     * client (one set for the whole app), so it works even while the service is unbound.
     */
    @Override
    public boolean isConnected(String macAddress) {
        // Returns true when either source reports the address as connected; a new BluetoothClient
        // is built on each call.
        return BleCentralManager.getInstance().isConnected(macAddress)
                || new BluetoothClient(mContext).getConnectStatus(macAddress) == 2;
    }

    @Override
    public void disconnectDeviceOnOffline(String macAddress) {
        if (null != mBleConnectService) {
            mBleConnectService.disconnectDeviceOnOffline(macAddress);
        }
    }

    /**
     * The listener as the older version's screens implement it, which also hears writes, reads
     * and the binding; null for other listeners.
     */
    private cn.galvetia.vangelis.makeonec.model.bluetooth.BluetoothControlStatusListener oldListener() {
        // Also returns null after unbinding, because mListener is cleared there.
        return mListener instanceof cn.galvetia.vangelis.makeonec.model.bluetooth.BluetoothControlStatusListener
                ? (cn.galvetia.vangelis.makeonec.model.bluetooth.BluetoothControlStatusListener) mListener : null;
    }

    public void unBindBluetoothCotrolService() {
        // The guard stops a second call from unbinding twice; Android throws
        // IllegalArgumentException when asked to unbind a connection that is not registered.
        if (null != mConnection) {
            mContext.unbindService(mConnection);
            mConnection = null;
            mBleConnectService = null;
            mListener = null;
        }
    }

    private void setupSearchConnection() {
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The cast holds only for a binder from the same process, so BleConnectService
                // must hand back its BluetoothBinder.
                mBleConnectService = ((BleConnectService.BluetoothBinder) iBinder).getService();
                if (null != oldListener()) {
                    oldListener().onServiceConnected();
                }
                if (null != mServerListener) {
                    mServerListener.onServiceConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Android calls this when the service's process dies, not on unbind, so unbinding
                // alone never reaches mServerListener here.
                mBleConnectService = null;
                if (null != mServerListener) {
                    mServerListener.onServiceDisconnected();
                }
            }
        };
    }
}
