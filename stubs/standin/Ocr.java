// Stand-in for the ID-card OCR server (http://203.0.113.10:8088/OCR/idcardpicocr): it reads the QR code on a card picture (the holder's ID number) with zxing and answers that person's card details.
package standin;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class Ocr {

    private static int pictures;

    private Ocr() {
    }

    /** POST multipart "image": name, id_card_number and gender of the card's person, else error_message. */
    static synchronized JsonObject idCard(HttpExchange ex, String body) {
        byte[] image = Video.parts(ex, body).get("image");
        Seed.Person p = image == null ? null : Seed.DATA.person(String.valueOf(code(image)));
        pictures++;
        JsonObject o = new JsonObject();
        if (p == null) {
            o.addProperty("error_message", "未识别到身份证");
            return o;
        }
        o.addProperty("name", p.name);
        o.addProperty("id_card_number", p.idNum);
        o.addProperty("gender", (p.idNum.charAt(16) - '0') % 2 == 1 ? "男" : "女");
        return o;
    }

    /** How many pictures it has been sent. */
    public static synchronized int pictures() {
        return pictures;
    }

    /** The text of the QR code in a picture; null if it is no picture or shows none. */
    private static String code(byte[] picture) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(picture));
            if (img == null) {
                return null;
            }
            int w = img.getWidth(), h = img.getHeight();
            RGBLuminanceSource source = new RGBLuminanceSource(w, h, img.getRGB(0, 0, w, h, null, 0, w));
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (IOException | ReaderException e) {
            return null;
        }
    }
}
