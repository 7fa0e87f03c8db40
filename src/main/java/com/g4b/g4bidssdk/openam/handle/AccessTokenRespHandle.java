/*
 * Token callback: onSucc gets an AccessTokenResp, and failures arrive through the inherited
 * onError.
 */
package com.g4b.g4bidssdk.openam.handle;

import com.g4b.g4bidssdk.openam.model.AccessTokenResp;

/**
 * @note 回调成功 还是 错误的
 */
public interface AccessTokenRespHandle extends BaseRespHandle {
    void onSucc(AccessTokenResp resp);
}
