/*
 * Shows the liveness-success layout and an image decoded from bytes that the caller passes in.
 */
package cn.zaltalor.sdk.wiiauth.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.base.BasePage;

/**
 * 描述：活体检测成功页
 */

public class LvdtSuccPage extends BasePage {
    private ImageView resultImage;

    public LvdtSuccPage(Context context) {
        super(context);
    }

    public LvdtSuccPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LvdtSuccPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.page_lvdt_succ;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Looked up here, so setAvatar depends on initViews having run first.
        resultImage = findViewById(R.id.pic_result);
    }

    /***
     * 显示人脸图片，通过传递需要显示的图片的字节数组
     * @param bytes 图片字节流
     */
    public void setAvatar(byte[] bytes) {
        // bytes must be non-null; the whole array is decoded, and if BitmapFactory cannot decode
        // it, it returns null, which is handed to the ImageView unchanged.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        resultImage.setImageBitmap(bitmap);
    }
}
