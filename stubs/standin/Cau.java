// Stand-in for the CAU identity server (http://203.0.113.10:80/cau/rest/...): channel lookup, the name and face checks, cert tokens, accounts and the picture captcha.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class Cau {

    /** Terminal credentials as handed in with each call: recorded, not required. */
    public static final List<String> TERMINALS = new ArrayList<>();

    private Cau() {
    }

    private static JsonObject request(String body) {
        JsonObject r = JsonParser.parseString(body).getAsJsonObject();
        TERMINALS.add(str(r, "terminalId") + "/" + str(r, "terminalKey"));
        return r;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** POST getrealidentityverificationsvcbyterminalid: the terminal's source of a sourceGroup (resultCode, source as integers). */
    static synchronized JsonObject channel(HttpExchange ex, String body) {
        JsonObject r = request(body);
        Map<String, Integer> own = Seed.DATA.terminalSources.get(str(r, "terminalId"));
        Integer source = (own != null && own.containsKey(str(r, "sourceGroup")) ? own : Seed.DATA.sources).get(str(r, "sourceGroup"));
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", source == null ? 0 : 1);
        o.addProperty("msg", source == null ? "未开通该类认证服务" : "成功");
        o.addProperty("source", source == null ? 0 : source);
        return o;
    }

    /** POST realnameverifybyterminalid: gaAuthResult.ret_code "0" when name and ID number belong to one person. */
    static synchronized JsonObject realName(HttpExchange ex, String body) {
        JsonObject r = request(body);
        JsonObject o = new JsonObject();
        Seed.Person p = Seed.DATA.person(str(r, "identityNum"));
        JsonObject ga = new JsonObject();
        if (p == null) {
            ga.addProperty("ret_code", "2");
            ga.addProperty("error_msg", "身份证号码不存在");
        } else if (!p.name.equals(str(r, "fullName"))) {
            ga.addProperty("ret_code", "1");
            ga.addProperty("error_msg", "姓名与身份证号码不一致");
        } else {
            ga.addProperty("ret_code", "0");
            ga.addProperty("error_msg", "");
        }
        o.addProperty("resultCode", "1");
        o.addProperty("msg", "成功");
        o.add("gaAuthResult", ga);
        return o;
    }

    /**
     * POST gettoken: a wiiauth cert token (gaAuthResult.cert_token) for the terminal's next portrait check.
     * The request names no person, so the token has none: the check names the person.
     */
    static synchronized JsonObject token(HttpExchange ex, String body) {
        request(body);
        JsonObject ga = new JsonObject();
        ga.addProperty("cert_token", IdAuth.issueCertToken(null));
        JsonObject o = result(true, "成功");
        o.add("gaAuthResult", ga);
        return o;
    }

    /**
     * POST realmanverifybyterminalid: as realnameverify, then ret_code "3" when portraitBase64 is no picture.
     * A pass with the person's Bearer token marks the account real-man verified.
     */
    static synchronized JsonObject realMan(HttpExchange ex, String body) {
        JsonObject o = realName(ex, body);
        JsonObject ga = o.getAsJsonObject("gaAuthResult");
        JsonObject r = JsonParser.parseString(body).getAsJsonObject();
        if (ga.get("ret_code").getAsString().equals("0") && !picture(str(r, "portraitBase64"))) {
            ga.addProperty("ret_code", "3");
            ga.addProperty("error_msg", "人像照片无法识别");
        }
        Seed.CauUser u = OAuth.owner(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", ""));
        if (u != null && str(r, "identityNum").equals(u.idNum) && ga.get("ret_code").getAsString().equals("0")) {
            u.realManVerified = "1";
        }
        return o;
    }

    private static boolean picture(String base64) {
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64))) != null;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    /** Captcha picture and piece size (px), and how far off the slider may end. */
    private static final int WIDTH = 280, HEIGHT = 150, PIECE = 50, TOLERANCE = 4;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The hole's x of each open captcha ticket. */
    private static final Map<String, Integer> PUZZLES = new HashMap<>();

    private static JsonObject result(boolean ok, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", ok ? "1" : "0");
        o.addProperty("msg", msg);
        return o;
    }

    /** POST mobile/register {mobile, password, mobileCode, unifyUserAcc}: a new account once the SMS code checks. */
    static synchronized JsonObject register(HttpExchange ex, String body) {
        JsonObject r = JsonParser.parseString(body).getAsJsonObject();
        String mobile = str(r, "mobile"), acc = str(r, "unifyUserAcc");
        for (Seed.CauUser u : Seed.DATA.cauUsers) {
            if (u.mobile.equals(mobile) || acc.equals(u.unifyUserAcc)) {
                return result(false, u.mobile.equals(mobile) ? "该手机号已注册" : "该账号已被使用");
            }
        }
        if (!Sms.take(mobile, str(r, "mobileCode"))) {
            return result(false, "短信验证码错误");
        }
        Seed.CauUser u = new Seed.CauUser();
        u.mobile = mobile;
        u.password = str(r, "password");
        u.unifyUserAcc = acc.isEmpty() ? null : acc;
        u.unifyUuid = UUID.randomUUID().toString();
        Seed.DATA.cauUsers.add(u);
        return result(true, "注册成功");
    }

    /** POST mobile/changePassword {mobile, newPassword, confirmNewPassword, mobileVerCode}. */
    static synchronized JsonObject changePassword(HttpExchange ex, String body) {
        JsonObject r = JsonParser.parseString(body).getAsJsonObject();
        Seed.CauUser u = Seed.DATA.cauUser(str(r, "mobile"));
        if (u == null) {
            return result(false, "该手机号未注册");
        }
        if (!str(r, "newPassword").equals(str(r, "confirmNewPassword"))) {
            return result(false, "两次输入的密码不一致");
        }
        if (!Sms.take(u.mobile, str(r, "mobileVerCode"))) {
            return result(false, "短信验证码错误");
        }
        u.password = str(r, "newPassword");
        return result(true, "密码修改成功");
    }

    /** POST mobile/changeMobile {mobile, password digest, timestamp, newMobile, mobileVerCode} with the Bearer token. */
    static synchronized JsonObject changeMobile(HttpExchange ex, String body) {
        JsonObject r = JsonParser.parseString(body).getAsJsonObject();
        Seed.CauUser u = OAuth.owner(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", ""));
        String mobile = str(r, "newMobile");
        if (u == null) {
            return result(false, "登录已失效，请重新登录");
        }
        if (!u.mobile.equals(str(r, "mobile")) || !OAuth.digest(u.password, str(r, "timestamp")).equals(str(r, "password"))) {
            return result(false, "手机号码或密码错误");
        }
        if (Seed.DATA.cauUser(mobile) != null) {
            return result(false, "该手机号已注册");
        }
        if (!Sms.take(mobile, str(r, "mobileVerCode"))) {
            return result(false, "短信验证码错误");
        }
        u.mobile = mobile;
        return result(true, "手机号码修改成功");
    }

    /** GET authcode/startgetauthcode: a picture with a hole, the piece cut from it (base64 PNGs) and the piece's y. */
    static synchronized JsonObject startAuthCode(HttpExchange ex, String body) throws IOException {
        BufferedImage picture = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(RANDOM.nextInt(0x1000000)), WIDTH, HEIGHT, new Color(RANDOM.nextInt(0x1000000))));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        for (int i = 0; i < 12; i++) {
            g.setColor(new Color(RANDOM.nextInt(0x1000000)));
            g.fillOval(RANDOM.nextInt(WIDTH), RANDOM.nextInt(HEIGHT), 20 + RANDOM.nextInt(40), 20 + RANDOM.nextInt(40));
        }
        int x = 60 + RANDOM.nextInt(WIDTH - PIECE - 80), y = 10 + RANDOM.nextInt(HEIGHT - PIECE - 20);
        BufferedImage piece = new BufferedImage(PIECE, PIECE, BufferedImage.TYPE_INT_RGB);
        piece.createGraphics().drawImage(picture.getSubimage(x, y, PIECE, PIECE), 0, 0, null);
        g.setColor(new Color(0, 0, 0, 140));
        g.fillRect(x, y, PIECE, PIECE);
        g.dispose();
        String ticket = UUID.randomUUID().toString();
        PUZZLES.put(ticket, x);
        JsonObject o = result(true, "成功");
        o.addProperty("ticket", ticket);
        o.addProperty("y", y);
        o.addProperty("puzzle", png(picture));
        o.addProperty("partOfThePuzzle", png(piece));
        return o;
    }

    /** POST authcode/verifyauthccode (form tikect, puzzlePositionX, mobile): one try per ticket; a fit sends the SMS code. */
    static synchronized JsonObject verifyAuthCode(HttpExchange ex, String body) {
        Map<String, String> f = App.form(body);
        Integer x = PUZZLES.remove(f.get("tikect"));
        if (x == null || Math.abs(x - Integer.parseInt(f.get("puzzlePositionX"))) > TOLERANCE) {
            return result(false, "验证失败，请重试");
        }
        Sms.issue(f.get("mobile"));
        return result(true, "验证成功");
    }

    /** The hole's x in the captcha picture of that ticket, as a user sees it. */
    public static synchronized int puzzleX(String ticket) {
        return PUZZLES.get(ticket);
    }

    private static String png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
