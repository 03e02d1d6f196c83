/*
 * Callback for a change in Bluetooth status, reported as a single int.
 */
package cn.galvetia.vangelis.makeonec.BleManager;

public interface BluetoothStatusCallback
{
    void bluetoothStatusChangedCallback(int i);
}
