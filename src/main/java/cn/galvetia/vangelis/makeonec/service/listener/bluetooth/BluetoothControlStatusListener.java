/*
 * Callbacks reporting device connection progress: a status string on connect, plus connected,
 * error and success events.
 */
package cn.galvetia.vangelis.makeonec.service.listener.bluetooth;

public interface BluetoothControlStatusListener {
    void deviceStatusConnected(String status);

    void deviceConnected();

    void connectDeviceError();

    void connectDeviceSuccess();
}
