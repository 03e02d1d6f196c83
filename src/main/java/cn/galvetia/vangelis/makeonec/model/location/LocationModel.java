package cn.galvetia.vangelis.makeonec.model.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Runs one Baidu location client for the phone's own position. Every fix it gets goes to the
 * listener of the latest startLocation until stopLocation.
 */
public class LocationModel implements ILocationModel {
    private static final int SCAN_SPAN = 6000;
    private static final String COOR_TYPE = "bd09ll";
    private Context mContext;
    private LocationClient mLocationClient;
    private ILocationStatusListener mStatusListener;

    private final BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && mStatusListener != null) {
                mStatusListener.receiveLocation(location);
            }
        }
    };

    public LocationModel(Context context) {
        mContext = context;
    }

    /**
     * Makes the client on the first call; later calls only swap the listener and start the
     * client again if it was stopped.
     */
    @Override
    public void startLocation(ILocationStatusListener iLocationStatusListener) {
        mStatusListener = iLocationStatusListener;
        if (mLocationClient == null) {
            initLocation();
        }
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    @Override
    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * High accuracy with GPS, a fix every SCAN_SPAN ms, with its address, in Baidu coordinates.
     */
    @Override
    public void initLocation() {
        mLocationClient = new LocationClient(mContext);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType(COOR_TYPE);
        option.setScanSpan(SCAN_SPAN);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(mListener);
    }
}
