/*
 * Holds an invitation payload: the device's another_name and a nested UserInfoBean with the
 * inviting user's username and link id. Both classes are Parcelable, so the whole invitation can
 * be passed between components. The outer writeToParcel writes another_name, then the nested bean
 * through writeParcelable. The Parcel constructor reads them back in the same order, and
 * UserInfoBean rebuilds itself through its own CREATOR.
 */
package cn.galvetia.vangelis.makeonec.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Payload of the push "invitation to become a family member": the device's name and the inviting
 * user, whose user_device_link_id is sent back when accepting or refusing.
 */
public class AddMemberBean implements Parcelable {

    private String another_name;
    private UserInfoBean user_info;

    public String getAnother_name() {
        return another_name;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    /**
     * Parcelable on its own so the outer class can nest it with writeParcelable and
     * readParcelable; its two strings are written and read in the same order.
     */
    public static class UserInfoBean implements Parcelable {

        private String username;
        private String user_device_link_id;

        public String getUsername() {
            return username;
        }

        public String getUser_device_link_id() {
            return user_device_link_id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.username);
            dest.writeString(this.user_device_link_id);
        }

        public UserInfoBean() {
        }

        protected UserInfoBean(Parcel in) {
            this.username = in.readString();
            this.user_device_link_id = in.readString();
        }

        public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
            @Override
            public UserInfoBean createFromParcel(Parcel source) {
                return new UserInfoBean(source);
            }

            @Override
            public UserInfoBean[] newArray(int size) {
                return new UserInfoBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.another_name);
        // A null user_info is written as null and comes back as null after the round trip.
        dest.writeParcelable(this.user_info, flags);
    }

    public AddMemberBean() {
    }

    protected AddMemberBean(Parcel in) {
        this.another_name = in.readString();
        // UserInfoBean's class loader lets readParcelable find the nested class and its CREATOR.
        this.user_info = in.readParcelable(UserInfoBean.class.getClassLoader());
    }

    public static final Creator<AddMemberBean> CREATOR = new Creator<AddMemberBean>() {
        @Override
        public AddMemberBean createFromParcel(Parcel source) {
            return new AddMemberBean(source);
        }

        @Override
        public AddMemberBean[] newArray(int size) {
            return new AddMemberBean[size];
        }
    };
}
