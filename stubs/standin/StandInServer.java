// Stand-in for every server the code names: one local HTTP server, reached through the JVM proxy setting, telling addresses apart by host and path.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class StandInServer {

    /** Answers one request with the JSON to send back. */
    interface Route {
        JsonObject answer(HttpExchange ex, String body) throws IOException;
    }

    /** Keyed by host (without port) + path. */
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static HttpServer server;

    static {
        route(IdAuth::appl, "/api/idauthappl", "rz.weijing.gov.cn", "127.0.0.1");
        route(IdAuth::data, "/api/idauthdata", "rz.weijing.gov.cn", "127.0.0.1");
        route(Cau::channel, "/cau/rest/auth/getrealidentityverificationsvcbyterminalid", "203.0.113.10");
        route(App::version, "/service-app/version/check", "203.0.113.10");
        route(App::login, "/service-app/user/login", "203.0.113.10");
        route(App::verifyCode, "/service-app/user/verifyCode", "203.0.113.10");
        route(App::completeIdCard, "/service-app/user/completeIdCard", "203.0.113.10");
        route(App::complete, "/service-app/user/complete", "203.0.113.10");
        route(App::forgotPassword, "/service-app/user/forgotPassword", "203.0.113.10");
        route(App::saveUser, "/outsys/registration/saveUser", "203.0.113.10");
        route(Messages::unRead, "/service-app/app/comusermessage/unRead", "203.0.113.10");
        route(Messages::byState, "/service-app/app/comusermessage/MessageState", "203.0.113.10");
        route(Messages::delete, "/service-app/app/comusermessage/delmsg", "203.0.113.10");
        route(Messages::info, "/service-app/app/comusermessage/MessageInfo", "203.0.113.10");
        route(Users::headPic, "/service-app/user/headPic", "203.0.113.10");
        route(Users::headPicImage, "/service-app/user/headPicImage", "203.0.113.10");
        route(Users::modifyHeadPic, "/service-app/user/modifyHeadPic", "203.0.113.10");
        route(Users::info, "/service-app/user/info", "203.0.113.10");
        route(Users::modify, "/service-app/user/modify", "203.0.113.10");
        route(Cau::realName, "/cau/rest/auth/realnameverifybyterminalid", "203.0.113.10");
        route(Cau::token, "/cau/rest/auth/gettoken", "203.0.113.10", "203.0.113.39");
        route(Cau::realMan, "/cau/rest/auth/realmanverifybyterminalid", "203.0.113.10");
        route(FaceRecall::recall, "/caunion/combinedauth/facedect/recall.do", "203.0.113.2");
        route(FaceRecall::recall, "/caunion/combinedauth/unify/recall.do", "203.0.113.2");
        route(Ocr::idCard, "/OCR/idcardpicocr", "203.0.113.10");
        route(Video::prepare, "/cau/upload/prepare", "192.168.3.7");
        route(Video::save, "/cau/upload/save", "192.168.3.7");
        route(Cau::register, "/cau/rest/mobile/register", "203.0.113.10", "203.0.113.39");
        route(Cau::changePassword, "/cau/rest/mobile/changePassword", "203.0.113.10", "203.0.113.39");
        route(Cau::changeMobile, "/cau/rest/mobile/changeMobile", "203.0.113.10", "203.0.113.39");
        route(Cau::startAuthCode, "/cau/rest/authcode/startgetauthcode", "203.0.113.10", "203.0.113.39");
        route(Cau::verifyAuthCode, "/cau/rest/authcode/verifyauthccode", "203.0.113.10", "203.0.113.39");
        route(OAuth::token, "/caunion/oauth2/access_token", "203.0.113.1");
        route(OAuth::info, "/caunion/oauth2/tokeninfo", "203.0.113.1");
        route(Combined::ticket, "/caunion/combinedauth/qrcode/ticket.do", "203.0.113.2");
        route(Combined::recall, "/caunion/combinedauth/accesstoken/recall.do", "203.0.113.2");
        route(Download::apk, "/xmMx-YdentzuWS-Ah5cbx13k9xjKtzzChManOZuhtWt5f_lgKln55rhB9B6ANA7GdEmkjv4QnGu-e8Tvqg7pIxyKih0NEl48q3qLxDSrxnA1.apk", "shouji.360tpcdn.com");
        route(Download::appApk, "/outsys/open/download/2", "203.0.113.10");
        route(Matters::byStatus, "/service-app/app/zctransactoperation/getMatterByStatus", "203.0.113.10");
        route(Matters::baseInfo, "/service-app/app/zctransactoperation/baseInfoOfMatter", "203.0.113.10");
        route(Matters::investment, "/service-app/app/zctransactoperation/inveStmentInfo", "203.0.113.10");
        route(Matters::org, "/service-app/app/zctransactoperation/orgInfo", "203.0.113.10");
        route(Matters::other, "/service-app/app/zctransactoperation/otherInfo", "203.0.113.10");
        route(Matters::scope, "/service-app/app/zctransactoperation/getBultemInfo", "203.0.113.10");
        route(Matters::qrCode, "/service-app/QRCode/getQRCode", "203.0.113.10");
        route(Matters::qrImage, "/service-app/QRCode/image", "203.0.113.10");
        route(Matters::page, "/outsys/sign/matter", "203.0.113.10");
        route(Matters::deliveries, "/service-app/app/zcentityemsflow/EmsAll", "203.0.113.10");
        route(Matters::emsDetail, "/service-app/app/zcentityemsflow/getEmsDetail", "203.0.113.10");
    }

    private StandInServer() {
    }

    private static void route(Route r, String path, String... hosts) {
        for (String h : hosts) {
            ROUTES.put(h + path, r);
        }
    }

    /** Starts the server once per JVM on 127.0.0.1 and a free port; returns the port. */
    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", StandInServer::handle);
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** Starts the server and points plain HTTP (proxy properties) and the auth API base at it. */
    public static void useAsProxy() {
        String port = String.valueOf(start());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.clearProperty("http.nonProxyHosts");
        System.setProperty("wiiauth.api.base", "http://127.0.0.1:" + port + "/api/");
    }

    public static void main(String[] args) {
        System.out.println("standin 127.0.0.1:" + start());
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            URI u = ex.getRequestURI();
            String host = u.getHost() != null ? u.getHost()
                    : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            Route r = ROUTES.get(host + u.getPath());
            JsonObject answer = r == null ? null : r.answer(ex, read(ex.getRequestBody(),
                    String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/")));
            if (answer == null && ex.getResponseCode() > 0) {
                return; // the handler sent its own answer (an image, a page)
            }
            System.out.println(ex.getRequestMethod() + " " + host + " " + u.getPath() + " "
                    + (answer == null ? "404" : answer.has("retCode") ? answer.get("retCode")
                    : answer.has("code") ? answer.get("code") : answer.get("resultCode")));
            if (answer == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        } finally {
            ex.close();
        }
    }

    /** The body as text; a multipart one as ISO-8859-1, one char per byte, so its files stay whole. */
    private static String read(InputStream in, boolean multipart) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), multipart ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
    }
}
