package com.printer.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	/** The current time as "yyyy-MM-dd HH:mm:ss.SSS ", the prefix of a log line. */
	public static String getSystemTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ", Locale.US).format(new Date());
	}
}
