package cn.galvetia.vangelis.makeonec.contract.main.device;

import cn.galvetia.vangelis.makeonec.base.BaseView;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceBatBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.EmergencyLocationBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.LatestLocationBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.entity.main.wifi.SelectWifiBean;

import java.util.ArrayList;

/**
 * Defines view callbacks for a device detail screen. The view gets battery info as DeviceBatBean,
 * latest location beans, an emergency location, a working mode bean and a wifi list, and is told
 * when to upload a location or show a wait dialog. The presenter and model declare no methods.
 */
public interface DeviceDetailsContract {
    interface View extends BaseView {
        void onError(String errorMsg);

        void devicInfo(DeviceBatBean bat);

        void upLoadLocation();

        void getNewsLocation(LatestLocationBean newLocation);

        void uploadDeviceLocationSuccess(DeviceInfo deviceInfo);

        void setEmergencyStatus(EmergencyLocationBean urgent);

        /**
         * Passes a wait in minutes together with an int type chosen by the caller.
         */
        void showWaitMinutesDialog(int waitMinutes, int type);

        void SelectWifiList(ArrayList<SelectWifiBean> mList);

        void getWorkingModeBean(WorkingModeBean workingMode);

        /**
         * Gets the same LatestLocationBean as getNewsLocation plus an extra int type.
         */
        void getNewsisNotConntentLocation(LatestLocationBean newLocation, int type);

    }


    interface Presenter {

    }

    interface Model {


    }
}
