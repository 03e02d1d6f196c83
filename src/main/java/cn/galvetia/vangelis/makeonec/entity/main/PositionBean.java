/*
 * Holds a device's address, last report time and coordinates as text, and copies the four strings
 * into a Parcel and back. The Parcel constructor reads the fields in the order writeToParcel
 * writes them. CREATOR lets Android rebuild the object when it is read back, for example when it
 * is nested inside another Parcelable.
 */
package cn.galvetia.vangelis.makeonec.entity.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The last known position of a device inside an SOSEntity.
 */
public class PositionBean implements Parcelable {

    private String address;
    private String lastTime;
    /**
     * Latitude and longitude stay strings, so callers must parse them; nothing here checks that
     * they are numeric.
     */
    private String latitude;
    private String longitude;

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

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is address, lastTime, latitude, longitude, and it must match the reads
        // in the Parcel constructor; because all four are strings, swapping two lines would
        // silently swap their values.
        dest.writeString(this.address);
        dest.writeString(this.lastTime);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
    }

    public PositionBean() {
    }

    protected PositionBean(Parcel in) {
        this.address = in.readString();
        this.lastTime = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
    }

    public static final Creator<PositionBean> CREATOR = new Creator<PositionBean>() {
        @Override
        public PositionBean createFromParcel(Parcel source) {
            return new PositionBean(source);
        }

        @Override
        public PositionBean[] newArray(int size) {
            return new PositionBean[size];
        }
    };
}
