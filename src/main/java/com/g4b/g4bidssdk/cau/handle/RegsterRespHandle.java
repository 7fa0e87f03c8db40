/*
 * Callback whose onSuccess takes a RegsterResp, with onError inherited from BaseRespHandle.
 */
package com.g4b.g4bidssdk.cau.handle;

import com.g4b.g4bidssdk.cau.model.RegsterResp;

public interface RegsterRespHandle extends BaseRespHandle {
    void onSuccess(RegsterResp resp);
}
