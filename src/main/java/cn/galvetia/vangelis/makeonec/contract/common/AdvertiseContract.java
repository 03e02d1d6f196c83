/*
 * Groups the view, presenter and model interfaces for loading advertisements by a type string,
 * with results delivered to the view as an ArrayList of AdvertiseBean.
 */
package cn.galvetia.vangelis.makeonec.contract.common;

import cn.galvetia.vangelis.makeonec.base.BaseView;
import cn.galvetia.vangelis.makeonec.entity.main.device.AdvertiseBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceFragmentPageBean;

import java.util.ArrayList;

import rx.Observable;

public interface AdvertiseContract {
    interface View extends BaseView {
        void listAdvertise(ArrayList<AdvertiseBean> data);
    }

    interface Presenter {
        void listAdvertise(String type);
    }

    interface Model {
        /**
         * Emits DeviceFragmentPageBean items, a different type from the AdvertiseBean list that
         * the view's listAdvertise receives.
         */
        Observable<DeviceFragmentPageBean> listAdvertise(String type);
    }
}
