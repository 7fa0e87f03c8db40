// Stand-in for the liveness SDK's helper: a per-install UUID kept in SharedPreferences.
package com.megvii.livenesslib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ConUtil {

    /**
     * 本次安装的UUID，第一次调用时生成并保存
     */
    public static String getUUIDString(Context context) {
        SharedPreferences sp = context.getSharedPreferences("liveness_uuid", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
