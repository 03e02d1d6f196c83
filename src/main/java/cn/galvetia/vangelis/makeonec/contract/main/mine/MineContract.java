/*
 * Splits the "mine" page into a View that shows one UserInfoEnity and a Model whose fetchUserInfo
 * returns that object wrapped in a ResponseEntity, as an rx Observable.
 */
package cn.galvetia.vangelis.makeonec.contract.main.mine;

import cn.galvetia.vangelis.makeonec.base.BaseView;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;

import rx.Observable;

/**
 * 我的界面
 */
public interface MineContract {
    interface View extends BaseView {
        /**
         * Shows the user's info (name and head image).
         */
        void getDeviceInfo(UserInfoEnity userInfoContent);
    }

    interface Presenter {
    }

    interface Model {
        Observable<ResponseEntity<UserInfoEnity>> fetchUserInfo();
    }
}
