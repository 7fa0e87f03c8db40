// Stand-in for the BLE ID-card reader's scan callback.
package cn.com.fri.scan;

import android.bluetooth.BluetoothDevice;

public class BleScanCallback {

    public void onScanFinished() {
    }

    public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
    }
}
