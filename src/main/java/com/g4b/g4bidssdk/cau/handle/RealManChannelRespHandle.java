/*
 * Callback whose onSuccess takes a RealManChannelResp, with onError inherited from BaseRespHandle.
 */
package com.g4b.g4bidssdk.cau.handle;

import com.g4b.g4bidssdk.cau.model.RealManChannelResp;

public interface RealManChannelRespHandle extends BaseRespHandle {
    void onSuccess(RealManChannelResp resp);
}
