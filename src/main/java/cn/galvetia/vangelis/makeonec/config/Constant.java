/*
 * Gathers app-wide string keys, type labels, command codes, Bluetooth GATT UUIDs and two shared
 * objects as static members, so that each place that writes a value and each place that reads it
 * match on the same text. No method runs here, and a key works only while writer and reader both
 * use the same constant. The String fields are compile-time constants, so their text is copied
 * into each class that uses them, and a change takes effect only once those classes are
 * recompiled.
 */
package cn.galvetia.vangelis.makeonec.config;

import android.media.MediaPlayer;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * ================================================
 * <p>
 * 常量
 * ================================================
 */
public class Constant {

    // mac地址
    public static final List<String> listHJMac = new ArrayList<>();

    /**
     * 业务属性
     */
    public static final String BLUETOOTH_SEARCH_FUZZY_FILTER = "MAKEONE";

    /**
     * 配置属性
     */
    public static final String SUCCESS = "success";
    /**
     * Results are matched by exact string equality, case included, against these two values.
     */
    public static final String FAILURE = "failure";
    /**
     * The flag is the one-character string "1", not a boolean, so a text value counts as true only
     * when it equals exactly "1"; "true" or "01" would not match.
     */
    public static final String TRUE = "1";

    /**
     * Each type value is the display text itself, so editing a label also changes every value
     * compared against it or stored under it.
     */
    public static final String TYPE_OTHERS = "其他";
    public static final String TYPE_FIND_PET = "寻宠";
    public static final String TYPE_FIND_PERSON = "寻人";
    public static final String TYPE_FIND_THING = "寻物";
    public static final String TYPE_FIND_OWNER = "寻失主";
    public static final String TYPE_FAMILY = "家人";
    public static final String TYPE_PET = "宠物";
    public static final String TYPE_OBJ = "物品";


    /**
     * action
     */
    public static final String ACTION_BLUETOOTH_RESULT = "action_blue_tooth_result";
    public static final String ACTION_CMD = "action_service_cmd";

    public static final String HAWK_IS_UPLOAD_POSITION_SUCCESS = "hawk_is_upload_position_success";
    /**
     * type
     */
    public static final String IS_FIRST = "first";
    public static final String IS_SECOND = "second";
    public static final String TYPE = "type";
    /**
     * Holds the same "02" as DeviceCommandConfig.CMD_CALL_DEVICE_BOTH, and the two send the same
     * command only while both literals stay equal.
     */
    public static final String CMD_CALL_DEVICE = "02";


    /**
     * key
     */

    public static final String HAWK_USER_HANDLER_RECONNECT = "hawk_device_is_reconnect";

    /**
     * Every key below is a plain literal, and two constants with equal text would address the same
     * value, so a new key needs text not already used in this class.
     */
    public static final String KEY_MAC = "key_mac";

    public static final String KEY_CLIENT_ID = "key_client_id";

    public static final String KEY_UNBIND_ALERT = "key_unbind_alert";

    public static final String KEY_TOKEN = "key_token";

    public static final String KEY_BIND_RESULT = "key_bind_result";

    /**
     * Unlike most keys here, this value has no key_ prefix, so it must be referenced through the
     * constant rather than rebuilt from the naming pattern.
     */
    public static final String KEY_EMERGENCY = "emergency"; // 紧急状态

    public static final String KEY_DEVICE_BASE_INFO = "key_device_base_info";

    public static final String KEY_SEARCH_AND_CONNECT_DEVICES = "key_search_and_bind_devices";

    public static final String KEY_CMD = "key_cmd";

    public static final String KEY_MSG = "key_msg";

    public static final String KEY_MODIFIED_DEVICE_NAME = "key_modified_device_name";

    public static final String KEY_MODIFIED_DEVICE_PHOTO = "key_modified_device_photo";

    public static final String KEY_LAST_LOCATION = "key_last_location";

    public static final String KEY_BLE_DEVICE_WRAPPER = "key_ble_device";

    /**
     * Alias of KEY_BLE_DEVICE_WRAPPER with identical text, so a value put under either name is
     * found under the other.
     */
    public static final String KEY_BLUE_DEVICE = KEY_BLE_DEVICE_WRAPPER;

    /**
     * The value ends in upper-case TEXT, and string keys compare case-sensitively, so it differs
     * from key_alert_text.
     */
    public static final String KEY_ALERT_TEXT = "key_alert_TEXT";

    public static final String KEY_LATEST_ADVERTISE_VERSION_CODE = "key_latest_advertise_version_code";
    public static final String KEY_ADVERTISE_VERSION = "key_advertise_version";

    public static final String KEY_DISCONNECT_ALERT_INTERVAL = "key_disconnect_alert_interval";

    public static final String KEY_DEVICE_LOCATION_INFO = "key_device_location_info";

    public static final String KEY_IMAGE_ADVERTISE = "key_image_advertise";

    public static final String KEY_FIRST_START = "key_first_start";

    public static final String KEY_LOGIN_ENTITY = "key_login_entity";

    public static final String KEY_NO_DISTURB_MODE = "key_no_disturb_mode";

