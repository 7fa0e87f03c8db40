// Stand-in for the liveness SDK's capture screen: no camera here, so it hands back RESULT_CANCELED.
package com.megvii.livenesslib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

public class LivenessActivity extends Activity {

    /**
     * 最近一次检测的结果：人脸图、最佳人脸图片数据、防伪数据
     */
    public static Bitmap bitmap;
    public static byte[] imageBestData;
    public static String delta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
