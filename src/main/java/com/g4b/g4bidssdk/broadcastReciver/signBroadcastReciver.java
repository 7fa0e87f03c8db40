/*
 * Receives a broadcast, takes its "signResult" string extra (null if absent) and hands it to
 * receiver on a WebActivity built from the broadcast's context.
 */
package com.g4b.g4bidssdk.broadcastReciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.g4b.g4bidssdk.activity.WebActivity;

public class signBroadcastReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String signResult = intent.getStringExtra("signResult");
        WebActivity webActivity = new WebActivity(context);
        webActivity.receiver(signResult);
    }
}
