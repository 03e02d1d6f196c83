/*
 * Lists, edits and deletes AI Wi-Fi entries through the inherited retrofitService, returning each
 * call's Observable for the caller to subscribe to.
 */
package cn.galvetia.vangelis.makeonec.model.main.device;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.main.device.AIDisturbListContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.wifi.SelectWifiBean;

import java.util.ArrayList;

import rx.Observable;

public class AIDisturbListModel extends BaseModel implements AIDisturbListContract.Model {
    public Observable<ResponseEntity<ArrayList<SelectWifiBean>>> postSelectWifi(String current, String total) {

        // current and total are forwarded as strings to postSelectAIWifi, and the response holds a
        // list of SelectWifiBean.
        return retrofitService.postSelectAIWifi(current,total);
    }

    public Observable<ResponseEntity> postEditWifi(String aiWifiId, String ssid, String pswd, String security, String code,
                                                   String current, String total) {

        // Uses the same argument order and service call as AIDisturbModel.postEditWifi, so both
        // screens send identical edit requests.
        return retrofitService.postEditAIWifi(aiWifiId,ssid,pswd,security,code,current,total);
    }

    public Observable<ResponseEntity> postDeleteWifi(String id) {

        // Only the entry id is needed to delete.
        return retrofitService.postDeleteAIWifi(id);
    }
}
