package com.printer.sdk.utils;

public class Utils {
	/** The first len bytes of src as upper-case hex pairs separated by spaces. */
	public static String bytesToHexString(byte[] src, int len) {
		StringBuilder sb = new StringBuilder();
		if (src == null) {
			return "";
		}
		for (int i = 0; i < Math.min(len, src.length); i++) {
			sb.append(String.format("%02X ", src[i] & 0xFF));
		}
		return sb.toString().trim();
	}
}
