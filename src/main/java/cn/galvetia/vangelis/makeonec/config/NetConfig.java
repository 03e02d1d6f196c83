/*
 * Collects the server base addresses, request paths and web page addresses the app uses, as static
 * strings with no logic. Entries that start with a slash are relative paths, while the others are
 * complete addresses. Some entries are format patterns with %s or %1$s placeholders. Several paths
 * already carry a query such as submit=1, so any further parameter must be added with & rather
 * than a second ?.
 */
package cn.galvetia.vangelis.makeonec.config;

/**
 * ================================================
 * <p>
 * 服务器接口配置
 * ================================================
 */
public class NetConfig {

    // User Service
    public static final String DOMAIN = "http://api.tracker.example/"; // 正式环境

    public static final String H5_DOMAIN_PREFIX = "http://web.tracker.example/";

    /**
     * DOMAIN ends with a slash and IMAGE_URL_PREFIX does not, so a path that starts with a slash
     * joins to IMAGE_URL_PREFIX with exactly one slash between them.
     */
    public static final String IMAGE_URL_PREFIX = "http://api.tracker.example";

    /**
     * This format pattern has three %s placeholders, filled in the order timestamp, sign, token,
     * as in String.format(FIND_PERSON_FIND_THING, t, s, k); passing fewer arguments throws
     * MissingFormatArgumentException.
     */
    public static final String FIND_PERSON_FIND_THING = "http://m.finder.example/appLogin?timestamp=%s&sign=%s&token=%s"; // 寻人寻物跳转

    /**
     * Temperature and humidity alarm settings share one list, add and edit trio under the v2
     * device paths.
     */
    public static final String WSD_BJ_LIST = "/v2/device/get_temp_and_humidity_set_list"; // 温湿度报警列表
    public static final String WSD_BJ_ADD = "/v2/device/add_temp_and_humidity_set"; // 温湿度报警添加
    public static final String WSD_BJ_EDIT = "/v2/device/edit_temp_and_humidity_set"; // 温湿度报警修改

    public static final String GET_DEVICE_STATUS_BY_MAC = "/v2/device/check_device_bind_status";
    /**
     * The path already carries ?submit=1, so extra parameters are appended with &.
     */
    public static final String MODIFY_USERINFO = "/v2/user/edit?submit=1"; // 确认修改用户信息
    public static final String DEVICE_BIND = "/v2/device/user_bind_device"; // 添加设备
    public static final String UNBIND_DEVICE = "/v2/equipment/del?submit=1"; // 解除绑定
    public static final String MODIFY_DEVICE = "/v2/equipment/edit?submit=1"; // 修改设备信息
    public static final String LIST_DEVICE = "/v2/device/list"; // 设备列表
    public static final String GET_DEFAULT_IMG = "/v2/device/get_default_img"; // 获取默认设备头像信息
    public static final String GET_CIRCLE_LIST = "v2/lostfound/get_list"; // 物圈集合列表 getList
    public static final String DELETE_LOSTFOUND = "/v2/lostfound/del"; // 删除发布的信息

    public static final String MAP_CORRECTION = "/v2/device/fix_position"; // 地图纠偏
    /**
     * The query fixes width and height at 160, so any other size needs a different path.
     */
    public static final String PICTURE_UPLOAD = "/v2/images/upload?submit=1&width=160&height=160"; // 图片上传
    /**
     * Ends in token=, so the token is appended directly to the string.
     */
    public static final String ONE_KEY_PUBLISH = "http://api.tracker.example//v2/lostfound/quickAddPublish?token="; //一键发布
    public static final String C2_SHOPURL = "http://api.tracker.example//v2/jd_url"; // 购物链接
    public static final String CHECK_UPDATE = "/v2/app/checkupdate?submit=1"; //检查版本更新
    public static final String ADVERTISE = "/v2/adv/get_list";
    /**
     * Uses the positional %1$s, so a single format argument fills it.
     */
    public static final String VENT = "http://web.tracker.example/feedback?accessToken=%1$s";
    public static final String GUIDES_URL = "http://web.tracker.example/app/nutGuides"; //引导指南url
    public static final String LOST_LOOK = "http://m.finder.example"; // 寻人寻物跳转
    public static final String INTRODUTION_URL = "http://web.tracker.example/introduction/index_all.html"; // 软件功能介绍
    public static final String JURISDICTION_URL = "http://web.tracker.example/introduction/openPermission"; // 各项开启权限
    /**
     * Ends in ?, so parameters are appended without adding another ?; CAUSING_NOTICE_URL ends the
     * same way.
     */
    public static final String FEED_BACK = "http://web.tracker.example/feedback?"; //意见反馈
    private static final String BUSINESS_NEGOTIA = "http://web.tracker.example/feedback/company.html"; // 意见反馈中 -- 商务洽谈
    public static final String ZHILIAO = "http://api.tracker.example//v2/zhiliao_url"; // 零食一角
    public static final String IMAGE_QR_CODE_URL = "http://api-test.tracker.example/static/images/kefu/wechat.png"; // 微信二维码
    public static final String CAUSING_NOTICE_URL = "http://m.finder.example/appLogin?"; // 码一圈广播

