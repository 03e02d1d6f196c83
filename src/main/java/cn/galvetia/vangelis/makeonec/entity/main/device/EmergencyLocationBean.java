/*
 * Holds one device's emergency mode state as six strings filled from the server's reply, read
 * through getters only, and carries it between components as a Parcelable. writeToParcel writes
 * the fields in a fixed order, and the Parcel constructor reads them back in that same order;
 * CREATOR calls that constructor to rebuild the object. The two sequences must stay aligned
 * whenever a field is added or moved.
 */
package cn.galvetia.vangelis.makeonec.entity.main.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Emergency mode state of a device (GET /v2/device_location, and the pushes "sosOvertime" and
 * "emergencyModeIsComingToAnEnd"). Handed to EmergencyWindowService as a Parcelable.
 */
public class EmergencyLocationBean implements Parcelable {

    private String id;
    private String mac;
    private String another_name;
    /**
     * "1" while emergency mode is on.
     */
    private String mode;
    private String mode_name;
    /**
     * Remaining seconds, integer text.
     */
    private String surplus_time;

    public String getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public String getAnother_name() {
        return another_name;
    }

    public String getMode() {
        return mode;
    }

    public String getMode_name() {
        return mode_name;
    }

    public String getSurplus_time() {
        return surplus_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, mac, another_name, mode, mode_name, surplus_time must match the reads in
        // the Parcel constructor. A swapped pair would not fail; it would silently put one field's
        // text into another.
        dest.writeString(this.id);
        dest.writeString(this.mac);
        dest.writeString(this.another_name);
        dest.writeString(this.mode);
        dest.writeString(this.mode_name);
        dest.writeString(this.surplus_time);
    }

    public EmergencyLocationBean() {
    }

    protected EmergencyLocationBean(Parcel in) {
        this.id = in.readString();
        this.mac = in.readString();
        this.another_name = in.readString();
        this.mode = in.readString();
        this.mode_name = in.readString();
        this.surplus_time = in.readString();
    }

    /**
     * Android looks up this static CREATOR to turn a parcel back into an EmergencyLocationBean, or
     * to size an array of them.
     */
    public static final Creator<EmergencyLocationBean> CREATOR = new Creator<EmergencyLocationBean>() {
        @Override
        public EmergencyLocationBean createFromParcel(Parcel source) {
            return new EmergencyLocationBean(source);
        }

        @Override
        public EmergencyLocationBean[] newArray(int size) {
            return new EmergencyLocationBean[size];
        }
    };
}
