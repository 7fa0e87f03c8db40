package com.bluetooth.device;

import android.os.Build;

/**
 * 本机设备信息
 */
public class DeviceInfo {

    /**
     * @return 设备型号，如 "Xiaomi MI 8"
     */
    public byte[] getNameBytes() {
        return (Build.MANUFACTURER + " " + Build.MODEL).getBytes();
    }
}
