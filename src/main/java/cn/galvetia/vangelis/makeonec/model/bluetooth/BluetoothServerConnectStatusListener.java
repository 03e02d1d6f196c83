/*
 * Callbacks for a background service binding being made or lost; the interface extends the
 * same-named interface in the service listener package.
 */
package cn.galvetia.vangelis.makeonec.model.bluetooth;

public interface BluetoothServerConnectStatusListener
        extends cn.galvetia.vangelis.makeonec.service.listener.bluetooth.BluetoothServerConnectStatusListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
