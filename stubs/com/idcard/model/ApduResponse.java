// Stand-in for the NFC ID-card reader's result.
package com.idcard.model;

public class ApduResponse {

    private final int resultCode;
    private final byte[] idAuthData;

    public ApduResponse(int resultCode, byte[] idAuthData) {
        this.resultCode = resultCode;
        this.idAuthData = idAuthData;
    }

    /**
     * 0 成功，1 读卡中断请重试，3 卡片拒绝
     */
    public int getResultCode() {
        return resultCode;
    }

    public byte[] getIdAuthData() {
        return idAuthData;
    }

    /**
     * 本替身不读取DN数据和副本路径，均为null
     */
    public String getDnData() {
        return null;
    }

    public String getCopyPath() {
        return null;
    }
}
