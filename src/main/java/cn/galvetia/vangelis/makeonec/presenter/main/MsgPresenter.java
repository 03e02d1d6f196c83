/*
 * Fetches pages of messages and deletes single messages through MsgModel, running each request on
 * the RxJava io scheduler and delivering the result on the Android main thread to the inherited
 * mView. Refresh and load-more both call the same listMsg(page) and differ only in which view
 * callback gets the list; load-more also turns a null list into an empty one. Every subscription
 * is added to the inherited compositeSubscription, so it is grouped with the presenter's other
 * requests.
 */
package cn.galvetia.vangelis.makeonec.presenter.main;

import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.contract.main.MsgContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.MessageBean;
import cn.galvetia.vangelis.makeonec.model.main.MsgModel;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MsgPresenter extends BasePresenter<MsgContract.View> implements MsgContract.Presenter{

    public static final String TAG = "MsgPresenter";

    /**
     * Created in the constructor, so every request method can use it without a null check.
     */
    private MsgModel model;

    public MsgPresenter() {
        model = new MsgModel();
    }

    /**
     * Reloads the given page and passes the list straight to refreshedData, so the view can
     * receive null when the response carries no list. Any failure reaches the view only as
     * onError(), with no details.
     */
    public void refreshMsg(int page) {
        Subscription subscription = model.listMsg(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity<ArrayList<MessageBean>>>(){
                    @Override
                    public void onNext(ResponseEntity<ArrayList<MessageBean>> arrayListResponseEntity) {
                        mView.refreshedData(arrayListResponseEntity.getResponse());
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onError();
                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * Fetches a further page for appending. Unlike refreshMsg, the view never gets null here,
     * because a missing list is replaced by an empty ArrayList with capacity 0.
     */
    public void listMessageLoadMore(int page) {
        Subscription subscription = model.listMsg(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity<ArrayList<MessageBean>>>(){
                    @Override
                    public void onNext(ResponseEntity<ArrayList<MessageBean>> response) {
                        if (response.getResponse()==null){
                            mView.loadedMoreData(new ArrayList<MessageBean>(0));
                        } else {
                            mView.loadedMoreData(response.getResponse());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onError();
                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * Deletes the message by id on the server, then tells the view to remove the row at postion.
     * The parameter is final so the anonymous subscriber can capture it. The row is removed
     * whenever onNext fires, whatever the response body holds.
     */
    public void MessageDelete(int messageId, final int postion) {
        Subscription subscription = model.MsgDelete(messageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity>(){
                    @Override
                    public void onNext(ResponseEntity response) {
                        if (response.getResponse()==null){
                            mView.delete(postion);
                        } else {
                            mView.delete(postion);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error goes only to FilterSubscriber's own onError and the view is
                        // not told, so no row is removed when the delete fails.
                        super.onError(e);
                    }
                });
        compositeSubscription.add(subscription);
    }
}
