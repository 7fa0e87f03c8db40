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
        route(Cau::channel, "/cau/rest/auth/getrealidentityverificationsvcbyterminalid", "203.0.113.10");
        route(App::version, "/service-app/version/check", "203.0.113.10");
        route(App::login, "/service-app/user/login", "203.0.113.10");
        route(App::verifyCode, "/service-app/user/verifyCode", "203.0.113.10");
        route(Cau::realName, "/cau/rest/auth/realnameverifybyterminalid", "203.0.113.10");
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
            JsonObject answer = r == null ? null : r.answer(ex, read(ex.getRequestBody()));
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

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
