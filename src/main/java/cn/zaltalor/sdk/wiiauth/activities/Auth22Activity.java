/*
 * Runs an ID check that combines an entered auth code with a silent liveness capture, then submits
 * both to the server. checkIntentExtras pulls the application response, nonce and cert token from
 * the extras. loadData shows the code input page, whose entry is encrypted with the nonce into the
 * shared authData before the liveness activity starts under request code 1. A good liveness result
 * adds the Base64 thumbnail to authData and submits the request, and the server's code or a
 * network failure decides what resultListener reports. Leaving through either back path goes
 * through a confirm dialog, which reports 10005 unless the check has passed.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.view.View;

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
import cn.zaltalor.sdk.wiiauth.senseid.DetectImageHolder;
import cn.zaltalor.sdk.wiiauth.senseid.SilentLivenessActivity;
import cn.zaltalor.sdk.wiiauth.ui.AuthUtil;
import cn.zaltalor.sdk.wiiauth.ui.Logger;
import cn.zaltalor.sdk.wiiauth.ui.NetworkTimeoutDialog;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 验证码+人像核验
 */

public class Auth22Activity extends BasePageActivity {
    /**
     * Set only when the server answers code 0; it makes resultListener report 10000 and stops
     * exitListener from reporting 10005.
     */
    private boolean authPassed = false;
    /**
     * Set when the submit request fails; resultListener then reports 10004 unless authPassed is
     * also true.
     */
    private boolean networkFailed = false;
    private String certToken = "";
    /**
     * Taken from the application response and passed to AuthUtil.encrypt together with the entered
     * code.
     */
    private String cpdlNonce;
    /**
     * Base64 of the liveness thumbnail; stays empty until a liveness check succeeds, so any result
     * sent before that carries an empty portrait.
     */
    private String portrait = "";
    /**
     * Holds the server's code after a successful response; until then it stays 10001, which
     * resultListener would report if neither flag were set.
     */
    private int resultCode = 10001;

    private IDAuthApplResp authApplResp;
    /**
     * Filled in stages across the flow: the encrypted code on input, the portrait after liveness,
     * and mode and ID info at submit time.
     */
    IDAuthDataBean.AuthDataBean authData = new IDAuthDataBean.AuthDataBean();

    private View.OnClickListener exitListener;
    private View.OnClickListener resultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean checkIntentExtras(Bundle extras) {
        // The next two lines dereference the parsed response, its auth data and its authorization
        // info, so all three must be present in the extras.
        authApplResp = AuthUtil.parseIDAuthApplResp(extras);
        cpdlNonce = authApplResp.getAuthData().getCpdlNonce();
        certToken = authApplResp.getAuthorizInfo().getCertToken();
        return super.checkIntentExtras(extras);
    }

