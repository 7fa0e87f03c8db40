/*
 * Two-tab switch made of two equal-weight TextViews in a horizontal LinearLayout. The white
 * background shows through the padding as a border, and select repaints both tabs. A tap first
 * selects its tab, then notifies the optional listener with the view and index 0 or 1. Texts and
 * size are set after construction.
 */
package com.example.gzelecproject;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 两段式切换控件：选中的一段白底蓝字，另一段蓝底白字，外框为白色。初始选中第0段。
 */
public class MySegmentView extends LinearLayout {

    /**
     * Parsed once, when the class loads.
     */
    private static final int BLUE = Color.parseColor("#1E6FD9");
    private TextView[] segments = new TextView[2];
    private onSegmentViewClickListener listener;

    public MySegmentView(Context context) {
        this(context, null);
    }

    public MySegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        // One dp rounded to whole pixels (density 2.75 gives 3 px). It is the border width and the
        // unit for tab padding.
        int border = (int) (getResources().getDisplayMetrics().density + 0.5f);
        setPadding(border, border, border, border);
        for (int i = 0; i < 2; i++) {
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(border * 12, border * 4, border * 12, border * 4);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (listener != null) {
                        listener.onSegmentViewClick(v, position);
                    }
                }
            });
            segments[i] = tv;
            // Width 0 with weight 1 splits the row equally between the two tabs.
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Starts with tab 0 selected without notifying the listener.
        select(0);
    }

    private void select(int position) {
        for (int i = 0; i < 2; i++) {
            segments[i].setBackgroundColor(i == position ? Color.WHITE : BLUE);
            segments[i].setTextColor(i == position ? BLUE : Color.WHITE);
        }
    }

    /**
     * position must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
     */
    public void setSegmentText(String text, int position) {
        segments[position].setText(text);
    }

    public void setSegmentTextSize(int sp) {
        for (TextView tv : segments) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    public void setOnSegmentViewClickListener(onSegmentViewClickListener listener) {
        this.listener = listener;
    }

    public interface onSegmentViewClickListener {
        void onSegmentViewClick(View v, int position);
    }
}
