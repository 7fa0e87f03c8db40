// Stand-in for the BLE ID-card reader's connection: exchanges bytes with a reader registered in BleManager.
package cn.com.fri.device;

import cn.com.fri.scan.BleManager;

public class BleDevice {

    /**
     * 读卡器：收到一条指令，返回应答
     */
    public interface Reader {
        byte[] transceive(byte[] command);
    }

    private volatile int state;
    private volatile Reader reader;
    private BleStateListener listener;

    public void setStateListener(BleStateListener listener) {
        this.listener = listener;
    }

    /**
     * 0 未连接，2 已连接
     */
    public int getConnectionState() {
        return state;
    }

    /**
     * 连接该地址上登记的读卡器，结果通过onConnected通知
     */
    public void connect(String mac) {
        reader = BleManager.findReader(mac);
        state = reader != null ? 2 : 0;
        if (listener != null) {
            listener.onConnected(reader != null);
        }
    }

    /**
     * 发送指令并返回读卡器的应答；未连接时返回null
     */
    public byte[] transceive(byte[] command) {
        Reader r = reader;
        if (state != 2 || r == null) {
            return null;
        }
        byte[] answer = r.transceive(command);
        if (answer != null && listener != null) {
            listener.onDataReceived(answer);
        }
        return answer;
    }
}
