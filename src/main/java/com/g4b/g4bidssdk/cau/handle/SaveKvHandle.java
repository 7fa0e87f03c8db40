/*
 * Callback whose onSuccess takes a SaveKvResp, with onError inherited from BaseRespHandle.
 */
package com.g4b.g4bidssdk.cau.handle;

import com.g4b.g4bidssdk.cau.model.SaveKvResp;

public interface SaveKvHandle extends BaseRespHandle {
    void onSuccess(SaveKvResp resp);
}
