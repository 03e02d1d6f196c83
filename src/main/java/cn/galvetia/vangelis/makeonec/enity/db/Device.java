/*
 * Holds one device record as a flat set of fields: a Long id plus fifteen strings covering naming,
 * MAC address, type, status flags, location, dormancy and Wi‑Fi settings, and a last sync time.
 * Every value, coordinates and times included, is stored as a String exactly as given, with no
 * parsing or validation. The four argument constructors fill progressively fewer fields. Anything
 * a constructor omits stays null until its setter is called, and the getters and setters read and
 * write the fields directly.
 */
package cn.galvetia.vangelis.makeonec.enity.db;

/**
 * Device.java设备数据类
 */
public class Device {

    /**
     * Boxed Long, so it can be null; only the constructors and setDId assign it.
     */
    private Long dId;

    private String otherName;       // 别名

    private String mac;             // 设备mac地址

    private String type;            // 设备类型

    private String status;          // 设备所属状态

    private String createTime;      // 设备添加时间

    private String doubleBindStatus; // 设备双机绑定状态

    private String head;            // 设备头像

    /**
     * Longitude and latitude are kept as strings, so any numeric use has to parse them and cope
     * with null or malformed text.
     */
    private String longitude;       // 设备定位经度

    private String latitude;        // 设备定位纬度

    private String address;         // 设备定位地址

    /**
     * dormantData, dormantStatus, wifiStatus and wifiData are filled only by the full
     * sixteen-argument constructor or by their own setters; the shorter constructors leave them
     * null.
     */
    private String dormantData;     // 设备静默数据

    private String dormantStatus;   // 设备静默状态

    private String wifiStatus;      // Wifi 开关状态

    private String wifiData;        // Wifi 设置数据

    private String lastTime;      // 蓝牙同步时间


    /**
     * Full constructor assigns every field in parameter order; since all parameters after the
     * first are String, arguments passed in the wrong order still compile and land silently in the
     * wrong fields.
     */
    public Device(Long dId, String otherName, String mac, String type, String status,
                  String createTime, String doubleBindStatus, String head, String longitude,
                  String latitude, String address, String dormantData, String dormantStatus,
                  String wifiStatus, String wifiData, String lastTime) {
        this.dId = dId;
        this.otherName = otherName;
        this.mac = mac;
        this.type = type;
        this.status = status;
        this.createTime = createTime;
        this.doubleBindStatus = doubleBindStatus;
        this.head = head;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.dormantData = dormantData;
        this.dormantStatus = dormantStatus;
        this.wifiStatus = wifiStatus;
        this.wifiData = wifiData;
        this.lastTime = lastTime;
    }

    /**
     * Leaves every field null so the object can be filled entirely through setters.
     */
    public Device() {
    }


    public Long getDId() {
        return dId;
    }

    public void setDId(Long dId) {
        this.dId = dId;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDoubleBindStatus() {
        return doubleBindStatus;
    }

    public void setDoubleBindStatus(String doubleBindStatus) {
        this.doubleBindStatus = doubleBindStatus;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDormantData() {
        return dormantData;
    }

    public void setDormantData(String dormantData) {
        this.dormantData = dormantData;
    }

    public String getDormantStatus() {
        return dormantStatus;
    }

    public void setDormantStatus(String dormantStatus) {
        this.dormantStatus = dormantStatus;
    }

    public String getWifiStatus() {
        return wifiStatus;
    }

    public void setWifiStatus(String wifiStatus) {
        this.wifiStatus = wifiStatus;
    }

    public String getWifiData() {
        return wifiData;
    }

    public void setWifiData(String wifiData) {
        this.wifiData = wifiData;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Lists all sixteen fields, quoting the string ones; unset fields print as null.
     */
    @Override
    public String toString() {
        return "Device{" +
                "dId=" + dId +
                ", otherName='" + otherName + '\'' +
                ", mac='" + mac + '\'' +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                ", createTime='" + createTime + '\'' +
                ", doubleBindStatus='" + doubleBindStatus + '\'' +
                ", head='" + head + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", address='" + address + '\'' +
                ", dormantData='" + dormantData + '\'' +
                ", dormantStatus='" + dormantStatus + '\'' +
                ", wifiStatus='" + wifiStatus + '\'' +
                ", wifiData='" + wifiData + '\'' +
                ", lastTime='" + lastTime + '\'' +
                '}';
    }

    /**
     * Same as the full constructor without the four dormancy and Wi‑Fi fields, which stay null;
     * lastTime is still assigned here, after address.
     */
    public Device(Long dId, String otherName, String mac, String type, String status,
                  String createTime, String doubleBindStatus, String head, String longitude,
                  String latitude, String address, String lastTime) {
        this.dId = dId;
        this.otherName = otherName;
        this.mac = mac;
        this.type = type;
        this.status = status;
        this.createTime = createTime;
        this.doubleBindStatus = doubleBindStatus;
        this.head = head;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.lastTime = lastTime;
    }

    /**
     * Fills only id, alias, MAC, type and avatar; status, time, location, dormancy and Wi‑Fi
     * fields remain null.
     */
    public Device(Long dId, String otherName, String mac, String type, String head) {
        this.dId = dId;
        this.otherName = otherName;
        this.mac = mac;
        this.type = type;
        this.head = head;
    }

    /**
     * Like the five-argument form, but head is also left null.
     */
    public Device(Long dId, String otherName, String mac, String type) {
        this.dId = dId;
        this.otherName = otherName;
        this.mac = mac;
        this.type = type;
    }


}
