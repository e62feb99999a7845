package com.printer.sdk.utils;

import android.content.Context;

/**
 * The SDK's settings, kept in one SharedPreferences file.
 */
public class PrefUtils {
	private static final String NAME = "printer_sdk";

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}
}
