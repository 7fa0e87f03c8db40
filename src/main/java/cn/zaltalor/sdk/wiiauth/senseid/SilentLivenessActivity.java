/*
 * Runs one silent liveness check on the camera preview and returns its outcome as the activity
 * result. onCreate checks permissions, copies the license and model from assets to internal
 * storage, and initialises the SDK with a listener. It then plays a start sound and, after 1.5 s,
 * starts a background loop that feeds preview frames to the SDK while a countdown label runs. The
 * listener's onDetectOver or onError sets the result and finishes; on success it also stores a
 * cropped face and thumbnail in DetectImageHolder. The volatile stopped flag, cleared in onCreate
 * and set in onPause, is what ends the frame loop.
 */
package cn.zaltalor.sdk.wiiauth.senseid;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.widget.TextView;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.ui.BitmapEncoder;

import com.sensetime.senseid.sdk.liveness.silent.LivenessActivity;
import com.sensetime.senseid.sdk.liveness.silent.OnLivenessListener;
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi;
import com.sensetime.senseid.sdk.liveness.silent.common.camera.CameraPreviewView;
import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;
import com.sensetime.senseid.sdk.liveness.silent.common.util.DeviceUtil;
import com.sensetime.senseid.sdk.liveness.silent.common.util.FileUtil;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceState;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SilentLivenessActivity extends LivenessActivity {

    /**
     * Subfolder of the app's internal files directory that receives the license and model copies;
     * init reads them from there.
     */
    private static final String modelDir = "sensetime";

    private MediaPlayer startSoundPlayer;
    private MediaPlayer overSoundPlayer;

    /**
     * Written on the main thread and read by the frame loop thread, hence volatile. It stays true
     * until onCreate finishes init and is set back to true in onPause to end the loop.
     */
    private volatile boolean stopped = true;

    private ExecutorService executor = null;

    private TextView noteText = null;

    private Handler handler = new Handler();

    private CameraPreviewView cameraPreview = null;

    private Size screenSize = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without camera and storage permission the activity ends at once with result code 2, and
        // the SDK is never set up.
        if (!checkPermission(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setResult(2);
            finish();
            return;
        }

        setContentView(R.layout.common_activity_liveness_silent);

        noteText = (TextView) findViewById(R.id.link_face_txt_note);

        screenSize = new Size(DeviceUtil.getScreenSize(this).getWidth(), DeviceUtil.getScreenSize(this).getHeight());
        // The 640x480 preview size here must match the frame size passed to inputData in
        // startDetectLoop; change both together.
        initCameraView(R.id.camera_preview, true, new Size(640, 480), DeviceUtil.getScreenSize(this));
        cameraPreview = (CameraPreviewView) findViewById(R.id.camera_preview);

        File dir = new File(getFilesDir(), modelDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String modelPath = dir.getPath() + File.separator;

        // Assets are copied on every creation and before init, because init takes file paths under
        // modelPath rather than asset names.
        FileUtil.copyAssetsToFile(this, "SenseID_Liveness.lic", modelPath + "SenseID_Liveness.lic");
        FileUtil.copyAssetsToFile(this, "SenseID_Silent_Liveness.model", modelPath + "SenseID_Silent_Liveness.model");

        ResultCode error = SilentLivenessApi.init(this, modelPath + "SenseID_Liveness.lic",
                modelPath + "SenseID_Silent_Liveness.model", livenessListener);

        // A failed init is mapped through convertResultCode into the activity result, and nothing
        // else is started.
        if (error != ResultCode.OK) {
            setResult(convertResultCode(error));
            finish();
            return;
        } else {
            getStartPlayer().start();
            SilentLivenessApi.setDetectTimeout(4000);
            // Detection starts 1.5 s after the start sound begins. If onPause has run by then,
            // stopped is true and the loop started here exits at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startDetectLoop();
                    // Runs for 3900 ms and shows whole seconds left by integer division, so 3900
                    // ms reads 3秒; onFinish sets the final 0秒.
                    new CountDownTimer(3900, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            noteText.setText(String.format("%s%s", millisUntilFinished / 1000, "秒"));
                        }

                        @Override
                        public void onFinish() {
                            noteText.setText("0秒");
                        }
                    }.start();
                }
            }, 1500);
            // Set after the runnable is queued but before it can run, so the loop sees false when
            // it starts.
            stopped = false;
        }

    }

    /**
     * Players are created lazily on first use and then reused; onPause stops both and onDestroy
     * releases both.
     */
    private MediaPlayer getStartPlayer() {
        if (startSoundPlayer == null) {
            startSoundPlayer = MediaPlayer.create(this, R.raw.detect_start);
        }
        return startSoundPlayer;
    }

    private MediaPlayer getOverPlayer() {
        if (overSoundPlayer == null) {
            overSoundPlayer = MediaPlayer.create(this, R.raw.detect_over);
        }
        return overSoundPlayer;
    }

    @Override
    protected void onPause() {
        // Any pause ends the session: the flag stops the frame loop, the SDK work is cancelled,
        // and the activity reports RESULT_CANCELED and finishes. The isFinishing check avoids a
        // second finish when a detection callback has already called it.
        stopped = true;

        SilentLivenessApi.cancel();

        stopDetectLoop();

        setResult(RESULT_CANCELED);
        if (!isFinishing()) {
            finish();
        }

        getStartPlayer().stop();
        getOverPlayer().stop();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getStartPlayer().release();
        getOverPlayer().release();
    }

    /**
     * Only onDetectOver and onError act; the alignment, status and motion callbacks are left
     * empty.
     */
    private OnLivenessListener livenessListener = new OnLivenessListener() {

        @Override
        public void onAligned() {

        }

        @Override
        public void onStatusUpdate(FaceState faceState, FaceDistance faceDistance) {
        }

        @Override
        public void onMotionSet(int step, int battery) {
        }

        @Override
        public void onDetectOver(ResultCode resultCode, byte[] data, List<byte[]> extraImages, Rect faceRect) {
            // Every outcome ends in finish(). OK also records face images, and any other code is
            // mapped into the activity result.
            switch (resultCode) {
                case OK:
                    getOverPlayer().start();

                    try {
                        // Blocks the callback's thread for the over sound's duration, so the sound
                        // plays before finish() is reached.
                        Thread.sleep(getOverPlayer().getDuration());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    setResult(RESULT_OK);
                    // Cleared first, so a success without a usable extra image leaves no images
                    // from an earlier run.
                    DetectImageHolder.setImageBytes(null);
                    DetectImageHolder.setThumbnailBytes(null);

                    // Only the first extra image is used. A crop is made only when it has bytes
                    // and a face rectangle was reported; else the holder stays empty for this run.
                    if (extraImages != null && extraImages.size() > 0 && faceRect != null
                            && extraImages.get(0) != null && extraImages.get(0).length > 0) {
                        Bitmap source = BitmapFactory.decodeByteArray(extraImages.get(0), 0, extraImages.get(0).length);
                        // 扩大截取范围
                        Rect enlargedRect = new Rect(faceRect.left - 30, faceRect.top - 120, faceRect.right + 30, faceRect.bottom + 30);

                        // 去掉越界的部分
                        int x = enlargedRect.left < 0 ? 0 : enlargedRect.left;
                        // Clamped crop, traced: faceRect (20,100,220,460) on a 640x480 source
                        // widens to (-10,-20,250,490). Left and top clamp to 0. Right 250 fits
                        // within the width, so width is 250. Bottom 490 exceeds 480, so height is
                        // 480 - 0 = 480.
                        int y = enlargedRect.top < 0 ? 0 : enlargedRect.top;
                        int width = enlargedRect.right > source.getWidth() ? source.getWidth() - x : enlargedRect.right - x;
                        int height = enlargedRect.bottom > source.getHeight() ? source.getHeight() - y : enlargedRect.bottom - y;

                        // 截取人脸图像
                        Bitmap face = Bitmap.createBitmap(source, x, y, width, height);

                        // 保存全尺寸图像和缩略图
                        DetectImageHolder.setImageBytes(BitmapEncoder.encode(face));
                        // OPTIONS_RECYCLE_INPUT may recycle face, so the full-size bytes must be
                        // encoded before this call. The thumbnail is a 100x100 centre crop.
                        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(face, 100, 100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                        DetectImageHolder.setThumbnailBytes(BitmapEncoder.encode(thumbnail));
                    }
                    break;
                default:
                    setResult(convertResultCode(resultCode));
                    break;
            }
            finish();
        }

        @Override
        public void onError(ResultCode resultCode) {
            setResult(convertResultCode(resultCode));
            finish();
        }

    };

    private void startDetectLoop() {
        // A fresh single-thread executor is made on each start; stopDetectLoop shuts it down and
        // drops the reference.
        executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (!stopped) {
                    // When no frame is available yet, the loop waits 10 ms and polls again rather
                    // than spinning.
                    byte[] data = getPreviewData();
                    if (data == null) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    // Each frame is sent as NV21 at 640x480, together with the screen size, the
                    // preview view's current size and the camera orientation.
                    SilentLivenessApi.inputData(
                            data,
                            PixelFormat.NV21,
                            new Size(640, 480),
                            screenSize,
                            new Size(cameraPreview.getWidth(), cameraPreview.getHeight()),
                            true,
                            getCameraOrientation()
                    );
                    // Checked again after inputData, so a stop that arrives during a long call
                    // ends the loop without fetching another frame.
                    if (stopped) {
                        break;
                    }
                }
            }
        });
    }

    private void stopDetectLoop() {
        if (executor != null) {
            // shutdown does not interrupt the worker; the loop ends through the stopped flag,
            // which callers set first. The wait is capped at 100 ms, after which the reference is
            // dropped even if a last inputData call is still running.
            executor.shutdown();
            try {
                executor.awaitTermination(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            executor = null;
        }
    }

}
