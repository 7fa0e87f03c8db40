/*
 * Callback whose onSuccess takes an OcrAuthIdentityResp, with onError inherited from
 * BaseRespHandle.
 */
package com.g4b.g4bidssdk.cau.handle;

import com.g4b.g4bidssdk.cau.model.OcrAuthIdentityResp;

public interface OcrAuthIdentityRespHandle extends BaseRespHandle {
    void onSuccess(OcrAuthIdentityResp resp);
}
