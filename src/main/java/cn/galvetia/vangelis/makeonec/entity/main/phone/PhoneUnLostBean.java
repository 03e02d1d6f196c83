/*
 * Describes one mode option: an int image reference, a title, a description and a mode number. It
 * can be serialized or parceled, and writeToParcel and the Parcel constructor agree on the order
 * int, String, String, int.
 */
package cn.galvetia.vangelis.makeonec.entity.main.phone;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PhoneUnLostBean implements Serializable,Parcelable {
    /**
     * Mode codes 1 to 4 for the type field; they are static but not final, so any code can
     * reassign them.
     */
    public static int KDMS=1;
    public static int ZMMS=2;
    public static int CDMS=3;
    public static int JLMS=4;

    /**
     * Despite its name this holds an int, not a URL string.
     */
    private int img_url;
    private String title;
    private String describe;
    private int type; //模式


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getImg_url() {
        return img_url;
    }

    public void setImg_url(int img_url) {
        this.img_url = img_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * This constructor leaves type at 0, which matches none of the four mode codes, so setType is
     * needed for the object to carry one of them.
     */
    public PhoneUnLostBean(int img_url, String title, String describe) {
        this.img_url = img_url;
        this.title = title;
        this.describe = describe;
    }

    public PhoneUnLostBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.img_url);
        dest.writeString(this.title);
        dest.writeString(this.describe);
        dest.writeInt(this.type);
    }

    /**
     * Reads the two ints and two strings back in the order they were written.
     */
    protected PhoneUnLostBean(Parcel in) {
        this.img_url = in.readInt();
        this.title = in.readString();
        this.describe = in.readString();
        this.type = in.readInt();
    }

    public static final Creator<PhoneUnLostBean> CREATOR = new Creator<PhoneUnLostBean>() {
        @Override
        public PhoneUnLostBean createFromParcel(Parcel source) {
            return new PhoneUnLostBean(source);
        }

        @Override
        public PhoneUnLostBean[] newArray(int size) {
            return new PhoneUnLostBean[size];
        }
    };
}
