/*
 * Callback pair that receives a parsed FaceIdentityResp on success or a cau ErrorResp on failure.
 */
package com.g4b.g4bidssdk.handle;

import com.g4b.g4bidssdk.cau.model.ErrorResp;
import com.g4b.g4bidssdk.cau.model.FaceIdentityResp;

public interface FaceIdentityHandle {
    public void Success(FaceIdentityResp resp);
    public void Error(ErrorResp error);
}
