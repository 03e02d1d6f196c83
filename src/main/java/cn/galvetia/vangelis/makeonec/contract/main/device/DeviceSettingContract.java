/*
 * Defines device setting. The presenter changes the device photo, binds a device using a
 * BluetoothDeviceWrapper, sends device location through getDeviceContent or getDeviceC1Add using
 * an AMapLocation from the AMap location library, and loads default images and the device mode.
 * The model returns rx Observables of ResponseEntity, typed for the default image groups and for
 * the working mode.
 */
package cn.galvetia.vangelis.makeonec.contract.main.device;

import cn.galvetia.vangelis.makeonec.base.BaseView;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.BluetoothDeviceWrapper;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceDefaultPhotoGroup;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;

import com.amap.api.location.AMapLocation;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;

/**
 * 设备设置Contract
 */
public interface DeviceSettingContract {
    interface View extends BaseView {
        void onError(String errorMsg);

        void loadDevicePhoto(String imgUrl);

        void initFragments(ArrayList<DeviceDefaultPhotoGroup> groups);

        void notifyBindSuccess(DeviceInfo bluetoothWrapper);

        void uploadDeviceLocationSuccess(DeviceInfo deviceInfo);

    }

    interface Presenter {

        void modifyDevicePhoto(File photo);

        /**
         * Takes the device bean, the bluetooth wrapper and two strings, userId and s.
         */
        void bindDevice(DeviceInfo bean, BluetoothDeviceWrapper deviceWrapper, String userId, String s);

        /**
         * Both location methods take the same AMapLocation, DeviceInfo, key and userId, so callers
         * choose the path by which method they call.
         */
        void getDeviceContent(AMapLocation aMapLocation, DeviceInfo bean, String key, String userId);

        void getDeviceC1Add(AMapLocation aMapLocation, DeviceInfo bean, String key, String userId);

        void getDefaultImg();

        void getDeviceMode(String key, String userId, String model);
    }

    interface Model {



        Observable<ResponseEntity<ArrayList<DeviceDefaultPhotoGroup>>> getDefaultDeviceImg();

        /**
         * Takes eleven Strings by position, so swapping two of them still compiles; callers must
         * keep the declared order.
         */
        Observable<ResponseEntity> uploadDeviceLocation(String userId, String ImeiID, String locationType, String atitude, String longitude, String adds, String data, String lfxl, String gg, String ss, String waterError);

        /**
         * Takes five strings, and its coordinates are passed as text, so any number formatting is
         * left to the caller.
         */
        Observable<ResponseEntity> uploadDeviceC1Location(String userId, String ImeiID, String lat, String lon, String adds);

        Observable<ResponseEntity<WorkingModeBean>> getDeviceGetModel(String key, String address, String model);
    }
}
