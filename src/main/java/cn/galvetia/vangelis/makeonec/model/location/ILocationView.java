/*
 * View callback receiving a Baidu BDLocation, separate from ILocationStatusListener on the model
 * side.
 */
package cn.galvetia.vangelis.makeonec.model.location;

import com.baidu.location.BDLocation;

public interface ILocationView {
    /**
     * 接收位置信息
     *
     * @param bdLocation 位置信息
     */
    void receiveLocaiton(BDLocation bdLocation);
}
