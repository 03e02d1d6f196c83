/*
 * Groups the default photos of one category under its type name and lets the whole group, nested
 * photos included, pass through a Parcel. The outer writeToParcel writes the type name, then hands
 * the list to writeTypedList, which writes each DeviceDefaultPhotoBean through its own
 * writeToParcel. The Parcel constructor reverses this with createTypedArrayList and the nested
 * CREATOR. Neither class has setters, so the contents come only from parsing or from a Parcel.
 */
package cn.galvetia.vangelis.makeonec.entity.main.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One group of default device photos from /v2/device/get_default_img ("物品", "家人" or "宠物").
 * Handed to PhotoChooseFragment as a Parcelable under "key_data".
 */
public class DeviceDefaultPhotoGroup implements Parcelable {

    private String typeName;
    /**
     * This is null when the reply lacks the list. getContent returns this same list object, so a
     * caller that changes it also changes this group.
     */
    private List<DeviceDefaultPhotoBean> content;

    public String getTypeName() {
        return typeName;
    }

    public List<DeviceDefaultPhotoBean> getContent() {
        return content;
    }

    /**
     * One default photo: its name (also offered as the device name; "其他" lets the user pick a
     * picture) and its image URL.
     */
    public static class DeviceDefaultPhotoBean implements Parcelable {

        private String name;
        private String img;

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Name is written first, then img; the nested Parcel constructor reads them back in
            // this order.
            dest.writeString(this.name);
            dest.writeString(this.img);
        }

        public DeviceDefaultPhotoBean() {
        }

        protected DeviceDefaultPhotoBean(Parcel in) {
            this.name = in.readString();
            this.img = in.readString();
        }

        public static final Creator<DeviceDefaultPhotoBean> CREATOR = new Creator<DeviceDefaultPhotoBean>() {
            @Override
            public DeviceDefaultPhotoBean createFromParcel(Parcel source) {
                return new DeviceDefaultPhotoBean(source);
            }

            @Override
            public DeviceDefaultPhotoBean[] newArray(int size) {
                return new DeviceDefaultPhotoBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.typeName);
        // A null list is written as a count of -1, and createTypedArrayList then returns null
        // rather than an empty list.
        dest.writeTypedList(this.content);
    }

    public DeviceDefaultPhotoGroup() {
    }

    protected DeviceDefaultPhotoGroup(Parcel in) {
        this.typeName = in.readString();
        this.content = in.createTypedArrayList(DeviceDefaultPhotoBean.CREATOR);
    }

    public static final Creator<DeviceDefaultPhotoGroup> CREATOR = new Creator<DeviceDefaultPhotoGroup>() {
        @Override
        public DeviceDefaultPhotoGroup createFromParcel(Parcel source) {
            return new DeviceDefaultPhotoGroup(source);
        }

        @Override
        public DeviceDefaultPhotoGroup[] newArray(int size) {
            return new DeviceDefaultPhotoGroup[size];
        }
    };
}
