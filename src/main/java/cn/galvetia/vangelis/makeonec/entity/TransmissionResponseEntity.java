package cn.galvetia.vangelis.makeonec.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The envelope of a Getui pass-through message: a message code and its payload. GetuiIntentService
 * first parses it raw to read the code through the is*() checks, then again with a TypeToken for
 * the payload type of that code. Parcelable so MainActivity can pass it in a Bundle; the payload
 * is written with writeValue, so it must be a Parcelable (or another type a Parcel can hold).
 */
public class TransmissionResponseEntity<T> implements Parcelable {

    /** Logged in on another phone; response: UserInfoEnity (username). */
    public static final int CODE_LOGIN_OTHER_PLACE = 1002;
    /** Emergency mode was switched on for a device. */
    public static final int CODE_OPEN_EMERGENCY_MODE = 1003;
    /** SOS from a device; response: SOSEntity. */
    public static final int CODE_SOS = 1004;
    /** A device uploaded its location. */
    public static final int CODE_UPLOAD_DEVICE_LOCATION = 1005;
    /** Someone asks to add a family member (with a verification code). */
    public static final int CODE_ADD_PERSON = 1006;
    /** This user was removed from a device's members; response: FamilyEntity. */
    public static final int CODE_I_WAS_DELETED = 1007;
    /** One of my devices was deleted. */
    public static final int CODE_DELETE_MYSELF = 1008;
    /** A family member was added (no verification code). */
    public static final int CODE_ADD_MEMBER = 1009;
    /** A family member bound a shared device. */
    public static final int CODE_SHARE_MEMBER_BINDED = 1010;
    /** Low battery; response: SOSEntity (anotherName). */
    public static final int CODE_LOW_POWER = 1011;
    /** Charging finished, unplug the charger; response: SOSEntity (anotherName). */
    public static final int CODE_PULL_CHARGE_REMINDER = 1012;
    /** SOS timed out; response: EmergencyLocationBean. */
    public static final int CODE_SOS_OVERTIME = 1013;
    /** A device's location was updated. */
    public static final int CODE_UPGRADE_LOCATION = 1014;
    /** Invitation to become a family member; response: AddMemberBean. */
    public static final int CODE_INVITATION_TO_BECOME_A_FAMILY_MEMBER = 1015;
    /** The invitation was accepted. */
    public static final int CODE_INVITATION_TO_BECOME_A_FAMILY_MEMBER_S = 1016;
    /** A shared device was deleted. */
    public static final int CODE_SHARE_DEVICE_DEL = 1017;
    /** A device crossed a fence. */
    public static final int CODE_FENCE_ALERT = 1018;
    /** Emergency mode was switched on successfully. */
    public static final int CODE_SUCCESSFUL_OPENING_OF_EMERGENCY_MODE = 1019;
    /** Emergency mode is about to end; response: EmergencyLocationBean. */
    public static final int CODE_EMERGENCY_MODE_IS_COMING_TO_AN_END = 1020;

    private int code;
    private T response;

    public T getResponse() {
        return response;
    }

    public boolean isLoginOtherPlace() {
        return code == CODE_LOGIN_OTHER_PLACE;
    }

    public boolean isOpenEmergencyMode() {
        return code == CODE_OPEN_EMERGENCY_MODE;
    }

    public boolean isSOS() {
        return code == CODE_SOS;
    }

    public boolean isUploadDeviceLocation() {
        return code == CODE_UPLOAD_DEVICE_LOCATION;
    }

    public boolean isAddPerson() {
        return code == CODE_ADD_PERSON;
    }

    public boolean iWasDeleted() {
        return code == CODE_I_WAS_DELETED;
    }

    public boolean isDeleteMyself() {
        return code == CODE_DELETE_MYSELF;
    }

    public boolean isAddMember() {
        return code == CODE_ADD_MEMBER;
    }

    public boolean isShareMemberBinded() {
        return code == CODE_SHARE_MEMBER_BINDED;
    }

    public boolean isLowPower() {
        return code == CODE_LOW_POWER;
    }

    public boolean pullChargeReminder() {
        return code == CODE_PULL_CHARGE_REMINDER;
    }

    public boolean sosOvertime() {
        return code == CODE_SOS_OVERTIME;
    }

    public boolean upgradeLocation() {
        return code == CODE_UPGRADE_LOCATION;
    }

    public boolean invitationToBecomeAFamilyMember() {
        return code == CODE_INVITATION_TO_BECOME_A_FAMILY_MEMBER;
    }

    public boolean invitationToBecomeAFamilyMember_s() {
        return code == CODE_INVITATION_TO_BECOME_A_FAMILY_MEMBER_S;
    }

    public boolean isShareDeviceDel() {
        return code == CODE_SHARE_DEVICE_DEL;
    }

    public boolean fenceAlert() {
        return code == CODE_FENCE_ALERT;
    }

    public boolean isSuccessfulOpeningOfEmergencyMode() {
        return code == CODE_SUCCESSFUL_OPENING_OF_EMERGENCY_MODE;
    }

    public boolean emergencyModeIsComingToAnEnd() {
        return code == CODE_EMERGENCY_MODE_IS_COMING_TO_AN_END;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeValue(this.response);
    }

    public TransmissionResponseEntity() {
    }

    @SuppressWarnings("unchecked")
    protected TransmissionResponseEntity(Parcel in) {
        this.code = in.readInt();
        this.response = (T) in.readValue(TransmissionResponseEntity.class.getClassLoader());
    }

    public static final Creator<TransmissionResponseEntity> CREATOR = new Creator<TransmissionResponseEntity>() {
        @Override
        public TransmissionResponseEntity createFromParcel(Parcel source) {
            return new TransmissionResponseEntity(source);
        }

        @Override
        public TransmissionResponseEntity[] newArray(int size) {
            return new TransmissionResponseEntity[size];
        }
    };
}
