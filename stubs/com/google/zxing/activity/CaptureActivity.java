// Stand-in for the camera QR scanner: no camera, so it decodes (zxing core) the picture <external storage>/camera.png that a run puts there in its place.
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;

/**
 * Started directly it answers 0xA1 with "qr_scan_result"; started with the action
 * com.google.zxing.client.android.SCAN (IntentIntegrator) it answers RESULT_OK with
 * "SCAN_RESULT" and "SCAN_RESULT_FORMAT". No picture or nothing decoded: RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Result result = decode(new File(Environment.getExternalStorageDirectory(), "camera.png"));
        if (result == null) {
            setResult(RESULT_CANCELED);
        } else if ("com.google.zxing.client.android.SCAN".equals(getIntent().getAction())) {
            setResult(RESULT_OK, new Intent()
                    .putExtra("SCAN_RESULT", result.getText())
                    .putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString()));
        } else {
            setResult(0xA1, new Intent().putExtra("qr_scan_result", result.getText()));
        }
        finish();
    }

    private static Result decode(File picture) {
        Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath());
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
        } catch (Exception e) {
            return null;
        }
    }
}
