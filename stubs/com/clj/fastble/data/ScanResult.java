/*
 * Replacement for the FastBle library (not served): a scan hit as the library's older releases
 * reported it, the Android BluetoothDevice with the signal strength and advertisement of the scan.
 */
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class ScanResult {

    private final BluetoothDevice mDevice;
    private final int mRssi;
    private final byte[] mScanRecord;

    public ScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        mDevice = device;
        mRssi = rssi;
        mScanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public int getRssi() {
        return mRssi;
    }
}
