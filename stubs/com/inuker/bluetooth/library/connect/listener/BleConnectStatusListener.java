/*
 * Replacement for the inuker bluetooth library (not served): told, on the main thread, when a
 * device registered with BluetoothClient.registerConnectStatusListener becomes connected (status
 * 16, 0x10) or drops its connection (status 32, 0x20).
 */
package com.inuker.bluetooth.library.connect.listener;

public interface BleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
