// Stand-in for the wiiauth auth API (https://rz.weijing.gov.cn/api/): applies cert tokens and issues their nonces.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class IdAuth {

    private static final List<Integer> MODES = Arrays.asList(22, 66, 31, 79);
    private static final SecureRandom RANDOM = new SecureRandom();

    private IdAuth() {
    }

    static class ApplReq {
        String apiVersion;
        Info authorizInfo;
        Data authData;
    }

    static class Info {
        String certToken;
    }

    static class Data {
        int mode;
    }

    /** POST /api/idauthappl: 0 with a fresh cpdlNonce, 4022 unknown/expired, 4023 used, 4004 bad request or mode. */
    static synchronized JsonObject appl(HttpExchange ex, String body) {
        ApplReq r;
        try {
            r = new Gson().fromJson(body, ApplReq.class);
        } catch (JsonSyntaxException e) {
            r = null;
        }
        if (r == null || r.authorizInfo == null || r.authData == null || !MODES.contains(r.authData.mode)) {
            return ret(4004);
        }
        Seed.CertToken t = Seed.DATA.certToken(r.authorizInfo.certToken);
        Seed.Person p = t == null ? null : Seed.DATA.person(t.idNum);
        if (p == null || t.expiresAt.compareTo(format(new Date())) < 0) {
            return ret(4022);
        }
        if (!"fresh".equals(t.state)) {
            return ret(4023);
        }
        if (!t.modes.contains(r.authData.mode)) {
            return ret(4004);
        }
        byte[] nonce = new byte[16];
        RANDOM.nextBytes(nonce);
        t.cpdlNonce = Base64.getEncoder().encodeToString(nonce);
        t.state = "applied";

        JsonObject o = ret(0);
        o.addProperty("apiVersion", r.apiVersion);
        JsonObject authData = new JsonObject();
        authData.addProperty("mode", r.authData.mode);
        authData.addProperty("cpdlNonce", t.cpdlNonce);
        o.add("authData", authData);
        JsonObject idInfo = new JsonObject();
        idInfo.addProperty("fullName", p.name);
        idInfo.addProperty("idNum", p.idNum);
        idInfo.addProperty("idStartDate", p.idStartDate);
        idInfo.addProperty("idEndDate", p.idEndDate);
        o.add("idInfo", idInfo);
        JsonObject authorizInfo = new JsonObject();
        authorizInfo.addProperty("certToken", t.certToken);
        o.add("authorizInfo", authorizInfo);
        return o;
    }

    /** The cpdlNonce last issued for the token (Base64), or null. */
    public static synchronized String cpdlNonce(String certToken) {
        Seed.CertToken t = Seed.DATA.certToken(certToken);
        return t == null ? null : t.cpdlNonce;
    }

    /** Issues a fresh token for the person, good for every mode for 30 minutes. */
    public static synchronized String issueCertToken(String idNum) {
        Seed.CertToken t = new Seed.CertToken();
        t.certToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        t.idNum = idNum;
        t.modes.addAll(MODES);
        t.expiresAt = format(new Date(System.currentTimeMillis() + 30 * 60000L));
        Seed.DATA.certTokens.add(t);
        return t.certToken;
    }

    private static JsonObject ret(int retCode) {
        JsonObject o = new JsonObject();
        o.addProperty("retCode", retCode);
        return o;
    }

    private static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }
}
