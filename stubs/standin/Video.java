// Stand-in for the liveness-video upload server (http://192.168.3.7:8080/cau/upload/...): prepares an upload, stores its chunks, reassembles the file and checks its MD5.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Video {

    /** An upload: its chunk count, the chunks received and, once whole and checked, the file. */
    static final class Upload {
        int chunkAmt;
        final Map<Integer, byte[]> chunks = new TreeMap<>();
        byte[] file;
    }

    /** By the file's MD5 (32 lower-case hex digits). */
    private static final Map<String, Upload> UPLOADS = new HashMap<>();

    private Video() {
    }

    private static JsonObject answer(String status, String msg, Upload u, boolean missing) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        JsonArray chunks = new JsonArray();
        for (int i = 0; u != null && i < u.chunkAmt; i++) {
            if (u.chunks.containsKey(i) != missing) {
                chunks.add(String.valueOf(i));
            }
        }
        o.add("chunks", chunks);
        return o;
    }

    /** GET prepare?fileMd5=&fileName=&chunkAmt=&uploadType=: "0" send every chunk, "3" send the chunks listed, "1" done. */
    static synchronized JsonObject prepare(HttpExchange ex, String body) {
        Map<String, String> q = App.query(ex);
        Upload u = UPLOADS.get(q.get("fileMd5"));
        if (u == null) {
            u = new Upload();
            u.chunkAmt = Integer.parseInt(q.get("chunkAmt"));
            UPLOADS.put(q.get("fileMd5"), u);
        }
        return u.file != null ? answer("1", "文件已上传", u, false)
                : u.chunks.isEmpty() ? answer("0", "开始上传", u, true) : answer("3", "继续上传", u, true);
    }

    /** POST save (multipart data, fileName, fileChunkAmt, chunkCode, fileMd5): stores a chunk; the last one makes the file. */
    static synchronized JsonObject save(HttpExchange ex, String body) {
        Map<String, byte[]> p = parts(ex, body);
        String md5 = text(p, "fileMd5");
        Upload u = UPLOADS.get(md5);
        if (u == null || u.file != null || p.get("data") == null) {
            return answer("2", u == null ? "未准备上传" : "文件已上传", u, false);
        }
        u.chunks.put(Integer.valueOf(text(p, "chunkCode")), p.get("data"));
        if (u.chunks.size() < u.chunkAmt) {
            return answer("0", "分块已保存", u, false);
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        for (byte[] chunk : u.chunks.values()) {
            file.write(chunk, 0, chunk.length);
        }
        if (!md5(file.toByteArray()).equals(md5)) {
            u.chunks.clear();
            return answer("2", "文件校验失败，请重新上传", u, true);
        }
        u.file = file.toByteArray();
        return answer("1", "上传完成", u, false);
    }

    /** The file uploaded whole under this MD5; null until then. */
    public static synchronized byte[] file(String fileMd5) {
        Upload u = UPLOADS.get(fileMd5);
        return u == null ? null : u.file;
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parts of a multipart body (read one char per byte) by name. */
    static Map<String, byte[]> parts(HttpExchange ex, String body) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head) {
                parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    static String text(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }
}
