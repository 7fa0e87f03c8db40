/*
 * Shows a liveness result passed as a JSON string in the "result" extra. startActivity packs it,
 * and onCreate tries to turn its resultcode into string resource text, falling back to the raw
 * string. The screen is built in code: the text above a back button that finishes the activity.
 */
package com.g4b.g4bidssdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示活体检测的结果
 */
public class ResultActivity extends AppCompatActivity {

    public static void startActivity(Context context, String resultJson) {
        Intent intent = new Intent(context, ResultActivity.class);
        // The key must match the getStringExtra call in onCreate.
        intent.putExtra("result", resultJson);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = getIntent().getStringExtra("result");
        // Fallback: if parsing fails, resultcode is missing or the id names no string resource,
        // the raw JSON string is shown.
        String text = result;
        try {
            //resultcode 为结果文字的资源id
            text = getString(new JSONObject(result).getInt("resultcode"));
        } catch (JSONException | Resources.NotFoundException e) {
            e.printStackTrace();
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView txtResult = new TextView(this);
        txtResult.setText(text);
        // The one-argument setTextSize is in sp.
        txtResult.setTextSize(18);
        txtResult.setGravity(Gravity.CENTER);
        Button btnBack = new Button(this);
        btnBack.setText("返回");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(txtResult);
        layout.addView(btnBack);
        setContentView(layout);
    }
}
