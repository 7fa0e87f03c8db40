// Stand-in for the liveness SDK's engine: no licence is shipped or made, so init always refuses.
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;

import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

import java.io.File;

public class SilentLivenessApi {

    public static String getVersion() {
        return "1.0.0";
    }

    /**
     * 授权文件不存在或不可读返回ERROR_LICENSE_FILE_NOT_FOUND；没有可校验的授权，其余情况返回ERROR_LICENSE_INVALID
     */
    public static ResultCode init(Context context, String licensePath, String modelPath, OnLivenessListener listener) {
        File license = new File(licensePath);
        if (!license.isFile() || !license.canRead()) {
            return ResultCode.ERROR_LICENSE_FILE_NOT_FOUND;
        }
        return ResultCode.ERROR_LICENSE_INVALID;
    }

    // init从不成功，所以没有检测可以设超时、取消或送入数据

    public static void setDetectTimeout(long timeout) {
    }

    public static void cancel() {
    }

    public static void inputData(byte[] data, PixelFormat format, Size previewSize, Size screenSize,
                                 Size viewSize, boolean frontCamera, int orientation) {
    }
}
