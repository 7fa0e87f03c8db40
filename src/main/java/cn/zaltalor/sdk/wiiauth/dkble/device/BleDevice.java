package cn.zaltalor.sdk.wiiauth.dkble.device;

/**
 * 数据包交换的目标 BLE 设备
 */
public class BleDevice {
}
