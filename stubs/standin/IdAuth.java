// Stand-in for the wiiauth auth API (https://rz.weijing.gov.cn/api/): applies cert tokens, issues their nonces, checks the auth data.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class IdAuth {

    private static final List<Integer> MODES = Arrays.asList(22, 66, 31, 79, 64);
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
        IdInfo idInfo;
        String authCode;
        String idAuthData;
        String portrait;
    }

    static class IdInfo {
        String fullName;
        String idNum;
    }

    private static ApplReq parse(String body) {
        try {
            return new Gson().fromJson(body, ApplReq.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** POST /api/idauthappl: 0 with a fresh cpdlNonce, 4022 unknown/expired, 4023 used, 4004 bad request or mode. */
    static synchronized JsonObject appl(HttpExchange ex, String body) {
        ApplReq r = parse(body);
        if (r == null || r.authorizInfo == null || r.authData == null || !MODES.contains(r.authData.mode)) {
            return ret(4004);
        }
        Seed.CertToken t = Seed.DATA.certToken(r.authorizInfo.certToken);
        // a token issued for no person (CAU gettoken) answers an empty idInfo: the SDK fills it from its request
        Seed.Person p = t == null ? null : t.idNum == null ? new Seed.Person() : Seed.DATA.person(t.idNum);
        if (p == null || expired(t)) {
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

    /**
     * POST /api/idauthdata: checks once the data sent for an applied token (applied → submitted). resStr by
     * mode, '0' passed: 66 name, portrait; 22 name ('X' passed), portrait, auth code; 31/79 card, portrait,
     * auth code. retCode 0 if all passed, else 4100; 4022 unknown/expired, 4023 submitted, 4004 bad request
     * or not applied, these with every position failed.
     */
    static synchronized JsonObject data(HttpExchange ex, String body) {
        ApplReq r = parse(body);
        int mode = r == null || r.authData == null ? 0 : r.authData.mode;
        Seed.CertToken t = r == null || r.authorizInfo == null ? null : Seed.DATA.certToken(r.authorizInfo.certToken);
        Seed.Person p = t == null ? null : Seed.DATA.person(t.idNum != null ? t.idNum
                : r.authData != null && r.authData.idInfo != null ? r.authData.idInfo.idNum : null);
        int refused = !MODES.contains(mode) ? 4004 : p == null || expired(t) ? 4022 : "submitted".equals(t.state)
                ? 4023 : !"applied".equals(t.state) || !t.modes.contains(mode) ? 4004 : 0;
        String resStr = mode == 66 ? "11" : mode == 22 ? "111" : "411";
        if (refused == 0) {
            t.state = "submitted";
            Data d = r.authData;
            byte[] nonce = Base64.getDecoder().decode(t.cpdlNonce);
            boolean named = d.idInfo != null && p.name.equals(d.idInfo.fullName) && p.idNum.equals(d.idInfo.idNum);
            String face = pass(picture(bytes(d.portrait)));
            String code = pass(p.authCode.equals(decrypt(bytes(d.authCode), nonce)));
            resStr = mode == 66 ? pass(named) + face : mode == 22 ? (named ? "X" : "1") + face + code
                    : pass(Arrays.equals(sign(p, nonce), bytes(d.idAuthData))) + face + code;
        }
        JsonObject o = ret(refused != 0 ? refused : resStr.matches("[X0]+") ? 0 : 4100);
        o.addProperty("resStr", resStr);
        return o;
    }

    /** The person's ID card answering INTERNAL AUTHENTICATE (00 88 00 00 Lc nonce 00): its signature of the nonce, 9000. */
    public static byte[] card(String idNum, byte[] apdu) {
        byte[] sig = sign(Seed.DATA.person(idNum), Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF)));
        byte[] out = Arrays.copyOf(sig, sig.length + 2);
        out[sig.length] = (byte) 0x90;
        return out;
    }

    /** HMAC-SHA256 of the nonce under the card key. */
    private static byte[] sign(Seed.Person p, byte[] nonce) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(p.cardKey.getBytes(StandardCharsets.US_ASCII), "HmacSHA256"));
            return mac.doFinal(nonce);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** IV (16 bytes) + AES/CBC/PKCS5 under the nonce, as CertCipher makes it; null if it does not decrypt. */
    private static String decrypt(byte[] in, byte[] key) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(in, 0, 16));
            return new String(c.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    /** Stands in for the face comparison: the portrait must decode as a picture. */
    private static boolean picture(byte[] portrait) {
        try {
            return portrait != null && ImageIO.read(new ByteArrayInputStream(portrait)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** Base64 as the SDK sends it (line-wrapped); null if absent. */
    private static byte[] bytes(String base64) {
        return base64 == null ? null : Base64.getMimeDecoder().decode(base64);
    }

    private static String pass(boolean passed) {
        return passed ? "0" : "1";
    }

    private static boolean expired(Seed.CertToken t) {
        return t.expiresAt.compareTo(format(new Date())) < 0;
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
