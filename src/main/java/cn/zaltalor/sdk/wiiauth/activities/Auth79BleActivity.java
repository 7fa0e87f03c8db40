/*
 * Runs a three-step identity check over Bluetooth: read the ID card through a BLE reader, enter an
 * authentication code, then do a liveness capture, and submit the collected data to the server.
 * checkIntentExtras takes the application response, nonce and cert token from the extras. loadData
 * binds BleDeviceService, whose connection supplies the device and scan manager that the read
 * page's button needs. A background thread scans and connects, and the state listener posts to the
 * handler so the card is read once connected. A successful read opens the code page, then the
 * liveness activity, then the upload, with the shared authData bean filled at each step; leaving
 * the flow reports a result code through AuthUtil.sendAuthResult.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.view.View;

import cn.com.fri.BleDeviceService.BleDeviceService;
import cn.com.fri.device.BleDevice;
import cn.com.fri.device.BleStateListener;
import cn.com.fri.scan.BleManager;
import cn.com.fri.scan.BleScanCallback;
import cn.com.fri.util.BleHelper;
import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.base.BasePage;
import cn.zaltalor.sdk.wiiauth.base.BasePageActivity;
import cn.zaltalor.sdk.wiiauth.listener.InputListener;
import cn.zaltalor.sdk.wiiauth.net.AuthApi;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthDataResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IDAuthDataBean;
import cn.zaltalor.sdk.wiiauth.net.callback.ResultCallback;
import cn.zaltalor.sdk.wiiauth.page.AuthResultPage;
import cn.zaltalor.sdk.wiiauth.page.InputRzmPage;
import cn.zaltalor.sdk.wiiauth.page.LvdtFailPage;
import cn.zaltalor.sdk.wiiauth.page.LvdtSuccPage;
import cn.zaltalor.sdk.wiiauth.page.ReadIdCardBlePage;
import cn.zaltalor.sdk.wiiauth.senseid.DetectImageHolder;
import cn.zaltalor.sdk.wiiauth.senseid.SilentLivenessActivity;
import cn.zaltalor.sdk.wiiauth.ui.AuthUtil;
import cn.zaltalor.sdk.wiiauth.ui.Logger;
import cn.zaltalor.sdk.wiiauth.ui.NetworkTimeoutDialog;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;

import com.bluetooth.processor.BluetoothDataProcessor;
import com.bluetooth.result.BluetoothResult;
import com.google.gson.Gson;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 79版本蓝牙身份证
 */
public class Auth79BleActivity extends BasePageActivity {
    /**
     * Both come from the bound service in onServiceConnected and stay null until it connects.
     */
    private BleDevice bleDevice;
    private BleHelper bleHelper;
    private BleManager bleManager;
    private BleDeviceService bleService;
    private IDAuthApplResp applResp;
    private View.OnClickListener exitListener;
    private View.OnClickListener resultListener;
    /**
     * Code reported when the server answered without passing. It starts at 10001 and is replaced
     * by the server's errorCode in onSuccess.
     */
    private int authResultCode = 10001;
    private String certToken = "";
    /**
     * Base64 of the liveness thumbnail. It stays empty if the user leaves before a successful
     * capture, and it goes with every reported result.
     */
    private String portraitBase64 = "";
    /**
     * Built up across the flow: readIdCard sets idAuthData, the code page sets authCode,
     * showPortraitResult sets portrait, and submitIdAuth adds mode and ID info before sending it.
     */
    IDAuthDataBean.AuthDataBean authData = new IDAuthDataBean.AuthDataBean();
    private String cpdlNonce;
    /**
     * authPassed is set only when the server returns errorCode 0. networkFailed is set only by a
     * request failure. resultListener checks them in that order.
     */
    private boolean authPassed = false;
    private boolean networkFailed = false;
    /**
     * Shared by the scan callback, which picks the device, and the search thread, which waits for
     * it and connects. deviceLock guards the writes to foundDevice.
     */
    private BluetoothDevice foundDevice = null;
    private Lock deviceLock = new ReentrantLock();
    /**
     * Strongest signal seen so far for a matching device. startBleScan resets it before each scan.
     */
    private int bestRssi = -100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean checkIntentExtras(Bundle savedInstanceState) {
        // Must run before the pages are used, because the nonce feeds readIdCard and the code
        // encryption, and the cert token goes with every result and the upload request.
        applResp = AuthUtil.parseIDAuthApplResp(savedInstanceState);
        cpdlNonce = applResp.getAuthData().getCpdlNonce();
        certToken = applResp.getAuthorizInfo().getCertToken();
        return super.checkIntentExtras(savedInstanceState);
    }

