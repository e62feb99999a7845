/*
 * Appends timestamped log lines to one of two files in a PrintLog directory on external storage,
 * alternating so neither grows much past FILE_SIZE. Each call recomputes the directory from the
 * current storage state and picks a target file from the two files' lengths. A boolean preference,
 * isClearLog2, remembers that log2 must be emptied when log1 next fills. I/O failures are only
 * printed, so callers never see an exception.
 */
package com.printer.sdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 写日志信息到SD卡
 */
public class IOUtils {
	private static final String TAG = "yxz";
	private static String logDirPath;			// 日志文件保存目录
	/**
	 * Lengths are compared with <=, so a file under this size still takes a whole write and can
	 * end somewhat past it.
	 */
	private static final int FILE_SIZE = 10362880;	// 日志文件大小
	
	/**
	 * 将日志写入SD卡,两个日志文件超出大小时轮换清空
	 */
	public static void writeStrToSD(Context context, String logStr) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			logDirPath = null;
		} else {
			logDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() 
				+ File.separator + "PrintLog";
		}
		
		if (logDirPath == null) {
			return;
		}
		File logDir = new File(logDirPath);
		if (!logDir.exists()) {
			logDir.mkdirs();
		}

    	try {
			File log1 = new File(logDir, "log1.txt");
			File log2 = new File(logDir, "log2.txt");
			if (log1.length() <= FILE_SIZE) {
				FileOutputStream out = new FileOutputStream(log1, true);
				out.write(TimeUtils.getSystemTime().getBytes());
    			out.write((logStr + "\r\n").getBytes());
    			out.close();
			} else {
				// Set when log1 was last emptied; clearing log2 here lets it start fresh once the
				// refilled log1 overflows again.
				if (PrefUtils.getBoolean(context, "isClearLog2", false)) {
					FileOutputStream fout = new FileOutputStream(log2, false);
		    		fout.write("".getBytes());		// 清空内容
		    		fout.close();
		    		PrefUtils.setBoolean(context, "isClearLog2", false);
				}
				if (log2.length() <= FILE_SIZE) {
					FileOutputStream out = new FileOutputStream(log2, true);
					out.write(TimeUtils.getSystemTime().getBytes());
	    			out.write((logStr + "\r\n").getBytes());
	    			out.close();
				} else {
					// Both files are full: log1 is emptied and reused, and the flag is set so log2
					// gets emptied on the next log1 overflow.
					FileOutputStream fout = new FileOutputStream(log1, false);
		    		fout.write("".getBytes());		// 清空内容
		    		fout.close();
					FileOutputStream out = new FileOutputStream(log1, true);
					out.write(TimeUtils.getSystemTime().getBytes());
	    			out.write((logStr + "\r\n").getBytes());
	    			out.close();
	    			PrefUtils.setBoolean(context, "isClearLog2", true);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
