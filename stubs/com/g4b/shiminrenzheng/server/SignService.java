// Stand-in for the external identity app's WebView signing service: signs each request's JSON with SHA-256.
package com.g4b.shiminrenzheng.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.g4b.Bridge3appInterface;
import com.g4b.ITaskCallback;

public class SignService extends Service {

    private ITaskCallback callback;

    @Override
    public IBinder onBind(Intent intent) {
        return new Bridge3appInterface.Stub() {
            @Override
            public void registerCallback(ITaskCallback cb) {
                callback = cb;
            }

            @Override
            public void requestSigToken(String json) {
                ITaskCallback cb = callback;
                SignAnswer.reply(() -> cb.actionPerformed(SignAnswer.of(json)));
            }
        };
    }
}
