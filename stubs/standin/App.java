// Stand-in for the app backend (http://203.0.113.10:90/service-app/..., :88/outsys/registration): version check, SMS codes, logins, completing details, forgotten password.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class App {

    private App() {
    }

    /** The query parameters of a GET. */
    static Map<String, String> query(HttpExchange ex) {
        return form(ex.getRequestURI().getRawQuery());
    }

    /** The pairs of a query string or a form body. */
    static Map<String, String> form(String q) {
        Map<String, String> params = new HashMap<>();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }

    static JsonObject answer(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** GET version/check?onlineVersion=: asks an older version to update. */
    static JsonObject version(HttpExchange ex, String body) {
        String online = query(ex).get("onlineVersion");
        if (online == null || online.isEmpty()) {
            return answer(1, "版本号为空");
        }
        return compare(online, Seed.DATA.appVersion) < 0 ? answer(0, "请更新到最新版本") : answer(0, "已是最新版本");
    }

    /** Compares dotted versions part by part as numbers, e.g. 1.9 before 1.10. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** GET user/verifyCode?mobile=: issues an SMS code for a well-formed mobile. */
    static JsonObject verifyCode(HttpExchange ex, String body) {
        String mobile = query(ex).get("mobile");
        if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
            return answer(1, "手机号码格式不正确");
        }
        Sms.issue(mobile);
        return answer(0, "验证码已发送");
    }

    /** POST user/login: Account (accountNum and passWord), Mobile (mobile and its SMS code) or IdCard (idCardNum). */
    static synchronized JsonObject login(HttpExchange ex, String body) {
        JsonObject r = JsonParser.parseString(body).getAsJsonObject();
        String type = Cau.str(r, "loginType");
        if ("Mobile".equals(type)) {
            Seed.User u = userBy(Cau.str(r, "mobile"));
            if (u == null) {
                return answer(1, "该手机号未注册");
            }
            return Sms.take(u.mobile, Cau.str(r, "verifyCode")) ? person(u, "登录成功") : answer(1, "验证码错误");
        }
        if ("IdCard".equals(type)) {
            Seed.User u = userBy(Cau.str(r, "idCardNum"));
            return u == null ? answer(1, "该身份证号未注册") : person(u, "登录成功");
        }
        if (!"Account".equals(type)) {
            return answer(1, "不支持的登录方式");
        }
        Seed.User u = Seed.DATA.userByAccount(Cau.str(r, "accountNum"));
        if (u == null) {
            return answer(1, "账号不存在");
        }
        if (!u.password.equals(Cau.str(r, "passWord"))) {
            return answer(1, "密码错误");
        }
        return person(u, "登录成功");
    }

    /** The user with this mobile or ID number; null if none. */
    static Seed.User userBy(String mobileOrCard) {
        for (Seed.User u : Seed.DATA.users) {
            if (!mobileOrCard.isEmpty() && (mobileOrCard.equals(u.mobile) || mobileOrCard.equals(u.cardId))) {
                return u;
            }
        }
        return null;
    }

    /** POST user/completeIdCard {name, idCardNum, userId}: stores name and ID number on a phone user. */
    static synchronized JsonObject completeIdCard(HttpExchange ex, String body) {
        JsonObject r = JsonParser.parseString(body).getAsJsonObject();
        Seed.User u = Seed.DATA.user(Cau.str(r, "userId"));
        if (u == null) {
            return answer(1, "用户不存在");
        }
        u.name = Cau.str(r, "name");
        u.cardId = Cau.str(r, "idCardNum");
        return person(u, "信息完善成功");
    }

    /** POST user/complete {idCardNum, name, mobile, verifyCode}: binds the mobile its code was sent to to an ID-card user. */
    static synchronized JsonObject complete(HttpExchange ex, String body) {
        JsonObject r = JsonParser.parseString(body).getAsJsonObject();
        Seed.User u = userBy(Cau.str(r, "idCardNum"));
        if (u == null) {
            return answer(1, "该身份证号未注册");
        }
        if (!Sms.take(Cau.str(r, "mobile"), Cau.str(r, "verifyCode"))) {
            return answer(1, "验证码错误");
        }
        u.name = Cau.str(r, "name");
        u.mobile = Cau.str(r, "mobile");
        return person(u, "手机号绑定成功");
    }

    /** POST user/forgotPassword {mobile, verifyCode, passWord, confirmPassWord}: sets a new password. */
    static synchronized JsonObject forgotPassword(HttpExchange ex, String body) {
        JsonObject r = JsonParser.parseString(body).getAsJsonObject();
        Seed.User u = userBy(Cau.str(r, "mobile"));
        if (u == null) {
            return answer(1, "该手机号未注册");
        }
        if (!Cau.str(r, "passWord").equals(Cau.str(r, "confirmPassWord"))) {
            return answer(1, "两次输入的密码不一致");
        }
        if (!Sms.take(u.mobile, Cau.str(r, "verifyCode"))) {
            return answer(1, "验证码错误");
        }
        u.password = Cau.str(r, "passWord");
        return answer(0, "密码重置成功");
    }

    /** GET :88 /outsys/registration/saveUser?sname=&susercardid=&smobile=&semail=&suserid=&ischeckperson=: stores a user's checked details. */
    static synchronized JsonObject saveUser(HttpExchange ex, String body) {
        Map<String, String> q = query(ex);
        Seed.User u = Seed.DATA.user(q.get("suserid"));
        if (u == null) {
            return answer(1, "用户不存在");
        }
        u.name = q.get("sname");
        u.cardId = q.get("susercardid");
        u.mobile = q.get("smobile");
        u.email = q.get("semail");
        u.isRealPeople = q.get("ischeckperson");
        return answer(0, "保存成功");
    }

    /** Person: code 0 and the user's data. */
    static JsonObject person(Seed.User u, String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("userId", u.userId);
        data.addProperty("name", u.name);
        data.addProperty("cardId", u.cardId);
        data.addProperty("mobile", u.mobile);
        data.addProperty("email", u.email);
        data.addProperty("isRealPeople", u.isRealPeople);
        JsonObject o = answer(0, msg);
        o.add("data", data);
        return o;
    }
}
