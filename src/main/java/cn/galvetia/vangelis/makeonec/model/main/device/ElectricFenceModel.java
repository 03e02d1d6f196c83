/*
 * Wraps the electric-fence and fence-log endpoints of `retrofitService` and turns advertisement
 * lists into page items. `listAdvertise` unpacks one response into a stream of
 * `DeviceFragmentPageBean`s, one per advertisement. Each is marked with type 1. `addFence` and
 * `putFence` pull named values out of an untyped `HashMap` and pass them as separate arguments.
 * The remaining methods forward their arguments unchanged.
 */
package cn.galvetia.vangelis.makeonec.model.main.device;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.main.device.ElectricFenceContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.AdvertiseBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceFragmentPageBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.FenceBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.FenceLogBean;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.functions.Func1;

public class ElectricFenceModel extends BaseModel implements ElectricFenceContract.Model {
    @Override
    public Observable<DeviceFragmentPageBean> listAdvertise(String type) {
        // `concatMap` keeps the advertisements in the order the server listed them.
        return retrofitService.listAdvertise(type)
                .concatMap(new Func1<ResponseEntity<ArrayList<AdvertiseBean>>, Observable<AdvertiseBean>>() {
                    @Override
                    public Observable<AdvertiseBean> call(ResponseEntity<ArrayList<AdvertiseBean>> advertiseBeans) {
                        // A response with no list becomes an empty stream, so the subscriber gets
                        // completion without items instead of an exception from
                        // `Observable.from(null)`.
                        if (advertiseBeans.getResponse() == null) {
                            return Observable.empty();
                        }
                        return Observable.from(advertiseBeans.getResponse());
                    }
                }).map(new Func1<AdvertiseBean, DeviceFragmentPageBean>() {
                    @Override
                    public DeviceFragmentPageBean call(AdvertiseBean advertiseBean) {
                        DeviceFragmentPageBean deviceFragmentPageBean = new DeviceFragmentPageBean();
                        // Type 1 marks the page item as an advertisement entry; only the
                        // advertisement field is filled in.
                        deviceFragmentPageBean.setType(1);
                        deviceFragmentPageBean.setAdvertiseBean(advertiseBean);
                        return deviceFragmentPageBean;
                    }
                });
    }

    @Override
    public Observable addFence(HashMap param) {
        // Each of the five keys must be present with a non-null value, otherwise `toString()`
        // throws a `NullPointerException` before any request is made. A new fence is tied to a
        // device through `eq_id`.
        String eq_id =param.get("eq_id").toString();
        String c_lon = param.get("c_lon").toString();
        String c_lat =param.get("c_lat").toString();
        String name = param.get("name").toString();
        String radius = param.get("radius").toString();
        return retrofitService.postElectricFence(eq_id,c_lon,c_lat,name,radius);
    }

    @Override
    public Observable putFence(HashMap param) {
        // Unlike `addFence`, this reads `id`, which identifies an existing fence rather than a
        // device. The same five-key rule applies: a missing key throws before the request.
        String id = param.get("id").toString();
        String c_lon = param.get("c_lon").toString();
        String c_lat =param.get("c_lat").toString();
        String name = param.get("name").toString();
        String radius = param.get("radius").toString();
        return retrofitService.putElectricFence(id,c_lon,c_lat,name,radius);
    }

    @Override
    public Observable<ResponseEntity<ArrayList<FenceBean>>> getFenceList(String eq_id) {
        return  retrofitService.getElectricFence(eq_id);
    }

    @Override
    public Observable<ResponseEntity<ArrayList<FenceLogBean>>> getFenceLogList(String eq_id) {
        return retrofitService.getFenceLog(eq_id);
    }

    @Override
    public Observable deleteFence(String fenceId) {
        return retrofitService.deleteElectricFence(fenceId);
    }
}
