/*
 * Declares one view callback, which receives an IMEI string; the presenter and model interfaces
 * declare no methods.
 */
package cn.galvetia.vangelis.makeonec.contract.common;

import cn.galvetia.vangelis.makeonec.base.BaseView;

/**
 * 蓝牙Contract
 */
public interface BluetoothContract {

    interface View extends BaseView {
        void onResult(String imei);
    }

    interface Presenter {
    }

    interface Model {
    }
}
