/*
 * Wraps device emergency requests for the SOS screen. It reads and updates an emergency's status,
 * replies to an SOS, fetches a device's next up time and sets its working mode. Each request
 * passes its arguments in the same order to the matching inherited retrofitService call and
 * returns that Observable without subscribing.
 */
package cn.galvetia.vangelis.makeonec.model.main;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.main.SOSInfoContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.EmergencyBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.EmergencyLocationBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.GetWorkingModeBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.NextUpTimeBean;

import rx.Observable;

public class SOSInfoModel extends BaseModel implements SOSInfoContract.Model {


    public Observable<ResponseEntity<EmergencyLocationBean>> getDeviceEmergencyStatus(String deviceId, String emergencyId) {
        return retrofitService.getDeviceEmergencyStatus(deviceId,emergencyId);
    }

    public Observable<ResponseEntity<EmergencyBean>> putDeviceEmergencyStatus(String deviceId, String emergencyId,
                                                                              String status, String msg) {
        // status and msg are sent with the two ids. The response is parsed as EmergencyBean, not
        // the EmergencyLocationBean the read call returns.
        return retrofitService.putDeviceEmergencyStatus(deviceId,emergencyId,status, msg);
    }

    public void sendCommandToDeviceChangeEmergencyStatus(boolean b) {


    }

    public Observable<ResponseEntity> sosReply(String sosId) {
        return retrofitService.sosReply(sosId);
    }

    public Observable<ResponseEntity<NextUpTimeBean>> getNextUpTime(String deviceId) {
        return retrofitService.getNextUpTime(deviceId);
    }


    /**
     * The response is parsed as GetWorkingModeBean; status and runSeconds go out as the strings
     * given, unparsed.
     */
    public Observable<ResponseEntity<GetWorkingModeBean>> setDeviceSetMode(String deviceId, String status,String runSeconds) {
        return retrofitService.setDeviceSetMode(deviceId,status,runSeconds);
    }


}
