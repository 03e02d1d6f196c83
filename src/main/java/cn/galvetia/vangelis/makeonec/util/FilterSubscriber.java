/*
 * Base Rx subscriber that turns request errors into toasts and keeps the last message in the
 * public error field; subclasses supply onNext. Timeouts and failed connections show a network
 * message unless the top activity's class name contains DeviceDetailsActivity. JSON parse errors
 * and ApiException each show their own message. Other errors are only logged, and onCompleted does
 * nothing.
 */
package cn.galvetia.vangelis.makeonec.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import cn.galvetia.vangelis.makeonec.base.MainApplication;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import rx.Subscriber;

public abstract class FilterSubscriber<T> extends Subscriber<T> {
    public String error;

    public FilterSubscriber() {
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        Log.e("Error", "------------------------" + e.getMessage());
        if (e instanceof TimeoutException || e instanceof SocketTimeoutException || e instanceof
                ConnectException) {//e是连接超时的异常 TimeoutException timeout  SocketTimeoutException
            // read timed out  ConnectException Failed to connect
            error = "网络不稳定，请稍后尝试";
            Log.e("请求", error);
            // Any exception from showing the toast is swallowed so that error handling itself
            // cannot fail.
            if (!isTopDeviceDetailsActivity()) {
                try {
                    Toasts.showToastConis(error);
                } catch (Exception ex) {

                }finally {
                    e.printStackTrace();
                }

            }
        }
        // This is a separate if rather than else-if, but none of the timeout types is a
        // JsonSyntaxException or ApiException, so at most one message is chosen.
        if (e instanceof JsonSyntaxException) {
            error = "Json格式出错了";
            Log.e("请求", error);
            ToastUtils.showShort(error);
        } else if (e instanceof ApiException) {
            // Uses the message ApiException built from its code, so side effects such as the
            // logout for code 1 have already run.
            error = e.getMessage();
            Log.e("请求", error);
            ToastUtils.showShort(error);
            e.printStackTrace();
        }

    }

    private boolean isTopDeviceDetailsActivity() {
        ActivityManager manager = (ActivityManager) MainApplication.getContext().getSystemService
                (Context.ACTIVITY_SERVICE);
        // Asks for only the single most recent task and inspects its top activity.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo cinfo = runningTaskInfo.get(0);
        ComponentName name = cinfo.topActivity;
        return name.getClassName().contains("DeviceDetailsActivity");

    }

}
