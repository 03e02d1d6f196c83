/*
 * Holds everything known about one bound device: identity, product and theme resources, last
 * position, battery and mode state. All fields are settable and are filled from server replies,
 * the database cache or a Parcel. Besides the accessors, it classifies the device. isC1, isC2 and
 * isC3 test the product model name, is208 tests the numeric product id, and isPet compares the id
 * text with four constants. writeToParcel and the Parcel constructor carry all thirty-two fields
 * in one fixed order.
 */
package cn.galvetia.vangelis.makeonec.entity.main.device;

import android.os.Parcel;
import android.os.Parcelable;

import cn.galvetia.vangelis.makeonec.config.Constant;

/**
 * A bound device as the server lists it (/v2/device/list, get_info_by_mac, user_bind_device) and as
 * the device_info table caches it (model.db.DeviceTableOperator). Passed between screens as a
 * Parcelable under "device_info".
 */
public class DeviceInfo implements Parcelable {

    /**
     * The server record id, separate from mac and mId. Two DeviceInfo objects are equal only if
     * they are the same instance, because equals is not overridden.
     */
    private String id;
    private String headImg;
    private String mac;
    private String createTime;
    private String anotherName;
    /**
     * Firmware version text, e.g. "3047" or "F207".
     */
    private String version;
    /**
     * isOnline, bat, isShare and isEmergent are ints, so they default to 0 when a reply leaves
     * them out.
     */
    private int isOnline;
    /**
     * Battery level.
     */
    private int bat;
    /**
     * Radius, speed and course arrive as text and are kept unparsed.
     */
    private String radius;
    private String speed;
    private String course;
    /**
     * 1 when the device is shared with this user by a family member, else 0.
     */
    private int isShare;
    /**
     * The coordinates stay strings; nothing here checks that they are numeric or in range.
     */
    private String longitude;
    private String latitude;
    private String address;
    private String lastTime;
    private int isEmergent;
    /**
     * Its accessors are getMId and setMId, with an upper-case M.
     */
    private String mId;
    /**
     * Product model name; it names the device type, e.g. "C1", "C2" or "C3".
     */
    private String spuName;
    private String spuImg;
    /**
     * Product id as numeric text: 1xx and 3xx are Bluetooth devices, 2xx network (GPS) devices.
     */
    private String spuId;
    /**
     * There is no setter, so only a parsed reply or a Parcel fills this field.
     */
    private String spuModelName;
    private String resourcesUrl;
    private String resourcesId;
    private String resourcesName;
    /**
     * Theme colour as hex text, with or without a leading '#'.
     */
    private String resourcesColor;
    private String layoutId;
    private String layoutName;
    private String templateId;
    /**
     * Working mode code, see WorkingModeBean.
     */
    private String mode;
    /**
     * "2" once the requested mode is running on the device.
     */
    private String mode_status;
    /**
     * "0" powered off, "1" or "" powered on.
     */
    private String power_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAnotherName() {
        return anotherName;
    }