    @Override
    public void initContent() {
        super.initContent();
        getTitleBar().setTitles("读身份证", "验认证码", "人像校验");
        //退出监听
        exitListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling reports 10005 only when the check has not passed. After a pass,
                // closing sends nothing.
                if(!authPassed){
                    AuthUtil.sendAuthResult(certToken, portraitBase64, 10005);
                }
                finish();
            }
        };
        //返回结果监听
        resultListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Priority is pass (10000), then network failure (10004), then the server's own
                // code. For example, a server reply with errorCode 7 reports 7, but a timeout
                // reports 10004 even though authResultCode is still 10001.
                if(authPassed){
                    AuthUtil.sendAuthResult(certToken,portraitBase64,10000);
                }else if(networkFailed){
                    AuthUtil.sendAuthResult(certToken,portraitBase64,10004);
                }else{
                    AuthUtil.sendAuthResult(certToken,portraitBase64,authResultCode);
                }

                finish();
            }
        };


        setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
        // The switch button is added only on NFC-capable devices. Confirming hands the same
        // application response to the NFC activity and closes this one.
        if(AuthUtil.isNfcSupported()){
            setMoreButton(R.drawable.ic_switch, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConfirmDialog dialog = new ConfirmDialog(Auth79BleActivity.this);
                    dialog.setMessage("是否切换到NFC读卡模式？");
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchToNfcActivity();
                            finish();
                        }
                    });
                    dialog.show();
                }
            });
        }

    }

    @Override
    public void loadData() {
        super.loadData();
        // Location permission is requested up front because BLE scanning needs it. The button
        // checks it again before each scan.
        checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        bleHelper = new BleHelper();
        Intent intent = new Intent(Auth79BleActivity.this, BleDeviceService.class);
        // Binding is asynchronous, so bleManager stays null until onServiceConnected. A scan
        // started before then returns at the first check in startBleScan.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        showBleReadPage();


    }

    private void switchToNfcActivity(){
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        // The JSON is stored under the key idAuthAppResp so the NFC activity can parse the same
        // response that checkIntentExtras parsed here.
        bundle.putString("idAuthAppResp",gson.toJson(applResp));
        Intent intent = new Intent(this,Auth79NfcActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showBleReadPage() {
        ReadIdCardBlePage page = new ReadIdCardBlePage(Auth79BleActivity.this);
        page.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    return;
                }
                // An already connected device skips scanning and reads straight away. Otherwise
                // Bluetooth is enabled first, and the user has to tap again after the enable
                // result.
                if(bleDevice!=null && bleHelper.getConnectionState(bleDevice)==2){
                    //已连接上，读身份证
                    readIdCard(bleDevice, cpdlNonce);
                }else{
                    if(!isBluetoothReady()){
                        requestBluetoothEnable();
                    }else{
                        startBleScan();
                    }
                }


            }
        });
        showPage(page);
    }

    private void startBleScan() {
        Logger.log("正在搜索设备...");
        showCancelableLoading("连接中...");
        // Scanning starts only when the manager is bound, no scan is running and the connection
        // state is 0. Otherwise the loading shown above is left as is.
        if (bleManager == null || bleManager.isScanning() || bleHelper.getConnectionState(bleDevice) != 0) {
            return;

        }
        Thread searchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    // A duration of 0 is passed, and the loop below sets its own limit.
                    bleManager.startScan(0L);

                    deviceLock.lock();
                    try {
                        foundDevice = null;
                    } finally {
                        deviceLock.unlock();
                    }
                    // Reset before waiting, so a value from an earlier scan cannot block a weaker
                    // device in this one.
                    bestRssi = -100;
                    int timeout = 10000;
                    int i = 0;
                    // Polls roughly once per millisecond, up to 10000 times, so about ten seconds
                    // or more. It stops early when the callback sets foundDevice, when scanning
                    // stops, or when the connection state leaves 0.
                    while (foundDevice == null && i < timeout && bleManager.isScanning() && bleHelper.getConnectionState(bleDevice) == 0) {
                        i++;
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Skips connecting if scanning was stopped elsewhere or a connection already
                    // exists.
                    if (bleManager.isScanning() && bleHelper.getConnectionState(bleDevice) == 0) {
                        try {
                            // The extra 500 ms lets the scan callback swap foundDevice for a
                            // stronger device that is still advertising before the choice is
                            // fixed.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        bleManager.stopScan();
                        deviceLock.lock();
                        try {
                            if (foundDevice != null) {
                                bleManager.stopScan();
                                Logger.log("正在连接设备...");
                                handler.sendEmptyMessage(0);
                                // Connects by address. The state listener's onConnected then posts
                                // message 3 to read the card.
                                bleHelper.connect(bleDevice, foundDevice.getAddress());
                            } else {
                                Logger.log("未找到设备！");
                                // No matching device within the wait: message 10 dismisses loading
                                // and asks the user to retry.
                                handler.sendEmptyMessage(10);
                            }
                        } finally {
                            deviceLock.unlock();
                        }
                    } else {
                        bleManager.stopScan();
                    }
                }
            }
        });
        searchThread.start();
    }





    private void showInputCodePage(final String nonce) {
        hideMoreButton();
        InputRzmPage page = new InputRzmPage(Auth79BleActivity.this);
        // The page gets the keyboard helper below as its controller, so input runs through that
        // helper.
        page.lockInput();
        page.setTips("请输入认证码");
        InputListener<String> listener = new InputListener<String>() {
            @Override
            public void onInput(String param) {
                // The code is encrypted with the same nonce that was used for the card read before
                // it is stored. Liveness starts only once camera and storage permissions are
                // granted, and granting them needs another submit.
                authData.setAuthCode(AuthUtil.encrypt(param,nonce));
                if (!checkPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return;
                }
                startLiveness();
            }
        };
        page.setNextListener(listener);
        page.setController(getKeyboardHelper());
        switchPage(page, true);
    }

    private void startLiveness(){
        Intent intent = new Intent(this, SilentLivenessActivity.class);
        // Request code 1 sends the outcome to handleLivenessResult through onActivityResult.
        startActivityForResult(intent, 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                handleLivenessResult(resultCode);
                break;
            case 2:
                //启动蓝牙返回结果
                if(resultCode== RESULT_OK){
                    showLongToast("蓝牙开启成功，请继续操作");
                }else if(resultCode == RESULT_CANCELED){
                    showLongToast("您已拒绝开启蓝牙，请允许开启蓝牙");
                }
                break;
            default:
                break;
        }
    }

    private void handleLivenessResult(int resultCode) {
        if (resultCode != RESULT_OK) {
            showLivenessFailPage();
        } else {
            // A successful result still counts as failure when DetectImageHolder has no thumbnail,
            // and the fail page lets the user retry liveness.
            byte[] imgBytes = DetectImageHolder.getThumbnailBytes();
            if (imgBytes != null) {
                Logger.logObject(imgBytes.length);
                showPortraitResult(imgBytes);
            } else {
                showLivenessFailPage();
            }
        }
    }

    private void showLivenessFailPage() {
        LvdtFailPage page = new LvdtFailPage(this);
        page.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPermissions(Manifest.permission.CAMERA)) {
                    return;
                }
                startLiveness();
            }
        });
        showPage(page);
    }


    private void showPortraitResult(byte[] imgBytes) {

        // The same Base64 text fills both places: portraitBase64 for the reported result and
        // authData for the upload.
        portraitBase64 = Base64.encodeToString(imgBytes,Base64.DEFAULT);
        authData.setPortrait(Base64.encodeToString(imgBytes,Base64.DEFAULT));
        LvdtSuccPage page = new LvdtSuccPage(Auth79BleActivity.this);
        page.setAvatar(imgBytes);
        showPage(page);
        // Submission starts immediately, with the success page showing the portrait while the
        // request runs.
        submitIdAuth(applResp);
    }

    private void submitIdAuth(IDAuthApplResp applResp) {
        IDAuthDataBean bean = new IDAuthDataBean();
        IDAuthDataBean.AuthDataBean.IdInfoBean idInfoBean = new IDAuthDataBean.AuthDataBean.IdInfoBean();
        IDAuthDataBean.AuthorizInfoBean authorizInfoBean = new IDAuthDataBean.AuthorizInfoBean();

        // Name, ID number and validity dates come from the application response, not from the card
        // read. The card data travels separately as idAuthData.
        idInfoBean.setFullName(applResp.getIdInfo().getFullName());
        idInfoBean.setIdNum(applResp.getIdInfo().getIdNum());
        idInfoBean.setIdStartDate(applResp.getIdInfo().getIdStartDate());
        idInfoBean.setIdEndDate(applResp.getIdInfo().getIdEndDate());

        authData.setMode(applResp.getAuthData().getMode());
        authData.setIdInfo(idInfoBean);

        authorizInfoBean.setCertToken(certToken);

        bean.setClientType("sdk");//客户端类型
        bean.setApiVersion(AuthUtil.getWiiAuthVersion());
        bean.setAuthorizInfo(authorizInfoBean);
        bean.setAuthData(authData);

        AuthApi.queryIdAuthData(this, bean, new ResultCallback<IDAuthDataResp>() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showLoading("认证中");
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                dismissLoading();
            }

            @Override
            public void onSuccess(IDAuthDataResp response, String msg, int errorCode) {
                authResultCode = errorCode;
                // Case 0 has no break, so it marks the pass and then falls into the default. Every
                // errorCode shows the result page, and only 0 sets authPassed.
                switch (errorCode) {
                    case 0:
                        authPassed = true;
                    default:
                        showAuthResult(response.getResStr());
                        break;
                }

            }

            @Override
            public void onFailure(Call call, Exception e) {
                // The timeout dialog uses resultListener, which reports 10004 because of this
                // flag.
                networkFailed = true;
                NetworkTimeoutDialog.show(Auth79BleActivity.this,resultListener);
            }
        });
    }

    private void showAuthResult(String result) {
        AuthResultPage page = new AuthResultPage(this);
        page.setAuth79Result(result);
        page.setBtnListener(resultListener);
        switchPage(page, true);
    }

    @Override
    public void onPageAttached(BasePage page) {
        if (page instanceof ReadIdCardBlePage) {
            // ReadIdCardBlePage gives 10 to the first title, InputRzmPage to the second, and the
            // liveness and result pages to the third; the other titles get 11. Other page types
            // leave the states unchanged.
            getTitleBar().setStates(10, 11, 11);
        } else if (page instanceof InputRzmPage) {
            getTitleBar().setStates(11, 10, 11);
        } else if (page instanceof LvdtFailPage || page instanceof LvdtSuccPage || page instanceof AuthResultPage) {
            getTitleBar().setStates(11, 11, 10);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the callbacks again on resume, because the service's callbacks may have been
        // replaced while this screen was in the background.
        if(bleService!=null){
            bleService.setScanCallback(scanCallback);
            bleService.setStateListener(stateListener);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the bindService in loadData.
        unbindService(serviceConnection);
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 ends loading, message 10 also hints to place the card. Message 3 reads
                // the card with the current device and nonce.
                case 0:
                    dismissLoading();
                    break;
                case 10:
                    dismissLoading();
                    showLongToast("请将卡片放到徽章下方，然后点击按钮重试！");
                    break;
                case 3:
                    // Uses the fields rather than message data, so the device and nonce come from
                    // the bound service and the extras.
                    readIdCard(bleDevice,cpdlNonce);
                    break;
            }
        }
    };


    private void readIdCard(final BleDevice bleDevice,final String nonce){
        showLoading("读卡中，请稍候");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                BluetoothDataProcessor processor = new BluetoothDataProcessor();
                // The nonce is Base64 text, and the reader gets its raw bytes plus their length as
                // a short. For example, a 24-character unpadded string decodes to 18 bytes, so
                // nonceLength is 18.
                byte[] rndBytes = Base64.decode(nonce,Base64.DEFAULT);
                short nonceLength = (short)rndBytes.length;

                BluetoothResult result = processor.readCard(bleDevice,bleHelper,nonceLength,rndBytes,1);

                Logger.logObject("DN数据:" + result.getDnData()+"\n返回结果:"+result.getStatus()+"\n副本路经:"+result.getCopyPath()+"\n长度："+(result.getIdAuthData()==null?0:result.getIdAuthData().length));
                // Statuses 0 and 2 both count as a successful read: the card data is stored
                // Base64-encoded and the code page opens on the UI thread. Statuses 1 and 3 ask
                // for a retry. Any other status only clears the loading.
                switch (result.getStatus()){
                    case 0:
                    case 2:
                        authData.setIdAuthData(Base64.encodeToString(result.getIdAuthData(),Base64.DEFAULT));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The nonce goes on so the authentication code is encrypted with
                                // the same value the card read used.
                                showInputCodePage(nonce);
                            }
                        });

                        break;
                    case 1:
                    case 3:
                        showShortToast("请重试");
                        break;
                }

                dismissLoading();
            }
        };
        new Thread(runnable).start();

    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the title bar's back button, so leaving
        // always passes through exitListener.
        showExitDialog();
    }

    private void showExitDialog(){
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("是否退出认证流程？");
        dialog.setConfirmListener(exitListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 判断蓝牙是否可用
     * @return 蓝牙是否可用
     */
    public boolean  isBluetoothReady() {
        // Needs both the BLE feature (via AuthUtil.hasBluetoothLe) and an enabled default adapter.
        if (AuthUtil.hasBluetoothLe()) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter.isEnabled();
        }
        return false;
    }

    /**
     * 请求开启蓝牙
     */
    public void requestBluetoothEnable() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Request code 2 is handled in onActivityResult.
        startActivityForResult(enableBtIntent, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.logObject("requestCode："+requestCode);
        // Only logs the outcome and takes no further step, so the user has to retry the action
        // that asked for the permission.
        for(int i=0;i<grantResults.length;i++){
            Logger.logObject("grantResults: "+i+"="+grantResults[i]);
        }

        for(int i =0;i<permissions.length;i++){
            Logger.logObject("permissions: "+i+"="+permissions[i]);
        }
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            bleService = ((BleDeviceService.LocalBinder) iBinder).getService();

            // The device and scan manager belong to the service, and this activity only keeps
            // references to them.
            bleDevice = bleService.bleDevice;
            bleManager = bleService.bleManager;
            bleService.setScanCallback(scanCallback);
            bleService.setStateListener(stateListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the service is cleared. bleDevice and bleManager keep their last values.
            bleService = null;
        }
    };

    private BleStateListener stateListener = new BleStateListener() {
        @Override
        public void onConnected(boolean success) {
            super.onConnected(success);
            // After a successful connect it waits 500 ms, then posts message 3 so the handler
            // starts the card read. A failed connect does nothing here.
            if(success){
                Logger.log("设备连接成功!");
                try {
                    Thread.sleep(500);
                    handler.sendEmptyMessage(3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onDisconnected(boolean success) {
            super.onDisconnected(success);
            Logger.log("设备断开链接!");
            // Any disconnect, whatever its flag, clears loading and shows the retry hint through
            // message 10.
            handler.sendEmptyMessage(10);
        }

        @Override
        public void onDataReceived(byte[] bytes) {
            super.onDataReceived(bytes);
        }
    };

    private BleScanCallback scanCallback = new BleScanCallback() {
        @Override
        public void onScanFinished() {
            super.onScanFinished();
        }

        @Override
        public void onScanResult(BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {
            super.onScanResult(bluetoothDevice, rssi, bytes);
            // Only devices whose name contains UNISMES are considered, and unnamed devices are
            // skipped.
            if (bluetoothDevice.getName() != null && bluetoothDevice.getName().contains("UNISMES")) {
                Logger.log(bluetoothDevice.getName());

                handler.sendEmptyMessage(0);

                // The first match is taken whatever its signal. Later matches replace it only when
                // stronger. For example, -70 then -60 ends with the -60 device, while a following
                // -80 is ignored.
                if(foundDevice != null){
                    if (rssi > bestRssi) {
                        deviceLock.lock();
                        try {
                            foundDevice = bluetoothDevice;
                        } finally {
                            deviceLock.unlock();
                        }
                        bestRssi = rssi;
                    }
                }else{
                    deviceLock.lock();
                    try {
                        foundDevice = bluetoothDevice;
                    } finally {
                        deviceLock.unlock();
                    }
                    bestRssi = rssi;
                }

            }
        }

    };

}
