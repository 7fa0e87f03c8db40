/*
 * Callback whose success method is named onSucc and takes a SendMsmResp; onError is inherited.
 */
package com.g4b.g4bidssdk.cau.handle;

import com.g4b.g4bidssdk.cau.model.SendMsmResp;

public interface SendMsmRespHandle extends BaseRespHandle {
    void onSucc(SendMsmResp resp);
}
