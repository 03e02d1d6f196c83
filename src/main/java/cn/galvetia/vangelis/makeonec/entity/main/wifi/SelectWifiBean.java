/*
 * Stores one saved place: its name and address, the main home Wi-Fi network's name and mac, and an
 * on/off flag, along with a record id and a mac. The field names equal the JSON keys, so mapping
 * needs no annotations. All values, including the flag, are Strings. The class is Serializable and
 * Parcelable, and its seven fields are written and read in one fixed order.
 */
package cn.galvetia.vangelis.makeonec.entity.main.wifi;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SelectWifiBean implements Serializable,Parcelable{
    /**
     * position_name : 地址名称
     * position_address : 地址
     * main_wifi_name : 主家庭wifi名字 包括隐藏的WiFi
     * main_wifi_mac : 主家庭wifi mac地址
     * is_open : 0不开启1开启
     */

    private String id;
    private String mac;
    private String position_name;
    private String position_address;
    private String main_wifi_name;
    private String main_wifi_mac;
    /**
     * is_open is text, so a check for the enabled state compares strings such as "1", not numbers.
     */
    private String is_open;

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

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    public String getPosition_address() {
        return position_address;
    }

    public void setPosition_address(String position_address) {
        this.position_address = position_address;
    }

    public String getMain_wifi_name() {
        return main_wifi_name;
    }

    public void setMain_wifi_name(String main_wifi_name) {
        this.main_wifi_name = main_wifi_name;
    }

    public String getMain_wifi_mac() {
        return main_wifi_mac;
    }

    public void setMain_wifi_mac(String main_wifi_mac) {
        this.main_wifi_mac = main_wifi_mac;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is id, mac, position_name, position_address, main_wifi_name,
        // main_wifi_mac, is_open, and the Parcel constructor must read in exactly this order.
        dest.writeString(this.id);
        dest.writeString(this.mac);
        dest.writeString(this.position_name);
        dest.writeString(this.position_address);
        dest.writeString(this.main_wifi_name);
        dest.writeString(this.main_wifi_mac);
        dest.writeString(this.is_open);
    }

    public SelectWifiBean() {
    }

    /**
     * Mirrors writeToParcel field for field. A mismatch would not throw; it would silently put
     * values into the wrong fields.
     */
    protected SelectWifiBean(Parcel in) {
        this.id = in.readString();
        this.mac = in.readString();
        this.position_name = in.readString();
        this.position_address = in.readString();
        this.main_wifi_name = in.readString();
        this.main_wifi_mac = in.readString();
        this.is_open = in.readString();
    }

    /**
     * The framework calls createFromParcel when unparceling; newArray returns an array of nulls.
     */
    public static final Creator<SelectWifiBean> CREATOR = new Creator<SelectWifiBean>() {
        @Override
        public SelectWifiBean createFromParcel(Parcel source) {
            return new SelectWifiBean(source);
        }

        @Override
        public SelectWifiBean[] newArray(int size) {
            return new SelectWifiBean[size];
        }
    };
}
