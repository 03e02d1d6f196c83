/*
 * Forwards add and edit requests for a saved Wi-Fi place to BaseModel's retrofit service and
 * returns its Observables as they are, leaving threading to subscribers.
 */
package cn.galvetia.vangelis.makeonec.model.main.device;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.main.device.CommonLocationContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;

import rx.Observable;

/**
 * Model 添加常用照顾地
 */

public class CommonLocationModel extends BaseModel implements CommonLocationContract.Model {




    /**
     * The arguments keep their declared order, with deviceType last.
     */
    public Observable<ResponseEntity> postAddWifi(String deviceId, String wifiName, String pw, String name, String lat, String lng, String formatAddress, String deviceType) {
        return retrofitService.postAddWifi(deviceId, wifiName, pw,  name,  lat,  lng,  formatAddress, deviceType);
    }

    public Observable<ResponseEntity> postEditWifi(String wlanId, String s, String pw, String name, String lat, String lng, String formatAddress) {
        return retrofitService.postEditWifi(wlanId, s, pw, name, lat, lng, formatAddress);
    }


}
