/*
 * Wraps a Baidu BDLocation result so it can be posted as an event; the reference is stored and
 * returned as is, so a null location passes through unchanged.
 */
package cn.galvetia.vangelis.makeonec.enity.eventbus;

import com.baidu.location.BDLocation;

/**
 * 百度地图定位事件返回
 */

public class LocationInfoEvent {

    // 定位信息数据
    private BDLocation mBdLocation;


    // 构造函数
    public LocationInfoEvent(BDLocation bdLocation) {
        mBdLocation = bdLocation;
    }


    // 获得定位信息数据
    public BDLocation getmBdLocation() {
        return mBdLocation;
    }


    // 设置定位信息数据
    public void setmBdLocation(BDLocation mBdLocation) {
        this.mBdLocation = mBdLocation;
    }

}
