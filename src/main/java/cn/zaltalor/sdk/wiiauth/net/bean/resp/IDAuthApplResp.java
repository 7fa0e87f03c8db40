/*
 * Reply to the idauthappl call. Gson builds it from JSON by reflection through AuthApi's
 * ResponseCallback. Field names must match the JSON keys; any key that is absent leaves its String
 * or object null and its int 0. The reply holds the API version, an auth-data block with the mode
 * and three nonce strings, the identity fields, and authorization info with the certificate token
 * and an int business ID. AuthDataBean and IdInfoBean are Parcelable, so they can be handed to
 * other Android components on their own; AuthorizInfoBean is not.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class IDAuthApplResp extends BaseResp {

    private String apiVersion;
    private AuthDataBean authData;
    private IdInfoBean idInfo;
    private AuthorizInfoBean authorizInfo;

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public AuthDataBean getAuthData() {
        return authData;
    }

    public void setAuthData(AuthDataBean authData) {
        this.authData = authData;
    }

    public IdInfoBean getIdInfo() {
        return idInfo;
    }

    public void setIdInfo(IdInfoBean idInfo) {
        this.idInfo = idInfo;
    }

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    /**
     * Parcel layout is the int mode and then three strings: authNonce, cpdlNonce, sigNonce. The
     * Parcel constructor reads them back in exactly that order.
     */
    public static class AuthDataBean implements Parcelable{

        private int mode;
        private String authNonce;
        private String cpdlNonce;
        private String sigNonce;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public String getAuthNonce() {
            return authNonce;
        }

        public void setAuthNonce(String authNonce) {
            this.authNonce = authNonce;
        }

        public String getCpdlNonce() {
            return cpdlNonce;
        }

        public void setCpdlNonce(String cpdlNonce) {
            this.cpdlNonce = cpdlNonce;
        }

        public String getSigNonce() {
            return sigNonce;
        }

        public void setSigNonce(String sigNonce) {
            this.sigNonce = sigNonce;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(mode);
            parcel.writeString(authNonce);
            parcel.writeString(cpdlNonce);
            parcel.writeString(sigNonce);
        }

        /**
         * The explicit no-arg constructor is needed because the Parcel constructor would otherwise
         * remove the default one; Gson uses it when it builds instances.
         */
        public AuthDataBean() {
        }

        /**
         * Reads the fields in the order writeToParcel wrote them. Reordering either side would mix
         * up the nonces, for example handing cpdlNonce's value to authNonce.
         */
        protected AuthDataBean(Parcel in) {
            this.mode = in.readInt();
            this.authNonce = in.readString();
            this.cpdlNonce = in.readString();
            this.sigNonce = in.readString();
        }

        /**
         * Android finds this field by name to rebuild the block from a parcel, so it must stay
         * public, static and named CREATOR.
         */
        public static final Creator<AuthDataBean> CREATOR = new Creator<AuthDataBean>() {
            @Override
            public AuthDataBean createFromParcel(Parcel source) {
                return new AuthDataBean(source);
            }

            @Override
            public AuthDataBean[] newArray(int size) {
                return new AuthDataBean[size];
            }
        };
    }

    /**
     * Parcel layout is four strings: end date, start date, full name, ID number. This order
     * differs from AuthRequestContent's, which is harmless because each class reads back only its
     * own layout.
     */
    public static class IdInfoBean implements Parcelable {

        private String idEndDate;
        private String idStartDate;
        private String fullName;
        private String idNum;

        public String getIdEndDate() {
            return idEndDate;
        }

        public void setIdEndDate(String idEndDate) {
            this.idEndDate = idEndDate;
        }

        public String getIdStartDate() {
            return idStartDate;
        }

        public void setIdStartDate(String idStartDate) {
            this.idStartDate = idStartDate;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public String getIdNum() {
            return idNum;
        }

        public void setIdNum(String idNum) {
            this.idNum = idNum;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(idEndDate);
            parcel.writeString(idStartDate);
            parcel.writeString(fullName);
            parcel.writeString(idNum);
        }

        public IdInfoBean() {
        }

        /**
         * Must read the strings in the same order writeToParcel wrote them: end date, start date,
         * full name, then ID number.
         */
        protected IdInfoBean(Parcel in) {
            this.idEndDate = in.readString();
            this.idStartDate = in.readString();
            this.fullName = in.readString();
            this.idNum = in.readString();
        }

        /**
         * Android finds this field by name to rebuild the block from a parcel, so it must stay
         * public, static and named CREATOR.
         */
        public static final Creator<IdInfoBean> CREATOR = new Creator<IdInfoBean>() {
            @Override
            public IdInfoBean createFromParcel(Parcel source) {
                return new IdInfoBean(source);
            }

            @Override
            public IdInfoBean[] newArray(int size) {
                return new IdInfoBean[size];
            }
        };
    }

    /**
     * Filled only by Gson and not Parcelable; when the reply has no business ID, businId stays 0.
     */
    public static class AuthorizInfoBean {

        private String certToken;
        private int businId;

        public String getCertToken() {
            return certToken;
        }

        public void setCertToken(String certToken) {
            this.certToken = certToken;
        }

        public int getBusinId() {
            return businId;
        }

        public void setBusinId(int businId) {
            this.businId = businId;
        }
    }
}
