/*
 * Presenter for a family-member screen. It adds a member by name and MAC, loads advert banners for
 * a device, fetches the current user's info, and lists, deletes, renames and sets the SOS status
 * of members. Every method except getDeviceInfo runs its model Observable on the io scheduler and
 * delivers on the Android main thread. Those methods pass the result to a matching view callback
 * and send failures to the view's onError as message text. They also add their subscription to the
 * inherited compositeSubscription. getDeviceInfo goes through normalApiCall with a plain
 * Subscriber instead. No call depends on another having run first.
 */
package cn.galvetia.vangelis.makeonec.presenter.main.device;

import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.contract.main.device.MemberOfFamilyContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.entity.main.circle.BannerBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.AdvertiseBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceFragmentPageBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.MembersBean;
import cn.galvetia.vangelis.makeonec.model.main.device.MemberOfFamilyModel;
import cn.galvetia.vangelis.makeonec.model.main.mine.MineModel;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 家庭成员 接口 P
 */
public class MemberOfFamilyPresenter extends BasePresenter<MemberOfFamilyContract.View> implements MemberOfFamilyContract.Presenter {
    /**
     * memberOfFamilyModel serves every member, family and advert request; mineModel is used only
     * to fetch the user's info.
     */
    private MemberOfFamilyModel memberOfFamilyModel = new MemberOfFamilyModel();
    private MineModel mineModel = new MineModel();

    @Override
    public void addFamily(String name, String mac) {
        // The raw map carries the request parameters under the keys "username" and "mac", exactly
        // as the model receives them.
        HashMap paramsMap = new HashMap();
        paramsMap.put("username", name);
        paramsMap.put("mac", mac);
        // subscribeOn keeps the request off the main thread, and observeOn brings onNext and
        // onError back to the main thread so the view callbacks can touch the UI.
        Subscription rxSubscription = memberOfFamilyModel.addFamily(paramsMap).subscribeOn(Schedulers.io())// 在子线程中执行 Observable，即在子线程中执行网络请求
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity>() {
                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        mView.addFamilySuccess(responseEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // FilterSubscriber's own error handling runs first; the view then gets
                        // only the message text, which is null when the Throwable carries no
                        // message.
                        super.onError(e);
                        mView.onError(e.getMessage());
                    }
                });
        // Holding the subscription in compositeSubscription lets it be unsubscribed together with
        // the presenter's other requests.
        compositeSubscription.add(rxSubscription);
    }

    @Override
    public void getAdData(String deviceId) {
        // concatMap turns each page bean into exactly one BannerBean and keeps the source order,
        // and toList emits a single list once the source completes. For example, two page beans
        // give a two-item list in the same order, and a source that completes without items gives
        // an empty list.
        Subscription rxSubscription = memberOfFamilyModel.getAdData(deviceId)
                .concatMap(new Func1<DeviceFragmentPageBean, Observable<BannerBean>>() {
                    @Override
                    public Observable<BannerBean> call(DeviceFragmentPageBean deviceFragmentPageBean) {
                        AdvertiseBean advertiseBean = deviceFragmentPageBean.getAdvertiseBean();
                        BannerBean bannerBean = new BannerBean();
                        // The advert's face image becomes the banner picture, and its url becomes
                        // the target opened on tap.
                        bannerBean.setBannerUrl(advertiseBean.getFaceImg());
                        bannerBean.setJumpUrl(advertiseBean.getUrl());
                        return Observable.just(bannerBean);
                    }
                }).toList()
                .subscribeOn(Schedulers.io())// 在子线程中执行 Observable，即在子线程中执行网络请求
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<List<BannerBean>>() {
                    @Override
                    public void onNext(List<BannerBean> bannerBeans) {
                        mView.getAdData(bannerBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.onError(e.getMessage());
                    }
                });
        compositeSubscription.add(rxSubscription);
    }

    /**
     * Fetches the user's info through MineModel and hands it to the view's getUserInfo. Completion
     * is not passed to the view; errors reach it as message text.
     */
    @Override
    public void getDeviceInfo() {
        normalApiCall(mineModel.fetchUserInfo(), new Subscriber<ResponseEntity<UserInfoEnity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // This is a plain Subscriber, not a FilterSubscriber, so no shared error step runs
                // before the message reaches the view.
                mView.onError(e.getMessage());
            }

            @Override
            public void onNext(ResponseEntity<UserInfoEnity> response) {
                UserInfoEnity userInfo = response.getResponse();
                mView.getUserInfo(userInfo);
            }
        });
    }

    @Override
    public void getMembersList(String queryFamilyId) {
        // The family id is passed to the model unchanged; this method does no paging or filtering.
        Subscription rxSubscription = memberOfFamilyModel.getMembersList(queryFamilyId)
                .subscribeOn(Schedulers.io())// 在子线程中执行 Observable，即在子线程中执行网络请求
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity<ArrayList<MembersBean>>>() {
                    @Override
                    public void onNext(ResponseEntity<ArrayList<MembersBean>> arrayListResponseEntity) {
                        // getResponse unwraps the payload, so the view receives the member list
                        // itself rather than the response envelope.
                        mView.getMembers(arrayListResponseEntity.getResponse());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.onError(e.getMessage());
                    }
                });
        compositeSubscription.add(rxSubscription);
    }

    @Override
    public void deleteMembers(String relationId) {
        Subscription rxSubscription = memberOfFamilyModel.deleteMembers(relationId)
                .subscribeOn(Schedulers.io()) // 在子线程中执行 Observable，即在子线程中执行网络请求
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity>() {
                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        // The whole ResponseEntity goes to the view, not an unwrapped payload, so
                        // any result fields are read there.
                        mView.deleteMembers(responseEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.onError(e.getMessage());
                    }
                });
        compositeSubscription.add(rxSubscription);
    }

    @Override
    public void putMembers(String relationId, String nickname) {
        HashMap paramsMap = new HashMap();
        paramsMap.put("id", relationId);
        paramsMap.put("name", nickname);

        // The model receives the relation id and the new nickname as separate arguments.
        Subscription rxSubscription = memberOfFamilyModel.putMembers(relationId, nickname)
                .subscribeOn(Schedulers.io()) // 在子线程中执行 Observable，即在子线程中执行网络请求
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity>() {
                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        mView.putMembers(responseEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.onError(e.getMessage());
                    }
                });
        compositeSubscription.add(rxSubscription);
    }

    @Override
    public void postMemberSetSos(String relationId, String status) {
        // The SOS status travels as a string and reaches the model unchanged, together with the
        // member's relation id.
        Subscription rxSubscription = memberOfFamilyModel.postMemberSetSos(relationId, status)
                .subscribeOn(Schedulers.io()) // 在子线程中执行 Observable，即在子线程中执行网络请求
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity>() {
                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        mView.postMemberSetSos(responseEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.onError(e.getMessage());
                    }
                });
        compositeSubscription.add(rxSubscription);
    }
}
