package cn.galvetia.vangelis.makeonec.contract.main.device;

import cn.galvetia.vangelis.makeonec.base.BaseView;
import cn.galvetia.vangelis.makeonec.entity.main.circle.BannerBean;

import java.util.List;

import rx.Observable;

/**
 * The presenter asks for banners by type, and the view gets a banner list, add-or-edit success,
 * and errors.
 */
public interface TemperatureAndHumiditySettingContract {
    interface View extends BaseView {
        void addOrEditSuccess();

        void listAdvertise(List<BannerBean> data);

        void onError(String errorMsg);
    }


    interface Presenter {
        void listBanner(String type);
    }

    interface Model {
        /**
         * Returns a raw Observable, so the emitted type is not checked at compile time.
         */
        Observable listAdvertise(String type);
    }
}
