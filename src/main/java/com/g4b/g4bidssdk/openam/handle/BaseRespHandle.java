/*
 * Shared failure callback that takes an ErrorResp; each response handler extends it and adds its
 * own onSucc.
 */
package com.g4b.g4bidssdk.openam.handle;

import com.g4b.g4bidssdk.openam.model.ErrorResp;

/**
 * 回调成功 还是 错误的
 */
public interface BaseRespHandle {
    void onError(ErrorResp errorResp);
}
