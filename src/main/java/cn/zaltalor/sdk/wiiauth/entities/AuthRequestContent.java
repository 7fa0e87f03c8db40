/*
 * Holds the caller's inputs for an identity-authentication request: certificate token, full name,
 * ID number, start and end dates, and an int mode. As a Parcelable it can pass between Android
 * components. Its parcel layout is five strings followed by one int, and the private reading
 * constructor must follow that exact sequence. AuthApi.applyIdAuth reads only the certificate
 * token and the mode from it.
 */
package cn.zaltalor.sdk.wiiauth.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthRequestContent implements Parcelable {

    private String certToken;
    private String fullName;
    private String idEndDate;
    private String idNum;
    private String idStartDate;
    private int mode;

    /**
     * Leaves every String null and mode 0 until the setters run.
     */
    public AuthRequestContent() {

    }

    /**
     * Reads the fields in the order writeToParcel wrote them; a parcel carries no field names, so
     * swapping two readString calls would silently move, say, the full name into certToken.
     */
    private AuthRequestContent(Parcel in) {
        this.certToken = in.readString();
        this.fullName = in.readString();
        this.idEndDate = in.readString();
        this.idNum = in.readString();
        this.idStartDate = in.readString();
        this.mode = in.readInt();
    }

    public String getCertToken() {
        return certToken;
    }

    public void setCertToken(String certToken) {
        this.certToken = certToken;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getIdEndDate() {
        return idEndDate;
    }

    public void setIdEndDate(String idEndDate) {
        this.idEndDate = idEndDate;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getIdStartDate() {
        return idStartDate;
    }

    public void setIdStartDate(String idStartDate) {
        this.idStartDate = idStartDate;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(certToken);
        parcel.writeString(fullName);
        parcel.writeString(idEndDate);
        parcel.writeString(idNum);
        parcel.writeString(idStartDate);
        parcel.writeInt(mode);
    }

    /**
     * Android finds this field by name to rebuild instances from a parcel, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<AuthRequestContent> CREATOR = new Creator<AuthRequestContent>() {
        @Override
        public AuthRequestContent createFromParcel(Parcel in) {
            return new AuthRequestContent(in);
        }

        @Override
        public AuthRequestContent[] newArray(int size) {
            return new AuthRequestContent[size];
        }
    };

    @Override
    public String toString() {
        // Prints all six fields as they are, including name and ID number, and shows null fields
        // as the text null.
        return "AuthRequestContent{" +
                "certToken='" + certToken + '\'' +
                ", fullName='" + fullName + '\'' +
                ", idEndDate='" + idEndDate + '\'' +
                ", idNum='" + idNum + '\'' +
                ", idStartDate='" + idStartDate + '\'' +
                ", mode=" + mode +
                '}';
    }
}
