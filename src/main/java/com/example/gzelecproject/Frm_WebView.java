/*
 * Signature screen. onCreate turns the "data" extra into a DataBean, sets up the title bar (back
 * finishes, right button hidden) and enables JavaScript. It then registers the signing environment
 * with the item's CERNO, NAME and TEL and loads its SURL.
 */
package com.example.gzelecproject;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.gzelecproject.list.Matter;
import com.g4b.g4bidssdk.G4BIDSCore;
import com.google.gson.Gson;

/**
 * 签名/查看PDF：extra "data" 为事项（Matter.DataBean 的 JSON），
 * 注册签名环境后在 WebView 中打开事项的 SURL。
 */
public class Frm_WebView extends BaseActivity {

    BaseActivity mBaseActivity;
    TextView toptext;
    LinearLayout leftBtn;
    private FrameLayout rightBtn;
    WebView webView;
    Matter.DataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, or the request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frm_webview);
        mBaseActivity = this;
        // Gson returns null for a missing extra, and the calls below dereference dataBean, so the
        // extra must be present and valid.
        dataBean = new Gson().fromJson(getIntent().getStringExtra("data"), Matter.DataBean.class);

        toptext = (TextView) findViewById(R.id.toptext);
        toptext.setText("签名");
        leftBtn = (LinearLayout) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseActivity.finish();
            }
        });
        rightBtn = (FrameLayout) findViewById(R.id.rightBtn);
        // INVISIBLE keeps the button's space in the layout while hiding it.
        rightBtn.setVisibility(View.INVISIBLE);

        webView = (WebView) findViewById(R.id.webView);
        //设置javascript支持
        webView.getSettings().setJavaScriptEnabled(true);
        //注册签名环境：设置的WebViewClient让链接在当前WebView中打开，并注入签名接口
        G4BIDSCore.registerCertEnv(mBaseActivity, webView, dataBean.getCERNO(), dataBean.getNAME(), dataBean.getTEL(), "");
        // Loaded only after registration, so the client and the injected interface are in place
        // for the first page.
        webView.loadUrl(dataBean.getSURL());
    }
}
