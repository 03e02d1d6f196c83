/*
 * Holds a device record with a mac string, a float pair temp_highest and temp_lowest, an int pair
 * humidity_highest and humidity_lowest, their unit strings, two warning switches, a deletion flag
 * and two timestamps. No field carries a SerializedName. writeToParcel sends thirteen values, and
 * the Parcel constructor reads them back in the same order and with the same types. CREATOR is how
 * Android reaches that constructor.
 */
package cn.galvetia.vangelis.makeonec.entity.main.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WSDBean  implements Serializable, Parcelable{

    private String mac;
    /**
     * The temp bounds are floats while the humidity bounds are ints, so only the temp limits can
     * hold fractional values such as 25.5; each pair has its own unit string.
     */
    private float temp_highest;
    private float temp_lowest;
    private String temp_unit;
    private int humidity_highest;
    private int humidity_lowest;
    private String humidity_unit;
    private String id;
    /**
     * The warning switches are stored as strings, not booleans, so they hold whatever text is set;
     * is_del, by contrast, is an int.
     */
    private String temp_warn_is_open;
    private String humidity_warn_is_open;
    private int is_del;
    /**
     * Both timestamps are long and are parcelled with writeLong and readLong, so values beyond the
     * int range survive the round trip.
     */
    private long update_time;
    private long create_time;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public float getTemp_highest() {
        return temp_highest;
    }

    public void setTemp_highest(float temp_highest) {
        this.temp_highest = temp_highest;
    }

    public float getTemp_lowest() {
        return temp_lowest;
    }

    public void setTemp_lowest(float temp_lowest) {
        this.temp_lowest = temp_lowest;
    }

    public String getTemp_unit() {
        return temp_unit;
    }

    public void setTemp_unit(String temp_unit) {
        this.temp_unit = temp_unit;
    }

    public int getHumidity_highest() {
        return humidity_highest;
    }

    public void setHumidity_highest(int humidity_highest) {
        this.humidity_highest = humidity_highest;
    }

    public int getHumidity_lowest() {
        return humidity_lowest;
    }

    public void setHumidity_lowest(int humidity_lowest) {
        this.humidity_lowest = humidity_lowest;
    }

    public String getHumidity_unit() {
        return humidity_unit;
    }

    public void setHumidity_unit(String humidity_unit) {
        this.humidity_unit = humidity_unit;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTemp_warn_is_open() {
        return temp_warn_is_open;
    }

    public void setTemp_warn_is_open(String temp_warn_is_open) {
        this.temp_warn_is_open = temp_warn_is_open;
    }

    public String getHumidity_warn_is_open() {
        return humidity_warn_is_open;
    }

    public void setHumidity_warn_is_open(String humidity_warn_is_open) {
        this.humidity_warn_is_open = humidity_warn_is_open;
    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mac);
        dest.writeFloat(this.temp_highest);
        dest.writeFloat(this.temp_lowest);
        dest.writeString(this.temp_unit);
        dest.writeInt(this.humidity_highest);
        dest.writeInt(this.humidity_lowest);
        dest.writeString(this.humidity_unit);
        dest.writeString(this.id);
        dest.writeString(this.temp_warn_is_open);
        dest.writeString(this.humidity_warn_is_open);
        dest.writeInt(this.is_del);
        dest.writeLong(this.update_time);
        dest.writeLong(this.create_time);
    }

    public WSDBean() {
    }

    /**
     * Reads the thirteen values in writeToParcel's order; any string field that was null when
     * written comes back null.
     */
    protected WSDBean(Parcel in) {
        this.mac = in.readString();
        this.temp_highest = in.readFloat();
        this.temp_lowest = in.readFloat();
        this.temp_unit = in.readString();
        this.humidity_highest = in.readInt();
        this.humidity_lowest = in.readInt();
        this.humidity_unit = in.readString();
        this.id = in.readString();
        this.temp_warn_is_open = in.readString();
        this.humidity_warn_is_open = in.readString();
        this.is_del = in.readInt();
        this.update_time = in.readLong();
        this.create_time = in.readLong();
    }

    public static final Creator<WSDBean> CREATOR = new Creator<WSDBean>() {
        @Override
        public WSDBean createFromParcel(Parcel source) {
            return new WSDBean(source);
        }

        @Override
        public WSDBean[] newArray(int size) {
            return new WSDBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
