/*
 * Same callback shape as FaceIdentityHandle, except that success carries a FaceIdentityResp2
 * instead.
 */
package com.g4b.g4bidssdk.handle;

import com.g4b.g4bidssdk.cau.model.ErrorResp;
import com.g4b.g4bidssdk.cau.model.FaceIdentityResp2;

public interface FaceIdentityHandle2 {
    public void Success(FaceIdentityResp2 resp);
    public void Error(ErrorResp error);
}
