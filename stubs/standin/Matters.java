// Stand-in for the app backend's matters and deliveries (http://203.0.113.10:90/service-app/..., the matter page on :88/outsys/...): lists by user, company details, the QR image, tracking.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public final class Matters {

    private Matters() {
    }

    /** POST app/zctransactoperation/getMatterByStatus {userId, moduleName?, state?}: that user's matters matching what is sent. */
    static JsonObject byStatus(HttpExchange ex, String body) {
        JsonObject r = JsonParser.parseString(body).getAsJsonObject();
        JsonArray data = new JsonArray();
        for (Seed.Matter m : Seed.DATA.matters) {
            if (m.userId.equals(Cau.str(r, "userId"))
                    && (!r.has("moduleName") || Cau.str(r, "moduleName").equals(Cau.str(m.item, "SMODULENAME")))
                    && (!r.has("state") || Cau.str(r, "state").equals(Cau.str(m.item, "SSTATE")))) {
                data.add(m.item);
            }
        }
        return data(data);
    }

    private static JsonObject data(JsonElement data) {
        JsonObject o = App.answer(0, "查询成功");
        o.add("data", data);
        return o;
    }

    /** The matter named by the businessId parameter, or null. */
    private static Seed.Matter matter(HttpExchange ex) {
        String sid = App.query(ex).get("businessId");
        for (Seed.Matter m : Seed.DATA.matters) {
            if (Cau.str(m.item, "SID").equals(sid)) {
                return m;
            }
        }
        return null;
    }

    /** GET QRCode/getQRCode?businessId=: the address of the matter's QR image. */
    static JsonObject qrCode(HttpExchange ex, String body) {
        Seed.Matter m = matter(ex);
        if (m == null) {
            return App.answer(1, "事项不存在");
        }
        JsonObject o = App.answer(0, "查询成功");
        o.addProperty("data", "http://203.0.113.10:90/service-app/QRCode/image?businessId=" + Cau.str(m.item, "SID"));
        return o;
    }

    /** GET QRCode/image?businessId=: a PNG QR code of the matter's page (its SURL). */
    static JsonObject qrImage(HttpExchange ex, String body) throws IOException {
        Seed.Matter m = matter(ex);
        if (m == null) {
            return null;
        }
        BitMatrix bits;
        try {
            bits = new QRCodeWriter().encode(Cau.str(m.item, "SURL"), BarcodeFormat.QR_CODE, 240, 240);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < bits.getHeight(); y++) {
            for (int x = 0; x < bits.getWidth(); x++) {
                image.setRGB(x, y, bits.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        send(ex, "image/png", out.toByteArray());
        return null;
    }

    /** GET outsys/sign/matter?businessId=: the matter's page (its SURL), plain HTML. */
    static JsonObject page(HttpExchange ex, String body) throws IOException {
        Seed.Matter m = matter(ex);
        if (m == null) {
            return null;
        }
        String title = Cau.str(m.item, "STRANNAME");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>企业名称：" + Cau.str(m.details.getAsJsonObject("baseInfo"), "ENT_NAME")
                + "</p><p>创建人：" + Cau.str(m.item, "APPLICANTNAME") + "</p><p>签名人：" + Cau.str(m.item, "NAME")
                + "</p><p>状态：" + Cau.str(m.item, "SSTATE") + "</p><p>创建时间：" + Cau.str(m.item, "DTIME")
                + "</p></body></html>";
        send(ex, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        return null;
    }

    private static void send(HttpExchange ex, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
    }

    /** The matter's details of one kind (a key of its "details" in seed.json), by businessId. */
    private static JsonObject detail(HttpExchange ex, String kind) {
        Seed.Matter m = matter(ex);
        return m == null ? App.answer(1, "事项不存在") : data(m.details.get(kind));
    }

    /** GET app/zctransactoperation/baseInfoOfMatter?businessId= */
    static JsonObject baseInfo(HttpExchange ex, String body) {
        return detail(ex, "baseInfo");
    }

    /** GET app/zctransactoperation/inveStmentInfo?businessId=: legalPerson[], naturalPerson[] */
    static JsonObject investment(HttpExchange ex, String body) {
        return detail(ex, "investment");
    }

    /** GET app/zctransactoperation/orgInfo?businessId=: Director[], Manager, Supervisors[], the two flags */
    static JsonObject org(HttpExchange ex, String body) {
        return detail(ex, "org");
    }

    /** GET app/zctransactoperation/otherInfo?businessId=: liaisonInfo, liaisonOrg, finance, agenter */
    static JsonObject other(HttpExchange ex, String body) {
        return detail(ex, "other");
    }

    /** GET app/zctransactoperation/getBultemInfo?businessId=: permit[], general[] */
    static JsonObject scope(HttpExchange ex, String body) {
        return detail(ex, "scope");
    }

    /** The delivery's steps, newest first. */
    private static List<Seed.Step> steps(Seed.Delivery d) {
        List<Seed.Step> steps = new ArrayList<>(d.steps);
        Collections.sort(steps, (a, b) -> b.CREATETIME.compareTo(a.CREATETIME));
        return steps;
    }

    /** GET zcentityemsflow/EmsAll?userId=: that user's deliveries, each with the state of its latest step. */
    static JsonObject deliveries(HttpExchange ex, String body) {
        String user = App.query(ex).get("userId");
        JsonArray data = new JsonArray();
        for (Seed.Delivery d : Seed.DATA.deliveries) {
            if (d.userId.equals(user)) {
                JsonObject row = d.item.deepCopy();
                row.addProperty("EXPRESSSTATUS", steps(d).get(0).EMSSTATE);
                data.add(row);
            }
        }
        return data(data);
    }

    /** GET zcentityemsflow/getEmsDetail?emsId=: the delivery's steps (CREATETIME, EMSSTATE), newest first. */
    static JsonObject emsDetail(HttpExchange ex, String body) {
        String id = App.query(ex).get("emsId");
        for (Seed.Delivery d : Seed.DATA.deliveries) {
            if (Cau.str(d.item, "FLOWID").equals(id)) {
                return data(new Gson().toJsonTree(steps(d)));
            }
        }
        return App.answer(1, "快递单不存在");
    }
}
