// Stand-in for the BLE ID-card reader's scanner: finds only the reader a run or test registers.
package cn.com.fri.scan;

import android.bluetooth.BluetoothDevice;

import cn.com.fri.device.BleDevice;

public class BleManager {

    private static BluetoothDevice readerDevice;
    private static int readerRssi;
    private static BleDevice.Reader reader;

    /**
     * 登记一个会应答的读卡器（device为它广播的设备，reader为null时取消登记）
     */
    public static synchronized void registerReader(BluetoothDevice device, int rssi, BleDevice.Reader answering) {
        readerDevice = answering != null ? device : null;
        readerRssi = rssi;
        reader = answering;
    }

    public static synchronized BleDevice.Reader findReader(String mac) {
        return readerDevice != null && readerDevice.getAddress().equals(mac) ? reader : null;
    }

    private volatile BleScanCallback callback;
    private volatile boolean scanning;

    public void setScanCallback(BleScanCallback callback) {
        this.callback = callback;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * 开始扫描，timeout为0时扫描到stopScan为止；扫描中每100ms报告一次登记的读卡器
     */
    public void startScan(final long timeout) {
        scanning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long end = System.currentTimeMillis() + timeout;
                while (scanning && (timeout <= 0 || System.currentTimeMillis() < end)) {
                    BluetoothDevice device;
                    int rssi;
                    synchronized (BleManager.class) {
                        device = readerDevice;
                        rssi = readerRssi;
                    }
                    BleScanCallback cb = callback;
                    if (device != null && cb != null) {
                        cb.onScanResult(device, rssi, new byte[0]);
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                stopScan();
            }
        }).start();
    }

    public synchronized void stopScan() {
        if (scanning) {
            scanning = false;
            BleScanCallback cb = callback;
            if (cb != null) {
                cb.onScanFinished();
            }
        }
    }
}
