/*
 * Callback whose onSuccess takes a FaceIdentityResp, with onError inherited from BaseRespHandle.
 */
package com.g4b.g4bidssdk.cau.handle;

import com.g4b.g4bidssdk.cau.model.FaceIdentityResp;

public interface FaceIdentityRespHandle extends BaseRespHandle {
    void onSuccess(FaceIdentityResp resp);
}
