/*
 * Holds a working-mode record as five strings, mode, surplus_time, open_in_time, device_command
 * and tmp_mode, and defines string codes for the modes. Because mode and tmp_mode are plain
 * strings, comparing them against the codes needs equals rather than ==. Parcelling writes and
 * reads the five strings in the same order.
 */
package cn.galvetia.vangelis.makeonec.entity.main.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WorkingModeBean implements  Serializable, Parcelable{

    /**
     * The codes are strings of digits rather than ints. A mode value not among them is stored
     * as-is, since the setters do no checking.
     */
    public static  String NORMAL="0";//正常模式
    public static  String EMERGENCY="1";//紧急
    public static  String CONTINUOUS_POSITIONING="3";//连续定位
    public static  String TRACTION="4";//牵引
    public static  String ANTI_THEFT="5";//防盗
    public static  String POWERSAVING="6";//省电
    public static  String STANDARD="7";//标准

    private String mode;
    private String surplus_time;
    private String open_in_time;
    private String device_command;
    private String tmp_mode;

    public String getMode() {
        return mode;
    }

    /**
     * tmp_mode's accessors behave like mode's, and the class keeps no link between the two fields.
     */
    public String getTmp_mode() {
        return tmp_mode;
    }

    public void setTmp_mode(String tmp_mode) {
        this.tmp_mode = tmp_mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSurplus_time() {
        return surplus_time;
    }

    public void setSurplus_time(String surplus_time) {
        this.surplus_time = surplus_time;
    }

    public String getOpen_in_time() {
        return open_in_time;
    }

    public void setOpen_in_time(String open_in_time) {
        this.open_in_time = open_in_time;
    }

    public String getDevice_command() {
        return device_command;
    }

    public void setDevice_command(String device_command) {
        this.device_command = device_command;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mode);
        dest.writeString(this.surplus_time);
        dest.writeString(this.open_in_time);
        dest.writeString(this.device_command);
        dest.writeString(this.tmp_mode);
    }

    public WorkingModeBean() {
    }

    protected WorkingModeBean(Parcel in) {
        this.mode = in.readString();
        this.surplus_time = in.readString();
        this.open_in_time = in.readString();
        this.device_command = in.readString();
        this.tmp_mode = in.readString();
    }

    public static final Creator<WorkingModeBean> CREATOR = new Creator<WorkingModeBean>() {
        @Override
        public WorkingModeBean createFromParcel(Parcel source) {
            return new WorkingModeBean(source);
        }

        @Override
        public WorkingModeBean[] newArray(int size) {
            return new WorkingModeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
