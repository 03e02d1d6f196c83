/*
 * Holds one image address string and passes it between components as a Parcelable or through Java
 * serialization. writeToParcel and the Parcel constructor each handle just that one string, so a
 * null imgUrl comes back as null.
 */
package cn.galvetia.vangelis.makeonec.entity.main.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UploadImageBean implements Parcelable,Serializable{
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgUrl);
    }

    public UploadImageBean() {
    }

    protected UploadImageBean(Parcel in) {
        this.imgUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UploadImageBean> CREATOR = new Creator<UploadImageBean>() {
        @Override
        public UploadImageBean createFromParcel(Parcel parcel) {
            return new UploadImageBean(parcel);
        }

        @Override
        public UploadImageBean[] newArray(int i) {
            return new UploadImageBean[i];
        }
    };
}
