/*
 * Defines electric fences: adding, listing, deleting and editing fences, listing fence logs and
 * loading banners. The presenter takes separate string fields, while the model's addFence and
 * putFence each take a raw HashMap.
 */
package cn.galvetia.vangelis.makeonec.contract.main.device;

import cn.galvetia.vangelis.makeonec.base.BaseView;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.circle.BannerBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.FenceBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.FenceLogBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

public interface ElectricFenceContract {
    interface View extends BaseView {
        void getListFence(List<FenceBean> data);

        void getListLogFence(List<FenceLogBean> dataLog);

        void addFenceSuccess();

        void deleteSuccess();

        void putSuccess();

        void listAdvertise(List<BannerBean> data);

        void onError(String errorMsg);
    }

    interface Presenter {

        /**
         * Both coordinates and the radius are strings, so nothing here checks that they are
         * numeric.
         */
        void addfence(String userId, String s, String latLng, String latLng2, String radius);

        void getFenceList(String s);

        void getFenceLogList(String s);

        void deleteFence(String s);

        void putfence(String s, String name, String latLng, String latLng2, String radius);

        void listBanner(String type);

    }


    interface Model {

        /**
         * Uses a raw HashMap and a raw Observable, so neither the map entries nor the emitted item
         * are type-checked.
         */
        Observable addFence(HashMap hashMap);

        /**
         * Only the two list queries have typed Observables, each a ResponseEntity wrapping an
         * ArrayList.
         */
        Observable<ResponseEntity<ArrayList<FenceBean>>> getFenceList(String s);

        Observable<ResponseEntity<ArrayList<FenceLogBean>>> getFenceLogList(String s);

        Observable deleteFence(String s);

        Observable listAdvertise(String type);

        Observable putFence(HashMap hashMap);
    }
}
