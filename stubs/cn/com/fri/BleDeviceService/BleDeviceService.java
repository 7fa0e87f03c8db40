// Stand-in for the BLE ID-card reader's service: holds the device and the scanner, binds locally.
package cn.com.fri.BleDeviceService;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.com.fri.device.BleDevice;
import cn.com.fri.device.BleStateListener;
import cn.com.fri.scan.BleManager;
import cn.com.fri.scan.BleScanCallback;

public class BleDeviceService extends Service {

    public BleDevice bleDevice = new BleDevice();
    public BleManager bleManager = new BleManager();

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BleDeviceService getService() {
            return BleDeviceService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setScanCallback(BleScanCallback callback) {
        bleManager.setScanCallback(callback);
    }

    public void setStateListener(BleStateListener listener) {
        bleDevice.setStateListener(listener);
    }
}
