/*
 * Callback whose onSuccess takes a FaceIdentityResp2, with onError inherited from BaseRespHandle.
 */
package com.g4b.g4bidssdk.cau.handle;

import com.g4b.g4bidssdk.cau.model.FaceIdentityResp2;

public interface FaceIdentityRespHandle2 extends BaseRespHandle {
    void onSuccess(FaceIdentityResp2 resp);
}
