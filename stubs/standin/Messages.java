// Stand-in for the app backend's user messages (http://203.0.113.10:90/service-app/app/comusermessage/...): unread count, lists by status, delete, read.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

public final class Messages {

    private Messages() {
    }

    /** The user's messages in one status ("0" unread, "1" read), as the app reads them. */
    private static JsonArray list(String userId, String status) {
        JsonArray a = new JsonArray();
        for (Seed.Message m : Seed.DATA.messages) {
            if (m.userId.equals(userId) && m.status.equals(status)) {
                a.add(row(m));
            }
        }
        return a;
    }

    private static JsonObject row(Seed.Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("AUTOID", m.autoid);
        o.addProperty("SENDER", m.sender);
        o.addProperty("RECEIVETIME", m.receiveTime);
        o.addProperty("MESSAGE", m.message);
        return o;
    }

    private static Seed.Message find(String autoid) {
        for (Seed.Message m : Seed.DATA.messages) {
            if (m.autoid.equals(autoid)) {
                return m;
            }
        }
        return null;
    }

    /** GET unRead?userId=: the number of that user's unread messages. */
    static synchronized JsonObject unRead(HttpExchange ex, String body) {
        JsonObject o = App.answer(0, "查询成功");
        o.addProperty("data", list(App.query(ex).get("userId"), "0").size());
        return o;
    }

    /** GET MessageState?userId=&status=: that user's messages in that status. */
    static synchronized JsonObject byState(HttpExchange ex, String body) {
        Map<String, String> q = App.query(ex);
        JsonObject o = App.answer(0, "查询成功");
        o.add("data", list(q.get("userId"), q.get("status")));
        return o;
    }

    /** GET delmsg?id=: deletes the message. */
    static synchronized JsonObject delete(HttpExchange ex, String body) {
        Seed.Message m = find(App.query(ex).get("id"));
        if (m == null) {
            return App.answer(1, "消息不存在");
        }
        Seed.DATA.messages.remove(m);
        return App.answer(0, "删除成功");
    }

    /** GET MessageInfo?autoid=: the message, which is read from now on. */
    static synchronized JsonObject info(HttpExchange ex, String body) {
        Seed.Message m = find(App.query(ex).get("autoid"));
        if (m == null) {
            return App.answer(1, "消息不存在");
        }
        m.status = "1";
        JsonObject o = App.answer(0, "查询成功");
        o.add("data", row(m));
        return o;
    }
}
