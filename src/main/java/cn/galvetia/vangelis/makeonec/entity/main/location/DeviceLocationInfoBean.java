/*
 * Holds one location and status record for a device, filled from JSON by Gson and passed between
 * Android components as a Parcelable or Serializable. Every field is a String, so numeric readings
 * such as coordinates, speed, voltage and durations arrive as text and callers must parse them.
 * writeToParcel and the Parcel constructor list the seventeen fields in the same order, because a
 * Parcel carries no field names. CREATOR lets the framework rebuild instances through that
 * constructor.
 */
package cn.galvetia.vangelis.makeonec.entity.main.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceLocationInfoBean implements Serializable,Parcelable{

    private String mac;
    private String longitude;
    private String latitude;
    private String address;
    private String dataFlag;
    private String id;
    private String bat;
    /**
     * The SerializedName annotations map snake_case JSON keys such as eq_id onto camelCase fields.
     * A field without one must match its key exactly, so renaming such a field changes what Gson
     * fills.
     */
    @SerializedName("eq_id")
    private String eqId;
    private String speed;
    private String course;
    @SerializedName("electric_voltage")
    private String electricVoltage; //电压
    private String chg; //0不充电，1充电中

    private String type;


    /**
     * isMove decides which duration is meaningful: when it is 1 read moveTime, and when it is 0
     * read staticTime. Nothing in this class checks that the other one is empty.
     */
    @SerializedName("is_move")
    private String isMove; //是否移动 0不移动、1移动
    @SerializedName("move_time")
    private String moveTime; //只有is_move==1有效，返回是在移动状态已经移动的时间
    @SerializedName("static_time")
    private String staticTime; //只有is_move==0有效，返回在停留状态已经停留的时间
    private String log;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
         // Writes the fields in declaration order; null strings are allowed and come back as null.
         dest.writeString(this.mac);
         dest.writeString(this.longitude) ;
         dest.writeString(this.latitude) ;
         dest.writeString(this.address) ;
         dest.writeString(this.dataFlag) ;
         dest.writeString(this.id) ;
         dest.writeString(this.bat) ;
         dest.writeString(this.eqId) ;
         dest.writeString(this.speed) ;
         dest.writeString(this.course) ;
         dest.writeString(this.electricVoltage) ;
         dest.writeString(this.chg) ;
         dest.writeString(this.type) ;
         dest.writeString(this.isMove) ;
         dest.writeString(this.moveTime) ;
         dest.writeString(this.staticTime) ;
         dest.writeString(this.log);
    }

    /**
     * Gson and callers build empty instances through this no-argument constructor and fill them
     * with setters.
     */
    public DeviceLocationInfoBean() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. Adding, removing or moving a field in
     * one method but not the other shifts every later value into the wrong field.
     */
    protected DeviceLocationInfoBean(Parcel in) {
        this.mac = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.address = in.readString();
        this.dataFlag = in.readString();
        this.id = in.readString();
        this.bat = in.readString();
        this.eqId = in.readString();
        this.speed = in.readString();
        this.course = in.readString();
        this.electricVoltage = in.readString();
        this.chg = in.readString();
        this.type = in.readString();
        this.isMove = in.readString();
        this.moveTime = in.readString();
        this.staticTime = in.readString();
        this.log = in.readString();
    }

    /**
     * The framework looks up this public static CREATOR by name when unparceling; newArray only
     * allocates, leaving every slot null.
     */
    public static final Creator<DeviceLocationInfoBean> CREATOR = new Creator<DeviceLocationInfoBean>() {
        @Override
        public DeviceLocationInfoBean createFromParcel(Parcel source) {
            return new DeviceLocationInfoBean(source);
        }

        @Override
        public DeviceLocationInfoBean[] newArray(int size) {
            return new DeviceLocationInfoBean[size];
        }
    };

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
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

    public String getDataFlag() {
        return dataFlag;
    }

    public void setDataFlag(String dataFlag) {
        this.dataFlag = dataFlag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBat() {
        return bat;
    }

    public void setBat(String bat) {
        this.bat = bat;
    }

    public String getEqId() {
        return eqId;
    }

    public void setEqId(String eqId) {
        this.eqId = eqId;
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

    public String getElectricVoltage() {
        return electricVoltage;
    }

    public void setElectricVoltage(String electricVoltage) {
        this.electricVoltage = electricVoltage;
    }

    public String getChg() {
        return chg;
    }

    public void setChg(String chg) {
        this.chg = chg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsMove() {
        return isMove;
    }

    public void setIsMove(String isMove) {
        this.isMove = isMove;
    }

    public String getMoveTime() {
        return moveTime;
    }

    public void setMoveTime(String moveTime) {
        this.moveTime = moveTime;
    }

    public String getStaticTime() {
        return staticTime;
    }

    public void setStaticTime(String staticTime) {
        this.staticTime = staticTime;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

}
