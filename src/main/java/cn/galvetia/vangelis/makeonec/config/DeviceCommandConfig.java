/*
 * Lists the text commands written to the devices and the replies read back, as constants shared by
 * senders and parsers. Short two-character codes such as "02" and "04" sit beside letter=value
 * forms like "C=1,1", and some entries are only prefixes that callers complete before sending.
 */
package cn.galvetia.vangelis.makeonec.config;

/**
 * ================================================
 * <p>
 * 设备命令配置
 * ================================================
 */
public class DeviceCommandConfig {

    /**
     *下发命令
     */
    //下发关闭宠物手环连接
    public static final String DIS_DEVICE_BOTH = "04";
    /**
     * Alias of DIS_DEVICE_BOTH, so unbinding and disconnecting send the same "04" code.
     */
    public static final String TO_UN_BIND_DEVICE = DIS_DEVICE_BOTH;
    public static final String CMD_CALL_DEVICE_BOTH = "02";
    public static final String DIS_CALL_DEVICE_BOTH = "00";

    //帮助过渡绑定
    public static final String BIND_CMD_C1 = "03";

    //获取电量
    public static final String C1 = "aa";
    public static final String C2_SOS_READ = "C=c\r\n";
    public static final String QUERY_BATTERY_C1 = C1;

    //断开C2手环
    public static final String DIS_C2_DEVICE_BOTH = "A=7,1\\r\\n";

    //下发获取智能项圈电量
    public static final String QUERY_DEVICE_BATTERY = "C=3\\r\\n";

    //下发绑定命令
    public static final String BIND_CMD_C2 = "C=1,1\\r\\n";
    public static final String BIND_CMD_C8 = "C=8\\r\\n";

    /**
     * Differs from BIND_CMD_C2 only in the last field: 1 binds and 0 unbinds.
     */
    public static final String UNBIND_CMD_C2 = "C=1,0\\r\\n";

    //下发读取项圈运动信息命令
    public static final String QUERY_BAT_MOVE_LOG = "C=b\\r\\n";

    //绑定结果
    public static final String  BLE_RESULT_BIND_SUCCESS = "A=a,1";
    public static final String  BLE_RESULT_BIND_FAILURE =  "A=a,0\r";

    /**
     * 校验相关
     */
    public static final String REQUEST_REPORT_SERVER_MESSAGE = "C=b\\r\\n";
    public static final String VERIFY_CMD_C2 = "C=a,sdc2";
    public static final String VERIFY_CMD_C3 = "d=sdc3";
    public static final String VERIFY_CMD_C3_0e = "d=0e\\r\\n";
    public static final String VERIFY_CMD_C3_0c = "d=0c\\r\\n";
    public static final String VERIFY_CMD_C4 = "d=04\\r\\n";
    public static final String VERIFY_CMD_02 = "d=02\\r\\n";
    public static final String VERIFY_CMD_00 = "d=00\\r\\n";

    /**
     * 设备设置
     */
    public static final String SET_DEVICE_VOLUME = "d=0f,";//设置项圈音量 后加 xx\r\n xx为16进制 0-f
    /**
     * This is only a prefix. Adding "00" or "01" and a line ending completes it; for example,
     * "C=4,1," + "01" gives "C=4,1,01" for the base-station-and-satellite mode.
     */
    public static final String SET_LOCATION_MODE = "C=4,1,";//设置定位模式 后拼接00\r\n (卫星) 或者 01\r\n (基站卫星) 设备返回 A=4,1

    // 智能项圈下发上传位置信息
    public static final String RECEIVE_UPLOAD_LOCATION_PREFIX = "A=9";

}
