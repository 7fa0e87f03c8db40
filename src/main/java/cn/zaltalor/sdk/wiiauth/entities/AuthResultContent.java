/*
 * Carries an authentication result (token, portrait text, return code and message) as a Parcelable
 * so it can travel in an Intent or Bundle. Fields are set through setters or rebuilt from a
 * Parcel. writeToParcel and the private Parcel constructor must keep the same field order.
 */
package cn.zaltalor.sdk.wiiauth.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 认证结果，以广播回传给调用方
 */
public class AuthResultContent implements Parcelable {

    private String certToken;
    /**
     * 人像缩略图的 base64 字符串
     */
    private String portrait;
    private int retCode;
    private String retMessage;

    public AuthResultContent() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: certToken, portrait, retCode, retMessage. A
     * new field has to go into both methods at the same position, or every later value is read
     * into the wrong field.
     */
    private AuthResultContent(Parcel in) {
        this.certToken = in.readString();
        this.portrait = in.readString();
        this.retCode = in.readInt();
        this.retMessage = in.readString();
    }

    public String getCertToken() {
        return certToken;
    }

    public void setCertToken(String certToken) {
        this.certToken = certToken;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetMessage() {
        return retMessage;
    }

    public void setRetMessage(String retMessage) {
        this.retMessage = retMessage;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.certToken);
        dest.writeString(this.portrait);
        dest.writeInt(this.retCode);
        dest.writeString(this.retMessage);
    }

    /**
     * Android unparcels through this public static CREATOR field; createFromParcel delegates to
     * the private constructor.
     */
    public static final Creator<AuthResultContent> CREATOR = new Creator<AuthResultContent>() {
        @Override
        public AuthResultContent createFromParcel(Parcel source) {
            return new AuthResultContent(source);
        }

        @Override
        public AuthResultContent[] newArray(int size) {
            return new AuthResultContent[size];
        }
    };
}
