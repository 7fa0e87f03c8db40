// Stand-in for the NFC ID-card reader: sends the nonce to the card over ISO-DEP and returns its answer.
package com.idcard.reader;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.idcard.model.ApduResponse;

import java.io.IOException;

public class NfcCardCommander {

    /**
     * 卡片：收到一条APDU，返回应答（含末尾两字节状态字）
     */
    public interface Card {
        byte[] transceive(byte[] apdu) throws IOException;
    }

    /**
     * 运行或测试可登记一张会应答的卡片，代替标签的IsoDep；为null时使用标签本身
     */
    public static Card card;

    /**
     * 以随机数发送INTERNAL AUTHENTICATE指令(00 88 00 00)，状态字9000时应答数据即为认证数据。
     * 结果码：0 成功；1 标签不支持ISO-DEP或通信中断（请重试）；3 卡片返回错误状态字。
     * times为通信中断时的尝试次数。
     */
    public ApduResponse readCard(Tag tag, short length, byte[] random, int times) {
        byte[] apdu = new byte[length + 6];
        apdu[1] = (byte) 0x88;
        apdu[4] = (byte) length;
        System.arraycopy(random, 0, apdu, 5, length);
        for (int i = 0; i < Math.max(times, 1); i++) {
            try {
                byte[] answer = exchange(tag, apdu);
                if (answer == null) {
                    return new ApduResponse(1, null);
                }
                int n = answer.length;
                if (n < 2 || answer[n - 2] != (byte) 0x90 || answer[n - 1] != 0) {
                    return new ApduResponse(3, null);
                }
                byte[] data = new byte[n - 2];
                System.arraycopy(answer, 0, data, 0, n - 2);
                return new ApduResponse(0, data);
            } catch (IOException e) {
                // 通信中断，重试
            }
        }
        return new ApduResponse(1, null);
    }

    private byte[] exchange(Tag tag, byte[] apdu) throws IOException {
        Card registered = card;
        if (registered != null) {
            return registered.transceive(apdu);
        }
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            return null;
        }
        try {
            isoDep.connect();
            return isoDep.transceive(apdu);
        } finally {
            isoDep.close();
        }
    }
}
