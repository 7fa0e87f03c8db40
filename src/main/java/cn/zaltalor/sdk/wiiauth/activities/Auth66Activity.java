/*
 * Runs a portrait-only ID check: a silent liveness capture whose thumbnail is submitted with the
 * ID info from the application response. checkIntentExtras pulls the application response and cert
 * token. loadData starts liveness under request code 1 if camera and storage permissions are held,
 * and otherwise shows the fail page with its retry button. A good liveness result builds a fresh
 * request with an empty auth code and the Base64 thumbnail and sends it, and the server's code or
 * a network failure decides what resultListener reports. Back presses go through a confirm dialog
 * that reports 10005 unless the check has passed.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.view.View;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.base.BasePage;
import cn.zaltalor.sdk.wiiauth.base.BasePageActivity;
import cn.zaltalor.sdk.wiiauth.net.AuthApi;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthDataResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IDAuthDataBean;
import cn.zaltalor.sdk.wiiauth.net.callback.ResultCallback;
import cn.zaltalor.sdk.wiiauth.page.AuthResultPage;
import cn.zaltalor.sdk.wiiauth.page.LvdtFailPage;
import cn.zaltalor.sdk.wiiauth.page.LvdtSuccPage;
import cn.zaltalor.sdk.wiiauth.senseid.DetectImageHolder;
import cn.zaltalor.sdk.wiiauth.senseid.SilentLivenessActivity;
import cn.zaltalor.sdk.wiiauth.ui.AuthUtil;
import cn.zaltalor.sdk.wiiauth.ui.Logger;
import cn.zaltalor.sdk.wiiauth.ui.NetworkTimeoutDialog;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;

import okhttp3.Call;

public class Auth66Activity extends BasePageActivity {
    /**
     * Set only on server code 0; it leads resultListener to send 10000 and keeps exitListener from
     * sending 10005.
     */
    private boolean authPassed = false;
    /**
     * Set on request failure; resultListener then sends 10004 unless authPassed is true.
     */
    private boolean networkFailed = false;
    private String certToken = "";
    /**
     * Empty until a liveness check succeeds; every reported result carries its current value.
     */
    private String portrait = "";
    /**
     * Server code from the last successful response; 10001 before any response arrives.
     */
    private int resultCode = 10001;

    private IDAuthApplResp authApplResp;

    private View.OnClickListener exitListener;
    private View.OnClickListener resultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean checkIntentExtras(Bundle extras) {
        authApplResp = AuthUtil.parseIDAuthApplResp(extras);
        // Requires the parsed response and its authorization info to be non-null.
        certToken = authApplResp.getAuthorizInfo().getCertToken();
        return super.checkIntentExtras(extras);
    }

    @Override
    public void initContent() {
        super.initContent();
        // Initial titles and states are set here because onPageAttached only changes the states
        // when one of the known pages is attached.
        getTitleBar().setTitleResources(R.string.label_capture_portrait, R.string.label_auth_result);
        getTitleBar().setTwoStates(10, 11);

        resultListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pass wins over a network failure, which wins over the stored code; for
                // example, server code 3 with both flags false sends 3.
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

        exitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a pass, exiting sends nothing; only resultListener sends 10000.
                if (!authPassed) {
                    AuthUtil.sendAuthResult(certToken, portrait, 10005);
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
    }

    @Override
    public void loadData() {
        super.loadData();

        // Without both permissions the fail page is shown at once, so a retry button is on screen;
        // a later grant for request code 1 starts liveness from onRequestPermissionsResult.
        if (checkPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")) {
            startLivenessCheck();
        } else {
            showFailPage();
        }
    }

    // 开始活检
    private void startLivenessCheck() {
        Intent intent = new Intent(this, SilentLivenessActivity.class);
        // Request code 1 matches the only case handled in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("requestCode:" + requestCode + "\nresultCode:" + resultCode);
        switch (requestCode) {
            case 1:
                // The resultCode here is the liveness activity's result and shadows the field of
                // the same name, which stays unchanged.
                handleLivenessResult(resultCode);
                break;
            default:
                break;
        }
    }

    private void handleLivenessResult(int resultCode) {
        // RESULT_OK with a thumbnail leads to the success page; a null thumbnail or any other
        // result code leads to the fail page.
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

    private void showFailPage() {
        LvdtFailPage failPage = new LvdtFailPage(this);
        failPage.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry asks only for camera, whereas loadData asks for camera and storage.
                if (checkPermissions(new String[]{"android.permission.CAMERA"})) {
                    startLivenessCheck();
                }
            }
        });
        showPage(failPage);
    }

    private void showSuccessPage(byte[] thumbnailBytes) {
        // Encoded with Base64.DEFAULT, which adds line breaks; submitAuthData encodes the same
        // bytes again for the request.
        portrait = Base64.encodeToString(thumbnailBytes, Base64.DEFAULT);
        LvdtSuccPage successPage = new LvdtSuccPage(this);
        // The avatar uses the full detected image; only the thumbnail is submitted.
        successPage.setAvatar(DetectImageHolder.getImageBytes());
        showPage(successPage);
        // 提交人像数据
        submitAuthData(authApplResp, thumbnailBytes);
    }

    /**
     * 提交人像核验数据
     */
    private void submitAuthData(IDAuthApplResp authApplResp, byte[] thumbnailBytes) {
        Logger.log(authApplResp.toString());
        IDAuthDataBean idAuthDataBean = new IDAuthDataBean();
        // A new authData is built on each submission, so nothing carries over between retries.
        IDAuthDataBean.AuthDataBean authData = new IDAuthDataBean.AuthDataBean();
        IDAuthDataBean.AuthDataBean.IdInfoBean idInfoBean = new IDAuthDataBean.AuthDataBean.IdInfoBean();
        IDAuthDataBean.AuthorizInfoBean authorizInfoBean = new IDAuthDataBean.AuthorizInfoBean();

        idInfoBean.setFullName(authApplResp.getIdInfo().getFullName());
        idInfoBean.setIdNum(authApplResp.getIdInfo().getIdNum());
        idInfoBean.setIdStartDate(authApplResp.getIdInfo().getIdStartDate());
        idInfoBean.setIdEndDate(authApplResp.getIdInfo().getIdEndDate());

        // Auth code and idAuthData are set empty because this flow collects neither.
        authData.setAuthCode("");
        authData.setMode(authApplResp.getAuthData().getMode());
        authData.setIdAuthData("");
        authData.setIdInfo(idInfoBean);
        authData.setPortrait(Base64.encodeToString(thumbnailBytes, Base64.DEFAULT));

        authorizInfoBean.setCertToken(certToken);
        idAuthDataBean.setClientType("sdk");
        idAuthDataBean.setApiVersion(AuthUtil.getWiiAuthVersion());
        idAuthDataBean.setAuthorizInfo(authorizInfoBean);
        idAuthDataBean.setAuthData(authData);

        // Loading is shown here, and each callback dismisses it itself before acting on the
        // result.
        showLoading("\u8ba4\u8bc1\u4e2d");

        AuthApi.queryIdAuthData(this, idAuthDataBean, new ResultCallback<IDAuthDataResp>() {
            @Override
            public void onSuccess(IDAuthDataResp authDataResp, String msg, int code) {
                Logger.log("IDAuthDataResp: " + authDataResp.toString());
                dismissLoading();
                // Stored on every success callback; only code 0 sets authPassed, and both branches
                // show the result page with the server's text.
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
                dismissLoading();
                networkFailed = true;
                // The dialog gets resultListener, which with networkFailed set sends 10004 unless
                // authPassed is true.
                NetworkTimeoutDialog.show(Auth66Activity.this, resultListener);
            }
        });
    }

    private void showResultPage(String result) {
        AuthResultPage resultPage = new AuthResultPage(this);
        resultPage.setAuth66Result(result);
        resultPage.setBtnListener(resultListener);
        switchPage(resultPage, true);
    }

    @Override
    public void onPageAttached(BasePage pageView) {
        // Both liveness pages keep states (10, 11) and the result page swaps them to (11, 10);
        // other pages leave the title bar unchanged.
        if (pageView instanceof LvdtFailPage) {
            getTitleBar().setTwoStates(10, 11);
        } else if (pageView instanceof LvdtSuccPage) {
            getTitleBar().setTwoStates(10, 11);
        } else if (pageView instanceof AuthResultPage) {
            getTitleBar().setTwoStates(11, 10);
        }
    }

    @Override
    public void onBackPressed() {
        // System back routes through the confirm dialog instead of finishing.
        showExitDialog();
    }

    /**
     * 提示退出认证流程
     */
    private void showExitDialog() {
        // Confirm runs exitListener; cancelling or an outside touch only dismisses the dialog.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(getString(R.string.ask_exit_auth_flow));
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
