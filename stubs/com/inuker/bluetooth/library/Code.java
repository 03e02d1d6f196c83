/*
 * Replacement for the inuker bluetooth library (not served): result codes that
 * BluetoothClient.connect hands to its BleConnectResponse.
 */
package com.inuker.bluetooth.library;

public class Code {
    /** Connected and the GATT services discovered. */
    public static final int REQUEST_SUCCESS = 0;
    /** Not connected: the link dropped, timed out or its services could not be discovered. */
    public static final int REQUEST_FAILED = -1;
}
