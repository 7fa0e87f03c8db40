/*
 * Shows a slider-puzzle verification dialog. A worker thread fetches a background image, a piece
 * image, a vertical offset and a ticket from a server, and then scales the images to the dialog
 * layout's width. Dragging the seek bar moves the piece horizontally, and releasing it posts the
 * ticket and the unscaled x position for checking. Worker threads report to the handler with codes
 * 1 to 4: show the images, fetch failed, verified, or rejected. The confirm listener is called for
 * codes 3 and 4 without a null check, so it must be set before the user releases the slider.
 */
package com.g4b.g4bidssdk.custom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.g4b.g4bidssdk.R;
import com.g4b.g4bidssdk.openam.OpenamStorage;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示图片验证码的自定义dialog
 */

public class CreateAuthCodeDialog extends Dialog implements View.OnClickListener{
    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so every
     * view update posted by the worker threads runs there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Bundle bundle = (Bundle) msg.obj;
                    String puzzle = bundle.getString("puzzle");
                    String partOfThePuzzle = bundle.getString("partOfThePuzzle");
                    String y = bundle.getString("y");

                    Bitmap first = stringtoBitmap(puzzle);
                    Bitmap second = stringtoBitmap(partOfThePuzzle);
                    // Uses the container's laid-out width (right minus left) as the target width,
                    // so both images fill the dialog's content width.
                    int width = create_user_dialog_view.getRight() - create_user_dialog_view.getLeft();

                    // For example, a 300 px wide source in a 600 px container gives a scale of
                    // 2.0. The piece uses the same factor so that it stays aligned with the hole
                    // in the background.
                    scale = calculateScale(first, width);
                    Bitmap finalPuzzle = createScalePuzzleBitmap(first, scale);
                    Bitmap finalPartOfThePuzzle = createScalePartPuzzleBitmap(second, scale);

                    // Places the piece at the server's y converted to display pixels (y=40 at
                    // scale 2.0 gives 80 px of top padding). The zero left padding moves it back
                    // to the start.
                    image.setPadding(0, (int) (Integer.parseInt(y) * scale), 0, 0);
                    image.setImageBitmap(finalPartOfThePuzzle);
                    imgPuzzle.setImageBitmap(finalPuzzle);
                    break;

                case 2:
                    Toast.makeText(context,"获取图片验证码失败!",Toast.LENGTH_SHORT).show();
                    break;

                case 3:
                    Toast.makeText(context,"验证成功",Toast.LENGTH_SHORT).show();
                    // Only notifies the listener here; requestVerify dismisses the dialog after
                    // sending this message.
                    onClickBtnConfirmPopListener.OnClickBtnConfirm(true,"验证成功");
                    break;

                case 4:
                    // Code 4 carries the server's rejection text in obj. The listener receives it
                    // with a false flag, and then a fresh puzzle is loaded.
                    String msgStr = (String) msg.obj;

                    onClickBtnConfirmPopListener.OnClickBtnConfirm(false,msgStr);

                    // Resetting progress to 0 runs onProgressChanged, which recomputes offsetX as
                    // 0, moves the piece back and shows the hint text again.
                    seekbar.setProgress(0);

