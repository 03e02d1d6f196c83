package cn.galvetia.vangelis.makeonec.contract.main.location;

import android.content.Context;

import cn.galvetia.vangelis.makeonec.base.BaseView;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceFragmentPageBean;
import cn.galvetia.vangelis.makeonec.util.Callback;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;

import java.util.List;

/**
 * Own position on the map and the markers of the devices.
 */
public interface LocationContract {
    interface View extends BaseView {
        void setMapCenter(double latitude, double longitude);

        void drawDevicePhotoMarker(List<DeviceFragmentPageBean> list);
    }

    interface Presenter {
        void locateToCurrentPosition(Context context);
    }

    interface Model {
        /**
         * Stores the last fix as JSON (SP key_last_location) and reads it back.
         */
        Gson gson = new Gson();

        void locate(Callback<AMapLocation> callback);

        void stopLocation();
    }
}
