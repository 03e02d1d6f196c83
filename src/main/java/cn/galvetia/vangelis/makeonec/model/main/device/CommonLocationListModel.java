/*
 * Forwards list, edit and delete requests for saved Wi-Fi places to the retrofit service inherited
 * from BaseModel, and returns its Observables unchanged.
 */
package cn.galvetia.vangelis.makeonec.model.main.device;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.main.device.CommonLocationListContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.wifi.SelectWifiBean;

import java.util.ArrayList;

import rx.Observable;

/**
 * Model 常用照顾地
 */

public class CommonLocationListModel extends BaseModel implements CommonLocationListContract.Model {




    /**
     * No scheduler is set here, so callers pick the threads when they subscribe.
     */
    public Observable<ResponseEntity<ArrayList<SelectWifiBean>>> postSelectWifi(String deviceId, String wlanId) {
        return retrofitService.postSelectWifi(deviceId, wlanId);
    }

    /**
     * The arguments pass through in their declared order, with s in the second position.
     */
    public Observable<ResponseEntity> postEditWifi(String wlanId, String s, String pw, String name, String lat, String lng, String formatAddress) {
        return retrofitService.postEditWifi(wlanId, s, pw, name, lat, lng, formatAddress);
    }

    public Observable<ResponseEntity> postDeleteWifi(String wlanId) {
        return retrofitService.postDeleteWifi(wlanId);
    }





}
