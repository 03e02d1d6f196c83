/*
 * Wraps device-setting endpoints of `retrofitService`: renaming and icon changes, unbinding, next
 * upload time, emergency mode and working mode. `modifyDevice` and `unbindDeviceFromServer` pass
 * their calls through `BaseModel`'s `justFilterStatus`. The other three return the service
 * Observable directly.
 */
package cn.galvetia.vangelis.makeonec.model.main.device;

import android.text.TextUtils;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.main.device.SettingContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.EmergencyBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.GetWorkingModeBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.ModifyDeviceBear;
import cn.galvetia.vangelis.makeonec.entity.main.device.NextUpTimeBean;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class SettingModel extends BaseModel implements SettingContract.Model {



    public Observable<ResponseEntity<ModifyDeviceBear>> modifyDevice(String deviceId, String newName, String validity_interval,
                                                                     String index) {
        Map<String, String> params = new HashMap<>();
        params.put("id", deviceId);
        params.put("another_name", newName);
        // `TextUtils.isEmpty` is true for both null and "", so the `type` key is left out in
        // either case while `id`, `another_name` and `head_img` are always sent.
        if (!TextUtils.isEmpty(validity_interval))
            params.put("type", validity_interval);
        params.put("head_img", index);
        return justFilterStatus(retrofitService.modifyDeviceInfo(params));
    }





    public Observable<ResponseEntity> unbindDeviceFromServer(DeviceInfo deviceId) {
        // The argument must be a non-null `DeviceInfo`. Only its `getId()` value reaches the
        // server.
        return justFilterStatus(retrofitService.unbindDevice(deviceId.getId()));
    }

    public Observable<ResponseEntity<NextUpTimeBean>> getNextUpTime(String mac) {
        return  retrofitService.getNextUpTime(mac);
    }

    public Observable<ResponseEntity<EmergencyBean>> putDeviceEmergencyStatus(String id, String mode, String onceCount, String twiceCount) {
        return retrofitService.putDeviceEmergencyStatus(id,mode,onceCount,twiceCount);
    }

    public Observable<ResponseEntity<GetWorkingModeBean>> setDeviceSetMode(String mac, String workingMode,String driving_mode) {
        return retrofitService.setDeviceSetMode(mac,workingMode,driving_mode);
    }
}
