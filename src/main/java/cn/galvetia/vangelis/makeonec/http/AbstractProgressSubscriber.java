/*
 * Runs one RxJava request's result through a subscriber that also controls a progress dialog. The
 * dialog helper gets this object as its listener, so cancelling the dialog unsubscribes the
 * request. onNext hands each item to success. onError turns the failure into a code and text for
 * error, and both onError and onCompleted close the dialog. Once the dialog is closed its handler
 * is dropped, so later show or dismiss calls do nothing.
 */
package cn.galvetia.vangelis.makeonec.http;

import android.content.Context;
import android.util.Log;

import cn.galvetia.vangelis.makeonec.listener.ProgressStatusListener;
import cn.galvetia.vangelis.makeonec.utils.MyProgressDialogUtil;
import cn.galvetia.vangelis.makeonec.utils.NetUtil;

import rx.Subscriber;

/**
 * 用途 ： 本框架的订阅类
 */
public abstract class AbstractProgressSubscriber<T> extends Subscriber<T> implements ProgressStatusListener {

    private MyProgressDialogUtil mProgressDialogHandler;
    private Context mContext;

    /**
     * 构造
     */
    public AbstractProgressSubscriber(Context context) {
        // Passes this in as the ProgressStatusListener, so onCancelProgress below can end the
        // subscription.
        mProgressDialogHandler = new MyProgressDialogUtil(context, this);
        mContext = context;
    }

    /**
     * 取消订阅
     */
    @Override
    public void onCancelProgress() {
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    /**
     * 结束
     */
    @Override
    public void onCompleted() {
        dismissProgressDialog();
    }

    /**
     * 出错
     */
    @Override
    public void onError(Throwable e) {
        Log.i("lihua", "onError e:" + e.getMessage());
        // The network check comes first, so when the device is offline even a MakeOneApiException
        // is reported as code 1.
        if (!NetUtil.isNetworkAvalible(mContext)) {
            error(1, "网络不可用");
        } else {
            if (e instanceof MakeOneApiException) {
                // Uses the server code kept in the exception. An exception built from plain text
                // reports code 0 here.
                error(((MakeOneApiException) e).getCode(), e.getMessage());
            } else {
                error(2, "请求失败，请稍后再试...");
            }
        }
        // The subclass error callback runs before the dialog is dismissed.
        dismissProgressDialog();
    }


    /**
     * 取消弹框
     */
    public void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.dismissProgressDialog();
            // Clearing the handler makes a second dismiss, and any later showProgressDialog, a
            // no-op.
            mProgressDialogHandler = null;
        }
    }

    /**
     * 成功回调
     */
    @Override
    public void onNext(T t) {
        success(t);
    }


    /**
     * 成功
     */
    protected abstract void success(T o);

    /**
     * 失败
     */
    protected abstract void error(int code, String msg);

    /**
     * 显示弹框
     */
    public void showProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.show();
        }
    }
}
