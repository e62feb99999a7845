package com.printer.sdk.utils.recordlog;

import android.util.Log;

import com.printer.sdk.utils.TimeUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to logcat always and, while saving is on, appends each line to a file of the day in the
 * folder given to Init.
 */
public class ZLog {
	private static String logDir;
	private static boolean saveToFile;

	public static synchronized void Init(String dir) {
		logDir = dir;
		new File(dir).mkdirs();
	}

	public static synchronized void openSaveToFile() {
		saveToFile = true;
	}

	public static synchronized void closeSaveToFile() {
		saveToFile = false;
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
		save("D", tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
		save("E", tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
		save("I", tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
		save("V", tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
		save("W", tag, msg);
	}

	private static synchronized void save(String level, String tag, String msg) {
		if (!saveToFile || logDir == null) {
			return;
		}
		String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		try (FileWriter out = new FileWriter(new File(logDir, "log_" + day + ".txt"), true)) {
			out.write(TimeUtils.getSystemTime() + level + "/" + tag + ": " + msg + "\n");
		} catch (IOException e) {
			Log.e("ZLog", "cannot write the log file: " + e.getMessage());
		}
	}
}
