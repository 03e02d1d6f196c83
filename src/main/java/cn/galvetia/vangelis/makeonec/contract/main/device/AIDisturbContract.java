package cn.galvetia.vangelis.makeonec.contract.main.device;

import cn.galvetia.vangelis.makeonec.base.BaseView;

/**
 * Defines a view that gets add and edit success callbacks, neither with arguments; the presenter
 * and model declare no methods.
 */
public interface AIDisturbContract {
    interface View extends BaseView {
        void addWifiSuccess();

        void EditWifiSuccess();


    }


    interface Presenter {

    }

    interface Model {


    }
}
