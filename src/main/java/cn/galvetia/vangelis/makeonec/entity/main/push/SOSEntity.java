/*
 * Holds one device alarm as seven strings plus a nested PositionBean, and crosses components as a
 * Parcelable. Setters let code build an alarm locally. writeToParcel and the Parcel constructor
 * walk the fields in the same order, with position written as a nested Parcelable, and CREATOR
 * rebuilds the object from that stream. createTime, status and type have setters but no getters
 * here, so they only travel inside the parcel.
 */
package cn.galvetia.vangelis.makeonec.entity.main.push;

import android.os.Parcel;
import android.os.Parcelable;

import cn.galvetia.vangelis.makeonec.entity.main.PositionBean;

/**
 * A device alarm (SOS, low power, charge reminder pushes, or built locally for the leave-away and
 * call windows). Passed as a Parcelable under "key_sos_entity".
 */
public class SOSEntity implements Parcelable {

    private String id;
    private String mac;
    private String anotherName;
    private String headImg;
    private String createTime;
    private PositionBean position;
    private String status;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAnotherName() {
        return anotherName;
    }

    public void setAnotherName(String anotherName) {
        this.anotherName = anotherName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public PositionBean getPosition() {
        return position;
    }

    public void setPosition(PositionBean position) {
        this.position = position;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.mac);
        dest.writeString(this.anotherName);
        dest.writeString(this.headImg);
        dest.writeString(this.createTime);
        // writeParcelable records the object's class so readParcelable can find its CREATOR later;
        // a null position is written as null and read back as null.
        dest.writeParcelable(this.position, flags);
        dest.writeString(this.status);
        dest.writeString(this.type);
    }

    public SOSEntity() {
    }

    protected SOSEntity(Parcel in) {
        this.id = in.readString();
        this.mac = in.readString();
        this.anotherName = in.readString();
        this.headImg = in.readString();
        this.createTime = in.readString();
        // PositionBean's class loader is passed so the nested object's class can be resolved when
        // the parcel is read in another component.
        this.position = in.readParcelable(PositionBean.class.getClassLoader());
        this.status = in.readString();
        this.type = in.readString();
    }

    public static final Creator<SOSEntity> CREATOR = new Creator<SOSEntity>() {
        @Override
        public SOSEntity createFromParcel(Parcel source) {
            return new SOSEntity(source);
        }

        @Override
        public SOSEntity[] newArray(int size) {
            return new SOSEntity[size];
        }
    };
}
