/*
 * Builds items for the device list page from two sources. The first is the server list, which also
 * rewrites the local device table as items pass. The second is that table alone, with each item's
 * nearby flag taken from the current BLE connection. Both sources emit one type-0
 * DeviceFragmentPageBean per device. Callers subscribe to the result and choose the threads.
 */
package cn.galvetia.vangelis.makeonec.model.main.device;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.base.MainApplication;
import cn.galvetia.vangelis.makeonec.contract.main.device.DeviceFragmentContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceFragmentPageBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.WSDBean;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

/**
 * Model 设备列表
 */

public class DeviceFragmentModel extends BaseModel implements DeviceFragmentContract.Model {

    /**
     * Created once per model with the application context, and shared by the server path and the
     * local path.
     */
    private DeviceTableOperator deviceTableOperator;

    public DeviceFragmentModel() {
        deviceTableOperator = new DeviceTableOperator(MainApplication.getContext());
    }

    @Override
    public Observable<DeviceFragmentPageBean> listDevice() {
        // Server responses first pass through BaseModel's justFilterStatus. The table is cleared
        // per response, then refilled one device at a time as the map stage emits. So it matches
        // the server list only after the stream has been fully consumed, and a null response
        // leaves it empty with no items emitted.
        return justFilterStatus(retrofitService.listDevice())
                .concatMap(new Func1<ResponseEntity<ArrayList<DeviceInfo>>, Observable<DeviceInfo>>() {
            @Override
            public Observable<DeviceInfo> call(ResponseEntity<ArrayList<DeviceInfo>> responseEntity) {
                deviceTableOperator.clearTable();
                if (responseEntity.getResponse() == null) {
                    return Observable.from(new ArrayList<DeviceInfo>());
                } else {
                    return Observable.from(responseEntity.getResponse());
                }
            }
        })
                .map(new Func1<DeviceInfo, DeviceFragmentPageBean>() {
                    @Override
                    public DeviceFragmentPageBean call(DeviceInfo deviceInfo) {
                        DeviceFragmentPageBean deviceFragmentPageBean = new DeviceFragmentPageBean();
                        // The server path marks every device as not nearby, whatever its BLE
                        // state.
                        deviceFragmentPageBean.setType(0);
                        deviceFragmentPageBean.setDeviceInfo(deviceInfo);
                        deviceFragmentPageBean.setNearby(false);
                        deviceTableOperator.updateIfExistsElseInsert(deviceInfo);
                        return deviceFragmentPageBean;
                    }
                });
    }

    @Override
    public Observable<DeviceFragmentPageBean> listDeviceFromLocal() {
        // queryDevices runs when this method is called, not on subscription, because
        // Observable.from receives an already built list.
        return Observable.from(deviceTableOperator.queryDevices())
                .map(new Func1<DeviceInfo, DeviceFragmentPageBean>() {
                    @Override
                    public DeviceFragmentPageBean call(DeviceInfo deviceInfo) {
                        DeviceFragmentPageBean deviceFragmentPageBean = new DeviceFragmentPageBean();
                        deviceFragmentPageBean.setType(0);
                        deviceFragmentPageBean.setDeviceInfo(deviceInfo);
                        // Nearby means connected at the moment the item is mapped, so later
                        // connection changes do not update emitted items.
                        deviceFragmentPageBean.setNearby(BleCentralManager.getInstance().isConnected(deviceInfo.getMac()));
                        return deviceFragmentPageBean;
                    }
                });
    }

    /**
     * Returns the service call unchanged, with no table access.
     */
    public Observable<ResponseEntity<ArrayList<WSDBean>>> postWSDList() {
        return retrofitService.postWSDList();
    }
}
