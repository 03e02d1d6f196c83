/*
 * Replacement for the FastBle library (not served): why a BLE operation (write, RSSI read) failed,
 * handed to the failure method of its callback.
 */
package com.clj.fastble.exception;

public class BleException {

    /** The device has no connection. */
    public static final int CODE_NOT_CONNECTED = 1;
    /** Any other failure: timeout, refused or failed GATT request, empty data. */
    public static final int CODE_OTHER = 2;

    private int code;
    private String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "'}";
    }
}
