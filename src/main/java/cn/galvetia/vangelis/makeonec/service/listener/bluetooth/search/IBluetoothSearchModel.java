/*
 * Contract for binding the search service, scanning with a given callback, stopping the scan, and
 * unbinding.
 */
package cn.galvetia.vangelis.makeonec.service.listener.bluetooth.search;

import cn.galvetia.vangelis.makeonec.service.BluetoothSearchService;

public interface IBluetoothSearchModel {
    void bindService(BluetoothSearchStatusListener listener);
    void unbindService();
    void scanDevice(BluetoothSearchService.Callback callback);
    void stopScanDevice();
}
