/*
 * Replacement for the inuker bluetooth library (not served): result of BluetoothClient.readRssi, on
 * the main thread; code is a com.inuker.bluetooth.library.Code value, data the signal strength in
 * dBm (null on failure).
 */
package com.inuker.bluetooth.library.connect.response;

public interface BleReadRssiResponse {
    void onResponse(int code, Integer data);
}
