/*
 * The search contract BluetoothSearchModel implements: bind the search service first, then start
 * or stop scans, and unbind when done.
 */
package cn.galvetia.vangelis.makeonec.model.bluetooth.search;

import cn.galvetia.vangelis.makeonec.service.BluetoothSearchService;

public interface IBluetoothSearchModel {
    //绑定扫描设备的服务
    void bindService(BluetoothSearchStatusListener listener);

    //解绑扫描设备的服务
    void unbindService();

    //调用服务用来扫描设备
    void scanDevice(BluetoothSearchService.Callback callback);

    //停止扫描设备
    void stopScanDevice();

}
