/*
 * Builds request parameters for device-setting calls and hands them to the `retrofitService`
 * inherited from `BaseModel`, returning the resulting Observables. The two location uploads post
 * to the same service method with different key sets. `uploadBindResultToServer` and
 * `getDeviceGetModel` subscribe on a new thread and deliver results on the Android main thread.
 * The other methods leave scheduling to the caller.
 */
package cn.galvetia.vangelis.makeonec.model.main.device;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.main.device.DeviceSettingContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceDefaultPhotoGroup;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceSettingModel extends BaseModel implements DeviceSettingContract.Model {
    @Override
    public Observable<ResponseEntity<ArrayList<DeviceDefaultPhotoGroup>>> getDefaultDeviceImg() {
        return retrofitService.getDefaultDeviceImg();
    }

    @Override
    public Observable<ResponseEntity> uploadDeviceLocation(String eq_id, String longitude, String latitude, String speed, String e_power, String charging, String type, String is_move, String move_distance, String still_time, String accuracy_efficiency) {
        // Several server keys differ from the parameter names: `e_power` is sent as
        // `electric_voltage`, `charging` as `chg`, `move_distance` as `move_time`, `still_time` as
        // `static_time` and `accuracy_efficiency` as `log`.
        HashMap<String, String> params = new HashMap<>();
        params.put("eq_id", eq_id);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("speed", speed);
        params.put("electric_voltage", e_power);
        params.put("chg", charging);
        params.put("type", type);
        params.put("is_move", is_move);
        params.put("move_time", move_distance);
        params.put("static_time", still_time);
        params.put("log", accuracy_efficiency);
        return retrofitService.uploadDeviceLocation(params);
    }

    @Override
    public Observable<ResponseEntity> uploadDeviceC1Location(String eq_id, String longitude, String latitude, String electric_voltage, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("eq_id", eq_id);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("electric_voltage", electric_voltage);
        params.put("type", type);
        // This uses the same service call as `uploadDeviceLocation` but sends only five keys, so
        // none of the motion, charging or log fields appear in this request.
        return retrofitService.uploadDeviceLocation(params);
    }


    public Observable<ResponseEntity<DeviceInfo>> uploadBindResultToServer(CharSequence deviceId, CharSequence iconIndex, CharSequence deviceName, String iccId, String qr, String version,String power,String address) {
        HashMap map = new HashMap(3);


        // String concatenation turns a null argument into the text "null", so these four keys are
        // sent in every request, even when an argument is null.
        map.put("m_id", "" + deviceId);
        map.put("head_img", "" + iconIndex);
        map.put("another_name", "" + deviceName);
        map.put("mac", ""+ address);
        // The optional fields are added only when non-null, so the server sees no key at all for a
        // missing value. The version is upper-cased first, so "v1.2" is sent as "V1.2".
        if(iccId!=null)
            map.put("iccid",  iccId);
        if(qr!=null)
            map.put("imei", qr);
        if(version!=null)
            map.put("version",version.toUpperCase());
        if(power!=null)
            map.put("bat",power);
        // `subscribeOn` runs the request on a fresh thread, and `observeOn` delivers the response
        // on the main thread, where UI code can use it directly.
        return this.retrofitService.uploadBindResultToServer(map).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ResponseEntity<WorkingModeBean>> getDeviceGetModel(String mac,String type,String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mac", mac);
        // `type` must not be null, because `equals` is called on it. The `type` key is sent only
        // when its value is exactly "1"; any other value sends `mac` alone.
        if(type.equals("1"))
        params.put("type",type);
        return retrofitService.getDeviceGetModel(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
