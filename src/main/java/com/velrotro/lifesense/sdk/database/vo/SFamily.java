/*
 * Carries a familyId, username, password, the height, weight and bp unit strings and a pendingSync
 * flag, and lets Android pass it between components as a Parcelable. writeToParcel flattens the
 * seven fields in a fixed order, and CREATOR rebuilds an instance through the Parcel constructor,
 * which must read them back in that same order.
 */
package com.velrotro.lifesense.sdk.database.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class SFamily implements Parcelable {

    private String familyId = "";
    private String heightUnit = "";
    private String password = "";
    private String username = "";
    private String weightUnit = "";
    private String bpUnit = "";
    private int pendingSync = 0;

    public SFamily() {
        super();
    }

    /**
     * Reads in exactly the order writeToParcel writes (bpUnit, familyId, heightUnit, password,
     * username, weightUnit, pendingSync); adding or reordering a field on one side only shifts
     * every later value.
     */
    public SFamily(Parcel in) {
        bpUnit = in.readString();
        familyId = in.readString();
        heightUnit = in.readString();
        password = in.readString();
        username = in.readString();
        weightUnit = in.readString();
        pendingSync = in.readInt();
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(String heightUnit) {
        this.heightUnit = heightUnit;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getBpUnit() {
        return bpUnit;
    }

    public void setBpUnit(String bpUnit) {
        this.bpUnit = bpUnit;
    }

    /**
     * Prints every field except pendingSync.
     */
    @Override
    public String toString() {
        return "LFamilyInfo [bpUnit=" + bpUnit + ", familyId=" + familyId
                + ", heightUnit=" + heightUnit + ", password=" + password
                + ", username=" + username + ", weightUnit=" + weightUnit + "]";
    }

    public int getPendingSync() {
        return pendingSync;
    }

    public void setPendingSync(int pendingSync) {
        this.pendingSync = pendingSync;
    }

    /**
     * The factory Android looks up by this field name; createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an array whose slots are all null.
     */
    public static final Creator<SFamily> CREATOR = new Creator<SFamily>() {
        public SFamily createFromParcel(Parcel in) {
            return new SFamily(in);
        }

        public SFamily[] newArray(int size) {
            return new SFamily[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bpUnit);
        dest.writeString(familyId);
        dest.writeString(heightUnit);
        dest.writeString(password);
        dest.writeString(username);
        dest.writeString(weightUnit);
        dest.writeInt(pendingSync);
    }

}
