/*
 * A Packet subtype with no state of its own; its constructor hands device, sent and received bytes
 * to Packet.
 */
package cn.zaltalor.sdk.wiiauth.dkble.message;

import android.support.annotation.RequiresApi;

import cn.zaltalor.sdk.wiiauth.dkble.device.BleDevice;

@RequiresApi(api = 18)
public class ResetPacket extends Packet {
	public ResetPacket(BleDevice device, byte[] sendData, byte[] recvData) {
		super(device, sendData, recvData);
	}
}
