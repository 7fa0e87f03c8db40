/*
 * Resizes and positions the four compound drawables of a text view from per-side width and height
 * attributes. The constructor reads the sizes and an alignment flag. onSizeChanged, which has the
 * view's width, computes the bounds of each present drawable through layoutDrawable and reapplies
 * them with setCompoundDrawables, which keeps the bounds as set. With alignment off, side
 * drawables move toward the first line, and top or bottom drawables toward the left edge.
 */
package cn.zaltalor.sdk.wiiauth.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import cn.zaltalor.sdk.wiiauth.R;

public class TextViewDrawable extends AppCompatTextView {

    //使用drawableLeft\Top\Right\Bottom + 对应的宽高属性 对drawable的大小进行控制
    //使用isAliganCenter 对图片的对齐方式进行控制
    private int drawableLeftWidth;
    /**
     * A size of 0, the default when an attribute is absent, means the drawable's intrinsic size is
     * used for that dimension.
     */
    private int drawableTopWidth;
    private int drawableRightWidth;
    private int drawableBottomWidth;
    private int drawableLeftHeight;
    private int drawableTopHeight;
    private int drawableRightHeight;
    private int drawableBottomHeight;
    private int viewWidth;
    private int viewHeight;

    /**
     * Comes from the isAliganCenter attribute, default true. When true, every drawable keeps the
     * position the TextView gives it.
     */
    private boolean alignCenter = true;
    private boolean pending = false;


    public TextViewDrawable(Context context) {
        this(context, null);
    }

    public TextViewDrawable(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so attributes are read once whichever constructor is
     * used.
     */
    public TextViewDrawable(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs, defStyleAttr);
    }

    //初始化属性
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        //获取自定义属性数组
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewDrawable);
        //尺寸获取
        drawableLeftWidth = typedArray.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableLeftWidth, 0);
        drawableTopWidth = typedArray.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableTopWidth, 0);
        drawableRightWidth = typedArray.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableRightWidth, 0);
        drawableBottomWidth = typedArray.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableBottomWidth, 0);
        drawableLeftHeight = typedArray.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableLeftHeight, 0);
        drawableTopHeight = typedArray.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableTopHeight, 0);
        drawableRightHeight = typedArray.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableRightHeight, 0);
        drawableBottomHeight = typedArray.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableBottomHeight, 0);

        //对齐方式
        alignCenter = typedArray.getBoolean(R.styleable.TextViewDrawable_isAliganCenter, true);

        //回收
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;

        //获取四周的 drawable
        Drawable[] drawables = getCompoundDrawables();
        // getCompoundDrawables returns them in left, top, right, bottom order, which matches the
        // side number passed to layoutDrawable.
        Drawable drawableLeft = drawables[0];
        Drawable drawableTop = drawables[1];
        Drawable drawableRight = drawables[2];
        Drawable drawableBottom = drawables[3];

        if (drawableLeft != null) {
            layoutDrawable(drawableLeft, 0, drawableLeftWidth, drawableLeftHeight);
        }
        if (drawableTop != null) {
            layoutDrawable(drawableTop, 1, drawableTopWidth, drawableTopHeight);
        }
        if (drawableRight != null) {
            layoutDrawable(drawableRight, 2, drawableRightWidth, drawableRightHeight);
        }
        if (drawableBottom != null) {
            layoutDrawable(drawableBottom, 3, drawableBottomWidth, drawableBottomHeight);
        }
        // Bounds depend on viewWidth, so they are recomputed on each size change; absent drawables
        // are passed back as null.
        setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
    }

    /**
     * @param side drawable 的位置: 0 左, 1 上, 2 右, 3 下
     */
    private void layoutDrawable(Drawable drawable, int side, int userWidth, int userHeight) {

        // Each dimension falls back to the intrinsic one on its own, so a drawable can be given
        // only a width or only a height.
        if (userWidth == 0) {
            userWidth = drawable.getIntrinsicWidth();
        }
        if (userHeight == 0) {
            userHeight = drawable.getIntrinsicHeight();
        }

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        //使用一个方法对图片的对齐方式进行设定,(居中方法切换)
        switch (side) {
            case 0:
            case 2:
                if (alignCenter) {
                    //则left 为0即可
                    left = 0;
                    top = 0;
                } else {
                    //否则
                    left = 0;
                    // The TextView centres a side drawable on the text block, and this moves it up
                    // to the first line. Three lines of 20 px give top = -60/2 + 10 = -20. One
                    // line gives -10 + 10 = 0, the same as centred.
                    top = -getLineCount() * getLineHeight() / 2 + getLineHeight() / 2;
                }
                right = left + userWidth;
                bottom = top + userHeight;
                break;
            // A TextView centres a top or bottom drawable horizontally. When not centred, it is moved
            // to the left edge: view 300 px wide and drawable 40 px wide give left -150+20 = -130.
            case 1:
            case 3:
                if (alignCenter) {
                    //则left 为0即可
                    left = 0;
                    top = 0;
                } else {
                    //否则
                    left = -viewWidth / 2 + userWidth / 2;
                    top = 0;
                }
                right = left + userWidth;
                bottom = top + userHeight;
                break;
            default:
                break;
        }

        // Bounds are relative to the spot the TextView picks for that side. Side numbers outside 0
        // to 3 leave all four at 0.
        drawable.setBounds(left, top, right, bottom);
    }
}
