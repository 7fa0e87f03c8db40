// Stand-in for the external identity app's data signing service: signs the request JSON with SHA-256.
package com.g4b.shiminrenzheng.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.g4b.Bridge3appDataSignInterface;
import com.g4b.ITaskDataSignCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSignService extends Service {

    private ITaskDataSignCallback callback;

    @Override
    public IBinder onBind(Intent intent) {
        return new Bridge3appDataSignInterface.Stub() {
            @Override
            public void registerDataSignCallback(ITaskDataSignCallback cb) {
                callback = cb;
            }

            /**
             * 待签名文件摘要（params.sigFileInfo.fileHash）为空时签名失败，否则对整个请求签名
             */
            @Override
            public void dataSign(String json, String name, String idcNum, String sig, String ts) {
                String fileHash;
                try {
                    JSONObject params = new JSONObject(json).getJSONObject("params");
                    fileHash = new JSONObject(params.getString("sigFileInfo")).optString("fileHash");
                } catch (JSONException e) {
                    fileHash = "";
                }
                String data = fileHash.isEmpty() ? "" : json;
                ITaskDataSignCallback cb = callback;
                SignAnswer.reply(() -> cb.actionDataSignPerformed(SignAnswer.of(data)));
            }
        };
    }
}
