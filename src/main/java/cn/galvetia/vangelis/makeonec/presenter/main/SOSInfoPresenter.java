/*
 * Serves the SOS screen in five areas: it starts external navigation apps with a route to the
 * device, reads and changes a device's emergency tracking mode on the server, replies to an SOS,
 * and fetches the next upload time. Server calls go through SOSInfoModel on the io scheduler,
 * deliver on the main thread, and are added to the inherited compositeSubscription. Mode changes
 * consult BleCentralManager: the device's Bluetooth connection state is sent to the server as "1"
 * or "0", and in changeDeviceEmergencyStatus a connected device also gets a direct command. Each
 * successful change posts an updataDeviceList MessageEvent on the default EventBus.
 */
package cn.galvetia.vangelis.makeonec.presenter.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.base.MainApplication;
import cn.galvetia.vangelis.makeonec.contract.main.SOSInfoContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.EmergencyBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.EmergencyLocationBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.GetWorkingModeBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.NextUpTimeBean;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.model.main.SOSInfoModel;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;
import cn.galvetia.vangelis.makeonec.util.Toasts;
import cn.galvetia.vangelis.makeonec.widget.dialog.MessageEvent;

import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.net.URISyntaxException;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SOSInfoPresenter extends BasePresenter<SOSInfoContract.View> implements SOSInfoContract.Presenter {

    /**
     * Created in the constructor, so every request method can use it without a null check.
     */
    private SOSInfoModel model;

    public SOSInfoPresenter() {
        model = new SOSInfoModel();
    }

    public void navigate(final Context context, LatLng startPoint, LatLng endPoint) {
        try {
            // Intent.getIntent parses the URI string and throws URISyntaxException on a malformed
            // one, which is only printed below. Both points must be non-null here, because their
            // fields are read directly.
            Intent intent = Intent.getIntent("androidamap://route?sourceApplication=softname&slat="+startPoint.latitude+"&slon="+startPoint.longitude+"&sname=当前位置&dlat="+endPoint.latitude+"&dlon="+endPoint.longitude+"&dname=设备的位置&dev=0&m=0&t=1");
            boolean installed = AppUtils.isAppInstalled("com.autonavi.minimap");

            if (installed) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ToastUtils.showShort("高德地图正在启动");
            } else {
                ToastUtils.showShort("高德地图没有安装");
                Intent intent1 = new Intent();
                intent1.setData(Uri.parse("http://daohang.amap.com/index.php?id=201&CustomID=C021100013023"));
                intent1.setAction(Intent.ACTION_VIEW);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);

            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    public void BaiDu(Context context, LatLng startPoint, LatLng endPoint,String title) {

        if (context != null && startPoint != null && endPoint != null) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("baidumap://map/direction?destination=latlng:" + endPoint.latitude + "," + endPoint.longitude + "|name:" + title + "&coord_type=gcj02&mode=driving&src=cn.galvetia.vangelis.makeonec"));
            boolean b = AppUtils.isAppInstalled("com.baidu.BaiduMap");
            if (b) {
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ToastUtils.showShort("百度地图正在启动");
            }else {
                ToastUtils.showShort("未安装百度地图");
            }

        }
    }
    public void TenXun(Context context, LatLng startPoint, LatLng endPoint,String title) {

        if (context != null && startPoint != null && endPoint != null) {
        StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan?type=drive").append("&tocoord=").append(endPoint.latitude).append(",").append(endPoint.longitude).append("&to="+title);
        Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
            boolean b = AppUtils.isAppInstalled("com.tencent.map");
            if (b) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ToastUtils.showShort("腾讯地图正在启动");
            }else {
                ToastUtils.showShort("未安装腾讯地图");
            }

        }
    }

    /**
     * Asks the server for the device's emergency status by id and MAC and tells the view whether
     * the mode equals "1". A null deviceInfo returns before any request is made.
     */
    public void getDeviceLocation(DeviceInfo deviceInfo) {
        if (deviceInfo == null)
            return;

        String id = deviceInfo.getId();
        String mac = deviceInfo.getMac();

        Subscription subscription = model.getDeviceEmergencyStatus(id, mac)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity<EmergencyLocationBean>>() {
                    @Override
                    public void onNext(ResponseEntity<EmergencyLocationBean> emergencyLocationBeanResponseEntity) {

                        EmergencyLocationBean response = emergencyLocationBeanResponseEntity.getResponse();
                        // TextUtils.equals handles null, so a missing mode counts as off instead
                        // of throwing.
                        boolean equals = TextUtils.equals(response.getMode(), "1");

                        mView.setEmergencyStatus(equals);
                    }
                });

        compositeSubscription.add(subscription);
    }

    /**
     * Sends the Bluetooth command first, and only when the MAC is connected. It then looks up the
     * device in the local table to get its server id. If the device is not stored, the method
     * returns without updating the server, even though the command may already have been sent.
     */
    public void changeDeviceEmergencyStatus(String mac, boolean enable) {

        BleCentralManager instance = BleCentralManager.getInstance();
        boolean connected = instance.isConnected(mac);
        if (connected){
            model.sendCommandToDeviceChangeEmergencyStatus(enable);
        }

        DeviceTableOperator operator = new DeviceTableOperator(MainApplication.getContext());

        DeviceInfo deviceInfo = operator.queryDeviceInfo(mac);

        if (deviceInfo == null)
            return;

        String id = deviceInfo.getId();
        // Example: enable=true on a disconnected device sends deviceStatus "1" with loginStatus
        // "0".
        String deviceStatusBytes = enable ? "1" : "0";
        String loginStatusBytes;
        if (!connected) {
            loginStatusBytes = "0";
        } else {
            loginStatusBytes = "1";
        }

        Subscription subscription = model.putDeviceEmergencyStatus(id, mac, deviceStatusBytes, loginStatusBytes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity<EmergencyBean>>() {
                    @Override
                    public void onNext(ResponseEntity<EmergencyBean> emergencyLocationBeanResponseEntity) {
                        // connected and enable are effectively final, so the subscriber captures
                        // their values from call time. The success toast is shown only for a
                        // connected device, while the failure toast is shown in every failure
                        // case.
                        if (emergencyLocationBeanResponseEntity.success()){
                            if (connected) {
                                String message = enable ? "打开紧急追踪模式成功" : "关闭紧急追踪模式成功";
                                Toasts.showToastConis(message);
                            }
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
                        } else {
                            String message = enable ? "打开紧急追踪模式失败" : "关闭紧急追踪模式失败";
                            Toasts.showToastConis(message);
                        }
                    }
                });

        compositeSubscription.add(subscription);
    }

    /**
     * Reports a mode change to the server without sending any Bluetooth command. The mode string
     * is passed through unchanged, and "1" is read as tracking on while any other value is read as
     * off.
     */
    public void setDeviceSetMode(final String mac,final String mode) {
        BleCentralManager instance = BleCentralManager.getInstance();
        boolean connected = instance.isConnected(mac);
        String loginStatusBytes;
        if (connected) {
            loginStatusBytes = "1";
        } else {
            loginStatusBytes = "0";
        }
        Subscription subscription = model.setDeviceSetMode(mac, mode, loginStatusBytes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity<GetWorkingModeBean>>() {
                    @Override
                    public void onNext(ResponseEntity<GetWorkingModeBean> emergencyLocationBeanResponseEntity) {
                        if (emergencyLocationBeanResponseEntity.success()){
                            // The connection is checked again when the reply arrives, so a device
                            // that disconnected in the meantime gets no success toast, even though
                            // loginStatusBytes already reported it as connected.
                            BleCentralManager instance = BleCentralManager.getInstance();
                            boolean connected = instance.isConnected(mac);
                            if (connected) {
                                boolean equals = mode.equals("1");
                                String message = equals ? "打开紧急追踪模式成功" : "关闭紧急追踪模式成功";
                                Toasts.showToastConis(message);
                            }
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));

                            // Reached only on success. The view receives the requested mode
                            // together with the server's set_over_time string.
                            String response = emergencyLocationBeanResponseEntity.getResponse().getSet_over_time();
                            mView.setUpDataSuccess(mode,response);
                        } else {
                            boolean equals = mode.equals("1");
                            String message = equals ? "打开紧急追踪模式失败" : "关闭紧急追踪模式失败";
                            Toasts.showToastConis(message);
                        }

                    }
                });

        compositeSubscription.add(subscription);
    }

    /**
     * Sends an SOS reply for the given number. The result is only written to the log, and the view
     * is never called.
     */
    public void sosReply(String number) {
        Subscription subscription = model.sosReply(number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity>() {
                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        Log.e("sos反馈", "----------------成功"+responseEntity.getCode()+"----------Description:"+responseEntity.getDescription());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("sos反馈", "----------------错误");
                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * Fetches the next upload time for the given key. The caller's type is passed back to the view
     * unchanged, alongside the value in minutes.
     */
    public void getNextTime(final String string,final int type){
        Subscription subscription = model.getNextUpTime(string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity<NextUpTimeBean>>() {
                    @Override
                    public void onNext(ResponseEntity<NextUpTimeBean> responseEntity) {
                        String response = responseEntity.getResponse().getNextUpTime();
                        // The server string is parsed as an integer and divided by 60 with
                        // truncation, so "150" gives 2. A non-numeric string makes Integer.valueOf
                        // throw NumberFormatException.
                        int fen = Integer.valueOf(response) / 60;
                        Log.e("1111111请求nextTime", ""+fen);
                        mView.nextTime(fen,type);
                    }
                });
        compositeSubscription.add(subscription);

    }
}
