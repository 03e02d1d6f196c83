/*
 * Carries the single value under the JSON key next_up_time as a string and moves it between
 * components as a Parcelable or through Java serialization.
 */
package cn.galvetia.vangelis.makeonec.entity.main.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NextUpTimeBean implements Parcelable,Serializable{
    @SerializedName("next_up_time")
    private String nextUpTime;

    public String getNextUpTime() {
        return nextUpTime;
    }

    public void setNextUpTime(String nextUpTime) {
        this.nextUpTime = nextUpTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One string goes out and the Parcel constructor reads it back, so a null value
        // round-trips as null.
        dest.writeString(this.nextUpTime);
    }

    public NextUpTimeBean() {
    }

    protected NextUpTimeBean(Parcel in) {
        this.nextUpTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NextUpTimeBean> CREATOR = new Creator<NextUpTimeBean>() {
        @Override
        public NextUpTimeBean createFromParcel(Parcel parcel) {
            return new NextUpTimeBean(parcel);
        }

        @Override
        public NextUpTimeBean[] newArray(int i) {
            return new NextUpTimeBean[i];
        }
    };
}
