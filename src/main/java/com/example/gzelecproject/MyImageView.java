/*
 * Each onDraw rebuilds a circle path centred in the view with radius half the shorter side. It
 * clips the canvas to that circle, lets ImageView draw, then restores.
 */
package com.example.gzelecproject;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：绘制时裁成以控件中心为圆心的圆。
 */
public class MyImageView extends ImageView {

    private Path path = new Path();

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        path.reset();
        // A 200×100 view gives centre (100, 50) and radius 50, so the circle touches the top and
        // bottom edges.
        path.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        // save and restore around clipPath keep the clip from reaching later drawing on the same
        // canvas.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
