// Stand-in for the app backend's user routes (http://203.0.113.10:90/service-app/user/...): the user's picture, info, password and mobile changes.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

public final class Users {

    private Users() {
    }

    /** The address of the user's current picture; it changes with the picture. */
    private static JsonObject icon(Seed.User u, String msg) {
        JsonObject o = App.answer(0, msg);
        o.addProperty("data", "http://203.0.113.10:90/service-app/user/headPicImage?userId=" + u.userId
                + "&v=" + Integer.toHexString(u.headPic.hashCode()));
        return o;
    }

    /** GET user/headPic?userId=: Icon, data the address of the user's picture. */
    static JsonObject headPic(HttpExchange ex, String body) {
        Seed.User u = Seed.DATA.user(App.query(ex).get("userId"));
        if (u == null) {
            return App.answer(1, "用户不存在");
        }
        return u.headPic == null ? App.answer(1, "未设置头像") : icon(u, "查询成功");
    }

    /** GET user/headPicImage?userId=&v=: the picture's bytes; a replaced picture's address is not found. */
    static JsonObject headPicImage(HttpExchange ex, String body) throws IOException {
        Map<String, String> q = App.query(ex);
        Seed.User u = Seed.DATA.user(q.get("userId"));
        if (u == null || u.headPic == null || !Integer.toHexString(u.headPic.hashCode()).equals(q.get("v"))) {
            return null;
        }
        byte[] img = Base64.getDecoder().decode(u.headPic);
        ex.getResponseHeaders().set("Content-Type", URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(img)));
        ex.sendResponseHeaders(200, img.length);
        ex.getResponseBody().write(img);
        return null;
    }

    /** POST user/modifyHeadPic {userId, imgName, imgStr (base64)}: stores the picture, answers its address. */
    static synchronized JsonObject modifyHeadPic(HttpExchange ex, String body) throws IOException {
        JsonObject r = JsonParser.parseString(body).getAsJsonObject();
        Seed.User u = Seed.DATA.user(Cau.str(r, "userId"));
        if (u == null) {
            return App.answer(1, "用户不存在");
        }
        byte[] img = Base64.getMimeDecoder().decode(Cau.str(r, "imgStr"));
        if (ImageIO.read(new ByteArrayInputStream(img)) == null) {
            return App.answer(1, "图片格式不正确");
        }
        u.headPic = Base64.getEncoder().encodeToString(img);
        return icon(u, "头像修改成功");
    }

    /** GET user/info?userId=: MyInfo {account, mobile, name, idCardNum}. */
    static JsonObject info(HttpExchange ex, String body) {
        Seed.User u = Seed.DATA.user(App.query(ex).get("userId"));
        if (u == null) {
            return App.answer(1, "用户不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("account", u.account);
        data.addProperty("mobile", u.mobile);
        data.addProperty("name", u.name);
        data.addProperty("idCardNum", u.cardId);
        JsonObject o = App.answer(0, "查询成功");
        o.add("data", data);
        return o;
    }

    /** POST user/modify: ModifyType Password (originalPassword, passWord, confirmPassWord) or Mobile (passWord, mobile, verifyCode). */
    static synchronized JsonObject modify(HttpExchange ex, String body) {
        JsonObject r = JsonParser.parseString(body).getAsJsonObject();
        Seed.User u = Seed.DATA.user(Cau.str(r, "userId"));
        if (u == null) {
            return App.answer(1, "用户不存在");
        }
        String type = Cau.str(r, "ModifyType");
        if ("Password".equals(type)) {
            if (!u.password.equals(Cau.str(r, "originalPassword"))) {
                return App.answer(1, "原密码错误");
            }
            if (!Cau.str(r, "passWord").equals(Cau.str(r, "confirmPassWord"))) {
                return App.answer(1, "两次输入的密码不一致");
            }
            u.password = Cau.str(r, "passWord");
            return App.person(u, "密码修改成功");
        }
        if ("Mobile".equals(type)) {
            if (!u.password.equals(Cau.str(r, "passWord"))) {
                return App.answer(1, "密码错误");
            }
            if (!Sms.take(Cau.str(r, "mobile"), Cau.str(r, "verifyCode"))) {
                return App.answer(1, "验证码错误");
            }
            u.mobile = Cau.str(r, "mobile");
            return App.person(u, "手机号码修改成功");
        }
        return App.answer(1, "不支持的修改类型");
    }
}
