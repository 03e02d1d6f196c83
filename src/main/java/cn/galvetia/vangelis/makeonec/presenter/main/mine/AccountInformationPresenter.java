/*
 * Changes the signed-in user's avatar and nickname, and logs out, reporting the results to the
 * view. changeUserImage chains two requests: the image upload yields its image URL, and that URL
 * feeds model.changeHeadImage. On success, both changeUserImage and changeUserName copy the new
 * values onto the UserInfoEnity they were given and set it as the Activity result with
 * "key_modified_device_photo" true. That only works when mView is an Activity and the entity is
 * Parcelable. changeUserName and outLogin go through BasePresenter's normalApiCall.
 */
package cn.galvetia.vangelis.makeonec.presenter.main.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.contract.main.mine.AccountInformationContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.entity.main.device.UploadImageBean;
import cn.galvetia.vangelis.makeonec.model.common.CommonModel;
import cn.galvetia.vangelis.makeonec.model.main.mine.AccountInformationModel;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;

import com.blankj.utilcode.util.ToastUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AccountInformationPresenter extends BasePresenter<AccountInformationContract.View> implements AccountInformationContract.Presenter {
    private CommonModel commonModel = new CommonModel();
    private AccountInformationModel model = new AccountInformationModel();
    @Override
    public void changeUserImage(final UserInfoEnity enity, File image) {
        // The upload runs first, and the head-image request is sent only when the step below turns
        // the upload reply into a URL.
        Subscription subscription = commonModel.uploadImage(image).flatMap(new Func1<ResponseEntity<UploadImageBean>, Observable<String>>() {
            @Override
            public Observable<String> call(final ResponseEntity<UploadImageBean> entity) {
                return Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // A failure flag or a missing body becomes an IllegalArgumentException
                        // carrying the server's description. This skips the second request and
                        // ends in onError below.
                        if (!entity.success() || entity.getResponse() == null) {
                            subscriber.onError(new IllegalArgumentException(entity.getDescription()));
                            return;
                        }
                        subscriber.onNext(entity.getResponse().getImgUrl());
                        subscriber.onCompleted();
                    }
                });
            }
        }).flatMap(new Func1<String, Observable<ResponseEntity<UserInfoEnity>>>() {
            @Override
            public Observable<ResponseEntity<UserInfoEnity>> call(String s) {
                return model.changeHeadImage(s);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity<UserInfoEnity>>(){
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only the upload check raises IllegalArgumentException, so only its
                        // server message is shown as a toast; FilterSubscriber's onError still
                        // runs first for every error.
                        if(e instanceof IllegalArgumentException)ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseEntity<UserInfoEnity> infoEnityResponseEntity) {
                        // Success needs both the flag and a body; any other reply shows the
                        // server's description instead.
                        if (infoEnityResponseEntity.success() && infoEnityResponseEntity.getResponse() != null) {
                            mView.toast("用户头像修改成功！");
                            String imageUrl = infoEnityResponseEntity.getResponse().getFigureurl();
                            mView.loadUserPhoto(imageUrl);
                            Intent intent = new Intent();
                            // The caller's entity is changed in place before it is put into the
                            // result intent, so both carry the new URL.
                            enity.setFigureurl(imageUrl);
                            intent.putExtra("key_modified_device_photo", true);
                            intent.putExtra("device_info", (Parcelable) enity);
                            ((Activity) mView).setResult(Activity.RESULT_OK, intent);
                        } else {
                            mView.toast(infoEnityResponseEntity.getDescription());
                        }
                    }
                });
        // Kept in compositeSubscription alongside the presenter's other requests.
        compositeSubscription.add(subscription);
    }

    @Override
    public void changeUserName(final UserInfoEnity infoEnity, final String name) {
        normalApiCall(model.updataUserName(name), new FilterSubscriber<ResponseEntity<UserInfoEnity>>() {
            @Override
            public void onNext(ResponseEntity<UserInfoEnity> infoEnityResponseEntity) {
                if (infoEnityResponseEntity.success() && infoEnityResponseEntity.getResponse() != null) {
                    mView.toast("修改成功！");
                    // The view gets the name the user typed, while the entity stores the nickname
                    // returned by the server.
                    mView.updataUserName(name);
                    String imageUrl = infoEnityResponseEntity.getResponse().getFigureurl();
                    mView.loadUserPhoto(imageUrl);
                    Intent intent = new Intent();
                    infoEnity.setFigureurl(imageUrl);
                    infoEnity.setNickname(infoEnityResponseEntity.getResponse().getNickname());
                    intent.putExtra("key_modified_device_photo", true);
                    intent.putExtra("device_info", (Parcelable) infoEnity);
                    ((Activity) mView).setResult(Activity.RESULT_OK, intent);
                } else {
                    mView.toast(infoEnityResponseEntity.getDescription());
                }
            }
        });
    }

    @Override
    public void outLogin() {
        // Errors are reported to the view as outStatus(false) and a toast, so the user hears when
        // logout fails.
        normalApiCall(model.outLogin(), new Subscriber<ResponseEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mView.outStatus(false);
                mView.toast("退出登录失败");
            }

            @Override
            public void onNext(ResponseEntity responseEntity) {
                // Any emitted response counts as a successful logout; its contents are not
                // checked.
                Log.e("退出登录","退出成功");
                mView.outStatus(true);
            }
        });
    }
}
