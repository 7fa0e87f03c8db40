/*
 * Base for every packet type here: it pairs a BleDevice with the bytes sent and received, in
 * public fields that any holder can reassign.
 */
package cn.zaltalor.sdk.wiiauth.dkble.message;

import android.support.annotation.RequiresApi;

import cn.zaltalor.sdk.wiiauth.dkble.device.BleDevice;

@RequiresApi(api = 18)
public class Packet {
	public BleDevice device;
	public byte[] sendData, recvData;

	public Packet(BleDevice device, byte[] sendData, byte[] recvData) {
		// The arrays are stored by reference, not copied, so a caller's later edits to them show
		// through this packet.
		this.device = device;
		this.sendData = sendData;
		this.recvData = recvData;
	}
}
