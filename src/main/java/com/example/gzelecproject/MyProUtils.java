/*
 * A single shared instance offering an activity launch helper and typed access to the
 * "myparameters" `SharedPreferences` file. The get and set methods pick the preference type from
 * the runtime type of the value passed in: `String`, `Integer`, `Boolean` or `Float`. Because both
 * methods use the same file name, a key written by `setSharePreference` is what
 * `getSharePreference` reads back.
 */
package com.example.gzelecproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;

public class MyProUtils {
    /**
     * Created eagerly when the class loads, so `getInstance` always returns this one object.
     */
    private static MyProUtils instance = new MyProUtils();
    private static final String ENCODING = "UTF-8";
    private AssetManager am;
    protected  String result;

    private MyProUtils() {
        System.out.println(">>>>>utils");
    }

    public static MyProUtils getInstance() {
        return instance;
    }

    /**
     * 跳转Activity并不结束当前Activity
     *
     * @param _activity
     *            当前Activity
     * @param cl
     *            目标Activity
     */
    public void passNoFinish(Activity _activity, @SuppressWarnings("rawtypes") Class cl) {
        Intent intent = new Intent(_activity, cl);
        _activity.startActivity(intent);
        // The enter and exit animations are looked up by name at run time; a missing name yields
        // 0, which `overridePendingTransition` treats as no animation.
        _activity.overridePendingTransition(MyProUtils.getAnim(_activity,"inalpha"), MyProUtils.getAnim(_activity,"outalpha"));
    }


    public static int getAnim(Context context,String name) {
        Resources res = context.getResources();
        // `getIdentifier` returns 0 when no resource of that name and type exists in the app's
        // package.
        return res.getIdentifier(name, "anim", context.getPackageName());
    }

    /**
     * The default's type picks the getter. For example, default "" calls `getString` and returns a
     * `String`, while default 5 calls `getInt` and returns an `Integer`. A default of any other
     * type, or null, returns null. A stored value of a different type under the same key makes the
     * `SharedPreferences` getter throw `ClassCastException`.
     */
    public Object getSharePreference(Context context, String pKey, Object pDefaultValue) {
        SharedPreferences _shared = context.getSharedPreferences("myparameters", Context.MODE_PRIVATE);
        Object _obj = null;
        if (pDefaultValue instanceof String) {
            _obj = _shared.getString(pKey, String.valueOf(pDefaultValue));
        } else if (pDefaultValue instanceof Integer) {
            // The `parseInt(String.valueOf(...))` round trip turns the boxed `Integer` back into
            // the same int.
            _obj = _shared.getInt(pKey, Integer.parseInt(String.valueOf(pDefaultValue)));
        } else if (pDefaultValue instanceof Boolean) {
            _obj = _shared.getBoolean(pKey, (Boolean) pDefaultValue);
        } else if (pDefaultValue instanceof Float) {
            _obj = _shared.getFloat(pKey, Float.parseFloat(String.valueOf(pDefaultValue)));
        }
        return _obj;
    }

    /**
     * Writes the value with the putter that matches its runtime type. Values of other types write
     * nothing, though `commit` still runs.
     */
    public void setSharePreference(Context context, String pKey, Object pValue) {
        SharedPreferences _shared = context.getSharedPreferences("myparameters", Context.MODE_PRIVATE);
        SharedPreferences.Editor _edit = _shared.edit();
        if (pValue instanceof String) {
            _edit.putString(pKey, String.valueOf(pValue));
        } else if (pValue instanceof Integer) {
            _edit.putInt(pKey, Integer.parseInt(String.valueOf(pValue)));
        } else if (pValue instanceof Boolean) {
            _edit.putBoolean(pKey, (Boolean) pValue);
        } else if (pValue instanceof Float) {
            _edit.putFloat(pKey, Float.parseFloat(String.valueOf(pValue)));
        }
        // `commit` writes to disk synchronously before returning; its boolean result is not
        // checked.
        _edit.commit();
    }

}
