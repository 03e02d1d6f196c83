/*
 * Forwards family-member requests to `retrofitService` and builds advertisement page items.
 * `getAdData` turns one advertisement response into one `DeviceFragmentPageBean` per
 * advertisement, each with type 1. The member methods pass their arguments straight through.
 */
package cn.galvetia.vangelis.makeonec.model.main.device;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.main.device.MemberOfFamilyContract;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceFragmentPageBean;

import java.util.HashMap;

import rx.Observable;

public class MemberOfFamilyModel extends BaseModel implements MemberOfFamilyContract.Model {
    @Override
    public Observable addFamily(HashMap param) {
        // Both keys must be present with non-null values, or `toString()` throws before the
        // request is sent.
        String username  = param.get("username").toString();
        String mac= param.get("mac").toString();
        return retrofitService.postFamily(username,mac);
    }

    @Override
    public Observable getAdData(String modelType) {
        // The filter drops responses whose list is null, so `concatMap` never calls
        // `Observable.from` with null. Surviving lists are emitted item by item in order.
        return retrofitService.listAdvertise(modelType)
                .filter(advertiseBeans -> advertiseBeans.getResponse() != null)
                .concatMap(advertiseBeans -> Observable.from(advertiseBeans.getResponse()))
                .map(advertiseBean -> {
                    DeviceFragmentPageBean deviceFragmentPageBean = new DeviceFragmentPageBean();
                    deviceFragmentPageBean.setType(1);
                    deviceFragmentPageBean.setAdvertiseBean(advertiseBean);
                    return deviceFragmentPageBean;
                });
    }

    @Override
    public Observable getMembersList(String eqId) {
        return retrofitService.getMembers(eqId);
    }

    @Override
    public Observable deleteMembers(String id) {
        return retrofitService.deleteMembers(id);
    }

    @Override
    public Observable putMembers(String id, String username) {
        return retrofitService.putMembers(id,username);
    }

    @Override
    public Observable postMemberSetSos(String id, String status) {
        return retrofitService.postMemberSetSos(id,status);
    }


}
