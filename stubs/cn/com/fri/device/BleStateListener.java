// Stand-in for the BLE ID-card reader's connection listener.
package cn.com.fri.device;

public class BleStateListener {

    public void onConnected(boolean success) {
    }

    public void onDisconnected(boolean success) {
    }

    public void onDataReceived(byte[] data) {
    }
}
