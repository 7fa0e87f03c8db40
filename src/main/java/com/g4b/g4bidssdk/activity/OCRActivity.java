/*
 * Captures an ID card from the live camera preview and hands its JPEG bytes back to the caller.
 * onCreate copies a face-cascade asset into app storage, requests permissions and registers for
 * surface events. surfaceCreated opens and configures the camera with this activity as the preview
 * callback. onPreviewFrame samples frames, converts the NV21 data into an OpenCV Mat, and looks
 * for a face through CVUtil. A face of the right size leads to a crop of the card, which is stored
 * in ExtendedDataHolder before the activity finishes with result 16; a face that is too small or
 * too large produces a distance hint instead.
 */
package com.g4b.g4bidssdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.g4b.g4bidssdk.R;
import com.g4b.g4bidssdk.entity.ExtendedDataHolder;
import com.g4b.g4bidssdk.utils.CVUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

/**
 * Implements both the surface callbacks, which drive the camera's lifecycle, and the preview
 * callback, which receives each frame.
 */
public class OCRActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback{
    // 类加载时初始化OpenCV
    static {
        if (!OpenCVLoader.initDebug()) {

        }
    }

    /**
     * The name of the subdirectory under getFilesDir() where the cascade copy is written.
     */
    private final String OCR_DATA_PATH = "G4BOCR";

