/*
 * Bundles what one search-list row needs and is Parcelable, so a row can be handed to another
 * screen. The two-argument constructor builds a scan row and leaves type at 0. An advert row is
 * built with the empty constructor and filled through setType, setPictureUrl and setHtmlUrl.
 * deviceInfo is attached later by setDeviceInfo and stays null until then. writeToParcel and the
 * Parcel constructor exchange six values in one fixed order.
 */
package cn.galvetia.vangelis.makeonec.entity.main.device;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the search page. Type 0 is a tracker found by the scan: its BluetoothDevice, the RSSI
 * of the scan result and, once the server knows it, its DeviceInfo. Type 1 is an advert row with
 * a picture and the page it opens. Passed to DeviceSettingActivity as the "key_ble_device" extra.
 */
public class BluetoothDeviceWrapper implements Parcelable {

    private BluetoothDevice bluetoothDevice;
    /**
     * The signal strength as the scan reported it, in dBm; it is fixed at construction because
     * there is no setter.
     */
    private int rssi;
    private DeviceInfo deviceInfo;
    /**
     * 0 设备, 1 广告
     */
    private int type;
    private String pictureUrl;
    private String htmlUrl;

    public BluetoothDeviceWrapper() {
    }

    public BluetoothDeviceWrapper(BluetoothDevice bluetoothDevice, int rssi) {
        this.bluetoothDevice = bluetoothDevice;
        this.rssi = rssi;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public int getRssi() {
        return rssi;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records a null marker when the device or deviceInfo is missing, so an
        // advert row, or a device the server does not know yet, comes back with null there.
        dest.writeParcelable(this.bluetoothDevice, flags);
        dest.writeInt(this.rssi);
        dest.writeParcelable(this.deviceInfo, flags);
        dest.writeInt(this.type);
        dest.writeString(this.pictureUrl);
        dest.writeString(this.htmlUrl);
    }

    protected BluetoothDeviceWrapper(Parcel in) {
        // The reads mirror the write order: device, rssi, deviceInfo, type, pictureUrl, htmlUrl.
        // Changing one side needs the same change on the other, or every later value is misread.
        this.bluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.rssi = in.readInt();
        this.deviceInfo = in.readParcelable(DeviceInfo.class.getClassLoader());
        this.type = in.readInt();
        this.pictureUrl = in.readString();
        this.htmlUrl = in.readString();
    }

    public static final Creator<BluetoothDeviceWrapper> CREATOR = new Creator<BluetoothDeviceWrapper>() {
        @Override
        public BluetoothDeviceWrapper createFromParcel(Parcel source) {
            return new BluetoothDeviceWrapper(source);
        }

        @Override
        public BluetoothDeviceWrapper[] newArray(int size) {
            return new BluetoothDeviceWrapper[size];
        }
    };
}
