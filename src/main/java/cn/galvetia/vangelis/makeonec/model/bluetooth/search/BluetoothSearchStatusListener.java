/*
 * Callbacks that BluetoothSearchModel's ServiceConnection invokes when the search service binds or
 * unbinds.
 */
package cn.galvetia.vangelis.makeonec.model.bluetooth.search;

public interface BluetoothSearchStatusListener {
    /*
    * 连接蓝牙BLE后台服务，绑定成功
    * */
    void onServiceConnected();

    /*
    * 连接蓝牙BLE后台服务，解除绑定
    * */
    void onServiceDisconnected();
}
