/*
 * Sends a device's no-disturb Wi-Fi places to the server through AIDisturbModel. Each method hands
 * the model's request to normalApiCall with a FilterSubscriber, and its onNext turns the
 * ResponseEntity into either a success call on the view or a toast of the server's description.
 * Adding ties the place to a device, while editing addresses an existing place by its id alone.
 */
package cn.galvetia.vangelis.makeonec.presenter.main.device;

import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.contract.main.device.AIDisturbContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.model.main.device.AIDisturbModel;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;

/**
 * AI免打扰: adds or edits one no-disturb Wi-Fi place of the device.
 */
public class AIDisturbPresenter extends BasePresenter<AIDisturbContract.View> implements AIDisturbContract.Presenter {
    /**
     * One model per presenter, and both requests are built from it.
     */
    private AIDisturbModel model = new AIDisturbModel();

    /**
     * A new place belongs to the device (mac and id) and starts switched on (is_open "1").
     */
    public void postAddWifi(DeviceInfo deviceInfo, String position_name, String position_address,
                            String main_wifi_name, String main_wifi_mac, String other) {
        // deviceInfo is read directly, so it must not be null; its mac and id go first, ahead of
        // the place's fields.
        normalApiCall(model.postAddWifi(deviceInfo.getMac(), deviceInfo.getId(), position_name, position_address,
                main_wifi_name, main_wifi_mac, "1", other), new FilterSubscriber<ResponseEntity>() {
            @Override
            public void onNext(ResponseEntity responseEntity) {
                if (responseEntity.success()) {
                    mView.addWifiSuccess();
                } else {
                    mView.toast(responseEntity.getDescription());
                }
            }
        });
    }

    /**
     * Unlike adding, the caller chooses is_open, so an edit can switch a place on or off; the
     * device is not sent, only the place's id.
     */
    public void postEditWifi(String id, String position_name, String position_address, String main_wifi_name,
                             String main_wifi_mac, String is_open, String other) {
        normalApiCall(model.postEditWifi(id, position_name, position_address, main_wifi_name, main_wifi_mac, is_open, other),
                new FilterSubscriber<ResponseEntity>() {
                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        if (responseEntity.success()) {
                            mView.EditWifiSuccess();
                        } else {
                            mView.toast(responseEntity.getDescription());
                        }
                    }
                });
    }
}
