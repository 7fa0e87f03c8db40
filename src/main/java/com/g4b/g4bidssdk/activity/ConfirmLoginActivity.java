/*
 * Confirmation screen for a pending login. It reads a label and signText from the launching
 * Intent's extras. Only the "ac_accesstoken" label makes the confirm button start an access-token
 * login through OpenamAPI. A response status of "1" shows success and closes the screen; any other
 * status shows failure and keeps it open.
 */
package com.g4b.g4bidssdk.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.g4b.g4bidssdk.R;
import com.g4b.g4bidssdk.activity.base.BaseActivity;
import com.g4b.g4bidssdk.openam.OpenamAPI;
import com.g4b.g4bidssdk.openam.OpenamStorage;
import com.g4b.g4bidssdk.openam.handle.AccessTokenLoginRespHandle;
import com.g4b.g4bidssdk.openam.model.AccessTokenLoginRequestParam;
import com.g4b.g4bidssdk.openam.model.AccessTokenLoginResp;
import com.g4b.g4bidssdk.openam.model.ErrorResp;

import java.security.PublicKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认手机登录事件
 */
public class ConfirmLoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btn_back;
    private Button btnConfirmLogin, btnCancle;
    private String label;
    private String signText;
    PublicKey publicKey = null;

    @Override
    protected void init() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btnConfirmLogin = (Button) findViewById(R.id.btnConfirmLogin);
        btnCancle = (Button) findViewById(R.id.btnCancle);

        btnCancle.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btnConfirmLogin.setOnClickListener(this);

        // The Intent must carry extras with a "label" string. A missing label makes the equals
        // calls below throw NullPointerException.
        label = (String) getIntent().getExtras().get("label");

        // Both known labels read signText the same way; any other label leaves it null.
        if (label.equals("ac_mobilecert")) {
            signText = (String) getIntent().getExtras().get("signText");
        } else if (label.equals("ac_accesstoken")) {
            signText = (String) getIntent().getExtras().get("signText");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        init();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();

        } else if (id == R.id.btnCancle) {
            finish();

        } else if (id == R.id.btnConfirmLogin) {
            // 只有accessToken方式会发起登录
            if (!label.equals("ac_mobilecert") && label.equals("ac_accesstoken")) {
                acAssessTokenLogin();
            }
        }
    }

    // 使用accessToken登录验证服务器
    private void acAssessTokenLogin() {

        // 组合 authID
        JSONObject mJson = new JSONObject();
        try {
            mJson.put("signText", signText);
            mJson.put("accessToken", OpenamStorage.readAccssToken());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Base64.encodeToString(mJson.toString().getBytes(), Base64.DEFAULT);


        AccessTokenLoginRequestParam param = new AccessTokenLoginRequestParam();
        // The auth id sent is the signText received from the Intent.
        param.setAuth_id(signText);

        param.toHeads();


        // The result arrives in the callback, which shows a toast through mContext.
        OpenamAPI.getInstance().accessTokenLogin(mContext, param, new AccessTokenLoginRespHandle() {
            @Override
            public void onSucc(AccessTokenLoginResp accessTokenLoginResp) {
                // The status is compared as the string "1". On any other value the screen stays,
                // so the user can retry or cancel.
                if (accessTokenLoginResp.getStatus().equals("1")) {
                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ErrorResp errorResp) {
            }
        });

    }

}
