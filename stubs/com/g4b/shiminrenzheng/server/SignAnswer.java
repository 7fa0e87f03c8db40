// Part of the stand-in for the external identity app: the {code,msg} answer its services give.
package com.g4b.shiminrenzheng.server;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

final class SignAnswer {

    private SignAnswer() {
    }

    /**
     * 对数据做SHA-256签名：成功code为"1"、msg为Base64的签名值；数据为空时code为"0"
     */
    static String of(String data) {
        try {
            JSONObject answer = new JSONObject();
            if (data == null || data.isEmpty()) {
                answer.put("code", "0");
                answer.put("msg", "签名失败");
            } else {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
                answer.put("code", "1");
                answer.put("msg", Base64.encodeToString(digest, Base64.NO_WRAP));
            }
            return answer.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
