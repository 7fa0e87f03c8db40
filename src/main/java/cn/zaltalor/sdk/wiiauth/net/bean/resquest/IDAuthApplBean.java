/*
 * Holds the request body for an identity authentication application: a top-level API version and
 * client type, plus two nested beans. One nested bean carries client identification and a
 * certificate token, and the other carries the auth mode and two control version strings. Callers
 * fill it through setters, and every field stays null (0 for mode) until set. The toString methods
 * render the whole tree in a brace-delimited key:value form.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest;

/**
 * 描述：身份认证申请协议实体
 */
public class IDAuthApplBean extends BaseBean {
    private String apiVersion;
    private String clientType;

    /**
     * Nested credentials; left null unless setAuthorizInfo is called, in which case toString
     * prints it as "null".
     */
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
        // String.valueOf turns an unset nested bean into the text "null" instead of throwing, and
        // otherwise calls that bean's own toString, so the output nests, e.g.
        // IDAuthApplBean{apiVersion:'1', clientType:'null', authorizInfo:null, authData:{mode:0,
        // ...}}.
        return "IDAuthApplBean{" +
                "apiVersion:'" + apiVersion + '\'' +
                ", clientType:'" + clientType + '\'' +
                ", authorizInfo:" + String.valueOf(authorizInfo) +
                ", authData:" + String.valueOf(authData) +
                '}';
    }

    /**
     * Static nested, so it can be built without an outer instance; it shares its simple name with
     * IDAuthDataBean.AuthorizInfoBean, which holds only the token, so imports must pick the right
     * one.
     */
    public static class AuthorizInfoBean {
        private String clientId;
        private String clientSecret;
        private String certToken;

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getClientSecret() {
            return clientSecret;
        }

        public void setClientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
        }

        public String getCertToken() {
            return certToken;
        }

        public void setCertToken(String certToken) {
            this.certToken = certToken;
        }

        @Override
        public String toString() {
            return "{" +
                    "clientId:'" + clientId + '\'' +
                    ", clientSecret:'" + clientSecret + '\'' +
                    ", certToken:'" + certToken + '\'' +
                    '}';
        }
    }

    public static class AuthDataBean {
        /**
         * Primitive int, so an unset mode is sent and printed as 0 rather than null.
         */
        private int mode;
        private String readerCtrlVersion;
        private String lvdtCtrlVersion;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public String getReaderCtrlVersion() {
            return readerCtrlVersion;
        }

        public void setReaderCtrlVersion(String readerCtrlVersion) {
            this.readerCtrlVersion = readerCtrlVersion;
        }

        public String getLvdtCtrlVersion() {
            return lvdtCtrlVersion;
        }

        public void setLvdtCtrlVersion(String lvdtCtrlVersion) {
            this.lvdtCtrlVersion = lvdtCtrlVersion;
        }

        @Override
        public String toString() {
            // Strings are concatenated directly, so unset versions print as 'null' inside the
            // quotes.
            return "{" +
                    "mode:" + mode +
                    ", readerCtrlVersion:'" + readerCtrlVersion + '\'' +
                    ", lvdtCtrlVersion:'" + lvdtCtrlVersion + '\'' +
                    '}';
        }
    }
}
