package cn.galvetia.vangelis.makeonec.entity;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide flags shared by the BLE code, the services and the screens.
 */
public class GlobalVariable {

    /**
     * True while the phone is in a call. Alarm and call windows then play no sound.
     */
    public static boolean isCall = false;

    /**
     * MACs already handed to BleService, so the service is started once per device. Removed again
     * when a device is unbound.
     */
    public static Set<String> startDeviceService = new HashSet<>();
}
