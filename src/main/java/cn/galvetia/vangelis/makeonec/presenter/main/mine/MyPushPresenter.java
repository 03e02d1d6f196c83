/*
 * Lists and deletes the current user's posts. Both list methods send the page number as a string
 * along with LoginModel.getToken(), and they differ only in which view method receives the
 * ArrayList. Delete removes a post by id and tells the view which list position to drop. Every
 * subscription runs on io, delivers on the main thread and is added to BasePresenter's
 * compositeSubscription.
 */
package cn.galvetia.vangelis.makeonec.presenter.main.mine;

import android.util.Log;

import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.contract.main.mine.MyPushContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.circle.CircleBean;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.model.main.mine.MyPushModel;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyPushPresenter extends BasePresenter<MyPushContract.View> implements MyPushContract.Presenter {
    private MyPushModel myPushModel = new MyPushModel();
    private LoginModel loginModel = new LoginModel();
    @Override
    public void listMyPushContent(int page) {
        // The page goes to the model as text, so page 2 becomes "2".
        Subscription subscription = myPushModel.listMyPush(page+"",LoginModel.getToken()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ArrayList<CircleBean>>(){
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // String.valueOf turns a null message into the text "null" before logging.
                        Log.e("error",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(ArrayList<CircleBean> circleBeans) {
                       mView.listContent(circleBeans);
                    }
                });
        compositeSubscription.add(subscription);
    }

    public void listMyPushLoadMore(int page) {
        Subscription subscription = myPushModel.listMyPush(page+"",LoginModel.getToken()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ArrayList<CircleBean>>(){
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("error",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(ArrayList<CircleBean> circleBeans) {
                        mView.listLoadMore(circleBeans);
                    }
                });
        compositeSubscription.add(subscription);
    }
    /**
     * id names the post on the server; postion is the view's list index, captured for the
     * callback.
     */
    public void Delete(int id, final int postion) {
        Subscription subscription = myPushModel.Delete(id, LoginModel.getToken()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity>(){
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        // A delete counts as done only when the reply has a null body; a reply
                        // with a body leaves the list unchanged.
                        if(responseEntity.getResponse()==null){
                            mView.delete(postion);
                        }
                    }
                });
        compositeSubscription.add(subscription);

    }
}
