/*
 * Holds the request body that submits identity authentication data: the same top-level API version
 * and client type as the application bean, a nested bean with only the certificate token, and a
 * nested bean with the mode, the person's ID details, an auth code, an opaque data string and a
 * portrait string. Values are filled through setters and stay null (0 for mode) until set. Each
 * level's toString builds brace-delimited key:value text, with the portrait always shown as a
 * fixed placeholder so its content never appears in the output.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest;

/**
 * 描述：身份认证数据协议实体
 */

public class IDAuthDataBean extends BaseBean {
    private String apiVersion;
    private String clientType;

    private AuthorizInfoBean authorizInfo;

    private AuthDataBean authData;

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public AuthDataBean getAuthData() {
        return authData;
    }

    public void setAuthData(AuthDataBean authData) {
        this.authData = authData;
    }

    @Override
    public String toString() {
        // Nested beans go through String.valueOf, so an unset one prints as "null" and a set one
        // prints with its own toString.
        return "IDAuthDataBean{" +
                "apiVersion:'" + apiVersion + '\'' +
                ", clientType:'" + clientType + '\'' +
                ", authorizInfo:" + String.valueOf(authorizInfo) +
                ", authData:" + String.valueOf(authData) +
                '}';
    }

    /**
     * Unlike the application bean's class of the same name, this one carries only the certificate
     * token, with no client id or secret.
     */
    public static class AuthorizInfoBean {
        private String certToken;

        @Override
        public String toString() {
            return "{" +
                    "certToken:'" + certToken + '\'' +
                    '}';
        }

        public String getCertToken() {
            return certToken;
        }

        public void setCertToken(String certToken) {
            this.certToken = certToken;
        }
    }

    public static class AuthDataBean {
        /**
         * Primitive int, so an unset mode is sent and printed as 0.
         */
        private int mode;
        /**
         * Holds name, ID number and validity dates; null until setIdInfo is called.
         */
        private IdInfoBean idInfo;
        private String authCode;
        private String idAuthData;
        private String portrait;

        @Override
        public String toString() {
            // The portrait field is never read here: the output always shows the placeholder '略',
            // whatever the field holds, even null. idInfo is concatenated directly and prints
            // "null" when unset.
            return "{" +
                    "mode:" + mode +
                    ", idInfo:" + idInfo +
                    ", authCode:'" + authCode + '\'' +
                    ", idAuthData:'" + idAuthData + '\'' +
                    ", portrait:'略'" +
                    '}';
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public IdInfoBean getIdInfo() {
            return idInfo;
        }

        public void setIdInfo(IdInfoBean idInfo) {
            this.idInfo = idInfo;
        }

        public String getAuthCode() {
            return authCode;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        public String getIdAuthData() {
            return idAuthData;
        }

        public void setIdAuthData(String idAuthData) {
            this.idAuthData = idAuthData;
        }

        public String getPortrait() {
            return portrait;
        }

        /**
         * The portrait string is stored as given; no encoding or size is checked in this bean.
         */
        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public static class IdInfoBean {
            private String fullName;
            private String idNum;

            /**
             * Dates are plain strings; nothing in this bean checks their format or that the start
             * comes before the end.
             */
            private String idStartDate;
            private String idEndDate;

            @Override
            public String toString() {
                // Prints every ID field, with unset ones shown as 'null' inside the quotes.
                return "{" +
                        "fullName:'" + fullName + '\'' +
                        ", idNum:'" + idNum + '\'' +
                        ", idStartDate:'" + idStartDate + '\'' +
                        ", idEndDate:'" + idEndDate + '\'' +
                        '}';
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

            public String getIdStartDate() {
                return idStartDate;
            }

            public void setIdStartDate(String idStartDate) {
                this.idStartDate = idStartDate;
            }

            public String getIdEndDate() {
                return idEndDate;
            }

            public void setIdEndDate(String idEndDate) {
                this.idEndDate = idEndDate;
            }
        }
    }
}
