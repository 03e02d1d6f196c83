/*
 * Models a track query result: a list of date strings and a list of position records, each
 * position wrapping one TrackDataBean with coordinates, speed, course and time. For parcelling,
 * the three levels nest. The outer writeToParcel writes the date list and then the positions as a
 * typed list. Each TrackPositionBean writes its TrackDataBean with writeParcelable, and the
 * matching Parcel constructors and CREATOR fields read everything back in the same order. All
 * three classes also implement Serializable, so the whole tree can go through Java serialization
 * in one piece.
 */
package cn.galvetia.vangelis.makeonec.entity.main.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TrackQueryBean implements Parcelable,Serializable {

    /**
     * date and postion carry no SerializedName, so Gson takes their JSON keys from its field
     * naming policy, by default the field names as spelled here, postion included.
     */
    private List<String> date;
    private List<TrackPositionBean> postion;

    public List<String> getDate() {
        return date;
    }

    public void setDate(List<String> date) {
        this.date = date;
    }

    public List<TrackPositionBean> getPostion() {
        return postion;
    }

    public void setPostion(List<TrackPositionBean> postion) {
        this.postion = postion;
    }

    public static class TrackPositionBean implements Serializable, Parcelable {

        @SerializedName("id")
        private String id;
        @SerializedName("class_mark")
        private String classMark;
        /**
         * This nested object is parcelled with writeParcelable, which records the class name
         * before the contents so readParcelable can find TrackDataBean's CREATOR.
         */
        private TrackDataBean data;
        /**
         * createTime here and time in TrackDataBean are both int, so a JSON number larger than
         * Integer.MAX_VALUE does not fit; Gson's int reading throws for such a value instead of
         * wrapping it.
         */
        @SerializedName("create_time")
        private int createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getClassMark() {
            return classMark;
        }

        public void setClassMark(String classMark) {
            this.classMark = classMark;
        }

        public TrackDataBean getData() {
            return data;
        }

        public void setData(TrackDataBean data) {
            this.data = data;
        }

        public int getCreateTime() {
            return createTime;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.classMark);
            dest.writeParcelable(this.data, flags);
            dest.writeInt(this.createTime);
        }

        public TrackPositionBean() {
        }

        protected TrackPositionBean(Parcel in) {
            this.id = in.readString();
            this.classMark = in.readString();
            // TrackDataBean's class loader is passed so the class name stored by writeParcelable
            // can be resolved when the parcel is read in another component.
            this.data = in.readParcelable(TrackDataBean.class.getClassLoader());
            this.createTime = in.readInt();
        }

        public static final Creator<TrackPositionBean> CREATOR = new Creator<TrackPositionBean>() {
            @Override
            public TrackPositionBean createFromParcel(Parcel source) {
                return new TrackPositionBean(source);
            }

            @Override
            public TrackPositionBean[] newArray(int size) {
                return new TrackPositionBean[size];
            }
        };

        /**
         * Coordinates and course are doubles parcelled with writeDouble, while dataFlag,
         * positionType, address and speed stay strings; absent numeric keys leave 0.
         */
        public static class TrackDataBean implements Serializable, Parcelable {

            @SerializedName("longitude")
            private double longitude;
            @SerializedName("latitude")
            private double latitude;
            @SerializedName("dataFlag")
            private String dataFlag;
            @SerializedName("positionType")
            private String positionType;
            @SerializedName("address")
            private String address;
            @SerializedName("speed")
            private String speed;
            @SerializedName("course")
            private double course;
            @SerializedName("time")
            private int time;

            public double getLongitude() {
                return longitude;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            public double getLatitude() {
                return latitude;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public String getDataFlag() {
                return dataFlag;
            }

            public void setDataFlag(String dataFlag) {
                this.dataFlag = dataFlag;
            }

            public String getPositionType() {
                return positionType;
            }

            public void setPositionType(String positionType) {
                this.positionType = positionType;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getSpeed() {
                return speed;
            }

            public void setSpeed(String speed) {
                this.speed = speed;
            }

            public double getCourse() {
                return course;
            }

            public void setCourse(double course) {
                this.course = course;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public TrackDataBean() {
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeDouble(this.longitude);
                dest.writeDouble(this.latitude);
                dest.writeString(this.dataFlag);
                dest.writeString(this.positionType);
                dest.writeString(this.address);
                dest.writeString(this.speed);
                dest.writeDouble(this.course);
                dest.writeInt(this.time);
            }

            protected TrackDataBean(Parcel in) {
                this.longitude = in.readDouble();
                this.latitude = in.readDouble();
                this.dataFlag = in.readString();
                this.positionType = in.readString();
                this.address = in.readString();
                this.speed = in.readString();
                this.course = in.readDouble();
                this.time = in.readInt();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<TrackDataBean> CREATOR = new Creator<TrackDataBean>() {
                @Override
                public TrackDataBean createFromParcel(Parcel source) {
                    return new TrackDataBean(source);
                }

                @Override
                public TrackDataBean[] newArray(int size) {
                    return new TrackDataBean[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.date);
        // writeTypedList writes the element count followed by each TrackPositionBean's contents
        // without class names, which is why the reader must be given TrackPositionBean.CREATOR. A
        // null list is written as -1 and read back as null.
        dest.writeTypedList(this.postion);
    }

    public TrackQueryBean() {
    }

    protected TrackQueryBean(Parcel in) {
        // createStringArrayList and createTypedArrayList build new ArrayLists, so the rebuilt bean
        // holds its own list instances rather than the ones that were written.
        this.date = in.createStringArrayList();
        this.postion = in.createTypedArrayList(TrackPositionBean.CREATOR);
    }

    /**
     * Android uses this field to rebuild the outer bean; the nested classes are rebuilt through
     * their own CREATOR fields during the same call.
     */
    public static final Creator<TrackQueryBean> CREATOR = new Creator<TrackQueryBean>() {
        @Override
        public TrackQueryBean createFromParcel(Parcel source) {
            return new TrackQueryBean(source);
        }

        @Override
        public TrackQueryBean[] newArray(int size) {
            return new TrackQueryBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
