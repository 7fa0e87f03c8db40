/*
 * Declares one operation that turns a BleDevice, BleHelper, short header, body bytes and maxTime
 * into a BluetoothResult.
 */
package com.bluetooth.packet;

import cn.com.fri.device.BleDevice;
import cn.com.fri.util.BleHelper;
import com.bluetooth.result.BluetoothResult;

public interface PacketFactory {
    /**
     * 创建数据包
     */
    BluetoothResult createPacket(BleDevice device, BleHelper helper, short header, byte[] body, int maxTime);
}
