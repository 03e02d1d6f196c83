/*
 * Adds and edits AI Wi-Fi entries by forwarding string arguments, in order, to the inherited
 * retrofitService, and returns the untyped ResponseEntity Observable.
 */
package cn.galvetia.vangelis.makeonec.model.main.device;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.main.device.AIDisturbContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;

import rx.Observable;

/**
 * AI干扰器
 */

public class AIDisturbModel extends BaseModel implements AIDisturbContract.Model {


    public Observable<ResponseEntity> postAddWifi(String ssid, String pswd,String security,String code, String interval, String smart, String current, String total) {
        // Unlike the edit call, adding also sends interval and smart; all eight values go out
        // exactly as given.
        return retrofitService.postAddAIWifi(ssid,pswd,security,code,interval,smart,current,total);
    }

    public Observable<ResponseEntity> postEditWifi(String aiWifiId, String ssid, String pswd, String security, String code, String current, String total) {

        return retrofitService.postEditAIWifi(aiWifiId,ssid,pswd,security,code,current,total);
    }
}
