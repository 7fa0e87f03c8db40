// Stand-in for the OAuth2 server (http://203.0.113.1:80/caunion/oauth2/...): logins by password digest or SMS code, token refresh and token info.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

public final class OAuth {

    /** An access token lives two hours. */
    private static final long LIFETIME = 7200 * 1000L;

    private OAuth() {
    }

    /** POST access_token?grant_type=password (auth_comp_expr ac_unifyac or ac_dynamicpassword) or grant_type=refresh_token. */
    static synchronized JsonObject token(HttpExchange ex, String body) {
        Map<String, String> q = App.query(ex);
        Seed.CauUser u;
        if ("refresh_token".equals(q.get("grant_type"))) {
            Seed.OAuthToken old = null;
            for (Seed.OAuthToken t : Seed.DATA.oauthTokens) {
                old = t.refreshToken.equals(q.get("refresh_token")) ? t : old;
            }
            if (old == null) {
                return error("invalid_grant", "刷新令牌无效");
            }
            Seed.DATA.oauthTokens.remove(old);
            u = Seed.DATA.cauUser(old.unifyUuid);
        } else {
            u = Seed.DATA.cauUser(q.get("username"));
            boolean ok = u != null && ("ac_unifyac".equals(q.get("auth_comp_expr"))
                    ? digest(u.password, q.get("timestamp")).equals(q.get("password"))
                    : "ac_dynamicpassword".equals(q.get("auth_comp_expr")) && Sms.take(u.mobile, q.get("password")));
            if (!ok) {
                return error("invalid_grant", "用户名或密码错误");
            }
        }
        Seed.OAuthToken t = new Seed.OAuthToken();
        t.accessToken = UUID.randomUUID().toString();
        t.refreshToken = UUID.randomUUID().toString();
        t.unifyUuid = u.unifyUuid;
        t.expiresAt = format(new Date(System.currentTimeMillis() + LIFETIME));
        Seed.DATA.oauthTokens.add(t);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", t.accessToken);
        o.addProperty("refresh_token", t.refreshToken);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", LIFETIME / 1000);
        return o;
    }

    /** GET tokeninfo?access_token=: the account's real-name details and flags. */
    static synchronized JsonObject info(HttpExchange ex, String body) {
        Seed.CauUser u = owner(App.query(ex).get("access_token"));
        if (u == null) {
            return error("invalid_token", "令牌无效或已过期");
        }
        JsonObject name = new JsonObject();
        name.addProperty("ident_cert_no", u.idNum);
        name.addProperty("user_real_name", u.name);
        name.addProperty("mobile", u.mobile);
        JsonObject user = new JsonObject();
        user.addProperty("real_man_verified", u.realManVerified);
        user.addProperty("real_name_verified", u.idNum == null ? null : "1");
        user.addProperty("unify_uuid", u.unifyUuid);
        user.addProperty("uni_user_acc", u.unifyUserAcc);
        JsonObject result = new JsonObject();
        result.add("real_name_info", name);
        result.add("unify_user_info", user);
        JsonObject o = new JsonObject();
        o.add("unify_auth_result", result);
        return o;
    }

    /** The account of an access token that has not expired; null otherwise. */
    static Seed.CauUser owner(String accessToken) {
        for (Seed.OAuthToken t : Seed.DATA.oauthTokens) {
            if (t.accessToken.equals(accessToken) && t.expiresAt.compareTo(format(new Date())) > 0) {
                return Seed.DATA.cauUser(t.unifyUuid);
            }
        }
        return null;
    }

    /** The login digest: md5(md5(password) + timestamp), lower-case hex. */
    static String digest(String password, String timestamp) {
        return md5(md5(password) + timestamp);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject error(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return o;
    }

    private static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }
}
