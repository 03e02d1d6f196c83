/*
 * Callbacks fired when a Bluetooth-related service binds and when that binding is lost.
 */
package cn.galvetia.vangelis.makeonec.service.listener.bluetooth;

public interface BluetoothServerConnectStatusListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
