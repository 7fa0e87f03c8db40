package com.g4b.g4bidssdk.openam.handle;

import com.g4b.g4bidssdk.openam.model.RefreshTokenResp;

/**
 * @note 刷新Token 回调成功 还是 错误的
 */
public interface RefreshTokenRespHandle extends BaseRespHandle {
    /**
     * Success path for the token refresh; errors arrive through onError.
     */
    void onSucc(RefreshTokenResp resp);
}
