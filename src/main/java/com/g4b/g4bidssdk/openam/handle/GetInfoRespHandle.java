/*
 * User-info callback: onSucc gets a GetInfoResp, and failures go to the inherited onError.
 */
package com.g4b.g4bidssdk.openam.handle;

import com.g4b.g4bidssdk.openam.model.GetInfoResp;

/**
 * 获取客户信息回调
 */
public interface GetInfoRespHandle extends BaseRespHandle {
    void onSucc(GetInfoResp resp);
}
