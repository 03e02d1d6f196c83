/*
 * String keys that the code writing a value and the code reading it must share. A value stored
 * under one key cannot be found under any other, so both sides should use these constants rather
 * than literals.
 */
package cn.galvetia.vangelis.makeonec.common;

public class GlobalExtraName {
    public static final String HTML_URL = "HTML_URL";
    public static final String HTML_TYPE = "HTML_TYPE";
    /**
     * Several key strings are shorter than their constant names ("FID", "DID", "Type", "Mac",
     * "Flag"), so a search for a key's text has to use its value.
     */
    public static final String FRIEND_ID = "FID";

    /**
     * The constant name is spelled as it stands here, while its value is "Notifi_Type".
     */
    public static final String NOTIFICAITON_TYPE = "Notifi_Type";
    public static final String DEVICE_ID = "DID";
    public static final String DEVICE_IS_CONNECT = "IsConnect";
    public static final String ANNIVERSARY_ID = "anniversary_id";
    public static final String LOCATION_TIMES_OUT = "Location_times_out";
    public static final String DEVICE_TYPE = "Type";
    public static final String DEVICE_MAC = "Mac";
    public static final String DEVICE_FLAG = "Flag";
    /**
     * The three sound-index keys match the three sound types in DeviceSettingsCode: find,
     * disconnect and device miss.
     */
    public static final String SOUND_FIND_INDEX = "Sound_Find_Index";
    public static final String SOUND_DISCONNECT_INDEX = "Sound_Disconnect_Index";
    public static final String SOUND_DEVICE_MISS_INDEX = "Sound_Device_Miss_Index";
    public static final String SOUND_TYPE = "Sound_Type";
    public static final String SOUND_NAME = "Sound_Name";
}
