/*
 * Values for device settings and state. Paired "on"/"off" and "true"/"false" strings are kept as
 * strings, not booleans. The int codes 3 to 6 use the same numbers as the bind, unbind and
 * disconnect-warning commands in DeviceControlValue.
 */
package cn.galvetia.vangelis.makeonec.common;

public class DeviceSettingsCode {
    public static final String DOUBLE_DISTURB_OPEN = "on";

    public static final String DOUBLE_DISTURB_CLOSE = "off";

    public static final String USER_POSITION_OPEN = "on";

    public static final String USER_POSITION_CLOSE = "off";

    public static final int DEVICE_INNER_DISTURB_OPEN = 5;
    public static final int DEVICE_INNER_BINDED = 3;
    public static final int DEVICE_INNER_NOT_BINDED = 4;

    public static final int DEVICE_INNER_DISTURB_CLOSE = 6;

    /**
     * Not final, unlike the other constants, so these two values can be reassigned at runtime.
     */
    public static String DEVICE_IS_MISJUDGE = "misjudge";

    public static String DEVICE_NOT_MISJUDGE = "notmisjudge";

    public static final String DEVICE_CONNECTED = "true";
    public static final String DEVICE_DISCONNECTED = "false";


    public static final String DEVICE_SOUND_TYPE_DISCONNECT = "disconnect";
    public static final String DEVICE_SOUND_TYPE_DEVICE_MISS = "device_miss";
    public static final String DEVICE_SOUND_TYPE_FIND = "findPhone";
}
