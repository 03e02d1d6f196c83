/*
 * Serves a device details screen by forwarding each query to BaseModel's retrofit service: the
 * next upload time, latest locations, emergency status, battery and selected Wi-Fi. Each method
 * returns the service Observable unchanged, so requests run only on subscription and on whatever
 * scheduler the caller chooses.
 */
package cn.galvetia.vangelis.makeonec.model.main.device;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.main.device.DeviceDetailsContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceBatBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.EmergencyLocationBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.LatestLocationBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.NextUpTimeBean;
import cn.galvetia.vangelis.makeonec.entity.main.wifi.SelectWifiBean;

import java.util.ArrayList;

import rx.Observable;

/**
 * DeviceDetails的Model
 */

public class DeviceDetailsModel extends BaseModel implements DeviceDetailsContract.Model {


    public Observable<ResponseEntity<NextUpTimeBean>> getNextUpTime(String deviceId) {
        return retrofitService.getNextUpTime(deviceId);
    }

    /**
     * Paging and type arguments pass straight through; no device id is part of this request.
     */
    public Observable<ResponseEntity<LatestLocationBean>> getNewLocation(int page, int size, int type) {
        return retrofitService.getNewLocation(page, size, type);
    }

    /**
     * The timestamp is forwarded as the given string, with no conversion here.
     */
    public Observable<ResponseEntity<EmergencyLocationBean>> getDeviceEmergencyStatus(String deviceId, String timestamp) {
        return retrofitService.getDeviceEmergencyStatus(deviceId, timestamp);
    }

    /**
     * Returns the one-argument getDeviceEmergencyStatus service call, typed as a DeviceBatBean
     * response.
     */
    public Observable<ResponseEntity<DeviceBatBean>> getDeviceBat(String deviceId) {
        return retrofitService.getDeviceEmergencyStatus(deviceId);
    }

    public Observable<ResponseEntity<ArrayList<SelectWifiBean>>> postSelectWifi(String deviceId, String wlanId) {
        return retrofitService.postSelectWifi(deviceId, wlanId);
    }
}
