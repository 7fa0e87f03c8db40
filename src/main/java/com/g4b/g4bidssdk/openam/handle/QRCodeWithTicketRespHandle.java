package com.g4b.g4bidssdk.openam.handle;

import com.g4b.g4bidssdk.openam.model.QRCodeWithTicketResp;

/**
 * @note authcode 回调成功 还是 错误的
 */
public interface QRCodeWithTicketRespHandle extends BaseRespHandle {
    /**
     * Success path for the ticket QR code; errors arrive through onError.
     */
    void onSucc(QRCodeWithTicketResp resp);
}