    public void setAnotherName(String anotherName) {
        this.anotherName = anotherName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getBat() {
        return bat;
    }

    public void setBat(int bat) {
        this.bat = bat;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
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

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public int getIsEmergent() {
        return isEmergent;
    }

    public void setIsEmergent(int isEmergent) {
        this.isEmergent = isEmergent;
    }

    public String getMId() {
        return mId;
    }

    public void setMId(String mId) {
        this.mId = mId;
    }

    public String getSpuName() {
        return spuName;
    }

    public void setSpuName(String spuName) {
        this.spuName = spuName;
    }

    public String getSpuImg() {
        return spuImg;
    }

    public void setSpuImg(String spuImg) {
        this.spuImg = spuImg;
    }

    public String getSpuId() {
        return spuId;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public String getSpuModelName() {
        return spuModelName;
    }

    public String getResourcesUrl() {
        return resourcesUrl;
    }

    public void setResourcesUrl(String resourcesUrl) {
        this.resourcesUrl = resourcesUrl;
    }

    public String getResourcesId() {
        return resourcesId;
    }

    public void setResourcesId(String resourcesId) {
        this.resourcesId = resourcesId;
    }

    public String getResourcesName() {
        return resourcesName;
    }

    public void setResourcesName(String resourcesName) {
        this.resourcesName = resourcesName;
    }

    public String getResourcesColor() {
        return resourcesColor;
    }

    public void setResourcesColor(String resourcesColor) {
        this.resourcesColor = resourcesColor;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getMode() {
        return mode;
    }

    /**
     * Setting mode leaves mode_status as it was; the two fields change independently here.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getMode_status() {
        return mode_status;
    }

    public void setMode_status(String mode_status) {
        this.mode_status = mode_status;
    }

    public String getPower_status() {
        return power_status;
    }

    public void setPower_status(String power_status) {
        this.power_status = power_status;
    }

    /**
     * The device type is read from the product model name: it contains "C1", "C2" or "C3" (in
     * either case). A device whose name holds none of them is of no known type.
     */
    public boolean isC1() {
        // Example: spuName "c2 pro" upper-cases to "C2 PRO", so isC2 is true and the other two are
        // false. The three checks are independent, so a name holding both "C1" and "C3" makes both
        // true.
        return spuNameContains("C1");
    }

    public boolean isC2() {
        return spuNameContains("C2");
    }

    public boolean isC3() {
        return spuNameContains("C3");
    }

    private boolean spuNameContains(String type) {
        // A null spuName returns false before toUpperCase runs, so a device with no model name is
        // never C1, C2 or C3. contains matches anywhere in the name, so "XC10" also counts as C1.
        return spuName != null && spuName.toUpperCase().contains(type);
    }

    /**
     * The 208 family: spuId strictly between 210 and 220 ("211" to "219"), the same range the
     * screens test on the "spuid" extra.
     */
    public boolean is208() {
        // Example: "215" parses to 215, which is inside the open range, so the result is true.
        // "210" and "220" sit on the bounds and give false. A missing or non-numeric id becomes -1
        // and also gives false.
        int spu = spuNumber();
        return spu > 210 && spu < 220;
    }

    /**
     * Pet trackers: the spuIds listed as Constant.PET_MODE_RESOURCE_ID1..4 (102, 210, 212, 305).
     */
    public boolean isPet() {
        // equals is called on each constant, so a null spuId simply matches none of them instead
        // of throwing. The match is on exact text, so an id with extra spaces or leading zeros
        // matches none.
        return Constant.PET_MODE_RESOURCE_ID1.equals(spuId)
                || Constant.PET_MODE_RESOURCE_ID2.equals(spuId)
                || Constant.PET_MODE_RESOURCE_ID3.equals(spuId)
                || Constant.PET_MODE_RESOURCE_ID4.equals(spuId);
    }

    /**
     * spuId as a number, or -1 when it is missing or not numeric.
     */
    private int spuNumber() {
        try {
            // parseInt also rejects surrounding spaces, decimals and values outside the int range,
            // so " 215" or "215.0" yields -1. A null spuId throws NumberFormatException as well
            // and ends up in the catch.
            return Integer.parseInt(spuId);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public int describeContents() {
        // The result is 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must equal the read order in the Parcel constructor, field by field:
        // strings go through writeString and the four int fields through writeInt. A new field
        // must be inserted at the same position on both sides. A mismatch shifts every later value
        // and can read a string's bytes as an int.
        dest.writeString(this.id);
        dest.writeString(this.headImg);
        dest.writeString(this.mac);
        dest.writeString(this.createTime);
        dest.writeString(this.anotherName);
        dest.writeString(this.version);
        dest.writeInt(this.isOnline);
        dest.writeInt(this.bat);
        dest.writeString(this.radius);
        dest.writeString(this.speed);
        dest.writeString(this.course);
        dest.writeInt(this.isShare);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.address);
        dest.writeString(this.lastTime);
        dest.writeInt(this.isEmergent);
        dest.writeString(this.mId);
        dest.writeString(this.spuName);
        dest.writeString(this.spuImg);
        dest.writeString(this.spuId);
        dest.writeString(this.spuModelName);
        dest.writeString(this.resourcesUrl);
        dest.writeString(this.resourcesId);
        dest.writeString(this.resourcesName);
        dest.writeString(this.resourcesColor);
        dest.writeString(this.layoutId);
        dest.writeString(this.layoutName);
        dest.writeString(this.templateId);
        dest.writeString(this.mode);
        dest.writeString(this.mode_status);
        dest.writeString(this.power_status);
    }

    /**
     * Leaves every field null or 0, for callers that fill the fields afterwards.
     */
    public DeviceInfo() {
    }

    protected DeviceInfo(Parcel in) {
        // Reads in exactly the writeToParcel sequence. readString returns null where a null was
        // written, so unset strings come back null.
        this.id = in.readString();
        this.headImg = in.readString();
        this.mac = in.readString();
        this.createTime = in.readString();
        this.anotherName = in.readString();
        this.version = in.readString();
        this.isOnline = in.readInt();
        this.bat = in.readInt();
        this.radius = in.readString();
        this.speed = in.readString();
        this.course = in.readString();
        this.isShare = in.readInt();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.address = in.readString();
        this.lastTime = in.readString();
        this.isEmergent = in.readInt();
        this.mId = in.readString();
        this.spuName = in.readString();
        this.spuImg = in.readString();
        this.spuId = in.readString();
        this.spuModelName = in.readString();
        this.resourcesUrl = in.readString();
        this.resourcesId = in.readString();
        this.resourcesName = in.readString();
        this.resourcesColor = in.readString();
        this.layoutId = in.readString();
        this.layoutName = in.readString();
        this.templateId = in.readString();
        this.mode = in.readString();
        this.mode_status = in.readString();
        this.power_status = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a DeviceInfo from a received Parcel, such as an
     * Intent extra, and calls newArray when it needs a typed array.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
