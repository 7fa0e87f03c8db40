// Stand-in for the combined-auth server (http://203.0.113.2/caunion/combinedauth/...): QR-code tickets and the access-token login they ask for.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Combined {

    /** A QR-code ticket: the way (auth_comp) the web page asks the scanning app to sign in, and by whom once done. */
    static final class Ticket {
        String authComp;
        String authId;
        String unifyUserAcc;
        String doneBy;
    }

    /** By ticket (the id in the QR code's URL). */
    private static final Map<String, Ticket> TICKETS = new HashMap<>();

    private Combined() {
    }

    /**
     * What a web page does to show a QR code: issues a ticket for auth_comp (unifyUserAcc: the one
     * account it is for, or null) and returns the URL to put in the code.
     */
    public static synchronized String issue(String authComp, String unifyUserAcc) {
        Ticket t = new Ticket();
        t.authComp = authComp;
        t.authId = UUID.randomUUID().toString().replace("-", "");
        t.unifyUserAcc = unifyUserAcc;
        String ticket = UUID.randomUUID().toString().replace("-", "");
        TICKETS.put(ticket, t);
        return "http://203.0.113.2/caunion/combinedauth/qrcode/ticket.do?ticket=" + ticket;
    }

    /** The ticket issued with this auth_id; null if none. */
    static synchronized Ticket byAuthId(String authId) {
        for (Ticket t : TICKETS.values()) {
            if (t.authId.equals(authId)) {
                return t;
            }
        }
        return null;
    }

    static JsonObject status(String status, String errMsg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("errMsg", errMsg);
        return o;
    }

    /** GET qrcode/ticket.do?ticket=: status "1" with auth_comp, auth_id (and unifyUserAcc) while the ticket is open. */
    static synchronized JsonObject ticket(HttpExchange ex, String body) {
        Ticket t = TICKETS.get(App.query(ex).get("ticket"));
        if (t == null || t.doneBy != null) {
            return status("0", "二维码已失效");
        }
        JsonObject o = status("1", "");
        o.addProperty("auth_comp", t.authComp);
        o.addProperty("auth_id", t.authId);
        if (t.unifyUserAcc != null) {
            o.addProperty("unifyUserAcc", t.unifyUserAcc);
        }
        return o;
    }

    /** POST accesstoken/recall.do?auth_id= with a Bearer access token: the web page is signed in as the token's account, once. */
    static synchronized JsonObject recall(HttpExchange ex, String body) {
        Seed.CauUser u = OAuth.owner(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", ""));
        Ticket t = byAuthId(App.query(ex).get("auth_id"));
        if (u == null) {
            return status("0", "请先登录");
        }
        if (t == null || !"ac_accesstoken".equals(t.authComp) || t.doneBy != null) {
            return status("0", "二维码已失效");
        }
        t.doneBy = u.unifyUuid;
        return status("1", "登录成功");
    }
}
