/*
 * Replacement for the inuker bluetooth library (not served): told, on the main thread, when
 * Bluetooth is switched on (true) or off (false); see BluetoothClient.registerBluetoothStateListener.
 */
package com.inuker.bluetooth.library.connect.listener;

public interface BluetoothStateListener {
    void onBluetoothStateChanged(boolean openOrClosed);
}
