/*
 * Defines the bluetooth device search. The presenter starts a search, and the model emits found
 * devices from searchEnvironmentBluetooth, fetches DeviceInfo by name and IMEI, and fetches a
 * DeviceStatusBean by IMEI. The view gets an int status with a device, device info, a call to hide
 * the search animation, an int for showDeviceRsa, and errors.
 */
package cn.galvetia.vangelis.makeonec.contract.main.device;

import cn.galvetia.vangelis.makeonec.base.BaseView;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.BluetoothDeviceWrapper;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceStatusBean;

import rx.Observable;

public interface SearchDeviceContract {
    interface View extends BaseView {
        void deviceStatus(int status, BluetoothDeviceWrapper device);

        void showDeviceInfo(BluetoothDeviceWrapper deviceWrapper);

        void hideSearchAnimation();

        void showDeviceRsa(int msg);

        void onError(String msg);
    }

    interface Presenter {
        void searchBluetoothDevice();
    }

    interface Model {
        Observable<DeviceInfo> fetchDeviceInfo(String name, String imei);

        Observable<ResponseEntity<DeviceStatusBean>> getDeviceStatus(String imei);

        /**
         * Emits BluetoothDeviceWrapper items one by one as a stream.
         */
        Observable<BluetoothDeviceWrapper> searchEnvironmentBluetooth();
    }
}
