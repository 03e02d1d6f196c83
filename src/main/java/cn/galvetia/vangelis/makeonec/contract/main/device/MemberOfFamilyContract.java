package cn.galvetia.vangelis.makeonec.contract.main.device;

import cn.galvetia.vangelis.makeonec.base.BaseView;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.entity.main.circle.BannerBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.MembersBean;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

/**
 * Defines family members: listing them by IMEI, adding, deleting and updating members, setting
 * SOS, and loading banners and user info. The view gets ResponseEntity results for add, delete,
 * update and SOS, along with a MembersBean list, a UserInfoEnity and banners.
 */
public interface MemberOfFamilyContract {
    interface View extends BaseView {

        void onError(String errorMsg);

        void getMembers(List<MembersBean> list);

        void addFamilySuccess(ResponseEntity responseEntity);

        void deleteMembers(ResponseEntity responseEntity);


        void putMembers(ResponseEntity responseEntity);


        void postMemberSetSos(ResponseEntity responseEntity);

        void getUserInfo(UserInfoEnity infoEnity);

        void getAdData(List<BannerBean> data);
    }

    interface Presenter {
        void getMembersList(String imei);

        /**
         * Takes a phone number and a relation as strings, while the model's addFamily takes a raw
         * HashMap.
         */
        void addFamily(String phoneNum, String relation);

        void deleteMembers(String uid);

        void putMembers(String memberId, String relation);

        void postMemberSetSos(String uid, String shortParam);

        void getAdData(String type);

        /**
         * Takes no arguments and has no matching model method.
         */
        void getDeviceInfo();
    }


    interface Model {

        /**
         * Every model method returns a raw Observable, so the emitted types are not declared here.
         */
        Observable getMembersList(String imei);

        Observable addFamily(HashMap hashMap);

        Observable deleteMembers(String id);

        Observable putMembers(String memberId, String nickName);

        Observable postMemberSetSos(String uid, String shortParam);

        Observable getAdData(String type);

    }
}
