/*
 * Static getters and setters for string, int and boolean values. Each call looks up the private
 * "config" file by name, and each setter commits before returning.
 */
package com.printer.wifidemo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one SharedPreferences file. It works on any Context, including the
 * base context given to attachBaseContext.
 */
public class PrefUtils {
    private static final String NAME = "config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // commit writes synchronously and blocks the calling thread, so the value is on file when
        // the method returns.
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * The default comes back only when the key is absent. A key stored with another type throws
     * ClassCastException.
     */
    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }
}
