/*
 * Face-login callback: onSucc gets a QRCodeFaceLoginResp, and failures use the inherited onError.
 */
package com.g4b.g4bidssdk.openam.handle;

import com.g4b.g4bidssdk.openam.model.QRCodeFaceLoginResp;

/**
 * 二维码人脸登录回调
 */
public interface QRCodeFaceLoginRespHandle extends BaseRespHandle {
    void onSucc(QRCodeFaceLoginResp resp);
}
