/*
 * Adds and edits a device's Wi-Fi care places through CommonLocationModel. Both methods pass their
 * fields straight to the model and hand the request to normalApiCall with a FilterSubscriber. In
 * onNext they call the view's success method when success() holds, or toast the server's
 * description when it doesn't. The presenter holds no state besides its model, so the calls may
 * come in any order.
 */
package cn.galvetia.vangelis.makeonec.presenter.main.device;

import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.contract.main.device.CommonLocationContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.model.main.device.CommonLocationModel;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;

/**
 * 添加常用照顾地: adds or edits one Wi-Fi place of the device with its address.
 */
public class CommonLocationPresenter extends BasePresenter<CommonLocationContract.View> implements CommonLocationContract.Presenter {
    /**
     * The only state; both requests are built from this model.
     */
    private CommonLocationModel model = new CommonLocationModel();

    /**
     * A new place belongs to the device (mac and id) and starts switched on (is_open "1").
     */
    public void postAddWifi(DeviceInfo deviceInfo, String position_name, String position_address,
                            String main_wifi_name, String main_wifi_mac, String other) {
        // deviceInfo must not be null, as its mac and id are read before any request; the fixed
        // "1" goes between main_wifi_mac and other in the model's arguments.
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
     * An edit names the place only by id and takes is_open from the caller, so it can also switch
     * the place off.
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
