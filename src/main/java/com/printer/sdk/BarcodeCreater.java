package com.printer.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.printer.sdk.zxing.WriterException;

import java.util.Hashtable;

/**
 * 条码位图：QR码、PDF417和一维码，由 com.google.zxing 编码。
 */
public class BarcodeCreater {
	/** format 号：0 QR码，1 PDF417，2 起依次为 PBarcodeType 的一维码 */
	private static final BarcodeFormat[] FORMATS = { BarcodeFormat.QR_CODE, BarcodeFormat.PDF_417,
			BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
			BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.CODE_128 };

	/** 条码下方文字的字号 */
	private static final int CAPTION_SIZE = 24;

	/**
	 * @param isDefault 调用方的标记（一维码和普通PDF417为true，QR码和专业PDF417为false），编码只看 format
	 * @param format 见 FORMATS
	 * @param margin 四周留白（像素）
	 */
	public static Bitmap createCode(boolean isDefault, int format, String contents, int width, int height,
			int margin, Hashtable<EncodeHintType, Object> hints) {
		BitMatrix matrix;
		try {
			matrix = new MultiFormatWriter().encode(contents, FORMATS[format], width, height, hints);
		} catch (com.google.zxing.WriterException e) {
			throw new WriterException(e);
		}
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w + 2 * margin, h + 2 * margin, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		bitmap.setPixels(pixels, 0, w, margin, margin, w, h);
		return bitmap;
	}

	/** 在条码下方加一行居中的内容文字，返回加高后的位图 */
	public static Bitmap showContent(Bitmap code, String content) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(CAPTION_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		int textHeight = (int) Math.ceil(fm.bottom - fm.top);
		Bitmap bitmap = Bitmap.createBitmap(code.getWidth(), code.getHeight() + textHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(code, 0, 0, null);
		canvas.drawText(content, code.getWidth() / 2f, code.getHeight() - fm.top, paint);
		return bitmap;
	}
}
