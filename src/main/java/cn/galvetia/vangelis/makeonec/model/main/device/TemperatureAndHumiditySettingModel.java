/*
 * Provides advertisement items and temperature/humidity alarm settings for a device.
 * `listAdvertise` flattens one advertisement response into `DeviceFragmentPageBean`s with type 1,
 * in server order. `postWSDAdd` creates a setting for a device, and `postWSDEdit` changes an
 * existing one by its `id`. Both forward the name, upper and lower temperature limits, upper and
 * lower humidity limits and location unchanged, in the same argument order.
 */
package cn.galvetia.vangelis.makeonec.model.main.device;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.main.device.TemperatureAndHumiditySettingContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.AdvertiseBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceFragmentPageBean;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

public class TemperatureAndHumiditySettingModel extends BaseModel implements TemperatureAndHumiditySettingContract.Model {
    @Override
    public Observable<DeviceFragmentPageBean> listAdvertise(String modelType) {
        return retrofitService.listAdvertise(modelType)
                .concatMap(new Func1<ResponseEntity<ArrayList<AdvertiseBean>>, Observable<AdvertiseBean>>() {
                    @Override
                    public Observable<AdvertiseBean> call(ResponseEntity<ArrayList<AdvertiseBean>> advertiseBeans) {
                        // A null list ends the inner stream empty instead of letting
                        // `Observable.from` receive null, so the caller just gets no advertisement
                        // items.
                        if (advertiseBeans.getResponse() == null) {
                            return Observable.empty();
                        }
                        return Observable.from(advertiseBeans.getResponse());
                    }
                }).map(new Func1<AdvertiseBean, DeviceFragmentPageBean>() {
                    @Override
                    public DeviceFragmentPageBean call(AdvertiseBean advertiseBean) {
                        DeviceFragmentPageBean deviceFragmentPageBean = new DeviceFragmentPageBean();
                        // Type 1 marks each page item as an advertisement; only the advertisement
                        // field is set.
                        deviceFragmentPageBean.setType(1);
                        deviceFragmentPageBean.setAdvertiseBean(advertiseBean);
                        return deviceFragmentPageBean;
                    }
                });
    }

    public Observable<ResponseEntity> postWSDAdd(String deviceId, String name, String tempUp, String tempDown, String humidityUp, String humidityDown, String location) {
        // All values are passed as strings without range checks, so limits such as an upper bound
        // below the lower bound reach the server unchanged.
        return retrofitService.postWSDAdd(deviceId,name,tempUp,tempDown,humidityUp,humidityDown,location);
    }

    public Observable<ResponseEntity> postWSDEdit(String id, String name, String tempUp, String tempDown, String humidityUp, String humidityDown, String location) {
        return retrofitService.postWSDEdit(id,name,tempUp,tempDown,humidityUp,humidityDown,location);
    }
}
