// Stand-in for the external identity app's QR login signing service: signs the scanned text with SHA-256.
package com.g4b.shiminrenzheng.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.g4b.Bridge3appQRInterface;
import com.g4b.ITaskQRCallback;

public class QRService extends Service {

    private ITaskQRCallback callback;

    @Override
    public IBinder onBind(Intent intent) {
        return new Bridge3appQRInterface.Stub() {
            @Override
            public void registerQRCallback(ITaskQRCallback cb) {
                callback = cb;
            }

            @Override
            public void SignData(String signText) {
                ITaskQRCallback cb = callback;
                SignAnswer.reply(() -> cb.actionQRPerformed(SignAnswer.of(signText)));
            }
        };
    }
}
