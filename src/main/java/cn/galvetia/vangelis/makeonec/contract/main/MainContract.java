package cn.galvetia.vangelis.makeonec.contract.main;

import cn.galvetia.vangelis.makeonec.base.BaseView;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;

import rx.Observable;

/**
 * Defines the main screen. The view reports errors, hands an int type on to its fragments, and
 * gets the results of a device location upload and of agreeing to an add request.
 */
public interface MainContract {
    interface View extends BaseView {
        void onError(String errorMsg);

        void deliverToFragments(int type);

        void uploadDeviceLocationSuccess(DeviceInfo deviceInfo);

        void agreeToAddSuccess(ResponseEntity entity);
    }

    interface Presenter {

        void agreeToAdd(String userId, String deviceId);
    }


    interface Model {


        /**
         * Returns a raw Observable, so the item type is not checked at compile time; the view's
         * agreeToAddSuccess takes a ResponseEntity.
         */
        Observable agreeToAdd(String userId, String deviceId);

    }

}
