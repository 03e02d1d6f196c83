/*
 * Holds one location record for a device, filled by Gson from the JSON keys named in the
 * SerializedName annotations and passed between Android components as a Parcelable or through Java
 * serialization. Most values stay as the strings received. Only time and surplusTime are numeric,
 * so when their keys are absent from the JSON they keep 0. writeToParcel and the Parcel
 * constructor form a pair: the constructor must read all fifteen fields in the same order and with
 * the same types the writer used. CREATOR is the hook through which Android calls that
 * constructor.
 */
package cn.galvetia.vangelis.makeonec.entity.main.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LatestLocationBean implements Parcelable,Serializable{
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("dataFlag")
    private String dataFlag;
    @SerializedName("positionType")
    private String positionType;
    @SerializedName("address")
    private String address;
    @SerializedName("radius")
    private String radius;
    /**
     * The JSON key speed is stored in the field apeed, so getApeed and setApeed are the accessors
     * for that value; the key comes from the annotation, not from the field name.
     */
    @SerializedName("speed")
    private String apeed;
    @SerializedName("course")
    private String course;
    @SerializedName("time")
    private long time;
    @SerializedName("id")
    private String id;
    @SerializedName("sports_status")
    private String sportsStatus;
    @SerializedName("surplus_time")
    private int surplusTime;
    @SerializedName("chg")
    private String chg;
    @SerializedName("bat")
    private String bat;
    /**
     * This field is written last to the parcel and read last, so a new field can be appended after
     * it in both writeToParcel and the Parcel constructor without shifting the existing positions.
     */
    @SerializedName("location_type")
    private String location_type;
    public String getLocation_type() {
        return location_type;
    }

    public void setLocation_type(String location_type) {
        this.location_type = location_type;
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

    public String getDataFlag() {
        return dataFlag;
    }

    public void setDataFlag(String dataFlag) {
        this.dataFlag = dataFlag;
    }

    public String getPositionType() {
        return positionType;
    }

    public void setPositionType(String positionType) {
        this.positionType = positionType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getApeed() {
        return apeed;
    }

    public void setApeed(String apeed) {
        this.apeed = apeed;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSportsStatus() {
        return sportsStatus;
    }

    public void setSportsStatus(String sportsStatus) {
        this.sportsStatus = sportsStatus;
    }

    public int getSurplusTime() {
        return surplusTime;
    }

    public void setSurplusTime(int surplusTime) {
        this.surplusTime = surplusTime;
    }

    public String getChg() {
        return chg;
    }

    public void setChg(String chg) {
        this.chg = chg;
    }

    public String getBat() {
        return bat;
    }

    public void setBat(String bat) {
        this.bat = bat;
    }

    /**
     * No-argument constructor, under which every String field starts null and time and surplusTime
     * start at 0 until set or filled in.
     */
    public LatestLocationBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.dataFlag);
        dest.writeString(this.positionType);
        dest.writeString(this.address);
        dest.writeString(this.radius);
        dest.writeString(this.apeed);
        dest.writeString(this.course);
        dest.writeLong(this.time);
        dest.writeString(this.id);
        dest.writeString(this.sportsStatus);
        dest.writeInt(this.surplusTime);
        dest.writeString(this.chg);
        dest.writeString(this.bat);
        dest.writeString(this.location_type);
    }

    /**
     * Rebuilds a bean from a parcel produced by writeToParcel. For example, if a new string were
     * written between course and time but not read here, readLong would consume that string's
     * bytes as time and every later field would shift.
     */
    protected LatestLocationBean(Parcel in) {
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.dataFlag = in.readString();
        this.positionType = in.readString();
        this.address = in.readString();
        this.radius = in.readString();
        this.apeed = in.readString();
        this.course = in.readString();
        this.time = in.readLong();
        this.id = in.readString();
        this.sportsStatus = in.readString();
        this.surplusTime = in.readInt();
        this.chg = in.readString();
        this.bat = in.readString();
        this.location_type=in.readString();
    }

    /**
     * Returns 0 because the parcel holds only strings and primitives, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static final field by name to turn a parcel back into a
     * LatestLocationBean; newArray returns an array of the requested size filled with nulls.
     */
    public static final Creator<LatestLocationBean> CREATOR = new Creator<LatestLocationBean>() {
        @Override
        public LatestLocationBean createFromParcel(Parcel source) {
            return new LatestLocationBean(source);
        }

        @Override
        public LatestLocationBean[] newArray(int size) {
            return new LatestLocationBean[size];
        }
    };
}
