/*
 * Filters log calls by a single global threshold and forwards the passing ones to ZLog; a message
 * goes out only when LEVEL is at or below that method's level.
 */
package com.printer.sdk.utils;

import com.printer.sdk.utils.recordlog.ZLog;

/**
 * XLog日志管理类
 *
 */
public class XLog {
	public static int VERBOSE = 1;
	public static int DEBUG = 2;
	public static int INFO = 3;
	public static int WARN = 4;
	public static int ERROR = 5;
	public static int NOTHING = 6;
	/**
	 * With setLEVEL(INFO), v and d are dropped while i, w and e pass; NOTHING (6) drops all, since
	 * e needs LEVEL <= 5.
	 */
	public static int LEVEL = VERBOSE; // 默认是所有

	public static void d(String tag, String msg) {
		if (LEVEL <= DEBUG){
			ZLog.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (LEVEL <= ERROR){
			ZLog.e(tag, msg);
		}
	}

	public static int getLEVEL() {
		return LEVEL;
	}

	public static void i(String tag, String msg) {
		if (LEVEL <= INFO){
			ZLog.i(tag, msg);
		}
	}

	public static void setLEVEL(int level) {
		LEVEL = level;
	}

	public static void v(String tag, String msg) {
		if (LEVEL <= VERBOSE){
			ZLog.v(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (LEVEL <= WARN){
			ZLog.w(tag, msg);
		}
	}
}
