/*
 * Runs an ID check in three steps: reading the identity card over NFC, entering a code, and a
 * silent liveness capture in SilentLivenessActivity, after which the collected data is submitted
 * to the server. checkIntentExtras caches the nonce and cert token from the application response.
 * The card read stores its data in authData, the code page adds the encrypted code, and the
 * liveness result adds the portrait. submitAuth then sends authData together with the ID fields.
 * authSucceeded, networkFailed and resultCode are shared by the callbacks and decide which code
 * the result button reports. Without an NFC adapter, or when the user asks, the same response is
 * handed to Auth79BleActivity.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.listener.InputListener;
import cn.zaltalor.sdk.wiiauth.net.AuthApi;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthDataResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IDAuthDataBean;
import cn.zaltalor.sdk.wiiauth.net.callback.ResultCallback;
import cn.zaltalor.sdk.wiiauth.base.BasePage;
import cn.zaltalor.sdk.wiiauth.base.BasePageActivity;
import cn.zaltalor.sdk.wiiauth.page.AuthResultPage;
import cn.zaltalor.sdk.wiiauth.page.InputRzmPage;
import cn.zaltalor.sdk.wiiauth.page.LvdtFailPage;
import cn.zaltalor.sdk.wiiauth.page.LvdtSuccPage;
import cn.zaltalor.sdk.wiiauth.page.ReadIdCardNfcPage;
import cn.zaltalor.sdk.wiiauth.senseid.DetectImageHolder;
import cn.zaltalor.sdk.wiiauth.senseid.SilentLivenessActivity;
import cn.zaltalor.sdk.wiiauth.ui.AuthUtil;
import cn.zaltalor.sdk.wiiauth.ui.Logger;
import cn.zaltalor.sdk.wiiauth.ui.NetworkTimeoutDialog;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;
import cn.zaltalor.sdk.wiiauth.widget.dialog.LoadingDialog;

import com.nfcreader.config.NfcConstants;
import com.idcard.model.ApduResponse;
import com.idcard.reader.NfcCardCommander;
import com.google.gson.Gson;

import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Request;

/**
 * NFC读卡、认证码输入、人像校验页面
 */
public class Auth79NfcActivity extends BasePageActivity {

    /**
     * Code reported by resultListener when auth has not succeeded and no network failure happened;
     * it starts at 10001 and is overwritten with the server's code in submitAuth's onSuccess.
     */
    private int resultCode = 10001;

    /**
     * Cert token and portraitBase64 go with every sendAuthResult call; portraitBase64 stays empty
     * until a portrait is captured.
     */
    private String certToken = "";
    private String portraitBase64 = "";
    /**
     * Request payload filled in stages: idAuthData by the card read, authCode by the code page,
     * portrait by the liveness result, and mode and idInfo in submitAuth. An empty idAuthData also
     * means no card has been read yet, which gates NFC in onResume and in the reader callback.
     */
    IDAuthDataBean.AuthDataBean authData = new IDAuthDataBean.AuthDataBean();
    private boolean authSucceeded = false;
    private boolean networkFailed = false;
    /**
     * Base64 nonce from the application response; it is decoded into the random bytes for the card
     * read and passed to AuthUtil.encrypt together with the entered code.
     */
    private String nonce;
    private IDAuthApplResp authApplResp;
    private View.OnClickListener exitListener;
    private View.OnClickListener resultListener;

    private NfcAdapter nfcAdapter;
    private PendingIntent nfcPendingIntent;
    /**
     * Set when reader mode is enabled, so that disableReaderMode cancels the loading dialog only
     * once per enable.
     */
    private boolean readerModeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean checkIntentExtras(Bundle extras) {
        // The nonce and cert token are cached here because the NFC callback, the code page and
        // every result report read them.
        authApplResp = AuthUtil.parseIDAuthApplResp(extras);
        nonce = authApplResp.getAuthData().getCpdlNonce();
        certToken = authApplResp.getAuthorizInfo().getCertToken();
        return super.checkIntentExtras(extras);
    }

