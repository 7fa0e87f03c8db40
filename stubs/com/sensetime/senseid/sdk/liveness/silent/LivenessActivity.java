// Stand-in for the liveness SDK's base activity: no camera here, so it gives no preview frames.
package com.sensetime.senseid.sdk.liveness.silent;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

public abstract class LivenessActivity extends Activity {

    /**
     * 所有权限都已授予时返回true
     */
    protected boolean checkPermission(String... permissions) {
        for (String permission : permissions) {
            if (checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 没有摄像头，不打开预览
     */
    protected void initCameraView(int viewId, boolean frontCamera, Size previewSize, Size screenSize) {
    }

    /**
     * 没有摄像头，没有预览帧
     */
    protected byte[] getPreviewData() {
        return null;
    }

    protected int getCameraOrientation() {
        return 0;
    }

    /**
     * OK对应RESULT_OK，其余结果码各对应一个大于100的值
     */
    protected int convertResultCode(ResultCode code) {
        return code == ResultCode.OK ? RESULT_OK : 100 + code.ordinal();
    }
}
