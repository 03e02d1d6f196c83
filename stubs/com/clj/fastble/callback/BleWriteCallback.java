/*
 * Replacement for the FastBle library (not served): result of a write, on the main thread. Data
 * longer than one BLE packet (20 bytes) goes out in packets; onWriteSuccess is called once for each
 * packet with its number (from 1), the packet count and the packet's bytes. A failed packet ends
 * the write with onWriteFailure.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
