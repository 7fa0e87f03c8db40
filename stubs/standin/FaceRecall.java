// Stand-in for the combined-auth server's face-check recall (http://203.0.113.2/caunion/combinedauth/facedect/recall.do and unify/recall.do): the app reports a QR code's face check done.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

public final class FaceRecall {

    private FaceRecall() {
    }

    /** POST ?auth_id=&is_verified=true with a Bearer access token: the "ac_facedect" ticket is done by the token's account, once. */
    static JsonObject recall(HttpExchange ex, String body) {
        Map<String, String> q = App.query(ex);
        Seed.CauUser u = OAuth.owner(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", ""));
        synchronized (Combined.class) {
            Combined.Ticket t = Combined.byAuthId(q.get("auth_id"));
            if (u == null) {
                return Combined.status("0", "请先登录");
            }
            if (t == null || !"ac_facedect".equals(t.authComp) || t.doneBy != null || !"true".equals(q.get("is_verified"))) {
                return Combined.status("0", "二维码已失效");
            }
            t.doneBy = u.unifyUuid;
            return Combined.status("1", "认证成功");
        }
    }
}
