/*
 * Keeps endpoint addresses, user profile fields, test terminal values, H264 file details and token
 * data under fixed string keys by forwarding each save, read and remove call to Sp. Every save
 * method passes its argument with one key constant and then returns true; nothing the Sp call
 * returns is checked. Read methods pass differing defaults to Sp: null for most strings, "" for
 * the two verification flags, the certificate number, the unify user id and the access token, and
 * 0 for the token apply time, so null checks and emptiness checks do not carry over from one field
 * to another. The three token keys use dotted names, and only these three have remove methods.
 */
package com.g4b.g4bidssdk.openam;

import com.g4b.g4bidssdk.utils.Sp;

/**
 * All members are static and the only fields are key constants, so there is no instance to create
 * or share; each value is reached only through its key constant.
 */
public class OpenamStorage {

    /**
     * 存储地址
     */
    static final String CAU_API_ADRESS = "CAU_API_ADRESS";

    /**
     * 存储地址
     */
    static final String OPENAM_API_ADRESS = "OPENAM_API_ADRESS";

    /**
     * 签名地址
     */
    static final String SIGN_API = "SIGN_API";

    /**
     * 存储 移动硬件ID
     */
    static final String OPENAM_USER_MOBILEHARDWID = "OPENAM_USER_MOBILEHARDWID";

    /**
     * 存储 统一用户账号
     */
    static final String OPENAM_USER_UNIUSERACC = "OPENAM_USER_UNIUSERACC";

    /**
     * 存储用户电话
     */
    static final String OPENAM_USER_MOBILE = "OPENAM_USER_MOBILE";

    /**
     * 存储用户真实名字
     */
    static final String OPENAM_USER_REALNAME = "OPENAM_USER_REALNAME";

    /**
     * 存储用户unifyUserId信息
     */
    static final String OPENAM_USER_UNIFYUSERID = "OPENAM_USER_UNIFYUSERID";

    /**
     * 存储用户accessToken
     */
    static final String OPENAM_USER_ACCESS_TOKEN = "com.g4b.openam.user.accessToken";

    /**
     * 存储用户refreshToken
     */
    static final String OPENAM_USER_REFRESH_TOKEN = "com.g4b.openam.user.refreshToken";

    /**
     * 存储用户获取Token的时间
     */
    static final String OPENAM_USER_TOKEN_APPLY_TIME = "com.g4b.openam.user.tokenApplyTime";

    /**
     * 是否实名认证
     */
    static final String OPENAM_USER_REALNAMEVERIFIED = "OPENAM_USER_REALNAMEVERIFIED";

    /**
     * 是否实人认证
     */
    static final String OPENAM_USER_REALMANVERIFIED = "OPENAM_USER_REALMANVERIFIED";

    /**
     * 证件号码
     */
    static final String OPENAM_USER_IDENTCERTNO = "OPENAM_USER_IDENTCERTNO";

    /**
     * 存储测试环境测试用户terminalId
     */
    static final String TESTTERMINALID = "testterminalId";

    /**
     * 存储测试环境测试用户terminalKey
     */
    static final String TESTTERMINALKRY = "testterminalKey";
    //存储H264文件地址
    static final String H264FilePath = "H264FilePath";
    //存储H264文件名
    static final String H264FileName = "H264FileName";
    //文件地址
    public static boolean saveH264FilePath(String h264FilePath) {
        // The file path and the file name sit under separate keys, so each must be saved and read
        // with its own call.
        Sp.putString(H264FilePath, h264FilePath);
        return true;
    }
    //读取文件地址
    public static String readH264FilePath() {
        return Sp.getString(H264FilePath, null);
    }
    //文件名
    public static boolean saveH264FileName(String h264FileName) {
        Sp.putString(H264FileName, h264FileName);
        return true;
    }
    //读取文件名
    public static String readh264FileName() {
        return Sp.getString(H264FileName, null);
    }

    /**
     * 存储签名地址
     */
    public static boolean saveSignApi(String signApi) {
        Sp.putString(SIGN_API, signApi);
        return true;
    }

    /**
     * 读取签名地址
     */
    public static String readSignApi() {
        return Sp.getString(SIGN_API, null);
    }

    public static boolean saveMobileHardwId(String mobileHardwId) {
        Sp.putString(OPENAM_USER_MOBILEHARDWID, mobileHardwId);
        return true;
    }

    public static String readMobileHardwId() {
        return Sp.getString(OPENAM_USER_MOBILEHARDWID, null);
    }

    public static boolean saveUniUserAcc(String uniUserAcc) {
        Sp.putString(OPENAM_USER_UNIUSERACC, uniUserAcc);
        return true;
    }

    public static String readUniUserAcc() {
        return Sp.getString(OPENAM_USER_UNIUSERACC, null);
    }

