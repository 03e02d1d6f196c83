/*
 * Fetches the advertisement list for an id through the inherited retrofitService and turns it into
 * a stream of page items, one per advertisement, each set to type 1 and carrying its
 * AdvertiseBean.
 */
package cn.galvetia.vangelis.makeonec.model.common;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.common.AdvertiseContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.AdvertiseBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceFragmentPageBean;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

public class AdvertiseModel extends BaseModel implements AdvertiseContract.Model {
  @Override
  public Observable<DeviceFragmentPageBean> listAdvertise(String id) {
    return retrofitService.listAdvertise(id)
      .concatMap(new Func1<ResponseEntity<ArrayList<AdvertiseBean>>, Observable<AdvertiseBean>>() {
        @Override
        public Observable<AdvertiseBean> call(ResponseEntity<ArrayList<AdvertiseBean>> responseEntity) {
          if (responseEntity.getResponse() == null) {
            return Observable.empty();
          }
          return Observable.from(responseEntity.getResponse());
        }
      }).map(new Func1<AdvertiseBean, DeviceFragmentPageBean>() {
        @Override
        public DeviceFragmentPageBean call(AdvertiseBean advertiseBean) {
          DeviceFragmentPageBean deviceFragmentPageBean=new DeviceFragmentPageBean();
          deviceFragmentPageBean.setType(1);
          deviceFragmentPageBean.setAdvertiseBean(advertiseBean);
          return deviceFragmentPageBean;
        }
      });
  }
}
