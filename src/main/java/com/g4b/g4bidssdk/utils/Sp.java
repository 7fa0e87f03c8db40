/*
 * Wraps the Android SharedPreferences file "USER_INFO" in static helpers. The file is opened from
 * G4BIDSCore.mContext on every call, so that context must be set before any use. Writes use
 * commit, which blocks until the data is stored, and only clear returns whether it succeeded.
 */
package com.g4b.g4bidssdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.g4b.g4bidssdk.G4BIDSCore;

import java.util.HashSet;
import java.util.Set;

public class Sp {

    private final static String NAME = "USER_INFO";
    private static SharedPreferences mSp;

    private static SharedPreferences getSp() {
        return G4BIDSCore.mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean clear() {
        return getSp().edit().clear().commit();
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static String getString(String key) {
        return getSp().getString(key, null);
    }


    public static void putSet(String key, HashSet<String> set) {
        getSp().edit().putStringSet(key, set).commit();
    }
    public static Set<String> getSet(String key, HashSet<String> defauSet){
        return getSp().getStringSet(key, defauSet);
    }

    /**
     * A null value fails when it is unboxed for putLong.
     */
    public static void putLong(String key, Long value) {
        getSp().edit().putLong(key, value).commit();
    }

    /**
     * A null defValue also fails on unboxing, even when the key exists.
     */
    public static Long getLong(String key, Long defValue) {
        return getSp().getLong(key, defValue);
    }

    public static Long getLong(String key) {
        // Missing keys read as 0 here, not null.
        return getSp().getLong(key, 0);
    }


    public static void removeValue(String key) {
        getSp().edit().remove(key).commit();
    }
}
