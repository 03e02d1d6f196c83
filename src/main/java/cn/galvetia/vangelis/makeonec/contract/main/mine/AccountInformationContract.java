/*
 * Splits the account page into three parts: the View shows a head image, a new name and the result
 * of logging out; the Presenter takes the user's actions; and the Model returns rx Observables of
 * ResponseEntity. Those Observables fit BasePresenter.normalApiCall, which runs them on io and
 * delivers their results on the main thread.
 */
package cn.galvetia.vangelis.makeonec.contract.main.mine;

import cn.galvetia.vangelis.makeonec.base.BaseView;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;

import java.io.File;

import rx.Observable;

/**
 * 个人主页: head image, nickname and logout.
 */
public interface AccountInformationContract {
    interface View extends BaseView {
        void loadUserPhoto(String imageUrl);

        void outStatus(boolean status);

        void updataUserName(String name);
    }

    interface Presenter {
        void changeUserImage(UserInfoEnity enity, File image);

        void changeUserName(UserInfoEnity infoEnity, String name);

        void outLogin();
    }

    interface Model {
        Observable<ResponseEntity<UserInfoEnity>> changeHeadImage(String url);

        Observable<ResponseEntity<UserInfoEnity>> updataUserName(String name);

        Observable<ResponseEntity> outLogin();
    }
}
