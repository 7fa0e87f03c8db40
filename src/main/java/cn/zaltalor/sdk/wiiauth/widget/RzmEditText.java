/*
 * Draws a code-entry box: a fixed background bitmap with each entered character in its own slot,
 * one slot per eighth of the measured width. A filled dot is drawn over each character unless
 * showText has switched to plain display. onMeasure computes the sizes that onDraw uses, and
 * showText and hideText flip the flag and redraw.
 */
package cn.zaltalor.sdk.wiiauth.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;

import cn.zaltalor.sdk.wiiauth.R;

/**
 * 功能描述：验证码输入框
 */
public class RzmEditText extends AppCompatEditText {

    private Bitmap background;
    private Editable text;

    /**
     * 是否显示明文
     */
    private boolean plainText;

    /**
     * 测量得到的宽高
     */
    private int measuredWidth;
    private int measuredHeight;

    /**
     * 字符中心纵坐标以及字符间距
     */
    private int centerY;
    private int charSpacing;

    /**
     * 文字的尺寸
     */
    private float textSize;
    private int textHalfWidth;
    private int textHalfHeight;

    private Paint paint;

    /**
     * 计算根据分辨率得到密度
     */
    private int density;

    public RzmEditText(Context context) {
        super(context);
        initView();
    }

    public RzmEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RzmEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Density is truncated to an int, so 1.5 becomes 1 and 2.75 becomes 2. The text size and
        // the x offsets scale by this whole number.
        density = (int) getContext().getResources().getDisplayMetrics().density;
        background = BitmapFactory.decodeResource(getResources(), R.drawable.bg_rzm_edit);

        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        textSize = 15 * density;
        paint.setTextSize(textSize);
        // With the TYPE_NULL input type set, the text is read back from getText() on each draw.
        setInputType(InputType.TYPE_NULL);
        text = getText();

        Rect rect = new Rect();
        // The bounds of "0" give the half width and half height used to centre every character,
        // whatever the character is.
        paint.getTextBounds("0", 0, 1, rect);

        textHalfWidth = rect.width() / 2;
        textHalfHeight = rect.height() / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (modeWidth == MeasureSpec.EXACTLY) {
            measuredWidth = sizeWidth;
        } else {
            int desire = getPaddingLeft() + getPaddingRight() + background.getWidth();
            if (modeWidth == MeasureSpec.AT_MOST) {
                // When the width is not fixed, the view wants the background width plus padding,
                // capped by the size offered, if any. The height below works the same way.
                measuredWidth = Math.min(desire, sizeWidth);
            } else {
                measuredWidth = desire;
            }
        }

        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (modeHeight == MeasureSpec.EXACTLY) {
            measuredHeight = sizeHeight;
        } else {
            int desire = getPaddingTop() + getPaddingBottom() + background.getHeight();
            if (modeHeight == MeasureSpec.AT_MOST) {
                measuredHeight = Math.min(desire, sizeHeight);
            } else {
                measuredHeight = desire;
            }
        }

        //每个字符占宽度的1/8
        charSpacing = measuredWidth / 8;
        // Slot i is centred at charSpacing*(i+1) - charSpacing/2. With a 320 px width, spacing is
        // 40 and the slot centres are 20, 60, 100 and so on.
        centerY = measuredHeight / 2;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(background, 0, 0, paint);
        text = getText();

        if (text.length() > 0) {
            //有数据,逐个绘制字符,非明文时再绘制圆点
            for (int i = 0; i < text.length(); i++) {
                // Traced for i = 0 with spacing 40, density 2 and a half width of 8: x = 40 - 20 -
                // 8 + 4 = 16. The baseline sits half a glyph height below centerY, so the glyph is
                // centred vertically.
                canvas.drawText(text.charAt(i) + "", charSpacing * (i + 1) - charSpacing / 2 - textHalfWidth + 2 * density, centerY + textHalfHeight, paint);
                if (!plainText) {
                    // The dot uses the same black paint with radius textSize/2, so it covers the
                    // character drawn just before it.
                    canvas.drawCircle(charSpacing * (i + 1) - charSpacing / 2 + 2 * density, centerY, textSize / 2, paint);
                }
            }
        }

    }

    public void showText() {
        plainText = true;
        invalidate();
    }

    public void hideText() {
        plainText = false;
        invalidate();
    }
}
