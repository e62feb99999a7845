package com.printer.sdk.easyconfig.utils;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * EasyConfig's settings, kept in one SharedPreferences file: the IP set of the last scan.
 */
public class PrefUtils {
	private static final String NAME = "easyconfig";
	private static final String KEY_IP_SET = "ipSet";

	public static Set<String> getIpSet(Context context, Set<String> defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getStringSet(KEY_IP_SET, defValue);
	}

	public static void setIpSet(Context context, Set<String> value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
				.putStringSet(KEY_IP_SET, new HashSet<>(value)).apply();
	}
}
