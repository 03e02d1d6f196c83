/*
 * Contract for controlling devices addressed by MAC string: connect, reconnect, query, disconnect,
 * read RSSI and status, and write commands.
 */
package cn.galvetia.vangelis.makeonec.service.listener.bluetooth;

public interface IBluetoothControlModel {
    void connectDevice(String mac);

    void reConnectDevice(String mac);

    boolean isConnected(String mac);

    void disconnectDevice(String mac);

    void disconnectDeviceOnOffline(String mac);

    void readDeviceRssi(String mac);

    void readDeviceStatus(String mac);

    void writeValueToDevice(String mac, String command);
}
