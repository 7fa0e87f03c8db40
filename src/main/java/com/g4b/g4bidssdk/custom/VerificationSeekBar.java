/*
 * SeekBar inflated from layout XML, whose maximum is forced to 100 after the superclass has read
 * the XML attributes.
 */
package com.g4b.g4bidssdk.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 图片验证码的滑块，进度0-100
 */
public class VerificationSeekBar extends SeekBar {

    public VerificationSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }
}
