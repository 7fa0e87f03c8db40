/*
 * Download progress dialog. The constructor inflates loading_layout and finds its views. Each
 * window focus change sets the text to name and starts the state_loading frame animation.
 */
package com.example.gzelecproject;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DownloadingDialog extends Dialog {
    private LinearLayout diog;
    private ImageView wLoading;
    private TextView text_update;
    /**
     * Default text, replaced only by the three-argument constructor.
     */
    String name = "正在下载,请稍候…";
    public DownloadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.loading_layout);
        diog = (LinearLayout) findViewById(R.id.diog);
        wLoading = (ImageView) findViewById(R.id.welcomeLoading);
        text_update = (TextView) findViewById(R.id.loadErrText);
    }

    public DownloadingDialog(Context context) {
        this(context, R.style.dialogNeed);
    }
    public DownloadingDialog(Context context, int theme, String name) {
        this(context, R.style.dialogNeed);
        // Set after the views exist; it is shown only on the next focus change, so a later change
        // to name also appears then.
        this.name = name;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, gain or loss, restarting the animation. By then the window
        // is attached, which AnimationDrawable.start needs.
        text_update.setText(name);
        wLoading.setBackgroundResource(R.drawable.state_loading);
        AnimationDrawable ad = (AnimationDrawable) wLoading.getBackground();
        ad.start();
        super.onWindowFocusChanged(hasFocus);
    }
}
