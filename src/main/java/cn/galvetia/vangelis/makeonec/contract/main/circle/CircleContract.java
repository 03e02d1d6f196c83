package cn.galvetia.vangelis.makeonec.contract.main.circle;

import cn.galvetia.vangelis.makeonec.base.BaseView;
import cn.galvetia.vangelis.makeonec.entity.main.circle.BannerBean;
import cn.galvetia.vangelis.makeonec.entity.main.circle.CircleBean;
import cn.galvetia.vangelis.makeonec.entity.main.circle.CircleNavigationBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Defines the circle screen. The presenter requests circle types, content by an int type and
 * banners by a string type, and the view gets navigation items, content and banners. Only
 * fetchCircleType has a model method.
 */
public class CircleContract {
    public interface View extends BaseView {
        void addNavigations(ArrayList<CircleNavigationBean> navigations);

        void listContent(ArrayList<CircleBean> circles);

        /**
         * Takes a List, while the other two view callbacks take an ArrayList.
         */
        void listAdvertise(List<BannerBean> data);
    }

    public interface Presenter {
        void fetchCircleType();

        void listCicleContent(int type);

        void listBanner(String type);
    }

    public interface Model {
        /**
         * Emits the navigation list directly, not wrapped in a ResponseEntity.
         */
        Observable<ArrayList<CircleNavigationBean>> fetchCircleType();
    }
}
