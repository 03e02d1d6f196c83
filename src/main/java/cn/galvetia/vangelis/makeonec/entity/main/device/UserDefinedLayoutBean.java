/*
 * Wraps a single imageUrl string and passes it between components as a Parcelable or through Java
 * serialization.
 */
package cn.galvetia.vangelis.makeonec.entity.main.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserDefinedLayoutBean implements Parcelable, Serializable {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int i) {
        p.writeString(this.imageUrl);
    }

    public UserDefinedLayoutBean() {

    }

    protected UserDefinedLayoutBean(Parcel in) {
        this.imageUrl = in.readString();
    }

    public static final Creator<UserDefinedLayoutBean> CREATOR = new Creator<UserDefinedLayoutBean>() {
        @Override
        public UserDefinedLayoutBean createFromParcel(Parcel source) {
            return new UserDefinedLayoutBean(source);
        }

        @Override
        public UserDefinedLayoutBean[] newArray(int size) {
            return new UserDefinedLayoutBean[size];
        }
    };
}
