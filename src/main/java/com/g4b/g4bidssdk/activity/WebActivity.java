/*
 * Runs a WebView whose pages can ask for signatures, and relays signing results from a service in
 * another app back into the page. It works either as a launched Activity that builds its own
 * WebView and loads the "QRCodeUrl" extra, or as a plain object built with a caller's WebView and
 * user identity. init() binds the signing service, whose callback parses a JSON code and message
 * and hands them to a Handler. The Handler calls ids3rdSDK.requestSigTokenResponse in the page
 * with a status of 0, -1, -2 or -3. A JavaScript interface named ids3rdSDKCore, backed by
 * SigCertPki, is added on every page start.
 */
package com.g4b.g4bidssdk.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.g4b.Bridge3appInterface;
import com.g4b.ITaskCallback;
import com.g4b.g4bidssdk.G4BIDSCore;
import com.g4b.g4bidssdk.activity.base.SigCertPki;
import com.g4b.g4bidssdk.utils.AppInstalled;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends Activity {

    public static final int USER_REQUEST_FUN = 1;
    public static final int USER_REQUEST_FUN2 = 2;
    public static String info;
    public static String TAG = "WebActivity";
    /**
     * Static, so the bound service is shared by every instance; it is set on connect and cleared
     * on disconnect.
     */
    public static Bridge3appInterface mService = null;
    public WebView webView;
    private Context context;
    public Button button;

    /**
     * Only stores the context; init() is not called, so no service is bound and no WebView is set
     * up.
     */
    public WebActivity(Context context) {
        this.context = context;
    }

    public WebActivity() {
    }

    /**
     * 作为页面启动时：在自己的WebView中注册签名环境并打开QRCodeUrl
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before init(), which binds the service and reads app flags through
        // it.
        context = this;
        webView = new WebView(this);
        setContentView(webView);
        init();
        // The URL comes from the "QRCodeUrl" extra; RegisterActivity passes "register".
        webView.loadUrl(getIntent().getStringExtra("QRCodeUrl"));
    }

    protected void init() {
        Bundle bundle = new Bundle();
        // The service is found by its action and package, so binding works only if that app is
        // installed and exports the action.
        Intent mintent = new Intent("com.g4b.shiminrenzheng.server.SignService");
        mintent.setPackage("com.g4b.shiminrenzheng");
        mintent.putExtras(bundle);
        // Binding on the application context keeps the connection apart from this activity's
        // lifecycle; BIND_AUTO_CREATE starts the service if it is not running.
        boolean b = context.getApplicationContext().bindService(mintent, mServiceConnnection, Context.BIND_AUTO_CREATE);
        Log.d("QRCodeActivity", "b:" + b);
        // bindService returns false when binding fails; if the app is installed anyway, the user
        // is told to grant it auto-start permission in settings.
        if (!b) {
            boolean bGetPackageInfo = AppInstalled.isAppInstalled(context, "com.g4b.shiminrenzheng");
            if (bGetPackageInfo) {
                AppInstalled.ifBindSuccess(context);
                Toast.makeText(context,"请去设置中选择市民证书打开关联启动权限!",Toast.LENGTH_SHORT).show();
            }

        }

        //可调试的应用允许远程调试WebView
        if (Build.VERSION.SDK_INT >= 19) {
            // WebView remote debugging is turned on only for debuggable builds on API 19 and
            // above.
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                WebView.setWebContentsDebuggingEnabled(true);
        }
        // webView must already be set here: onCreate creates it and the six-argument constructor
        // assigns it before calling init().
        WebViewClient mWebViewClient = webViewSet(webView);

        webView.setWebChromeClient(new MyWebChrome());
        webView.setWebViewClient(mWebViewClient);
        webView.setKeepScreenOn(true);
    }
    /**
     * Builds the client that configures settings and the JavaScript bridge on each page start;
     * clientView is handed to SigCertPki, while the settings are read from the webView field.
     */
    public WebViewClient webViewSet(WebView clientView) {
        Log.d(TAG,"xxxx");
        WebViewClient mWebViewClient = new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Delegates to the default behaviour, which cancels the load on an SSL error.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Settings are applied at every page start, so each page loads with JavaScript on,
                // no cache and no saved form data.
                WebSettings  settings=webView.getSettings();
                settings.setJavaScriptEnabled(true);
                //设置User-Agent
                settings.setUserAgentString("G4B-IDS-App-Android");
                //是否允许脚本窗口
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                //设置缓存策略
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                //设置是否存储表单数据 false 防止第二次填表单是 输入过得内容任然会显示
                settings.setSaveFormData(false);
                // The identity fields are read when each page starts, not when the client is
                // built, so values assigned later still reach SigCertPki.
                webView.addJavascriptInterface(new SigCertPki(context, clientView,idCardNumber,userName,userMobile,credibleOrgAcc), "ids3rdSDKCore");
                Log.d(TAG,"注册好了");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        };
        return mWebViewClient;
    }

    /**
     * On window close it clears cache, SSL choices and history before the default handling.
     */
    public class MyWebChrome extends WebChromeClient {
        @Override
        public void onCloseWindow(WebView window) {
            window.clearCache(true);
            window.clearSslPreferences();
            window.clearHistory();
            super.onCloseWindow(window);
        }
    }
    /**
     * Lets a caller holding this instance feed a result JSON string through the same mapping as
     * the service callback.
     */
    public void receiver(String mCallback) {
        Log.i(TAG, "回调数据------------" + mCallback);
        try {
            JSONObject jsonObject = new JSONObject(mCallback);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            // Code "0" goes to the error path and code "1" to the success path; any other code is
            // ignored, and a missing key throws and is only printed.
            if (code.equals("0")) {
                Message message = new Message();
                message.what = USER_REQUEST_FUN;
                message.obj = msg;
                mHandler.sendMessage(message);
            } else if (code.equals("1")) {
                Message message = new Message();
                message.what = USER_REQUEST_FUN2;
                message.obj = msg;
                mHandler.sendMessage(message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the creating thread's looper, so results from binder threads are applied to the
     * WebView on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When built without a WebView, the one held by G4BIDSCore is used instead.
            if (webView == null) {
                webView = G4BIDSCore.getWebView();
            }
            switch (msg.what) {
                case USER_REQUEST_FUN:
                    Log.d("SigCertPki", "xxxxxxxxx"+msg.obj.toString());
                    Log.d("SigCertPki", msg.obj.toString());
                    // The message text picks the status: "签名失败" gives -1, "不是同一个用户" gives -2, and
                    // anything else gives -3 with the message repeated as the description.
                    if (msg.obj.toString().equals("签名失败")) {//签名失败
                        String format = String.format("javascript:ids3rdSDK.requestSigTokenResponse('%s', '%d', '%s', '%s');", escapeJs(msg.obj), -1, "签名失败", escapeJs(SigCertPki.staresulthandle1));
                        webView.loadUrl(format);
                        Toast.makeText(context, msg.obj.toString(),Toast.LENGTH_LONG).show();
                    }
                    //不是同一个用户
                    else if (msg.obj.toString().equals("不是同一个用户")) {
                        String format = String.format("javascript:ids3rdSDK.requestSigTokenResponse('%s', '%d', '%s', '%s');", escapeJs(msg.obj), -2, "不是同一个用户", escapeJs(SigCertPki.staresulthandle1));
                        webView.loadUrl(format);
                        Toast.makeText(context, "不是同一个用户" ,Toast.LENGTH_LONG).show();
                    }//其他错误
                    else {
                        String format = String.format("javascript:ids3rdSDK.requestSigTokenResponse('%s', '%d', '%s', '%s');", escapeJs(msg.obj), -3, escapeJs(msg.obj), escapeJs(SigCertPki.staresulthandle1));
                        webView.loadUrl(format);
                        Toast.makeText(context, msg.obj.toString(),Toast.LENGTH_LONG).show();
                    }
                    break;
                case USER_REQUEST_FUN2:
                    // Success always reports status 0; every call also passes
                    // SigCertPki.staresulthandle1 as the fourth argument.
                    String format0 = String.format("javascript:ids3rdSDK.requestSigTokenResponse('%s', '%d', '%s', '%s');", escapeJs(msg.obj), 0, "签名成功", escapeJs(SigCertPki.staresulthandle1));
                    webView.loadUrl(format0);
                    Toast.makeText(context, "签名成功",Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    private static String escapeJs(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Character.isLetterOrDigit also accepts non-ASCII letters such as Chinese characters,
            // so those are kept as they are.
            if (Character.isLetterOrDigit(c) || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    private ServiceConnection mServiceConnnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is wrapped as the AIDL interface and mCallback is registered so the
            // service can push results; a RemoteException here is only printed.
            mService = Bridge3appInterface.Stub.asInterface(iBinder);
            try {
                mService.registerCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "服务器连接上了");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // On disconnect the shared service reference is dropped and the same bind is attempted
            // again.
            mService = null;
            Log.d(TAG, "服务器连接不上");
            Bundle bundle = new Bundle();
            Intent mintent = new Intent("com.g4b.shiminrenzheng.server.SignService");
            mintent.setPackage("com.g4b.shiminrenzheng");
            mintent.putExtras(bundle);
            context.getApplicationContext().bindService(mintent, mServiceConnnection, Context.BIND_AUTO_CREATE);
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Log.i(TAG, "onBindingDied:server死菜啦~~~~~ ");
        }
    };
    /**
     * actionPerformed runs on a binder thread and parses the same way as receiver(), so all
     * WebView work is handed to mHandler.
     */
    private ITaskCallback mCallback = new ITaskCallback.Stub() {
        @Override
        public void actionPerformed(String Json) throws RemoteException {
            Log.i(TAG, "回调数据------------" + Json);
            try {
                JSONObject jsonObject = new JSONObject(Json);
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                if (code.equals("0")) {
                    Message message = new Message();
                    message.what = USER_REQUEST_FUN;
                    message.obj = msg;
                    mHandler.sendMessage(message);
                } else if (code.equals("1")) {
                    Message message = new Message();
                    message.what = USER_REQUEST_FUN2;
                    message.obj = msg;
                    mHandler.sendMessage(message);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The fields are assigned before init(), because init() uses webView and context at once and
     * the page-start hook later reads the identity values.
     */
    public WebActivity(Context context,WebView webView, String idCardNumber, String userName, String userMobile, String credibleOrgAcc) {

        this.context = context;
        this.webView=webView;
        this.idCardNumber=idCardNumber;
        this.userName=userName;
        this.userMobile=userMobile;
        this.credibleOrgAcc=credibleOrgAcc;
        init();
    }
    /**
     * Identity values passed to SigCertPki on each page start; they stay null when the activity is
     * launched normally.
     */
    public String idCardNumber;
    public String userName;
    public String userMobile;
    public String credibleOrgAcc;
}
