/*
 * Starts and stops location updates through a LocationModel built from the context, and forwards
 * each BDLocation the model reports to the view given in the constructor.
 */
package cn.galvetia.vangelis.makeonec.presenter;

import android.content.Context;

import cn.galvetia.vangelis.makeonec.model.location.ILocationModel;
import cn.galvetia.vangelis.makeonec.model.location.ILocationStatusListener;
import cn.galvetia.vangelis.makeonec.model.location.ILocationView;
import cn.galvetia.vangelis.makeonec.model.location.LocationModel;

import com.baidu.location.BDLocation;

/**
 * 这是百度地图位置显示的Presenter类
 */
public class LocationPresenter {
    private Context mContext;
    private ILocationModel mLocationModel;
    private ILocationView mLocationView;
    public LocationPresenter(Context context,ILocationView view){
        mContext=context;
        mLocationView=view;
        mLocationModel=new LocationModel(mContext);
    }
    public void startLocation(){
        // A new listener is handed to the model on every start call, and each location it receives
        // goes straight to receiveLocaiton with no filtering.
        mLocationModel.startLocation(new ILocationStatusListener() {
            @Override
            public void receiveLocation(BDLocation location) {
                mLocationView.receiveLocaiton(location);
            }
        });
    }
    /**
     * Delegates to the model, and the view gets no callback for stopping.
     */
    public void stopLocation(){
        mLocationModel.stopLocation();
    }
}
