// Stand-in for the download servers of the external identity app's installer (the APK URL of the g4b update prompt) and of the app's own update (http://203.0.113.10:88/outsys/open/download/2): sends a small package file.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class Download {

    private Download() {
    }

    /** GET the external app's APK. */
    static JsonObject apk(HttpExchange ex, String body) throws IOException {
        return send(ex, "com.g4b.shiminrenzheng");
    }

    /** GET the app's own update. */
    static JsonObject appApk(HttpExchange ex, String body) throws IOException {
        return send(ex, "com.aisino.GZElect");
    }

    /** A zip naming the package it installs; the handler writes the answer itself. */
    private static JsonObject send(HttpExchange ex, String packageName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("package.txt"));
            zip.write(packageName.getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, out.size());
        ex.getResponseBody().write(out.toByteArray());
        return null;
    }
}
