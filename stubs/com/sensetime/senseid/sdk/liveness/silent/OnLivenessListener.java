// Stand-in for the liveness SDK's listener interface.
package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceState;

import java.util.List;

public interface OnLivenessListener {

    void onAligned();

    void onStatusUpdate(FaceState faceState, FaceDistance faceDistance);

    void onMotionSet(int step, int battery);

    void onDetectOver(ResultCode resultCode, byte[] data, List<byte[]> extraImages, Rect faceRect);

    void onError(ResultCode resultCode);
}
