/*
 * Fetches the user's info through MineModel and BasePresenter's normalApiCall, then passes the
 * response body to the view's getDeviceInfo.
 */
package cn.galvetia.vangelis.makeonec.presenter.main.mine;

import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.contract.main.mine.MineContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.model.main.mine.MineModel;

import rx.Subscriber;

public class MinePresenter extends BasePresenter<MineContract.View> implements MineContract.Presenter {
    private MineModel model = new MineModel();

    public void fetchDeviceInfo() {
        normalApiCall(model.fetchUserInfo(), new Subscriber<ResponseEntity<UserInfoEnity>>() {
            @Override
            public void onCompleted() {
            }

            // Errors are ignored: the view is not called and keeps whatever it showed before.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ResponseEntity<UserInfoEnity> infoEnityResponseEntity) {
                // The body is passed on unchecked, so the view may receive null when the response
                // carries none.
                UserInfoEnity response = infoEnityResponseEntity.getResponse();
                mView.getDeviceInfo(response);
            }
        });
    }
}