    /**
     * CAU_API_ADRESS and OPENAM_API_ADRESS are distinct keys, so this address and the one given to
     * saveOpApi are kept apart, even though both constants carry the same description.
     */
    public static boolean saveCauApi(String api) {
        Sp.putString(CAU_API_ADRESS, api);
        return true;
    }

    public static String readCauApi() {
        return Sp.getString(CAU_API_ADRESS, null);
    }

    public static boolean saveOpApi(String api) {
        Sp.putString(OPENAM_API_ADRESS, api);
        return true;
    }

    public static String readOpApi() {
        return Sp.getString(OPENAM_API_ADRESS, null);
    }

    public static boolean saveMobile(String mobile) {
        Sp.putString(OPENAM_USER_MOBILE, mobile);
        return true;
    }

    public static String readMobile() {
        return Sp.getString(OPENAM_USER_MOBILE, null);
    }

    public static boolean saveUserRealName(String userRealName) {
        Sp.putString(OPENAM_USER_REALNAME, userRealName);
        return true;
    }

    public static String readUserRealName() {
        return Sp.getString(OPENAM_USER_REALNAME, null);
    }

    /**
     * The test terminal id and key use separate keys, and neither save method writes the other.
     */
    public static boolean saveTestterminalId(String testterminalId) {
        Sp.putString(TESTTERMINALID, testterminalId);
        return true;
    }

    public static String readTestterminalId() {
        return Sp.getString(TESTTERMINALID, null);
    }

    public static boolean saveTestterminalKey(String testterminalKey) {
        Sp.putString(TESTTERMINALKRY, testterminalKey);
        return true;
    }

    public static String readTestterminalKey() {
        return Sp.getString(TESTTERMINALKRY, null);
    }

    /**
     * 保存 realNameVerified
     */
    public static boolean saveRealNameVerified(String realNameVerified) {
        // The flag is kept as a String, not a boolean, and is saved exactly as passed in.
        Sp.putString(OPENAM_USER_REALNAMEVERIFIED, realNameVerified);
        return true;
    }

    /**
     * 获取 realNameVerified
     */
    public static String readRealNameVerified() {
        return Sp.getString(OPENAM_USER_REALNAMEVERIFIED, "");
    }

    /**
     * 保存 realManVerified
     */
    public static boolean saveRealManVerified(String realManVerified) {
        Sp.putString(OPENAM_USER_REALMANVERIFIED, realManVerified);
        return true;
    }

    /**
     * 获取 realManVerified
     */
    public static String readRealManVerified() {
        return Sp.getString(OPENAM_USER_REALMANVERIFIED, "");
    }

    /**
     * 存储 证件号码
     */
    public static boolean saveIdentCertNo(String identCertNo) {
        Sp.putString(OPENAM_USER_IDENTCERTNO, identCertNo);
        return true;
    }

    /**
     * 读取 证件号码
     */
    public static String readIdnetCertNo() {
        return Sp.getString(OPENAM_USER_IDENTCERTNO, "");
    }

    public static boolean saveUnifyUserId(String unifyUserId) {
        Sp.putString(OPENAM_USER_UNIFYUSERID, unifyUserId);
        return true;
    }

    public static String readUnifyUserId() {
        return Sp.getString(OPENAM_USER_UNIFYUSERID, "");
    }


    public static boolean saveAccessToken(String accessToken) {
        Sp.putString(OPENAM_USER_ACCESS_TOKEN, accessToken);
        return true;
    }

    public static String readAccssToken() {
        // The value read here is what AccessTokenLoginRequestParam.toHeads places after "Bearer ".
        // The default passed is "", unlike the null that readRefreshToken passes.
        return Sp.getString(OPENAM_USER_ACCESS_TOKEN, "");
    }

    public static void removeAccessToken() {
        // Removes only the access token; the refresh token and the apply time have their own
        // remove methods and must be cleared with separate calls.
        Sp.removeValue(OPENAM_USER_ACCESS_TOKEN);
    }

    public static boolean saveRefreshToken(String refreshToken) {
        Sp.putString(OPENAM_USER_REFRESH_TOKEN, refreshToken);
        return true;
    }

    public static String readRefreshToken() {
        return Sp.getString(OPENAM_USER_REFRESH_TOKEN, null);
    }

    public static void removeRefreshToken() {
        Sp.removeValue(OPENAM_USER_REFRESH_TOKEN);
    }

    public static boolean saveDateLine(long dateline) {
        // The only value kept with putLong and getLong rather than as a String; it uses the token
        // apply time key, not a key named after "dateline".
        Sp.putLong(OPENAM_USER_TOKEN_APPLY_TIME, dateline);
        return true;
    }

    public static long readDateLine() {
        return Sp.getLong(OPENAM_USER_TOKEN_APPLY_TIME, (long) 0);
    }

    public static void removeTokenApplyTime() {
        // Removes the same key that saveDateLine and readDateLine use.
        Sp.removeValue(OPENAM_USER_TOKEN_APPLY_TIME);
    }
}
