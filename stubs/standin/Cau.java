// Stand-in for the CAU identity server (http://203.0.113.10:80/cau/rest/...): channel lookup and the name check.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;

public final class Cau {

    /** Terminal credentials as handed in with each call: recorded, not required. */
    static final List<String> TERMINALS = new ArrayList<>();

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

    /** POST getrealidentityverificationsvcbyterminalid: the source of a sourceGroup (resultCode, source as integers). */
    static synchronized JsonObject channel(HttpExchange ex, String body) {
        Integer source = Seed.DATA.sources.get(str(request(body), "sourceGroup"));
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
}