                    // Repeats the fetch from requestImgAuthCode but without its null check on
                    // mobile.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Response response = OkHttpUtils
                                        .get()
                                        .url("http://203.0.113.39:80/cau/rest/authcode/startgetauthcode")
                                        .build()
                                        .execute();
                                String s = response.body().string();
                                JSONObject authCodeResp = new JSONObject(s);
                                String resultCode = authCodeResp.getString("resultCode");
                                if (resultCode.equals("1")) {
                                    String msg = authCodeResp.getString("msg");
                                    // ticket and puzzleY are written on this worker thread and
                                    // later read by the slider listeners.
                                    ticket = authCodeResp.getString("ticket");
                                    puzzleY = authCodeResp.getString("y");
                                    String puzzle = authCodeResp.getString("puzzle");
                                    String partOfThePuzzle = authCodeResp.getString("partOfThePuzzle");

                                    Bundle bundle = new Bundle();
                                    bundle.putString("puzzle",puzzle);
                                    bundle.putString("partOfThePuzzle",partOfThePuzzle);
                                    bundle.putString("y",puzzleY);

                                    android.os.Message message = new android.os.Message();
                                    message.what = 1;
                                    message.obj = bundle;
                                    mHandler.sendMessage(message);

                                } else {
                                    android.os.Message message = new android.os.Message();
                                    message.what = 2;
                                    mHandler.sendMessage(message);
                                }
                                Log.d("CreateAuthCodeDialog",s);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
            }

        }

        ;
    };

    /**
     * Server y offset of the piece in source-image pixels, kept as a string. It stays null until
     * the first successful fetch, and the slider skips padding updates while it is null.
     */
    private String puzzleY;
    /**
     * Progress recorded the first time the piece's right edge reaches the container's right edge.
     * It is not reset afterwards.
     */
    int current = 0;
    // 偏移量
    int offsetX = 0;
    /**
     * Supplies the window manager for sizing and the context for toasts.
     */
    Activity context;
    private EditText edit_auth_code;
    private Button btn_confirm_pop;
    private String stringAuth;

    /**
     * Receives true with a success text, or false with the server's msg.
     */
    public interface OnClickBtnConfirmPopListener{
        public void OnClickBtnConfirm(boolean flag,String message);
    }
    private OnClickBtnConfirmPopListener onClickBtnConfirmPopListener;
    private int oldsign;
    private ImageView image;
    private ImageView img_auth_code;
    private ImageView imgPuzzle;
    private VerificationSeekBar seekbar;
    private LinearLayout create_user_dialog_view;
    private Button btnBack;
    private TextView seekbarText;
    /**
     * Server id of the current puzzle, replaced by every fetch. Verification is not started while
     * it is null.
     */
    private String ticket;
    private Display display;
    /**
     * Display width divided by source width. Server coordinates are multiplied by it for drawing,
     * and the slider offset is divided by it for sending.
     */
    private float scale;
    /**
     * Sent with the verify request. A null value stops requestImgAuthCode from fetching.
     */
    private String mobile;

    public CreateAuthCodeDialog(Activity context,String mobile) {
        super(context);
        this.context=context;
        this.mobile=mobile;
    }
    public CreateAuthCodeDialog(Activity context, int theme,String mobile) {
        super(context, theme);
        this.context=context;
        this.mobile=mobile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_authcode_dialog);

        // Sizes the dialog window to 80% of the screen width, so on a 1080 px screen the dialog is
        // 864 px wide.
        Window dialogWindow = this.getWindow();
        WindowManager m = context.getWindowManager();
        display = m.getDefaultDisplay(); // 获取屏幕宽、高用

        // 获取对话框当前的参数值
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        int dialogWidth = display.getWidth();

        p.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕宽度的0.8
        dialogWindow.setAttributes(p);

        // Views can only be looked up after setContentView has inflated the layout.
        seekbar = (VerificationSeekBar) findViewById(R.id.sb_progress);
        imgPuzzle = (ImageView) findViewById(R.id.imgPuzzle);
        image = (ImageView) findViewById(R.id.image);
        create_user_dialog_view = (LinearLayout) findViewById(R.id.create_user_dialog_view);
        btnBack = (Button) findViewById(R.id.btnBack);
        seekbarText = (TextView) findViewById(R.id.seekbarText);

        btnBack.setOnClickListener(this);
        imgPuzzle.setOnClickListener(this);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int measuredWidth = create_user_dialog_view.getMeasuredWidth();
                int parent_view = create_user_dialog_view.getLeft();
                int parent_view_right = create_user_dialog_view.getRight();
                // The container width is the full travel range for the piece.
                int offset = parent_view_right - parent_view;
                // 移动button图标
                offsetX = (offset / 100) * progress;
                // The hint text shows only while the slider is at zero.
                if (seekBar.getProgress() != 0) {
                    seekbarText.setVisibility(View.GONE);
                } else {
                    seekbarText.setVisibility(View.VISIBLE);
                }
                // 移动验证图标
                if (image.getRight() == parent_view_right) {
                    if (current == 0) {
                        current = progress;
                    } else {
                        if (progress >= current) {
                        } else {
                            if (puzzleY != null) {
                                image.setPadding(offsetX, (int) (Integer.parseInt(puzzleY) * scale), 0, 0);
                            }
                        }
                    }
                } else {
                    if (puzzleY != null) {
                        image.setPadding(offsetX, (int) (Integer.parseInt(puzzleY) * scale), 0, 0);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Logs the piece's bounds and offset for comparison with the server result.
                int left = image.getLeft();
                int right = image.getRight();
                Log.d("CreateAuthCodeDialog","left:"+left);
                Log.d("CreateAuthCodeDialog","right:"+right);
                Log.d("CreateAuthCodeDialog","偏移量:"+offsetX);

                //发起请求,校验图形验证码
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (ticket != null) {
                            requestVerify(ticket,(int) (offsetX/scale));
                        }
                    }
                }).start();
            }
        });
        // Loads the first puzzle as soon as the views exist, so the handler can fill them in.
        requestImgAuthCode();
        setCancelable(true);
    }

    /**
     * Runs on a worker thread: it posts the ticket, the x position in source pixels and mobile as
     * form parameters, then routes the result to the handler as code 3 or code 4.
     */
    private void requestVerify(String ticket,int positionX) {
        String url = "http://203.0.113.39:80/cau/rest/authcode/verifyauthccode"+"?tikect="+ticket+"&puzzlePositionX="+positionX+"&mobile="+ OpenamStorage.readMobile();
        try {
            Response response = OkHttpUtils
                    .post()
                    .url("http://203.0.113.39:80/cau/rest/authcode/verifyauthccode")
                    .addParams("tikect",ticket)
                    .addParams("puzzlePositionX",positionX+"")
                    .addParams("mobile",mobile)
                    .build()
                    .execute();

            String json = response.body().string();
            Log.d("CreateAuthCodeDialog","验证结果:"+json);
            JSONObject jsonObject = new JSONObject(json);
            String resultCode = jsonObject.getString("resultCode");
            // "1" means accepted. The success message is queued before the dialog closes.
            if (resultCode.equals("1")) {
                android.os.Message message = new android.os.Message();
                message.what = 3;
                mHandler.sendMessage(message);
                dismiss();
            } else {
                // msg is read only on rejection, and code 4 then resets the slider and loads a new
                // puzzle.
                String msg = jsonObject.getString("msg");
                android.os.Message message = new android.os.Message();
                message.what = 4;
                message.obj = msg;
                mHandler.sendMessage(message);
            }


        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick (View v){
        int id = v.getId();
        if (id == R.id.btnBack) {
            dismiss();
        } else if (id == R.id.imgPuzzle) {
            requestImgAuthCode();
        }
    }

    public void setOnClickBtnConfirmPopListener(OnClickBtnConfirmPopListener onClickBtnConfirmPopListener) {
        this.onClickBtnConfirmPopListener=onClickBtnConfirmPopListener;
    }

    /**
     * The JSON built with mobile is only logged; the server request itself sends no parameters.
     * With a null mobile, only a toast is shown and no thread starts.
     */
    private void requestImgAuthCode() {
        JSONObject mJson = new JSONObject();
        try {
            mJson.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("CreateAuthCodeDialog",mJson.toString());
        if (mobile==null) {
            Toast.makeText(context,"请输入手机号码!",Toast.LENGTH_SHORT).show();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = OkHttpUtils
                                .get()
                                .url("http://203.0.113.39:80/cau/rest/authcode/startgetauthcode")
                                .build()
                                .execute();
                        String s = response.body().string();
                        Log.d("CreateAuthCodeDialog",s);
                        JSONObject authCodeResp = new JSONObject(s);
                        String resultCode = authCodeResp.getString("resultCode");
                        // On "1", stores ticket and puzzleY and passes the two Base64 images and y
                        // to the handler as code 1. Any other code sends code 2, which shows a
                        // failure toast.
                        if (resultCode.equals("1")) {//获取成功
                            String msg = authCodeResp.getString("msg");
                            ticket = authCodeResp.getString("ticket");
                            puzzleY = authCodeResp.getString("y");
                            String puzzle = authCodeResp.getString("puzzle");
                            String partOfThePuzzle = authCodeResp.getString("partOfThePuzzle");
                            Bundle bundle = new Bundle();
                            bundle.putString("puzzle",puzzle);
                            bundle.putString("partOfThePuzzle",partOfThePuzzle);
                            bundle.putString("y",puzzleY);

                            android.os.Message message = new android.os.Message();
                            message.what = 1;
                            message.obj = bundle;
                            mHandler.sendMessage(message);
                        } else {
                            android.os.Message message = new android.os.Message();
                            message.what = 2;
                            mHandler.sendMessage(message);
                        }
                        Log.d("CreateAuthCodeDialog",s);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }

    /**
     * Decodes Base64 text into bytes and then into a Bitmap. Any exception, such as invalid
     * Base64, leaves the result null, and decodeByteArray also returns null for bytes it cannot
     * decode.
     */
    public Bitmap stringtoBitmap(String string) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap =  BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 根据源图片,新的宽度计算scale
     * @param bitmap 图片
     * @param newWidth 新的宽度
     * @return
     */
    private float calculateScale(Bitmap bitmap, int newWidth) {
        int oldWidth = bitmap.getWidth();
        return (float) newWidth / oldWidth;
    }

    /**
     * 创建拼图
     *
     * @param src
     * @param scaleWidth
     * @return
     */
    private static Bitmap createScalePuzzleBitmap(Bitmap src, float scaleWidth) {
        Matrix matrix = new Matrix();
        int width = src.getWidth();
        int height = src.getHeight();
        matrix.postScale(scaleWidth, scaleWidth);
        return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
    }

    /**
     * Scales the piece with the same uniform factor as the background so its size and position
     * match the hole.
     */
    private static Bitmap createScalePartPuzzleBitmap(Bitmap src, float scaleWidth) {
        Matrix matrix = new Matrix();
        int width = src.getWidth();
        int height = src.getHeight();
        matrix.postScale(scaleWidth, scaleWidth);
        return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
    }
}