    public static final String OUT_LOGIN = "/v2/user/signout?submit=1"; // 退出登录
    public static final String Privacy_agreement = "http://web.tracker.example/privacyPolicy";//隐私协议
    public static final String URL_PRIVATE_POLICY = "http://web.tracker.example//privacyPolicy"; // 隐私协议
    public static final String Terms_of_use = "http://web.tracker.example/useAgreement"; // 使用协议
    public static final String DELETE_WIFI = "/v2/device/del_wifi"; // 删除指定 wifi
    public static final String ADD_WIFI = "/v2/device/add_wifi"; // 添加 wifi
    public static final String EDIT_WIFI = "/v2/device/edit_wifi"; // 编辑 wifi
    public static final String SELECT_WIFI = "/v2/device/select_wifi"; // 查询 wifi
    public static final String DELETE_AIWIFI = "/v2/device/del_disturb"; // 删除指定 AIwifi
    public static final String ADD_AIWIFI = "/v2/device/add_disturb"; // 添加 AIwifi
    public static final String EDIT_AIWIFI = "/v2/device/edit_disturb"; // 编辑 AIwifi
    public static final String SELECT_AIWIFI = "/v2/device/select_disturb"; // 查询 AIwifi
    public static final String GET_INFO_BY_MAC = "/v2/device/get_info_by_mac"; // 根据 mac 地址返回设备当前绑定状态
    public static final String GET_NEXT_UP_TIME = "/v2/device/get_next_up_time"; // 获取下次数据上传时间
    public static final String DEVICE_GET_MODEL = "/v2/device/get_mode"; // 获取3.0设备模式
    public static final String DEVICE_SET_MODE = "/v2/device/set_mode"; // 设置 3.0设备模式
    public static final String DEVICE_SENIOR_FUC = "/v2/device/laboratory"; // 设备 高级功能
    public static final String SOS_REPLY = "/v2/sos_reply"; // 全员 SOS 回复
    public static final String MEMBER_SET_SOS = "/v2/member_set_sos"; // 成员设置 SOS(紧急)
    public static final String MEMBERS = "/v2/members"; // 成员列表
    public static final String SEND_REQUEST_ADD = "/v2/members/send_request_add"; // 添加成员
    public static final String MEMBER_TO_ADD = "/v2/members/agree_to_add"; // 确认同意添加成员
    public static final String GET_DEVICE_LOCATION = "/v2/location/new";
    public static final String UPLOAD_DEVICE_LOCATION = "/v2/location/phone_up"; // 上传手机终端位置信息 get or POST
    public static final String GET_DEVICE_EMERGENCY_STATUS = "/v2/device_location"; // 获取设备紧急状态信息 POST
    public static final String GET_DEVICE_BAT = "/v2/devicebat";
    public static final String FETCH_UNREAD_MSG_COUNT = "/v2/message/unreadCount";
    public static final String LIST_MSG = "/v2/message/list";
    public static final String FENCE = "/v2/fence"; // 电子围栏
    public static final String FENCE_LOG = "/v2/fencelog";
    /**
     * Like the other ?submit=1 paths, this one already has its query started.
     */
    public static final String FETCH_USER_INFO = "/v2/user/get?submit=1";
    public static final String DELETE_MESSAGE = "/v2/message/delete";
    public static final String GET_CIRCLE_TYPE = "/v2/lostfound/get_index_type"; // 发布物圈type

    public static final String UPLOAD_DEVICE_LEAVE = "/v2/message/add"; //上传设备脱手信息

    /**
     * Ends in ?, so the time-range parameters follow directly after it.
     */
    public static final String GET_TRAJECTORY_BY_TIME = "/v2/trail?"; // 按时间周期有序轨迹查询
}
