package cn.galvetia.vangelis.makeonec.model.bluetooth;

/**
 * Reports binding and unbinding of the Bluetooth service, without arguments.
 */
public interface BluetoothServerConnectStatusListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
