/*
 * Process-wide singleton holding a bounded queue of devices waiting to be bound and a list of
 * devices counted as connected. Connected devices are matched by MAC ignoring case. Both
 * collections are handed out directly, so callers share and can change the live objects.
 */
package cn.galvetia.vangelis.makeonec.util;

import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;

import com.blankj.utilcode.util.LogUtils;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class DeviceBindingQueueHelper {
    public static final String TAG = DeviceBindingQueueHelper.class.getSimpleName();
    private static volatile DeviceBindingQueueHelper instance;
    /**
     * Capacity is 10; addDeviceToBindQueue uses add, which throws IllegalStateException instead of
     * waiting once all ten slots are full.
     */
    private BlockingQueue<DeviceInfo> waitingBindQueue = new ArrayBlockingQueue<DeviceInfo>(10);
    private Vector<DeviceInfo> connectedDevices = new Vector<>();

    private DeviceBindingQueueHelper() {
    }

    public static DeviceBindingQueueHelper getInstance() {
        if (instance == null) {
            synchronized (DeviceBindingQueueHelper.class) {
                if (instance == null) {
                    instance = new DeviceBindingQueueHelper();
                }
            }
        }
        return instance;
    }

    public void addConnectedDevices(DeviceInfo device) {
        // No duplicate check is made: adding the same MAC twice leaves two entries.
        connectedDevices.addElement(device);
        LogUtils.e(TAG, "connectedDevices " + connectedDevices.hashCode() + "added size is " + connectedDevices.size());
    }

    public void removeConnectedDevices(DeviceInfo device) {
        // Removes every entry with a matching MAC, so earlier duplicates all go; removing through
        // the iterator avoids a ConcurrentModificationException inside the loop.
        Iterator<DeviceInfo> iterator = connectedDevices.iterator();
        while (iterator.hasNext()) {
            DeviceInfo wlmDeviceInfo = iterator.next();
            if (wlmDeviceInfo.getMac().equalsIgnoreCase(device.getMac()))
                iterator.remove();
        }
    }

    public boolean isDeviceConnected(DeviceInfo device) {
        for (DeviceInfo wlmDeviceInfo : connectedDevices) {
            // Case is ignored, so "aa:bb" and "AA:BB" count as the same device.
            if (wlmDeviceInfo.getMac().equalsIgnoreCase(device.getMac())) {
                return true;
            }
        }
        return false;
    }

    public void addDeviceToBindQueue(DeviceInfo device) {
        waitingBindQueue.add(device);
    }


    public BlockingQueue<DeviceInfo> getWaitingBindQueue() {
        return waitingBindQueue;
    }

    public Vector<DeviceInfo> getConnectedDevices() {
        return connectedDevices;
    }
}
