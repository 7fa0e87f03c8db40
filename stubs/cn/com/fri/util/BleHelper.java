// Stand-in for the BLE ID-card reader's helper: connection state and connect of a BleDevice.
package cn.com.fri.util;

import cn.com.fri.device.BleDevice;

public class BleHelper {

    /**
     * 0 未连接，2 已连接
     */
    public int getConnectionState(BleDevice device) {
        return device.getConnectionState();
    }

    public void connect(BleDevice device, String mac) {
        device.connect(mac);
    }
}
