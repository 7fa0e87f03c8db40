// Part of the stand-in for the external identity app: the {code,msg} answer its services give.
package com.g4b.shiminrenzheng.server;

import android.os.RemoteException;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

final class SignAnswer {

    private SignAnswer() {
    }

    /**
     * 跨进程的回调在调用方的binder线程上到达，不在它的主线程：答复在另一个线程上交给请求时登记的回调
     */
    static void reply(Reply reply) {
        new Thread(() -> {
            try {
                reply.send();
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }).start();
    }

    interface Reply {
        void send() throws RemoteException;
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
