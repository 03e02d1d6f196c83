/*
 * Runs a Bluetooth LE scan through the `BleCentralManager` singleton and emits each nearby, not
 * yet reported device as a `BluetoothDeviceWrapper`. The `devices` set on this model instance is
 * shared by every subscription to `searchEnvironmentBluetooth`. Its scan callback clears the set
 * when a scan starts and then fills it from `onLeScan`. The two server lookups put the MAC into a
 * parameter map. They then pass the call through `BaseModel`'s `filterStatus` or
 * `justFilterStatus`.
 */
package cn.galvetia.vangelis.makeonec.model.main.device;

import android.util.Log;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.main.device.SearchDeviceContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.BluetoothDeviceWrapper;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceStatusBean;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;

public class SearchDeviceModel extends BaseModel implements SearchDeviceContract.Model {

    public static final String TAG = "SearchDeviceModel";

    /**
     * Checked before a scan result is emitted, so a device held here is not reported again.
     * Matching uses the MAC address; each new scan starts with an empty set.
     */
    private Set<String> devices = new HashSet<>();


    //查找用户手机周围的设备
    @Override
    public Observable<BluetoothDeviceWrapper> searchEnvironmentBluetooth(){
        // Each subscription starts its own scan inside `call`. The callback emits only `onNext`
        // and never signals completion or error, so the stream stays open after `onScanFinished`
        // runs.
        return Observable.create(new Observable.OnSubscribe<BluetoothDeviceWrapper>() {

            @Override
            public void call(Subscriber<? super BluetoothDeviceWrapper> subscriber) {

                //搜索设备
                BleCentralManager.getInstance().scan(new BleScanCallback() {

                    @Override
                    public void onScanStarted(boolean success) {
                        // The set is emptied when the scan starts, so devices found in an earlier
                        // scan can be reported again.
                        devices.clear();
                    }

                    @Override
                    public void onScanning(BleDevice result) {

                    }

                    @Override
                    public void onLeScan(BleDevice result) {
                        super.onLeScan(result);
                        //排除已经搜索到过的设备，与信号强度不大于-65的设备
                        if (result.getRssi() > -65 && !devices.contains(result.getMac())) {
                            Log.e("搜索页面搜索到的设备  >  ", result.getMac());
                            // The MAC is recorded before emitting, so later advertisements from
                            // the same device during this scan fail the `contains` check.
                            devices.add(result.getMac());

                            BluetoothDeviceWrapper deviceWrapper = new BluetoothDeviceWrapper(result.getDevice(), result.getRssi());
                            subscriber.onNext(deviceWrapper);
                        }
                    }
                    @Override
                    public void onScanFinished(List<BleDevice> scanResultList) {
                    }
                });
                UUID[] serviceUuids = {UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")};
            }
        });
    }

    @Override
    public Observable<DeviceInfo> fetchDeviceInfo(String mac, String qrCode) {
        // The QR code value is sent under the `device_name` key. Going through `filterStatus`
        // changes the result type from a response wrapper to a bare `Observable<DeviceInfo>`.
        Map<String, String> map = new HashMap<>(1);
        map.put("mac", mac);
        map.put("device_name", qrCode);
        return filterStatus(retrofitService.fetchDeviceInfo(map));
    }

    @Override
    public Observable<ResponseEntity<DeviceStatusBean>> getDeviceStatus(String mac) {
        Map<String, String> map = new HashMap<>(1);
        map.put("mac", mac);
        // `justFilterStatus` keeps the `ResponseEntity` wrapper in the result type, unlike the
        // `filterStatus` call used for device info.
        return justFilterStatus(retrofitService.getDeviceStatus(map));
    }
}