    @Override
    public void initContent() {
        super.initContent();
        // The three titles match the three steps; onPageAttached highlights one of them for each
        // page.
        getTitleBar().setTitles("读身份证", "验认证码", "人像校验");
        // Reports 10005 only if auth has not succeeded.
        exitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!authSucceeded) {
                    AuthUtil.sendAuthResult(certToken, portraitBase64, 10005);
                }
                finish();
            }
        };
        // Reports 10000 on success, otherwise 10004 if the submit failed on the network, otherwise
        // the server code held in resultCode (10001 if no server code arrived).
        resultListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authSucceeded) {
                    AuthUtil.sendAuthResult(certToken, portraitBase64, 10000);
                } else {
                    if (networkFailed) {
                        AuthUtil.sendAuthResult(certToken, portraitBase64, 10004);
                    } else {
                        AuthUtil.sendAuthResult(certToken, portraitBase64, resultCode);
                    }
                }
                finish();
            }
        };
        setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        // The switch to the BLE reader is offered only when the device has Bluetooth LE;
        // showInputCodePage hides the button once the card has been read.
        if (AuthUtil.hasBluetoothLe()) {
            setMoreButton(R.drawable.ic_switch, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfirmDialog dialog = new ConfirmDialog(Auth79NfcActivity.this);
                    dialog.setMessage("是否切换到微警徽章读卡模式？");
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Auth79NfcActivity.this.launchBleActivity();
                            Auth79NfcActivity.this.finish();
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
        // Without an NFC adapter the user can only switch to BLE or cancel, and cancelling reports
        // 10005. Otherwise a PendingIntent back to this activity is prepared for foreground
        // dispatch, and SINGLE_TOP makes a tag intent reuse the top instance instead of creating a
        // new one.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            showNoNfcDialog();
        } else {
            Intent intent = new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            nfcPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            showReadCardPage();
        }
    }

    private void showNoNfcDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("您的手机不支持NFC，是否切换到使用微警徽章读身份证模式？");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchBleActivity();
                finish();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthUtil.sendAuthResult(certToken, portraitBase64, 10005);
                finish();
            }
        });
        dialog.show();
    }

    private void launchBleActivity() {
        Bundle bundle = new Bundle();
        // The response is re-serialised under the same idAuthAppResp key that EntryActivity uses,
        // so the BLE activity receives it in the same form.
        bundle.putString("idAuthAppResp", new Gson().toJson(authApplResp));
        Intent intent = new Intent(Auth79NfcActivity.this, Auth79BleActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showReadCardPage() {
        ReadIdCardNfcPage readIdCardPage = new ReadIdCardNfcPage(this);
        showPage(readIdCardPage);
    }

    private void showInputCodePage(final String nonce) {
        hideMoreButton();
        final InputRzmPage page = new InputRzmPage(this);
        page.lockInput();
        page.setTips("请输入认证码");
        page.setNextListener(new InputListener<String>() {
            @Override
            public void onInput(String input) {
                // The code is stored only in encrypted form, built from the input and the nonce.
                // If checkPermissions returns false, nothing starts here, and the user must submit
                // the code again.
                authData.setAuthCode(AuthUtil.encrypt(input, nonce));
                if (checkPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    startLivenessCheck();
                }
            }
        });
        page.setController(getKeyboardHelper());
        switchPage(page, true);
    }

    private void startLivenessCheck() {
        Intent intent = new Intent(this, SilentLivenessActivity.class);
        // Request code 1 is the value onActivityResult routes to handleLivenessResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // The resultCode parameter shadows the field, so the field keeps the server's code.
        switch (requestCode) {
            case 1:
                handleLivenessResult(resultCode);
                break;
        }
    }

    private void handleLivenessResult(final int resultCode) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                // A RESULT_OK with no thumbnail in DetectImageHolder is handled the same way as a
                // failed check.
                byte[] imageBytes = DetectImageHolder.getThumbnailBytes();
                if (imageBytes != null) {
                    Logger.log(imageBytes.length);
                    onPortraitCaptured(imageBytes);
                } else {
                    showLivenessFailPage();
                }
                break;
            default:
                showLivenessFailPage();
                break;
        }
    }

    private void showLivenessFailPage() {
        LvdtFailPage page = new LvdtFailPage(this);
        page.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry checks only the camera permission, while the first start also checks
                // storage.
                if (checkPermissions(Manifest.permission.CAMERA)) {
                    startLivenessCheck();
                }
            }
        });
        showPage(page);
    }

    private void onPortraitCaptured(byte[] portraitBytes) {
        // The thumbnail goes into both the result report and the payload, while the success page
        // shows the full image bytes from DetectImageHolder; the submit follows at once.
        portraitBase64 = Base64.encodeToString(portraitBytes, Base64.DEFAULT);
        authData.setPortrait(Base64.encodeToString(portraitBytes, Base64.DEFAULT));
        LvdtSuccPage succPage = new LvdtSuccPage(this);
        succPage.setAvatar(DetectImageHolder.getImageBytes());
        showPage(succPage);
        submitAuth(authApplResp);
    }

    private void submitAuth(IDAuthApplResp resp) {
        IDAuthDataBean idAuthDataBean = new IDAuthDataBean();
        IDAuthDataBean.AuthDataBean.IdInfoBean idInfoBean = new IDAuthDataBean.AuthDataBean.IdInfoBean();
        IDAuthDataBean.AuthorizInfoBean authorizInfoBean = new IDAuthDataBean.AuthorizInfoBean();
        // The ID fields come from the application response, which EntryActivity fills from the
        // caller's request wherever the server left them empty.
        idInfoBean.setFullName(resp.getIdInfo().getFullName());
        idInfoBean.setIdNum(resp.getIdInfo().getIdNum());
        idInfoBean.setIdStartDate(resp.getIdInfo().getIdStartDate());
        idInfoBean.setIdEndDate(resp.getIdInfo().getIdEndDate());
        authData.setMode(resp.getAuthData().getMode());
        authData.setIdInfo(idInfoBean);
        authorizInfoBean.setCertToken(certToken);
        idAuthDataBean.setClientType("sdk");
        idAuthDataBean.setApiVersion(AuthUtil.getWiiAuthVersion());
        idAuthDataBean.setAuthorizInfo(authorizInfoBean);
        idAuthDataBean.setAuthData(authData);
        Logger.log("IDAuthDataBean: " + idAuthDataBean.toString());
        AuthApi.queryIdAuthData(this, idAuthDataBean, new ResultCallback<IDAuthDataResp>() {
            @Override
            public void onBefore(final Request request, final int id) {
                super.onBefore(request, id);
                showLoading(null);
            }

            @Override
            public void onAfter(final int id) {
                super.onAfter(id);
                dismissLoading();
            }

            @Override
            public void onSuccess(final IDAuthDataResp resp, final String message, int code) {
                // Every server code is kept in resultCode; only 0 marks success, but both branches
                // show the server's result text on the result page.
                resultCode = code;
                switch (code) {
                    case 0:
                        authSucceeded = true;
                        showAuthResult(resp.getResStr());
                        break;
                    default:
                        showAuthResult(resp.getResStr());
                        break;
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // A transport failure sets networkFailed, so the result button in the timeout
                // dialog reports 10004.
                networkFailed = true;
                NetworkTimeoutDialog.show(Auth79NfcActivity.this, resultListener);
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
        if (page instanceof ReadIdCardNfcPage) {
            // The current step gets state 10 and the other steps get 11; for example, the code
            // page sets 11, 10, 11.
            getTitleBar().setStates(10, 11, 11);
        } else if (page instanceof InputRzmPage) {
            getTitleBar().setStates(11, 10, 11);
        } else if (page instanceof LvdtFailPage ||
                page instanceof LvdtSuccPage || page instanceof AuthResultPage) {
            getTitleBar().setStates(11, 11, 10);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Foreground dispatch and reader mode are both turned off while paused; the local
        // disableReaderMode only clears the flag and cancels the loading dialog.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
            nfcAdapter.disableReaderMode(this);
            disableReaderMode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // NFC is armed only while no card data is stored, so returning to the activity after a
        // successful read does not listen for tags again. If NFC is switched off, the user is sent
        // to the system settings, and the check runs again on the next resume.
        if (nfcAdapter != null && TextUtils.isEmpty(authData.getIdAuthData())) {
            if (!nfcAdapter.isEnabled()) {
                LoadingDialog.cancelLoading();
                showEnableNfcDialog();
            } else {
                nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, NfcConstants.INTENT_FILTERS, NfcConstants.TECH_LISTS);
                enableReaderMode();
            }
        }
    }

    private void showEnableNfcDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("您尚未打开NFC，请打开NFC");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
            }
        });
        dialog.show();
    }

    /**
     * Reads a discovered tag only while no card data is stored and a nonce is present, so later
     * taps are ignored.
     */
    private class NfcReaderCallback implements NfcAdapter.ReaderCallback {
        @Override
        public void onTagDiscovered(Tag tag) {
            if (TextUtils.isEmpty(authData.getIdAuthData()) && !TextUtils.isEmpty(nonce)) {
                readIdCard(tag, nonce);
            }
        }
    }

    private void enableReaderMode() {
        if (nfcAdapter != null) {
            // The flags poll the NFC-A, B, F and V technologies and skip the NDEF check and the
            // platform sounds; no extras bundle is passed.
            nfcAdapter.enableReaderMode(this, new NfcReaderCallback(),
                    NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B
                            | NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NFC_V
                            | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK | NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS,
                    null);
            readerModeEnabled = true;
        }
    }

    private void disableReaderMode() {
        if (readerModeEnabled) {
            readerModeEnabled = false;
            LoadingDialog.cancelLoading();
        }
    }

    private void readIdCard(final Tag tag, final String nonce) {
        // The card exchange runs on a new thread, and the page switch is posted back with
        // runOnUiThread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                showLoading("读卡中，请稍候");
                NfcCardCommander cardCommander = new NfcCardCommander();
                byte[] randomNumbers = Base64.decode(nonce, Base64.DEFAULT);
                // The length is the nonce's byte count, so a 16-byte nonce gives 16; the cast to
                // short keeps it exact only up to 32767 bytes.
                short length = (short) randomNumbers.length;
                ApduResponse response = cardCommander.readCard(tag, length, randomNumbers, 1);
                Logger.log("随机数：" + Arrays.toString(randomNumbers) +
                        "\nDN数据:" + response.getDnData() +
                        "\n返回结果:" + response.getResultCode() +
                        "\n副本路经:" + response.getCopyPath() +
                        "\nID验证数据：" + Arrays.toString(response.getIdAuthData()) +
                        "\n长度：" + (response.getIdAuthData() == null ? 0 : response.getIdAuthData().length));
                // Result codes 0 and 2 store the card data as Base64 and move to the code page.
                // Codes 1 and 3 ask the user to lift the card and try again. Any other code only
                // dismisses the loading dialog.
                switch (response.getResultCode()) {
                    case 0:
                    case 2:
                        authData.setIdAuthData(Base64.encodeToString(response.getIdAuthData(), Base64.DEFAULT));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showInputCodePage(nonce);
                            }
                        });
                        break;
                    case 1:
                    case 3:
                        showShortToast("请拿开重试");
                        break;
                }
                // The loading dialog is dismissed after every outcome of the read.
                dismissLoading();
            }
        };
        new Thread(runnable).start();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Confirming runs exitListener, which reports 10005 unless auth already succeeded; back or a
     * tap outside only dismisses the dialog.
     */
    private void confirmExit() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("是否退出认证流程？");
        dialog.setConfirmListener(exitListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are only logged; nothing here restarts the liveness check.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.log("requestCode：" + requestCode);
        for (int i = 0; i < grantResults.length; i++) {
            Logger.log("grantResults: " + i + "=" + grantResults[i]);
        }
        for (int i = 0; i < permissions.length; i++) {
            Logger.log("permissions: " + i + "=" + permissions[i]);
        }
    }
}
