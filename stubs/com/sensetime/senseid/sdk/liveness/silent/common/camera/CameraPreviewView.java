// Stand-in for the liveness SDK's camera preview: a plain layout, there is no camera.
package com.sensetime.senseid.sdk.liveness.silent.common.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraPreviewView extends FrameLayout {

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
