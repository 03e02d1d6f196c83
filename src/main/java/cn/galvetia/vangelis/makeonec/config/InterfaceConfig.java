/*
 * Holds the API base address and the fixed strings the app uses for device types, genders, login
 * types and SMS purposes; it has only constants.
 */
package cn.galvetia.vangelis.makeonec.config;

/**
 * 常量类
 */

public class InterfaceConfig {

    /*生产网络*/
    public static final String BASE_URL = "http://api.company.example";

    /*app 获取新版本信息接口*/
    public static final String UPDATE_NEW_VERSION_URL = BASE_URL + "/app/checkupdate?submit=1";

    /*app 获取ota 远程升级接口*/
    public static final String UPDATE_NEW_OTA_VERSION_URL = BASE_URL + "/ota/checkupdate?submit=1";

    public static final String ADD_FRIEND_PASS = "Pass";

    /**
     * Full URLs built from BASE_URL when the class loads, one per banner image.
     */
    public static final String[] DEFAULT_BANNER_IMAGE_URLS = {
            BASE_URL + "/static/images/banner/android/1.png",
            BASE_URL + "/static/images/banner/android/2.png",
            BASE_URL + "/static/images/banner/android/3.png"
    };

    public static final String DEVICE_TYPE_WALLET = "wallet";
    public static final String DEVICE_TYPE_PHONE = "phone";
    public static final String DEVICE_TYPE_KEY = "key";
    public static final String DEVICE_TYPE_OTHER = "other";

    /**
     * These image constants hold server paths only, without BASE_URL, unlike the banner entries
     * above, so a host has to be prepended before loading them.
     */
    public static final String IMAGE_TYPE_WALLET_URL = "/static/images/defuault/device/bind_device_wallet.png";
    public static final String IMAGE_TYPE_PHONE_URL = "/static/images/defuault/device/bind_device_phone.png";
    public static final String IMAGE_TYPE_KEY_URL = "/static/images/defuault/device/bind_device_key.png";
    public static final String IMAGE_QR_CODE_URL = "/static/images/kefu/wechat.jpeg";//扫描二维码，添加客服微信

    public static final String USER_PROFILE_GENDER_BOY = "boy";
    public static final String USER_PROFILE_GENDER_GIRL = "girl";

    public static final String LOGIN_TYPE_USERNAME = "username";
    public static final String LOGIN_TYPE_QQ = "qq";
    public static final String LOGIN_TYPE_WECHAT = "wechat";

    /**
     * Exact strings, so changPhone and forgotpassword must be used with this spelling and case
     * wherever they are compared or sent.
     */
    public static final String SEND_MSG_TYPE_REGISTER = "register";
    public static final String SEND_MSG_TYPE_CHANGE_PHONE = "changPhone";
    public static final String SEND_MSG_TYPE_FORGET_PASSWORD = "forgotpassword";
    public static final String SEND_MSG_TYPE_OLD_PHONE = "oldPhone";
}
