/*
 * Reads and writes single keys in the app's default SharedPreferences. The preferences are looked
 * up again on every call through AcademyApplication.getInstance(), so that instance must already
 * be set.
 */
package com.brivivex.academy.common.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brivivex.academy.AcademyApplication;

/**
 * 应用默认 SharedPreferences 的读写
 */
public class PreferenceUtils {

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(AcademyApplication.getInstance());
    }

    /** 没有该键时返回 null */
    public static String getString(String key) {
        return getPreferences().getString(key, null);
    }

    public static void putString(String key, String value) {
        // apply() changes the in-memory values at once and writes them to disk in the background,
        // so a getString right after this already sees the new value.
        getPreferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /** 删除一个键 */
    public static void clear(String key) {
        getPreferences().edit().remove(key).apply();
    }
}
