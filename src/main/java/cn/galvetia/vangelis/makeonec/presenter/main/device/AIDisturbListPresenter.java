/*
 * Drives the no-disturb Wi-Fi list of one device through AIDisturbListModel. It loads the places,
 * saves one place's fields and deletes a place by id. Every call goes through BasePresenter's
 * normalApiCall, and every reply is a ResponseEntity checked with success(). On success the
 * matching view method is called; otherwise the server's description is shown as a toast. No call
 * here reloads the list after an edit or a delete.
 */
package cn.galvetia.vangelis.makeonec.presenter.main.device;

import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.contract.main.device.AIDisturbListContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.wifi.SelectWifiBean;
import cn.galvetia.vangelis.makeonec.model.main.device.AIDisturbListModel;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;

import java.util.ArrayList;

/**
 * AI免打扰 list: the device's no-disturb Wi-Fi places, their switch and their removal.
 */
public class AIDisturbListPresenter extends BasePresenter<AIDisturbListContract.View> implements AIDisturbListContract.Presenter {
    private AIDisturbListModel model = new AIDisturbListModel();

    /**
     * Lists the places of the device by its mac and id.
     */
    public void postSelectWifi(DeviceInfo deviceInfo) {
        // The reply's response is the place list itself, and it is read only when success() holds.
        normalApiCall(model.postSelectWifi(deviceInfo.getMac(), deviceInfo.getId()),
                new FilterSubscriber<ResponseEntity<ArrayList<SelectWifiBean>>>() {
                    @Override
                    public void onNext(ResponseEntity<ArrayList<SelectWifiBean>> responseEntity) {
                        if (responseEntity.success()) {
                            mView.SelectWifiList(responseEntity.getResponse());
                        } else {
                            // The server's refusal arrives in onNext, not onError, because the
                            // subscriber receives the whole ResponseEntity. Its description is
                            // shown as sent.
                            mView.toast(responseEntity.getDescription());
                        }
                    }
                });
    }

    /**
     * Saves the place under its id; the list sends its current fields with the new is_open.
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

    /**
     * Deleting needs only the place id. DeleteWifiSuccess carries no id, so the view has to
     * remember which row it asked to remove.
     */
    public void postDeleteWifi(String id) {
        normalApiCall(model.postDeleteWifi(id), new FilterSubscriber<ResponseEntity>() {
            @Override
            public void onNext(ResponseEntity responseEntity) {
                if (responseEntity.success()) {
                    mView.DeleteWifiSuccess();
                } else {
                    mView.toast(responseEntity.getDescription());
                }
            }
        });
    }
}
