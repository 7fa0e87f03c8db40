/*
 * Login callback: onSucc gets an AccessTokenLoginResp, and failures go to the inherited onError.
 */
package com.g4b.g4bidssdk.openam.handle;

import com.g4b.g4bidssdk.openam.model.AccessTokenLoginResp;

public interface AccessTokenLoginRespHandle extends BaseRespHandle {
    void onSucc(AccessTokenLoginResp resp);
}
