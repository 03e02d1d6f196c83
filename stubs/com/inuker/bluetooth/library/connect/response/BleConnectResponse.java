/*
 * Replacement for the inuker bluetooth library (not served): result of BluetoothClient.connect, on
 * the main thread. code is a com.inuker.bluetooth.library.Code value; data holds the device's GATT
 * services on success and is null otherwise.
 */
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile data);
}
