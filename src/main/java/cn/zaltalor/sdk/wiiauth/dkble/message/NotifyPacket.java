/*
 * A Packet subtype with no extra state; its constructor forwards device, sent and received bytes
 * to Packet.
 */
package cn.zaltalor.sdk.wiiauth.dkble.message;

import android.annotation.TargetApi;

import cn.zaltalor.sdk.wiiauth.dkble.device.BleDevice;

@TargetApi(18)
public class NotifyPacket extends Packet {
	public NotifyPacket(BleDevice device, byte[] sendData, byte[] recvData) {
		super(device, sendData, recvData);
	}
}
