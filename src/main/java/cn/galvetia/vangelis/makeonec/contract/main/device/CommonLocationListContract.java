package cn.galvetia.vangelis.makeonec.contract.main.device;

import cn.galvetia.vangelis.makeonec.base.BaseView;
import cn.galvetia.vangelis.makeonec.entity.main.wifi.SelectWifiBean;

import java.util.ArrayList;

/**
 * Defines a view that gets delete and edit success callbacks and an ArrayList of SelectWifiBean,
 * the same shape as the other list contract. The presenter and model declare no methods.
 */
public interface CommonLocationListContract {
    interface View extends BaseView {
        void DeleteWifiSuccess();

        void EditWifiSuccess();

        void SelectWifiList(ArrayList<SelectWifiBean> mList);

    }


    interface Presenter {

    }

    interface Model {

    }
}
