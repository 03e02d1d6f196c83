/*
 * Replacement for the inuker bluetooth library (not served): result of BluetoothClient.writeNoRsp,
 * on the main thread; code is a com.inuker.bluetooth.library.Code value.
 */
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
