/*
 * Binds to a signing service in another app, sends it a digest to sign, and passes the service's
 * JSON reply to a DataSignResultHandler. The two signing constructors store their inputs and call
 * init, which binds through the application context. onServiceConnected registers mCallback and
 * then calls toDataSign, and mCallback unbinds after each reply. If binding fails, init checks
 * whether the service's package is installed and shows either a settings prompt or the install
 * flow in AppInstalled. receiver is a separate entry point that parses the same reply format but
 * only logs or toasts through mHandler.
 */
package com.g4b.g4bidssdk.utility;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.g4b.Bridge3appDataSignInterface;
import com.g4b.ITaskDataSignCallback;
import com.g4b.g4bidssdk.cau.model.BridgeG4BIDSAppParam;
import com.g4b.g4bidssdk.handle.DataSignResultHandler;
import com.g4b.g4bidssdk.utils.AppInstalled;
import com.g4b.g4bidssdk.utils.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSignUtilityClass {
    /**
     * Set by toDataSign once a request is sent, so a later reconnection of the same binding does
     * not send the request again.
     */
    private boolean isFirst = false;
    /**
     * Static, so the bound service proxy is shared by every instance and is cleared to null on
     * disconnect.
     */
    public static Bridge3appDataSignInterface mService;
    public static String info;
    public static final int USER_REQUEST_FUN = 1;
    public static final int USER_REQUEST_FUN2 = 2;
    public static String TAG = "DataSignUtilityClass";
    public WebView webView;
    public Button button;
    private Context context;
    String name, idcNum, realManSignture, timstamp;
    public byte[] signData;
    public DataSignResultHandler dataSignResultHandler;

    /**
     * A Handler made with no Looper argument attaches to the Looper of the thread that builds this
     * object, so construct it on a thread that has one, such as the main thread; messages from
     * receiver are handled there.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by receiver for code "0"; msg.obj holds the service's msg text, which is
                // only logged.
                case USER_REQUEST_FUN:
                    Log.d("DataSignUtilityClass", "xxxxxxxxx" + msg.obj.toString());
                    break;
                // Posted by receiver for code "1"; shows a success toast using the stored context.
                case USER_REQUEST_FUN2:
                    Toast.makeText(context, "签名成功", Toast.LENGTH_LONG).show();
                    break;
            }

        }

    };

    /**
     * @param context 上下文
     * @param name 签名人的姓名
     * @param idcNum 签名人的身份证号码
     * @param realManSignture 客户号用户
     * @param timstamp 时间戳
     * @param signData 待签名文件摘要
     * @param encAlgo 加密算法
     * @param hashAlgo hash算法
     * @param dataSignResultHandler 签名结果回调
     */
    public DataSignUtilityClass(Context context, String name, String idcNum, String realManSignture, String timstamp, byte[] signData, String encAlgo, String hashAlgo, DataSignResultHandler dataSignResultHandler) {
        this.context = context;

        this.name = name;
        this.idcNum = idcNum;
        this.realManSignture = realManSignture;
        this.timstamp = timstamp;
        this.signData = signData;
        this.dataSignResultHandler = dataSignResultHandler;
        // Binding starts right away, so the caller gets the result later through
        // dataSignResultHandler rather than from the constructor.
        init();
    }

    /**
     * Leaves name, idcNum, realManSignture and timstamp null, and toDataSign passes those nulls on
     * to the service.
     */
    public DataSignUtilityClass(Context context, byte[] signData, String encAlgo, String hashAlgo, DataSignResultHandler dataSignResultHandler) {
        this.context = context;
        this.signData = signData;
        this.dataSignResultHandler = dataSignResultHandler;
        init();
    }

    /**
     * Does not bind, since init is never called; with this constructor only receiver does
     * anything.
     */
    public DataSignUtilityClass(Context context) {
        this.context = context;
    }

    protected void init() {
        String action = "com.g4b.shiminrenzheng.server.DataSignService";
        Bundle bundle = new Bundle();
        Intent in = new Intent(action);
        in.setPackage("com.g4b.shiminrenzheng");
        in.putExtras(bundle);
        //BIND_AUTO_CREATE表示activity和Service建立关联后自动创建Service
        boolean b = context.getApplicationContext().bindService(in, mServiceConnnection, Context.BIND_AUTO_CREATE);
        Log.d("DataSignUtilityClass", "b:" + b);
        if (!b) {
            // A failed bind with the package present leads to the settings dialog and a toast
            // asking the user to allow the app to be started, while an absent package leads to the
            // install prompt.
            boolean flag = AppInstalled.isAppInstalled(context,"com.g4b.shiminrenzheng");
            if (flag) {
                AppInstalled.ifBindSuccess(context);
                Toast.makeText(context,
                        "请去设置中选择市民证书打开关联启动权限!", Toast.LENGTH_SHORT).show();
            } else {
                AppInstalled.showAppInstalledHint(context);
            }
        }
    }

    /**
     * 绑定服务
     */
    private ServiceConnection mServiceConnnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // 重点代码， 获得的是一个Bridge3appDataSignInterface实例
            mService = Bridge3appDataSignInterface.Stub.asInterface(iBinder);
            try {
                // The callback is registered before toDataSign runs so the reply has somewhere to
                // go; a RemoteException here is only printed and the request is still sent.
                mService.registerDataSignCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "服务器连接上了");
            //提示签名
            if (!isFirst){
                toDataSign();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // With the proxy null, toDataSign sends nothing until the service reconnects.
            mService = null;
            Log.d(TAG, "服务器连接不上");
        }

        /**
         * 绑定失效回调
         * (api>=28)
         */
        @Override
        public void onBindingDied(ComponentName name) {
            Log.i(TAG,"onBindingDied:server死菜啦~~~~~ ");
        }
    };

    /**
     * 自己的Callback连接服务器binder接口的Callback
     * 服务器将签名结果交给客户端
     */
    private ITaskDataSignCallback mCallback = new ITaskDataSignCallback.Stub() {
        @Override
        public void actionDataSignPerformed(String Json) throws RemoteException {
            Log.i(TAG, "回调数据------------" + Json);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(Json);
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                // Code "0" maps to onError and "1" to onSuccess, each given the msg field; any
                // other code, or a reply missing code or msg, reaches neither method.
                if (code.equals("0")) {
                    dataSignResultHandler.onError(msg);
                } else if (code.equals("1")) {
                    dataSignResultHandler.onSuccess(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after every reply, whether it parsed or not, so each binding serves one
            // request.
            context.getApplicationContext().unbindService(mServiceConnnection);
        }
    };

    /**
     * 请求签名
     */
    private void toDataSign() {
        if (mService != null) {
            isFirst = true;
            JSONObject picAuthz = new JSONObject();
            JSONObject authzInfo = new JSONObject();
            JSONObject sigFileInfo = new JSONObject();
            try {
                picAuthz.put("picHash", "ignore arg");
                authzInfo.put("picAuthz", picAuthz);
                sigFileInfo.put("fileId", "ignore arg");
                // Only the digest carries real data: it is Base64-encoded into fileHash, while
                // picHash and fileId hold fixed placeholder text.
                sigFileInfo.put("fileHash", Base64.encode(signData));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            BridgeG4BIDSAppParam bridgeG4BIDSAppParam = new BridgeG4BIDSAppParam();
            bridgeG4BIDSAppParam.setAuthzInfo(authzInfo.toString());
            bridgeG4BIDSAppParam.setSigFileInfo(sigFileInfo.toString());

            Log.d(TAG, "authzInfo: " + authzInfo);
            Log.d(TAG, "sigFileInfo: " + sigFileInfo);

            try {
                Log.d(TAG, bridgeG4BIDSAppParam.toJsonQuery().toString());
                // The result comes back asynchronously through mCallback, not as a return value.
                mService.dataSign(bridgeG4BIDSAppParam.toJsonQuery().toString(), name, idcNum,realManSignture,timstamp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Parses a reply shaped like {"code":...,"msg":...} and hands it to mHandler instead of
     * dataSignResultHandler; for example {"code":"1","msg":"ok"} produces the success toast.
     */
    public void receiver(String signResult){
        Log.i(TAG, "回调数据------------" + signResult);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(signResult);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            if (code.equals("0")) {
                Message m = new Message();
                m.what = USER_REQUEST_FUN;
                m.obj = msg;
                mHandler.sendMessage(m);
            } else if (code.equals("1")) {
                Message m = new Message();
                m.what = USER_REQUEST_FUN2;
                m.obj = msg;
                mHandler.sendMessage(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