    @Override
    public void initContent() {
        super.initContent();
        getTitleBar().setTwoTitles("\u9a8c\u8ba4\u8bc1\u7801", "\u4eba\u50cf\u6821\u9a8c");
        exitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a pass nothing is sent on exit; the 10000 result is sent only through
                // resultListener.
                if (!authPassed) {
                    AuthUtil.sendAuthResult(certToken, portrait, 10005);
                }
                finish();
            }
        };

        resultListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order decides the code: a pass wins over a network failure, which wins over the
                // stored server code. Example: the server answered code 3 and both flags are
                // false, so resultCode is 3 and 3 is sent.
                if (authPassed) {
                    AuthUtil.sendAuthResult(certToken, portrait, 10000);
                } else if (networkFailed) {
                    AuthUtil.sendAuthResult(certToken, portrait, 10004);
                } else {
                    AuthUtil.sendAuthResult(certToken, portrait, resultCode);
                }
                finish();
            }
        };

        // The title-bar back button and onBackPressed both go through the same confirm dialog
        // rather than finishing directly.
        setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        showInputPage(cpdlNonce);
    }

    /**
     * 显示输入界面
     */
    private void showInputPage(final String nonce) {
        hideMoreButton();
        InputRzmPage inputRzmPage = new InputRzmPage(this);
        inputRzmPage.lockInput();
        inputRzmPage.setTips("\u8bf7\u8f93\u5165\u8ba4\u8bc1\u7801");
        inputRzmPage.setNextListener(new InputListener<String>() {
            @Override
            public void onInput(String inputStr) {
                // Only the encrypted code is kept in authData; the plain input is not stored here.
                authData.setAuthCode(AuthUtil.encrypt(inputStr, nonce));
                // When checkPermissions returns false nothing starts here;
                // onRequestPermissionsResult starts liveness for request code 1 once granted.
                if (checkPermissions(new String[]{"android.permission.CAMERA"})) {
                    startLivenessCheck();
                }
            }
        });
        inputRzmPage.setController(getKeyboardHelper());
        showPage(inputRzmPage);
    }

    /**
     * 开始活检
     */
    private void startLivenessCheck() {
        Intent intent = new Intent(this, SilentLivenessActivity.class);
        // Request code 1 is the only case onActivityResult acts on.
        startActivityForResult(intent, 1);
    }

    /**
     * 活检完成
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // The resultCode passed here is the liveness activity's result and shadows the
                // field of the same name, which stays unchanged.
                handleLivenessResult(resultCode);
                break;
            default:
                break;
        }
    }

    /**
     * 活检展示
     */
    private void handleLivenessResult(int resultCode) {
        // RESULT_OK with a thumbnail goes to the success page; RESULT_OK with a null thumbnail, or
        // any other code such as RESULT_CANCELED, goes to the fail page.
        if (resultCode == RESULT_OK) {
            byte[] thumbnailBytes = DetectImageHolder.getThumbnailBytes();
            if (thumbnailBytes != null) {
                Logger.log(thumbnailBytes.length);
                showSuccessPage(thumbnailBytes);
            } else {
                showFailPage();
            }
        } else {
            showFailPage();
        }
    }

    /**
     * 核验失败页面
     */
    private void showFailPage() {
        LvdtFailPage failPage = new LvdtFailPage(this);
        failPage.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry asks for camera and storage, while the first attempt from the input
                // page asks only for camera.
                if (checkPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    startLivenessCheck();
                }
            }
        });
        showPage(failPage);
    }

    /**
     * 核验成功页面
     */
    private void showSuccessPage(byte[] thumbnailBytes) {
        // Base64.DEFAULT output contains line breaks; the same string goes to portrait for the
        // reported result and to authData for the request.
        portrait = Base64.encodeToString(thumbnailBytes, Base64.DEFAULT);
        authData.setPortrait(Base64.encodeToString(thumbnailBytes, Base64.DEFAULT));
        LvdtSuccPage successPage = new LvdtSuccPage(this);
        // The avatar shows the full detected image, while the request carries only the thumbnail.
        successPage.setAvatar(DetectImageHolder.getImageBytes());
        showPage(successPage);
        // 提交验证码+人像数据
        submitAuthData(authApplResp);
    }

    /**
     * 提交验证码+人像数据
     */
    private void submitAuthData(IDAuthApplResp authApplResp) {
        // Only ID info and the cert token are copied in fresh; the shared authData already carries
        // the encrypted code and portrait and gains mode and ID info here.
        IDAuthDataBean idAuthDataBean = new IDAuthDataBean();
        IDAuthDataBean.AuthDataBean.IdInfoBean idInfoBean = new IDAuthDataBean.AuthDataBean.IdInfoBean();
        IDAuthDataBean.AuthorizInfoBean authorizInfoBean = new IDAuthDataBean.AuthorizInfoBean();

        idInfoBean.setFullName(authApplResp.getIdInfo().getFullName());
        idInfoBean.setIdNum(authApplResp.getIdInfo().getIdNum());
        idInfoBean.setIdStartDate(authApplResp.getIdInfo().getIdStartDate());
        idInfoBean.setIdEndDate(authApplResp.getIdInfo().getIdEndDate());

        authData.setMode(authApplResp.getAuthData().getMode());
        authData.setIdInfo(idInfoBean);
        authorizInfoBean.setCertToken(certToken);
        idAuthDataBean.setClientType("sdk");
        idAuthDataBean.setApiVersion(AuthUtil.getWiiAuthVersion());
        idAuthDataBean.setAuthorizInfo(authorizInfoBean);
        idAuthDataBean.setAuthData(authData);

        Logger.log("IDAuthDataBean: " + idAuthDataBean.toString());

        AuthApi.queryIdAuthData(this, idAuthDataBean, new ResultCallback<IDAuthDataResp>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Loading is shown in onBefore and cleared in onAfter, so the code around the call
                // does not manage it.
                showLoading(null);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                dismissLoading();
            }

            @Override
            public void onSuccess(IDAuthDataResp authDataResp, String msg, int code) {
                // Stored on every success callback, pass or not; code 0 is the only one that sets
                // authPassed, and both branches show the result page with the server's text.
                resultCode = code;
                switch (code) {
                    case 0:
                        authPassed = true;
                        showResultPage(authDataResp.getResStr());
                        break;
                    default:
                        showResultPage(authDataResp.getResStr());
                        break;
                }
            }

            @Override
            public void onFailure(Call call, Exception exception) {
                // The dialog receives resultListener, which with this flag set reports 10004
                // unless authPassed is true.
                networkFailed = true;
                NetworkTimeoutDialog.show(Auth22Activity.this, resultListener);
            }
        });
    }

    /**
     * 认证结果
     */
    private void showResultPage(String result) {
        AuthResultPage resultPage = new AuthResultPage(this);
        resultPage.setAuth22Result(result);
        resultPage.setBtnListener(resultListener);
        switchPage(resultPage, true);
    }

    @Override
    public void onPageAttached(BasePage pageView) {
        // The input page gets states (10, 11); the liveness pages and the result page get the
        // swapped pair, and other page types leave the title bar as it is.
        if (pageView instanceof InputRzmPage) {
            getTitleBar().setTwoStates(10, 11);
        } else if (pageView instanceof LvdtFailPage || pageView instanceof LvdtSuccPage
                || pageView instanceof AuthResultPage) {
            getTitleBar().setTwoStates(11, 10);
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * 提示退出认证流程
     */
    private void showExitDialog() {
        // Confirm runs exitListener; cancelling or touching outside only dismisses the dialog and
        // keeps the flow where it is.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("\u662f\u5426\u9000\u51fa\u8ba4\u8bc1\u6d41\u7a0b\uff1f");
        dialog.setConfirmListener(exitListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Liveness starts for request code 1 once the permissions are held; on denial the base
        // class's dialog shows and the page stays. The loops below only log.
        if (requestCode == 1 && hasPermissions(permissions)) {
            startLivenessCheck();
        }

        Logger.log("requestCode：" + requestCode);
        for (int i = 0; i < grantResults.length; i++) {
            Logger.log("grantResults: " + i + "=" + grantResults[i]);
        }

        for (int i = 0; i < permissions.length; i++) {
            Logger.log("permissions: " + i + "=" + permissions[i]);
        }
    }
}
