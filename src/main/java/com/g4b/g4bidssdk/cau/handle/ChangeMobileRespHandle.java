/*
 * Callback for a mobile change: onSuccess takes a ChangeMobileResp, and onError is inherited.
 */
package com.g4b.g4bidssdk.cau.handle;

import com.g4b.g4bidssdk.cau.model.ChangeMobileResp;

public interface ChangeMobileRespHandle extends BaseRespHandle {
    void onSuccess(ChangeMobileResp resp);
}
