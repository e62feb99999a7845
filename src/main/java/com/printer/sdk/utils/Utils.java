package com.printer.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.printer.sdk.PrinterConstants.LableFontSize;
import com.printer.sdk.PrinterConstants.PAlign;
import com.printer.wifidemo.bean.EastAsianWidth;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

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

	/** 显示宽度：全角字符 2，半角 1 */
	public static int getStringCharacterLength(String str) {
		return EastAsianWidth.visualLength(str);
	}

	/**
	 * 显示宽度不超过 width 的最长前缀的字符数。非空文本至少为 1（首字比 width 还宽时单独成行），表格才能逐行推进。
	 */
	public static int getSubLength(String str, int width) {
		if (str == null || str.isEmpty()) {
			return 0;
		}
		int length = EastAsianWidth.visualSubstring(str, width).length();
		return length > 0 ? length : str.offsetByCodePoints(0, 1);
	}

	/**
	 * CPCL 文本按区域宽度分行：键 0..n-1，值 [0] 为该行宽度（点，十进制字符串），[1] 为该行文字。
	 * 半角字符宽为字号的一半。height 不限制行数，由调用方排放。
	 */
	public static Map<Integer, String[]> dealContent(String text, int width, int height, LableFontSize fontSize) {
		// Size_16 .. Size_96: the name carries the size in dots
		int dots = Integer.parseInt(fontSize.name().substring("Size_".length()));
		return splitLines(text, width, dots / 2);
	}

	/**
	 * TSPL 文本（24 点阵字库，半角宽 12 点，乘水平放大倍数）按区域宽度分行，格式同 dealContent。
	 */
	public static Map<Integer, String[]> dealContentTL(String text, int width, int height, int extendX) {
		return splitLines(text, width, 12 * extendX);
	}

	private static Map<Integer, String[]> splitLines(String text, int width, int halfWidthDots) {
		Map<Integer, String[]> lines = new HashMap<>();
		String rest = text;
		while (!rest.isEmpty()) {
			int n = getSubLength(rest, width / halfWidthDots);
			String line = rest.substring(0, n);
			lines.put(lines.size(), new String[] { String.valueOf(getStringCharacterLength(line) * halfWidthDots), line });
			rest = rest.substring(n);
		}
		return lines;
	}

	/** ESC/POS 光栅位图：ESC a 对齐，GS v 0 点阵（1 为黑点），left 为左侧留白点数 */
	public static byte[] bitmap2PrinterBytes(Bitmap bitmap, PAlign alignType, int left) {
		return raster(greys(bitmap), bitmap.getWidth(), bitmap.getHeight(), alignType, left, 128);
	}

	/** 打印机的压缩光栅格式为厂商私有，按不压缩的光栅发送 */
	public static byte[] compressBitmap2PrinterBytes(Bitmap bitmap, PAlign alignType, int left) {
		return bitmap2PrinterBytes(bitmap, alignType, left);
	}

	/** 光栅位图，level（1-255）为黑白分界的灰度，其他值按 128 */
	public static byte[] originalBmpToPrintByte(Bitmap bitmap, PAlign alignType, int left, int level) {
		return raster(greys(bitmap), bitmap.getWidth(), bitmap.getHeight(), alignType, left,
				level > 0 && level < 256 ? level : 128);
	}

	/** 彩色图转灰度，误差扩散（Floyd-Steinberg）成黑白后按光栅发送；压缩同 compressBitmap2PrinterBytes */
	public static byte[] convertGreyImg(Bitmap bitmap, PAlign alignType, int left, boolean isCompress) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] grey = greys(bitmap);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * w + x;
				int value = grey[i] < 128 ? 0 : 255;
				int error = grey[i] - value;
				grey[i] = value;
				if (x + 1 < w) {
					grey[i + 1] += error * 7 / 16;
				}
				if (y + 1 < h) {
					if (x > 0) {
						grey[i + w - 1] += error * 3 / 16;
					}
					grey[i + w] += error * 5 / 16;
					if (x + 1 < w) {
						grey[i + w + 1] += error / 16;
					}
				}
			}
		}
		return raster(grey, w, h, alignType, left, 128);
	}

	/** ESC * 33 的 24 点双密度列格式，逐条带发送；compress 无对应的公开格式，未用 */
	public static byte[] bitmap2PrinterBytes_stylus_1B2A(Bitmap bitmap, int compress) {
		return columns(bitmap, 33, 24);
	}

	/** 针式打印机的 ESC * 1 的 8 点双密度列格式；compress、algoOffsetIndex 无对应的公开格式，未用 */
	public static byte[] bitmap2PrinterBytes_stylus(Bitmap bitmap, int compress, int algoOffsetIndex) {
		return columns(bitmap, 1, 8);
	}

	/** 每像素的灰度 0-255，透明处按白色 */
	private static int[] greys(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int grey = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
			pixels[i] = 255 - (255 - grey) * Color.alpha(c) / 255;
		}
		return pixels;
	}

	private static byte[] raster(int[] grey, int w, int h, PAlign alignType, int left, int threshold) {
		int widthBytes = (left + w + 7) / 8;
		byte[] data = new byte[11 + widthBytes * h];
		data[0] = 0x1B;
		data[1] = 0x61;
		data[2] = (byte) (alignType == PAlign.CENTER ? 1 : alignType == PAlign.END ? 2 : 0);
		data[3] = 0x1D;
		data[4] = 0x76;
		data[5] = 0x30;
		data[6] = 0x00;
		data[7] = (byte) (widthBytes % 256);
		data[8] = (byte) (widthBytes / 256);
		data[9] = (byte) (h % 256);
		data[10] = (byte) (h / 256);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (grey[y * w + x] < threshold) {
					int bit = left + x;
					data[11 + y * widthBytes + bit / 8] |= (byte) (0x80 >> (bit % 8));
				}
			}
		}
		return data;
	}

	/** ESC * m 列格式：每条带 dots 点高，ESC 3 24 行距，结束后 ESC 2 恢复默认行距 */
	private static byte[] columns(Bitmap bitmap, int m, int dots) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] grey = greys(bitmap);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x1B);
		out.write(0x33);
		out.write(24);
		for (int top = 0; top < h; top += dots) {
			out.write(0x1B);
			out.write(0x2A);
			out.write(m);
			out.write(w % 256);
			out.write(w / 256);
			for (int x = 0; x < w; x++) {
				for (int k = 0; k < dots / 8; k++) {
					int b = 0;
					for (int bit = 0; bit < 8; bit++) {
						int y = top + k * 8 + bit;
						if (y < h && grey[y * w + x] < 128) {
							b |= 0x80 >> bit;
						}
					}
					out.write(b);
				}
			}
			out.write(0x0A);
		}
		out.write(0x1B);
		out.write(0x32);
		return out.toByteArray();
	}
}
