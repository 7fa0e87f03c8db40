/*
 * Immutable reader result: a status code plus optional DN text, copy path and authentication
 * bytes, any of which may be null.
 */
package com.bluetooth.result;

/**
 * 蓝牙读卡结果：状态 0、2 为读卡成功，1、3 需重试
 */
public class BluetoothResult {

    private final int status;
    private final String dnData;
    private final String copyPath;
    /**
     * Stored and returned as given, not copied, so the caller and this object share the same
     * array.
     */
    private final byte[] idAuthData;

    public BluetoothResult(int status, String dnData, String copyPath, byte[] idAuthData) {
        this.status = status;
        this.dnData = dnData;
        this.copyPath = copyPath;
        this.idAuthData = idAuthData;
    }

    public int getStatus() {
        return status;
    }

    public String getDnData() {
        return dnData;
    }

    public String getCopyPath() {
        return copyPath;
    }

    public byte[] getIdAuthData() {
        return idAuthData;
    }
}
