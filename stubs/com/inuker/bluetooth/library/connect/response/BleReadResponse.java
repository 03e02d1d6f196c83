/*
 * Replacement for the inuker bluetooth library (not served): result of BluetoothClient.read, on the
 * main thread; code is a com.inuker.bluetooth.library.Code value, data the value read (null on
 * failure).
 */
package com.inuker.bluetooth.library.connect.response;

public interface BleReadResponse {
    void onResponse(int code, byte[] data);
}
