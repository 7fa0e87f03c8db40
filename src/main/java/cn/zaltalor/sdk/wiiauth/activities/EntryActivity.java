/*
 * Entry point of the auth flow: parses the caller's extras into an AuthRequestContent, applies to
 * the server, and starts the activity for the mode the server returns. Each path that cannot go on
 * reports a result code with the cert token and sessionId, then finishes. The response handed to
 * the next activity is the server's, with the mode and ID fields taken from the request wherever
 * the server left them empty.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;
import cn.zaltalor.sdk.wiiauth.net.AuthApi;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.zaltalor.sdk.wiiauth.net.callback.ResultCallback;
import cn.zaltalor.sdk.wiiauth.ui.AuthUtil;
import cn.zaltalor.sdk.wiiauth.ui.Logger;

import com.google.gson.Gson;

import okhttp3.Call;

/**
 * 认证流程入口，接受sdk传来的身份信息，生成认证申请，进入不同的认证模式
 * 根据认证模式，进入对应的页面
 */
public class EntryActivity extends Activity {

    private AuthRequestContent authRequest;
    /**
     * Never assigned in this class, so every report here passes an empty string in the session
     * slot.
     */
    private String sessionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (parseRequest(extras)) {
            startAuthApply(authRequest);
        } else {
            // An invalid request reports 10006; the null check covers the case where parsing
            // produced no request at all.
            AuthUtil.sendAuthResult(authRequest == null ? null : authRequest.getCertToken(), sessionId,
                    10006);
            finish();
        }
    }

    /**
     * 获取客户端传过来的参数
     */
    public boolean parseRequest(Bundle extras) {
        authRequest = AuthUtil.parseAuthRequest(extras);
        // Valid only when parsing produced an object and AuthUtil.isValidRequest accepts it.
        return authRequest != null && AuthUtil.isValidRequest(authRequest);
    }

    /**
     * 向服务端请求认证申请
     */
    public void startAuthApply(final AuthRequestContent authRequest) {
        AuthApi.applyIdAuth(this, authRequest, new ResultCallback<IDAuthApplResp>() {

            @Override
            public void onSuccess(final IDAuthApplResp resp, final String message, int code) {
                Logger.log("IDAuthApplResp: " + message);
                switch (code) {
                    case 0:
                        handleApplResp(resp);
                        break;
                    default:
                        // Any non-zero server code is passed straight through to the caller.
                        AuthUtil.sendAuthResult(authRequest == null ? null : authRequest.getCertToken(), sessionId, code);
                        finish();
                        break;
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // A network failure reports 10004, the same code Auth79NfcActivity uses for a
                // failed submit.
                AuthUtil.sendAuthResult(authRequest.getCertToken(), sessionId, 10004);
                finish();
            }
        });
    }

    /**
     * 根据服务端返回参数的认证方式，跳转至对应的认证页面
     */
    public void handleApplResp(IDAuthApplResp resp) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // A mode of 0 from the server is replaced by the requested mode; for example, server 0
        // with request 79 takes the NFC/BLE branch.
        if (resp.getAuthData().getMode() == 0) {
            resp.getAuthData().setMode(authRequest.getMode());
        }
        // A missing idInfo is created so that the fallbacks below can fill every field from the
        // request.
        if (resp.getIdInfo() == null) {
            resp.setIdInfo(new IDAuthApplResp.IdInfoBean());
        }
        String fullName = resp.getIdInfo().getFullName();
        String idNum = resp.getIdInfo().getIdNum();
        String idStartDate = resp.getIdInfo().getIdStartDate();
        String idEndDate = resp.getIdInfo().getIdEndDate();

        resp.getIdInfo().setFullName(TextUtils.isEmpty(fullName) ? authRequest.getFullName() : fullName);
        resp.getIdInfo().setIdNum(TextUtils.isEmpty(idNum) ? authRequest.getIdNum() : idNum);
        resp.getIdInfo().setIdStartDate(TextUtils.isEmpty(idStartDate) ? authRequest.getIdStartDate() : idStartDate);
        resp.getIdInfo().setIdEndDate(TextUtils.isEmpty(idEndDate) ? authRequest.getIdEndDate() : idEndDate);
        // Each supported mode serialises the patched response under idAuthAppResp, the same key
        // Auth79NfcActivity uses when handing over to BLE.
        switch (resp.getAuthData().getMode()) {
            case 22:
                bundle.putString("idAuthAppResp", new Gson().toJson(resp));
                intent.setClass(EntryActivity.this, Auth22Activity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case 66:
                bundle.putString("idAuthAppResp", new Gson().toJson(resp));
                intent.setClass(this, Auth66Activity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case 31:
            case 79:
                bundle.putString("idAuthAppResp", new Gson().toJson(resp));
                // Modes 31 and 79 prefer NFC, then BLE; with neither, the toast path reports 10005
                // and the break skips the launch.
                if (AuthUtil.isNfcSupported()) {
                    intent.setClass(this, Auth79NfcActivity.class);
                } else if (AuthUtil.hasBluetoothLe()) {
                    intent.setClass(this, Auth79BleActivity.class);
                } else {
                    showNfcUnsupportedToast();
                    break;
                }
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            default:
                // Unknown modes report 4102, using the cert token from the response rather than
                // from the request.
                AuthUtil.sendAuthResult(resp.getAuthorizInfo().getCertToken(), sessionId, 4102);
                finish();
                break;
        }
    }

    private void showNfcUnsupportedToast() {
        Toast.makeText(this, "您的设备不支持NFC及蓝牙BLE，无法完成该模式的认证", Toast.LENGTH_SHORT).show();
        AuthUtil.sendAuthResult(authRequest.getCertToken(), sessionId, 10005);
        finish();
    }
}
