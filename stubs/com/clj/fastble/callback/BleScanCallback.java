/*
 * Replacement for the FastBle library (not served): receives the events of one BLE scan, on the
 * main thread. onLeScan gets every advertisement received, onScanning only the first one of each
 * device in this scan, onScanFinished every device found once the scan stops.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    public void onLeScan(BleDevice bleDevice) {
    }

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
