/*
 * Scans for nearby Bluetooth devices and looks up each one's device info through the model. It
 * shows the view only C1, C2 or C3 devices whose RSSI is above -65. If the phone lacks Bluetooth
 * it toasts and stops. If the adapter is off, it registers a state listener, asks the client to
 * open Bluetooth and reruns the search once the adapter is on. getDeviceStatus expects a wrapper
 * whose DeviceInfo was set during the search, since it reads the MAC from that info to query
 * status. It then passes the response code and the wrapper to the view.
 */
package cn.galvetia.vangelis.makeonec.presenter.main.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.contract.main.device.SearchDeviceContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.BluetoothDeviceWrapper;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceStatusBean;
import cn.galvetia.vangelis.makeonec.model.main.device.SearchDeviceModel;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SearchDevicePresenter extends BasePresenter<SearchDeviceContract.View> implements SearchDeviceContract.Presenter{
    /**
     * Created once in the constructor and shared by the scan, the per-device info lookup and the
     * status query.
     */
    private SearchDeviceModel model;
    public SearchDevicePresenter(){
        model = new SearchDeviceModel();
    }
    @Override
    public void searchBluetoothDevice() {
        // Without Bluetooth support, no listener is registered and no scan starts; the user only
        // sees a toast.
        if(!BleCentralManager.supportBluetooth()){
            mView.toast("该手机不支持蓝牙设备连接！");
            return;
        }
       // Reached only after the support check passes, so a default adapter is expected here.
       boolean openStatus = BluetoothAdapter.getDefaultAdapter().isEnabled();
        // Opening is requested, and the search starts once the adapter is on.
        if(!openStatus){
           // The listener removes itself on the first "on" event before rerunning the search. A
           // second event therefore cannot start another scan through this listener. "Off" events
           // are ignored and leave it registered.
           BleCentralManager.getInstance().bluetoothClient.registerBluetoothStateListener(new BluetoothStateListener() {
               @Override
               public void onBluetoothStateChanged(boolean openOrClosed) {
                   if (openOrClosed) {
                       BleCentralManager.getInstance().bluetoothClient.unregisterBluetoothStateListener(this);
                       searchBluetoothDevice();
                   }
               }
           });
           // 开启蓝牙
           BleCentralManager.getInstance().bluetoothClient.openBluetooth();
           // Returning here stops a scan from starting while the adapter is off; the listener
           // restarts the search instead.
           return;
       }
        // Every scanned device triggers its own info lookup. With flatMap, results arrive in
        // completion order, not scan order. A failed lookup drops only its own device.
        model.searchEnvironmentBluetooth().flatMap(new Func1<BluetoothDeviceWrapper, Observable<HashMap<String, Object>>>() {
            @Override
            public Observable<HashMap<String, Object>> call(final BluetoothDeviceWrapper bleDevice) {
                BluetoothDevice bluetoothDevice = bleDevice.getBluetoothDevice();
                String macAddress = bluetoothDevice.getAddress();
                String deviceName = bluetoothDevice.getName();
                // The lookup key is the scanned device's own address and name, passed as read. In
                // RxJava the subscribeOn nearest the source decides the thread, so the lookup runs
                // on io.
                return model.fetchDeviceInfo(macAddress,deviceName)
                        .map(new Func1<DeviceInfo, HashMap<String, Object>>() {
                            @Override
                            public HashMap<String, Object> call(DeviceInfo s) {
                                // Info and scanned wrapper travel together in one map. The keys
                                // "deviceInfo" and "bleDevice" must match the reads in onNext, or
                                // the casts there return null.
                                HashMap paramsMap = new HashMap();
                                paramsMap.put("deviceInfo", s);
                                paramsMap.put("bleDevice", bleDevice);
                                return paramsMap;
                            }
                        }).onErrorResumeNext(Observable.<HashMap<String, Object>>empty())
                        .subscribeOn(Schedulers.io())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        }).subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<HashMap<String, Object>>() {
                    @Override
                    public void onNext(HashMap<String, Object> hashMap) {
                        DeviceInfo deviceInfo = (DeviceInfo) hashMap.get("deviceInfo");
                        BluetoothDeviceWrapper bleDevice = (BluetoothDeviceWrapper)hashMap.get("bleDevice");
                        // A missing DeviceInfo ends handling for this item without any message to
                        // the user.
                        if(deviceInfo==null)return;
                        // 判断是不是 C1/C2/C3 设备。
                        if(deviceInfo.isC2()||deviceInfo.isC1()||deviceInfo.isC3()) {
                            // A missing wrapper on a matching device stops handling and shows a
                            // retry toast instead of displaying it.
                            if(bleDevice==null){
                                ((SearchDeviceContract.View)mView).toast("未找到设备，请重试");
                                return;
                            }
                            // Storing the info on the wrapper is what lets getDeviceStatus later
                            // read the MAC from it. The device is shown only when the view is
                            // attached and the RSSI is above -65. For example, -60 is shown and
                            // -70 is skipped silently.
                            bleDevice.setDeviceInfo(deviceInfo);
                            //展示设备
                            if(isViewAttached())
                                if(bleDevice.getRssi()>-65)
                                ((SearchDeviceContract.View)mView).showDeviceInfo(bleDevice);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failure of the scan stream reaches the view as an empty message, and
                        // only while the view is attached.
                        if(isViewAttached())
                            ((SearchDeviceContract.View)mView).onError("");
                    }
                });
    }

    public void getDeviceStatus(BluetoothDeviceWrapper bleDevice){
        // A null wrapper makes no request and only asks the user to search again.
        if(bleDevice==null){
            if(isViewAttached())
                mView.onError("数据异常，重新搜索");
            return;
        }
        // The MAC comes from the looked-up DeviceInfo, not from the BluetoothDevice address.
        model.getDeviceStatus(bleDevice.getDeviceInfo().getMac())
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity<DeviceStatusBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // String.valueOf turns a null message into the text "null", so a message
                        // is always logged.
                        Log.e("ResponseEntity",String.valueOf(e.getMessage()));
                        if(isViewAttached())
                            ((SearchDeviceContract.View)mView).onError("网络异常");
                    }

                    @Override
                    public void onNext(ResponseEntity<DeviceStatusBean> responseEntity) {
                        // Only the response code and the wrapper reach the view; the response body
                        // is not passed on.
                        if(isViewAttached())
                        ((SearchDeviceContract.View)mView).deviceStatus(responseEntity.getCode(),bleDevice);
                    }
                });
    }
}
