/*
 * Bluetooth device operations addressed by MAC string: connect, reconnect, disconnect, a
 * connection check, RSSI and status reads, and writing string values.
 */
package cn.galvetia.vangelis.makeonec.model.bluetooth;

public interface IBluetoothControlModel {

    void connectDevice(String mac);

    void reConnectDevice(String mac);

    void disconnectDevice(String mac);

    void disconnectDeviceOnOffline(String mac);

    boolean isConnected(String mac);

    void readDeviceRssi(String mac);

    void writeValueToDevice(String mac, String value);

    void readDeviceStatus(String mac);

}
