/*
 * Holds process-wide static strings shared across the SDK. Several fields start out equal to their
 * own names, such as userName and access_token, and the rest start as null until some code assigns
 * them. Only the two key constants are final, so any caller can overwrite any of the other fields.
 */
package com.g4b.g4bidssdk.commom;

public class Common {
    /**
     * Final key names for the authentication request content and result content.
     */
    public static final String KeyAuthRequestContent = "authRequestContent";
    public static final String KeyAuthResultContent = "authResultContent";
    public static String isIdentification;
    public static String userName = "userName";
    public static String unifyUserId="unifyUserId";
    public static String baseunifyUserId;
    public static String userid;
    public static String access_token = "access_token";
    public static String refresh_token = "refresh_token";
    public static String identCertType;//认证类型
    public static String identCertNo = "identCertNo";
    public static String identCertNoHash;//证件号码HASH值
    public static String PhoneNum = "PhoneNum";
    public static String realManVerified="realManVerified";//活体认证
    public static String IssuerDN = "IssuerDN";
    public static String realNameVerified="realNameVerified";//实名认证
    public static String uniUserAcc="uniUserAcc";
    public static String Base64signcertx509;
    public static String WEIXIN_CODE;//微信Code
    public static String signcert;//签名证书
    public static String signcertp12_Date;//账号证书有效期
    public static String certSn;
    public static String signcertSn;
    public static String certValidStart;
    public static String certValidEnd;
    public static String CERTSIGN_PWD;
    public static String p12_Date;
    public static String mobile="mobile";
    public static String private_cert_sign;

}
