/*
 * Shows the text from the "result" intent extra. When the text fully matches Patterns.WEB_URL, it
 * is loaded in a JavaScript-enabled, zoomable WebView with a progress bar; otherwise it goes into
 * a TextView and the WebView is hidden. Links clicked inside the page keep loading in the same
 * WebView, and the left button closes the screen.
 */
package com.example.gzelecproject;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Frm_shouye_web extends BaseActivity {

    private FrameLayout rightBtn;
    LinearLayout leftBtn;
    TextView toptext;
    TextView textView;
    BaseActivity mBaseActivity;
    WebView webView;
    ProgressBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题
        setContentView(R.layout.frm_shouye_web);

        //动态控制标题内容以及显示哪些按钮
        mBaseActivity = this;
        toptext = (TextView) findViewById(R.id.toptext);
        toptext.setText("信息");

        leftBtn=(LinearLayout) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseActivity.finish();
            }
        });

        rightBtn=(FrameLayout)findViewById(R.id.rightBtn);
        // INVISIBLE rather than GONE hides the button but keeps its space, so the header layout
        // does not shift.
        rightBtn.setVisibility(View.INVISIBLE);

        textView=(TextView)findViewById(R.id.textView);

        // Filled by Frm_shouye with the scanned QR content.
        String url = getIntent().getStringExtra("result");

        bar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (WebView) findViewById(R.id.myWebView);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onCloseWindow(WebView window) {
                //关闭窗口前清除缓存、SSL偏好和历史记录
                window.clearCache(true);
                window.clearSslPreferences();
                window.clearHistory();
                super.onCloseWindow(window);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress){
                //当newProgress == 100时，表示页面加载完毕
                if (newProgress == 100){
                    bar.setVisibility(View.INVISIBLE);
                }else{
                    if (View.INVISIBLE == bar.getVisibility()){
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view , newProgress);
            }
        });
        //设置javascript支持
        webView.getSettings().setJavaScriptEnabled(true);
        //设置可以支持缩放
        webView.getSettings().setSupportZoom(true);
        //设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        //设置默认缩放方式尺寸是far
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        //判断是url还是文本格式
        if (Patterns.WEB_URL.matcher(url).matches())
        {
            webView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.INVISIBLE);

            // A bare domain, which the pattern also accepts, gets a scheme so the page loads.
            webView.loadUrl(url.contains("://") ? url : "https://" + url);
        } else {
            webView.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.VISIBLE);

            textView.setText(url);
        }
        //通过WebViewClient让链接在当前WebView中打开
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                //返回值为true的时候，控制网页在WebView中打开；若为false，则会先调用系统浏览器或这第三方浏览器去打开
                return true;
            }
        });

    }
}
