/*
 * Pairs a device uuid with a device mac address in a holder that can be serialized or passed
 * through a Parcel.
 */
package cn.galvetia.vangelis.makeonec.entity.main.push;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FamilyEntity implements Serializable,Parcelable{

    private String device_uuid;
    private String device_mac;

    public String getDevice_uuid() {
        return device_uuid;
    }

    public void setDevice_uuid(String device_uuid) {
        this.device_uuid = device_uuid;
    }

    public String getDevice_mac() {
        return device_mac;
    }

    public void setDevice_mac(String device_mac) {
        this.device_mac = device_mac;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The uuid is written before the mac, and the Parcel constructor reads them in that same
        // order. Swapping either side would put the mac in the uuid field.
        dest.writeString(this.device_uuid);
        dest.writeString(this.device_mac);
    }

    public FamilyEntity() {
    }

    protected FamilyEntity(Parcel in) {
        this.device_uuid = in.readString();
        this.device_mac = in.readString();
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<FamilyEntity> CREATOR = new Creator<FamilyEntity>() {
        @Override
        public FamilyEntity createFromParcel(Parcel source) {
            return new FamilyEntity(source);
        }

        @Override
        public FamilyEntity[] newArray(int size) {
            return new FamilyEntity[size];
        }
    };
}
