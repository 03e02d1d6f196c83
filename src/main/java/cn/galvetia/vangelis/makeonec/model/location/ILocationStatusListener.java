/*
 * Callback that receives a Baidu BDLocation result passed to ILocationModel.startLocation's
 * listener.
 */
package cn.galvetia.vangelis.makeonec.model.location;

import com.baidu.location.BDLocation;

public interface ILocationStatusListener {
    /**
     * 接收地址信息
     *
     * @param bdLocation 位置信息
     */
    void receiveLocation(BDLocation bdLocation);
}
