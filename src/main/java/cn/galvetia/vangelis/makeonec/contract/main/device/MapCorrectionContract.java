/*
 * The presenter sends a device id with lat and lon as strings, the model returns an Observable of
 * ResponseEntity, and the view adds no callbacks beyond BaseView.
 */
package cn.galvetia.vangelis.makeonec.contract.main.device;

import cn.galvetia.vangelis.makeonec.base.BaseView;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;

import rx.Observable;

/**
 * 地图纠偏Contract
 */
public interface MapCorrectionContract {

    interface View extends BaseView {

    }

    interface Presenter {

        void upMapCorrection(String deviceId, String lat, String lon);
    }

    interface Model {

        /**
         * Takes the same three strings, in the same order, as the presenter's upMapCorrection.
         */
        Observable<ResponseEntity> uploadMapCorrection(String deviceId, String lat, String lon);
    }
}
