/*
 * Defines a device list. Its view does not extend BaseView and only gets a list of
 * DeviceFragmentPageBean to reset with. The presenter lists data by a type string.
 */
package cn.galvetia.vangelis.makeonec.contract.main.device;

import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceFragmentPageBean;

import java.util.List;

import rx.Observable;

/**
 * 设备列表契约类
 */
public interface DeviceFragmentContract {
    interface View {
        void resetData(List<DeviceFragmentPageBean> beans);
    }

    interface Presenter {
        void listData(String type);
    }

    interface Model {
        /**
         * Both model sources emit DeviceFragmentPageBean items, and only this one is named as
         * local.
         */
        Observable<DeviceFragmentPageBean> listDeviceFromLocal();

        Observable<DeviceFragmentPageBean> listDevice();
    }
}
