/*
 * Holds the logged-in user's id, names, avatar URL and token, changeable through setters, and
 * copies all five fields to a Parcel and back. A Parcel is read in the order it was written, so
 * writeToParcel and the Parcel constructor must keep the same field sequence. CREATOR is what
 * Android calls to rebuild the object on the receiving side.
 */
package cn.galvetia.vangelis.makeonec.entity.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user (/v2/user/login, /v2/user/get, /v2/user/edit). LoginModel keeps it as Gson
 * JSON in SP "key_login_entity"; it goes to AccountInformationActivity as a Parcelable.
 */
public class UserInfoEnity implements Parcelable {

    /**
     * Gson maps these fields by name, so renaming one changes the JSON key, both in server replies
     * and in the stored copy.
     */
    private String id;
    private String username;
    private String nickname;
    private String figureurl;
    private String token;

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, username, nickname, figureurl, token, and the Parcel constructor reads
        // in that order; a new field must go at the same position in both places.
        dest.writeString(this.id);
        dest.writeString(this.username);
        dest.writeString(this.nickname);
        dest.writeString(this.figureurl);
        dest.writeString(this.token);
    }

    public UserInfoEnity() {
    }

    protected UserInfoEnity(Parcel in) {
        this.id = in.readString();
        this.username = in.readString();
        this.nickname = in.readString();
        this.figureurl = in.readString();
        this.token = in.readString();
    }

    public static final Creator<UserInfoEnity> CREATOR = new Creator<UserInfoEnity>() {
        @Override
        public UserInfoEnity createFromParcel(Parcel source) {
            return new UserInfoEnity(source);
        }

        @Override
        public UserInfoEnity[] newArray(int size) {
            return new UserInfoEnity[size];
        }
    };
}
