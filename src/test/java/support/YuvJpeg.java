/*
 * Reads the NV21 bytes and converts each pixel of the requested rectangle to RGB with the usual
 * YUV-to-RGB factors. It writes the resulting picture as JPEG through javax ImageIO and returns
 * the writer's answer. If writing fails it returns false.
 */
package support;

import android.graphics.Rect;
import android.graphics.YuvImage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The host's part of a camera frame: Robolectric's YuvImage writes no JPEG, a device's does. This
 * shadow turns the NV21 frame into a JPEG as the platform call would.
 */
@Implements(YuvImage.class)
public class YuvJpeg {

    @RealObject
    private YuvImage image;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        int w = image.getWidth();
        byte[] yuv = image.getYuvData();
        BufferedImage out = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_INT_RGB);
        for (int y = rect.top; y < rect.bottom; y++) {
            for (int x = rect.left; x < rect.right; x++) {
                int l = yuv[y * w + x] & 0xff;
                // NV21 stores a full-size luma plane, then one V,U byte pair per 2x2 block; x & ~1
                // rounds down to the pair's even column. Example: w=4, h=2, pixel (3,1) gives c =
                // 8 + 0*4 + 2 = 10.
                int c = w * image.getHeight() + (y / 2) * w + (x & ~1);
                int v = (yuv[c] & 0xff) - 128;
                int u = (yuv[c + 1] & 0xff) - 128;
                out.setRGB(x - rect.left, y - rect.top, clamp(l + 1.402 * v) << 16
                        | clamp(l - 0.344 * u - 0.714 * v) << 8 | clamp(l + 1.772 * u));
            }
        }
        try {
            return ImageIO.write(out, "jpg", stream);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Rounds the value and limits it to 0..255 so a shifted channel cannot spill into its
     * neighbour's byte; 270.4 gives 255 and -3 gives 0.
     */
    private static int clamp(double c) {
        return (int) Math.max(0, Math.min(255, Math.round(c)));
    }
}