    public static final String KEY_NO_DISTURB_MODE_OPEN = "key_no_disturb_mode_open";

    @Deprecated
    public static final String KEY_BIND_BLUE_TOOTH = "key_bind_bluetooth";

    public static final String KEY_WIFI_INFO = "wifi_info";

    public static final String KEY_EMERGENCY_TIME = "emergency_time";

    public static final String KEY_URL = "msg_url";

    public static final String KEY_HAS_TITLE = "web_title";

    public static final String KEY_TYPE = "key_type";

    public static final String KEY_SOS_ENTITY = "key_sos_entity";

    public static final String KEY_DISTURB_NOT_WARNNING_ANY_MORE = "key_disturb_not_warning_any_more";

    public static final String KEY_EMMERGENCY_LOCATION_BEAN = "key_emmergency_location_bean";
    public static final String KEY_DOWNLOAD_FILE = "key_download_file";

    public static final String KEY_ALERT_DISTANCE = "key_alert_distance";
    public static final String KEY_DATA = "key_data";

    @Deprecated
    public static final String KEY_CMD_BLE_CALL = "key_cmd_ble_call";

    public static final String KEY_CMD_DATA = "key_cmd_data";

    /**
     * fileProvider
     */
    public static final String FILE_PROVIDER = "cn.galvetia.vangelis.makeonec.fileProvider";

    /****************************************************TEST*******************************************/

    public static final String TEST_BLUE_TOOTH_MAC = "BA:03:3C:13:4E:71";

    /**
     *BLUETOOTH
     */

    //GATT通信的uuid
    public static final String UUID_SERVER = "0000fff0-0000-1000-8000-00805f9b34fb";
    /**
     * Read and write characteristics use the Bluetooth base UUID form
     * 0000xxxx-0000-1000-8000-00805f9b34fb, where only the 16-bit part differs: fff1 and fff2 here
     * against the service's fff0.
     */
    public static final String UUID_READ = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String UUID_WRITE = "0000fff2-0000-1000-8000-00805f9b34fb";


    /**
     * The OTA service fd00 and its data (fd01) and control (fd02) characteristics follow the same
     * base UUID pattern but form a service separate from fff0.
     */
    public static final String OTA_SERVICE = "0000fd00-0000-1000-8000-00805f9b34fb";
    public static final String OTA_DATA = "0000fd01-0000-1000-8000-00805f9b34fb";
    public static final String OTA_CTRL = "0000fd02-0000-1000-8000-00805f9b34fb";
    //descriptor: 00002902-0000-1000-8000-00805f9b34fb
    public static final String OTA_DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";

    public static final int DEVICE_NAME_LIMIT = 6;

    public static final String BJ_XX_ID = "bj_xx_id";

    /**
     * These resource IDs are numeric strings, so they match by text, not by number: "0102" would
     * not equal "102".
     */
    public static  final  String PET_MODE_RESOURCE_ID1="102";
    public static  final  String PET_MODE_RESOURCE_ID2="210";
    public static  final  String PET_MODE_RESOURCE_ID3="212";
    public static  final  String PET_MODE_RESOURCE_ID4="305";

    /**
     * Message type values mix lower case and camel case, so each must be sent exactly as spelled
     * here.
     */
    public static final String SEND_MSG_TYPE_REGISTER = "register"; // 注册

    public static final String SEND_MSG_TYPE_FORGET_PASSWORD = "forgotpassword"; // 忘记密码

    public static final String SEND_MSG_TYPE_CHANGE_PHONE = "changPhone"; // 更改手机号

    public static final String SEND_MSG_TYPE_OLD_PHONE = "oldPhone"; //旧手机号验证

    /**
     * Each reading has a highest-bound key, a lowest-bound key and an on/off key, giving its range
     * and whether its alert is enabled; humidity below follows the same layout.
     */
    public static final String TEMPERATURE = "temperature"; // 温度
    public static final String TEMPERATURE_HIGHEST = "temperature_highest"; // 温度最高值
    public static final String TEMPERATURE_LOWEST = "temperature_lowest"; // 温度最低值
    public static final String TEMP_WARN_IS_OPEN = "temp_warn_is_open"; // 温度警报是否开启
    public static final String HUMIDITY = "humidity"; // 湿度
    public static final String HUMIDITY_HIGHEST = "humidity_highest"; // 湿度最高值
    public static final String HUMIDITY_LOWEST = "humidity_lowest"; // 湿度最低值
    public static final String HUNIDITY_WARN_IS_OPEN = "humidity_warn_is_open"; // 湿度警报是否开启

    public static final String Device_Volume_Level = "Device_Volume_Level";

    public static final String Device_AI_Disturb = "Device_AI_Disturb"; // AI音免扰


    /**
     * This field is static and not final, and entries stay reachable from it until they are
     * removed, so whoever adds a layout is the one to remove it.
     */
    public static List<RelativeLayout> dialogLayoutList = new ArrayList<>(); // 一键发布页弹窗集合
    //音频相关
    public static MediaPlayer mediaPlayer;
}
