/*
 * Callback interface through which a caller is told to start location work, given a battery value
 * as a string.
 */
package cn.galvetia.vangelis.makeonec.service.listener.ble;

public interface BleServiceLocationListener {
    void startLocation(String battery);
}
