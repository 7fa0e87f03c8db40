/*
 * Sends one APDU built from the random bytes up to times attempts (at least one), as long as the
 * reader reports connected. A null reply moves on to the next attempt. Any other reply is final:
 * status 3 unless it ends in 90 00, else status 0 with the data before the status word.
 */
package com.bluetooth.processor;

import cn.com.fri.device.BleDevice;
import cn.com.fri.util.BleHelper;

import com.bluetooth.result.BluetoothResult;

/**
 * 经蓝牙读卡器读取身份证认证数据：以随机数发送 INTERNAL AUTHENTICATE 指令(00 88 00 00)，
 * 状态字 9000 时应答数据即为认证数据。状态：0 成功；1 未连接或无应答（重试）；3 卡片返回错误状态字
 */
public class BluetoothDataProcessor {

    public BluetoothResult readCard(BleDevice device, BleHelper helper, short length, byte[] random, int times) {
        // Layout is CLA INS P1 P2 Lc, the random bytes, then a trailing zero Le. For example,
        // length 8 gives 14 bytes: 00 88 00 00 08 r0..r7 00.
        byte[] command = new byte[length + 6];
        command[1] = (byte) 0x88;
        command[4] = (byte) length;
        System.arraycopy(random, 0, command, 5, length);
        for (int i = 0; i < Math.max(times, 1); i++) {
            // Any state other than 2 ends the attempts and falls through to status 1.
            if (helper.getConnectionState(device) != 2) {
                break;
            }
            byte[] answer = device.transceive(command);
            if (answer == null) {
                continue;
            }
            int n = answer.length;
            // A reply such as D1 D2 90 00 yields data D1 D2, while a short or non-9000 reply such
            // as 6A 82 returns status 3 without retrying.
            if (n < 2 || answer[n - 2] != (byte) 0x90 || answer[n - 1] != 0) {
                return new BluetoothResult(3, null, null, null);
            }
            byte[] data = new byte[n - 2];
            System.arraycopy(answer, 0, data, 0, n - 2);
            return new BluetoothResult(0, null, null, data);
        }
        return new BluetoothResult(1, null, null, null);
    }
}
