/*
 * Replacement for the inuker bluetooth library (not served): for BluetoothClient.notify, on the
 * main thread. onResponse tells whether notifications were switched on (a
 * com.inuker.bluetooth.library.Code value); onNotify then gets each value the device sends.
 */
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
