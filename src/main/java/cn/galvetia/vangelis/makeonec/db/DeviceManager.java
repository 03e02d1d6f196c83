/*
 * Reads and edits rows of the device table through the inherited daoSession. It can look up a
 * device by MAC address or by dID, delete a device, write its double-bind status as "on" or "off",
 * and check whether a display name is already taken.
 */
package cn.galvetia.vangelis.makeonec.db;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.galvetia.vangelis.makeonec.dao.DeviceDao;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;

import java.util.List;

/**
 * Class: 对于device表的管理类
 */

public class DeviceManager extends BaseDao<Device> {
    DeviceManager(Context context) {
        super(context);
    }

    private static final String TAG = "DeviceManagerLog";

    @Nullable
    public Device getDeviceByMac(String mac) {
        // unique() returns null when no row has this MAC and throws if more than one does, so MAC
        // values are expected to be distinct.
        Device findDevice = daoSession.getDeviceDao().queryBuilder().where(DeviceDao.Properties
                .Mac.eq(mac)).build().unique();

        if (findDevice == null) {
            return null;
        } else {
            return findDevice;
        }
    }

    /**
     * 根据dID删除设备
     */
    public void deleteDeviceByID(Long dID){
        Device findDevice = daoSession.getDeviceDao().queryBuilder().where(DeviceDao.Properties.DId.eq
                (dID)).build().unique();

        // The delete uses dID as the primary key, and it runs only when a row with that DId was
        // found; otherwise nothing happens.
        if (findDevice != null){
            daoSession.getDeviceDao().deleteByKey(dID);
        }
    }

    /**
     * 更新设备的双向绑定状态
     *
     * @param isDoubleBind 为true表示设备的双向绑定状态改为on，为false则为off，与之前的状态值无关，每次传递该参数都对该状态值进行覆盖。
     */
    public void updateDeviceDisconnectRingStatus(Long dID, boolean isDoubleBind) {
        Device findDevice = daoSession.getDeviceDao().queryBuilder().where(DeviceDao.Properties
                .DId.eq(dID)).build().unique();

        if (findDevice != null) {
            if (isDoubleBind) {
                findDevice.setDoubleBindStatus("on");
            } else {
                findDevice.setDoubleBindStatus("off");
            }
            // update writes the changed entity back to the table; without it the new status would
            // exist only on the in-memory object.
            daoSession.getDeviceDao().update(findDevice);
        } else {
            MyLogger.i("更新设备的双向绑定状态失败，没有找到该设备");
        }
    }

    /**
     * 获得设备的双向绑定状态
     */
    public String getDeviceDisconnectRingStatus(Long dID) {
        Device findDevice = daoSession.getDeviceDao().queryBuilder().where(DeviceDao.Properties
                .DId.eq(dID)).build().unique();

        // A missing device gives the empty string rather than null.
        String doubleBindStatus = "";

        if (findDevice != null) {
            doubleBindStatus = findDevice.getDoubleBindStatus();
        }

        return doubleBindStatus;
    }

    /**
     * 检查数据库中的设备列表中是否含有名为name的设备
     */
    public boolean isHaveSameDeviceName(String name){
        // Loads every device and compares name exactly against each otherName; name must not be
        // null, because equals is called on it.
        List<Device> deviceList = daoSession.getDeviceDao().loadAll();
        for (int i = 0; i < deviceList.size();i++){
            if (name.equals(deviceList.get(i).getOtherName())){
            return true;
            }
        }

        return false;
    }
}
