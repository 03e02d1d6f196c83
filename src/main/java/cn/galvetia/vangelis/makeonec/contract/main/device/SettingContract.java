/*
 * Defines view callbacks for device settings: update result, errors, photo loading, time values,
 * urgent and working mode beans, and unbinding. The presenter's only method changes the photo for
 * a given DeviceInfo.
 */
package cn.galvetia.vangelis.makeonec.contract.main.device;

import cn.galvetia.vangelis.makeonec.base.BaseView;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;

import java.io.File;

/**
 * 设备设置契约类
 */
public interface SettingContract {
    interface View extends BaseView {
        void setUpDataSuccess(String title, String time);

        void onError();

        void loadDevicePhoto(String imgUrl);

        void nextTime(int time, int time1);

        void getUrgent(WorkingModeBean device, int i);

        void endTime(int endTime);

        void getWorkingModeBean(WorkingModeBean workingMode);

        void unbindSuccess();
    }

    interface Presenter {
        /**
         * Takes the target device as well as the File, unlike the photo method in
         * DeviceSettingContract.
         */
        void modifyDevicePhoto(DeviceInfo bean, File photo);
    }

    interface Model {

    }
}