    private SurfaceView surfaceView;
    private ImageView floatpic;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * Set once a card has been captured, after which onPreviewFrame skips all further frames.
     */
    private boolean foundSuitableImg = false;
    private Camera.Parameters parameters;
    /**
     * The absolute path of the copied cascade file passed to CVUtil.detectFace; it stays null if
     * the copy failed.
     */
    private String faceConfigFilePath;
    private TextView idCardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr);

        // OCRInit runs before the surface is registered, so the cascade path is ready by the time
        // frames arrive.
        OCRInit();
        // Each permission is requested separately with request code 1. The camera is opened in
        // surfaceCreated whatever the outcome, and a failed open is caught there.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET}, 1);
        if (!OpenCVLoader.initDebug()) {
            Log.d("OCRActivity", "加载失败");
        }
        surfaceView = (SurfaceView) findViewById(R.id.camera);
        floatpic = (ImageView) findViewById(R.id.floatpic);
        idCardInfo = (TextView) findViewById(R.id.idcardinfo);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceView.setOnClickListener(null);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Open, configure, then attach the display and start the preview. Parameters are applied
        // before the preview starts, and any failure is only printed.
        try {

            /**
             * 为camera对象赋值，获取摄像头，默认为后置
             */
            camera = camera.open();
            initCamera();

            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview callback is cleared before stopping and releasing, so no frame is delivered
        // to a released camera.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
    /**
     * Fixes the preview and picture size at 1280x720. decodeToBitMap reads the preview size back
     * from the camera, so frame decoding follows whatever size the camera accepted.
     */
    private void initCamera(){
        parameters = camera.getParameters();
        parameters.setFlashMode("off"); // 无闪光灯
        parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO); // 连续对焦
        parameters.setPreviewFormat(ImageFormat.NV21);//默认便是这个
        parameters.setPictureSize(1280, 720);
        parameters.setPreviewSize(1280, 720);


        camera.setParameters(parameters);

        if(this.getResources().getConfiguration().orientation!=Configuration.ORIENTATION_LANDSCAPE)
        {  // 非横屏时
            parameters.set("orientation", "portrait");
            parameters.set("rotation", 90); // 镜头角度转90度
            // Only the on-screen preview is rotated; the frame bytes stay unrotated, which is why
            // the cropped card is rotated by 90 before it is displayed.
            camera.setDisplayOrientation(90);
        }
        else// 如果是横向
        {
            parameters.set("orientation", "landscape");
            camera.setDisplayOrientation(0);
        }

        // 预览回调缓冲区，大小为NV21格式的一帧
        byte[] buf = new byte[1280*720*3/2];

        camera.addCallbackBuffer(buf);

        camera.setPreviewCallback(this);
    }
    /**
     * Converts an NV21 frame to an in-memory JPEG at quality 80 and decodes it into a Bitmap. It
     * returns null for null input or on any exception.
     */
    public Bitmap decodeToBitMap(byte[] data, Camera _camera) {
        Bitmap bitmap = null;
        if (data != null && _camera != null) {
            Camera.Size size = _camera.getParameters().getPreviewSize(); //获取预览大小
            try {
                final YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null); //将NV21 data格式利用对应的width 与 height 创建一个YuvImage
                if (image != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    image.compressToJpeg(new Rect(0, 0, size.width, size.height), 80, stream); //转化为jpg
                    bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
                    stream.reset();
                    stream.close();
                }
            } catch (Exception ex) {
                bitmap = null;
            }
        }
        return bitmap;
    }
    /**
     * Frames 0 to 9 only increment this counter; the eleventh frame is processed and resets it, so
     * one frame in eleven is analysed.
     */
    int current = 0;
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // 每隔10帧处理一次
        if (current != 10) {
            current++;
            return;
        }
        current = 0;
        if (!foundSuitableImg) {
            Bitmap bitmap = decodeToBitMap(data, camera);  //现在的预览数据已经是bitmap了
            Mat mat = new Mat();
            Utils.bitmapToMat(bitmap, mat);
            org.opencv.core.Rect face = CVUtil.detectFace(mat, faceConfigFilePath);
            // The face must cover between 27889 and 46225 square pixels; for example, a 180x180
            // face (32400) is accepted. An area exactly equal to either bound matches none of the
            // branches, so that frame gives neither a capture nor a hint.
            if (face != null && face.area() > 27889 && face.area() < 46225) { //167*167   215*215
                // The rectangle is drawn only on adjustedMat, while matForCrop is an independent
                // clone, so cutIdcard receives an untouched copy alongside the adjusted image.
                mat = CVUtil.avgLight(mat);
                Mat adjustedMat = CVUtil.adjImg(mat);
                Imgproc.rectangle(adjustedMat, new Point(face.x, face.y), new Point(face.x + face.width, face.y + face.height),
                        new Scalar(255, 255, 255, 255));
                Bitmap idcardBitmap = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.ARGB_8888);
                Mat matForCrop = mat.clone();
                Mat idcardMat = CVUtil.cutIdcard(adjustedMat, face, matForCrop);
                if (idcardMat != null) {
                    Utils.matToBitmap(idcardMat, idcardBitmap);
                    // The rotation is applied for display only; the bytes returned to the caller
                    // come from the unrotated bitmap.
                    floatpic.setImageBitmap(adjustPhotoRotation(idcardBitmap, 90)); //竖着拍
                    floatpic.setVisibility(View.VISIBLE); //展示现在正在拍摄的身份证
                    foundSuitableImg = true;
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // The JPEG at quality 90 becomes the result payload. The decoded copy below is
                    // used only to measure its area.
                    idcardBitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    Bitmap jpegBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

                    // These areas and their ratio are only logged; with a 1280x720 picture size
                    // the camera area is 921600.
                    double jpegArea = jpegBitmap.getWidth()*jpegBitmap.getHeight();
                    Camera.Parameters cameraParameters = camera.getParameters();
                    double cameraWidth  = cameraParameters.getPictureSize().width;
                    double cameraHeight = cameraParameters.getPictureSize().height;
                    double cameraAera = cameraWidth*cameraHeight;
                    double areaRatio = jpegArea / cameraAera;
                    Log.d("OCRActivity","bitmap1Area:"+jpegArea);
                    Log.d("OCRActivity","cameraAera:"+cameraAera);
                    Log.d("OCRActivity","i:"+areaRatio);

                    ExtendedDataHolder extras = ExtendedDataHolder.getInstance();
                    // The bytes are handed over through the ExtendedDataHolder singleton under
                    // "idCard" rather than in an Intent, and the caller sees result code 16.
                    extras.putExtra("idCard",byteArray);
                    setResult(16);
                    //返回事件
                    this.finish();
                }
            } else if(face!=null && face.area() < 27889){
                Toast toast = Toast.makeText(this, "请靠近些拍摄", Toast.LENGTH_SHORT);
                showMyToast(toast,1000);
                return;
            } else if(face!=null && face.area() > 46225){
                Toast toast = Toast.makeText(this, "请离远些拍摄", Toast.LENGTH_SHORT);
                showMyToast(toast,1000);
                return;
            }

        }
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String text = (String)msg.obj;
                    Toast.makeText(OCRActivity.this, text, Toast.LENGTH_LONG).show();
                    idCardInfo.setText(text);
                    idCardInfo.setVisibility(View.VISIBLE);
                    Log.v("",text);
                    break;
            }
        }
    };
    /**
     * Reads the cascade asset with a single read into a 100000-byte buffer and saves exactly the
     * number of bytes that read returned as faceconfig.xml.
     */
    void OCRInit() {
        InputStream faceIs = null;
        try {
            faceIs = this.getApplicationContext().getAssets()
                    .open("lbpcascade_frontalface.xml");
            byte[] faceBuffer = new byte[100000];
            int faceReadLen = faceIs.read(faceBuffer);
            faceConfigFilePath = saveFileToSdCard(faceBuffer, 0, faceReadLen,
                    "faceconfig.xml");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Rotates about the centre. createBitmap with a matrix produces the rotated dimensions, for
     * example 90 degrees on a 400x250 bitmap gives 250x400, and an out-of-memory error yields
     * null.
     */
    Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
        Matrix m = new Matrix();
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);

        Bitmap rotatedBitmap = null;
        try {

            rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);

        } catch (OutOfMemoryError ex) {
        }
        return rotatedBitmap;

    }
    /**
     * @return 保存路径
     */
    String saveFileToSdCard(byte[] buffer, int off, int len, String fileName) {
        // Writes into the app's internal files directory under OCR_DATA_PATH, creating it if it is
        // absent. A failed mkdir only shows a toast; the write then throws and the method returns
        // null, as it does for any exception.
        File file = null;
        String filePath = null;
        try {
            File sdcard = new File(getFilesDir() + "/" + OCR_DATA_PATH);
            if (!sdcard.exists()) {
                boolean res = sdcard.mkdir();
                if (!res) {
                    Toast.makeText(this, "创建文件夹失败", Toast.LENGTH_LONG).show();
                }
            }
            file = new File(sdcard.getAbsolutePath() + "/" + fileName);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(buffer, off, len);
            fos.flush();
            fos.close();
            filePath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            filePath = null;
        }
        return filePath;
    }
    /**
     * Shows the toast straight away and again every 3500 ms, while a second timer cancels both the
     * toast and the repeater after the given duration. With 1000 ms this amounts to a single show
     * lasting about one second.
     */
    public void showMyToast(final Toast toast, final int duration) {

        final Timer timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                toast.show();
            }
        }, 0, 3500);

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {

                toast.cancel();

                timer.cancel();
            }
        }, duration);

    }
}
