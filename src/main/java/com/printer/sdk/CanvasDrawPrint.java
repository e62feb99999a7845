package com.printer.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.google.zxing.EncodeHintType;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class CanvasDrawPrint {

	/**
	 * Width of the document.
	 */
	private int width;
	/**
	 * Height of the document.
	 */
	private int height;

	/**
	 * Current text line position on the canvas.
	 */
	private float currentY;

	/**
	 * Handles for the canvas and text directions on the canvas.
	 */
	private Canvas canvas;
	private Paint mPaint;
	private Bitmap bitmap;

	/**
	 * Is there a newline when the number of characters in a line exceeds the
	 * document width?
	 */
	private boolean textExceedNewLine = true;

	/**
	 * Whether to use keywords for word breaks.
	 */
	private boolean useSplit = false;

	/**
	 * Whether to align text to the right.
	 */
	private boolean textAlignRight = false;

	/**
	 * The keyword for word breaks.
	 */
	private String splitStr = " ";

	private float length = 0;

	/**
	 * Get text line height.
	 */
	private float getFontHeight() {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Rounded up so stacked lines never overlap.
		return (float) Math.ceil(fm.bottom - fm.top);
	}

	/**
	 * Get the y-coordinate for drawing a text line whose top is at the given
	 * position.
	 */
	private float getFontY(float y) {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Baseline for a line whose top is at y. fm.top is negative, so with top -30 a line at
		// y=10 gets its baseline at 40.
		return (float) Math.ceil(y - fm.top);
	}

	/**
	 * Get the text width.
	 */
	private float getTextWidth(String text) {
		return mPaint.measureText(text);
	}

	/**
	 * Get the valid bits of the current string in the following ways to get the
	 * number of characters to be captured: according to the amount of a
	 * character width, character length / width = capture length / required
	 * width Capture length = character length * required width / width.Then
	 * determine the string capture length is longer than 0 and the capture
	 * length is longer than the required length, if so cut it back again.
	 * When the cut string fits and keyword splitting is enabled, cut at the
	 * last match of the selected keyword.
	 */
	private int getValidStringPos(String data, int blank) {
		int charLength = data.length();
		float strWidth = getTextWidth(data);
		// The estimate can leave the string too wide because character widths differ, so the cut
		// repeats until it fits. Empty input measures 0 and returns 0.
		while (strWidth > 0 && strWidth > blank) {
			// Cutting the required length according to the known characters
			// length and width.
			charLength = (int) (charLength * blank / strWidth);
			data = data.substring(0, charLength);
			strWidth = getTextWidth(data);
			if (strWidth <= blank) {
				// Cutting the match of the selected keyword.
				if (useSplit && data.contains(splitStr)
						&& data.lastIndexOf(splitStr) != 0) {
					// The match at index 0 is skipped so a line is never cut to zero characters.
					// The keyword itself stays at the start of the next line.
					charLength = data.lastIndexOf(splitStr);
				}
				return charLength;
			}
		}
		// Text that already fits is returned whole.
		return data.length();
	}

	private void initCanvas() {
		// ARGB_4444 uses 16 bits per pixel. The bitmap is replaced on every SetPageMode, so
		// earlier drawing is dropped.
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		canvas = new Canvas(bitmap);
		// Areas that are never drawn stay white.
		canvas.drawColor(Color.WHITE);
	}

	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
	}

	/**
	 * 绘制方框
	 * 
	 * @param left
	 *            左上角
	 * @param top
	 *            左上角
	 * @param right
	 *            右下角
	 * @param bottom
	 *            右下角
	 * @param width
	 *            绘制线宽
	 */
	public void PrintBox(int left, int top, int right, int bottom,
			int width) {
		// Failures are not rethrown. The callback, if one is set, receives the constant for the
		// kind of element.
		try {
			// Stroke width stays on the shared paint and affects later drawing until set again.
			mPaint.setStrokeWidth(width);
			canvas.drawRect(left, top, right, bottom, mPaint);
			float lowerY;
			// The rectangle may be given with top below bottom, so the larger y is taken as its
			// lower edge.
			if (top <= bottom) {
				lowerY = bottom;
			} else {
				lowerY = top;
			}
			// length keeps the lowest y drawn so far. It does not include half the stroke width.
			if (length < lowerY) {
				length = lowerY;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mCanvasDrawBack != null) {
				mCanvasDrawBack.resultsBack(BOX);
			}
		}
	}

	/**
	 * Print Barcode.
	 * @param codeFormat
	 *            Code Format.
	 * @param printPaperX
	 *            起点X
	 * @param printPaperY
	 *            起点Y
	 * @param width
	 *            the image width.
	 * @param height
	 *            the image height.
	 * @param showText
	 *            Show barcode value on image.
	 * @param data
	 *            the data
	 */
	public void PrintCode(int codeFormat, int printPaperX, int printPaperY,
                          int width, int height, boolean showText, String data) {
		try {

			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.MARGIN, 0);
			Bitmap map = BarcodeCreater.createCode(true,
					codeFormat, data, width, height, 0, hints);
			if (showText) {
				// The caption is added before placing, so its height counts toward length.
				map = BarcodeCreater.showContent(map, data);
			}
			PrintPicture(printPaperX, printPaperY, map);
		} catch (Exception e) {
			e.printStackTrace();
			if (mCanvasDrawBack != null) {
				mCanvasDrawBack.resultsBack(ONE_DIMENSION_CODE);
			}
		}
	}

	/**
	 * 绘制直线
	 * 
	 * @param startX
	 *            起点X
	 * @param startY
	 *            起点Y
	 * @param stopX
	 *            终点X
	 * @param stopY
	 *            终点Y
	 * @param width
	 *            绘制线宽
	 */
	public void PrintLine(int startX, int startY, int stopX, int stopY,
			int width) {
		try {
			mPaint.setStrokeWidth(width);
			canvas.drawLine(startX, startY, stopX, stopY, mPaint);

			float lowerY;
			if (startY <= stopY) {
				lowerY = stopY;
			} else {
				lowerY = startY;
			}
			if (length < lowerY) {
				length = lowerY;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mCanvasDrawBack != null) {
				mCanvasDrawBack.resultsBack(LINE);
			}
		}
	}

	/**
	 * Print Professional PDF417 Code
	 * 
	 * @param printPaperX
	 *            起点X
	 * @param printPaperY
	 *            起点Y
	 * @param width
	 *            宽
	 * @param height
	 *            高
	 * @param plRow
	 *            the rows of data.
	 * @param plColumn
	 *            the columns of data.
	 * @param errorCod
	 *            error correction level.
	 * @param strData
	 *            the data
	 */
	public void PrintPDFCode(int printPaperX, int printPaperY, int width,
                             int height, int plRow, int plColumn, int errorCod, String strData) {
		try {
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			// Equal minimum and maximum values fix the symbol at exactly plColumn columns and
			// plRow rows.
			hints.put(EncodeHintType.PDF417_DIMENSIONS, new Dimensions(plColumn, plColumn, plRow, plRow));
			// The level is passed as a raw int, not an enum.
			hints.put(EncodeHintType.ERROR_CORRECTION, errorCod);
			hints.put(EncodeHintType.MARGIN, 0);
			Bitmap map = BarcodeCreater.createCode(false,
					1, strData, width, height, 10, hints);
			PrintPicture(printPaperX, printPaperY, map);
		} catch (Exception e) {
			e.printStackTrace();
			if (mCanvasDrawBack != null) {
				mCanvasDrawBack.resultsBack(PDF417_PROFESSIONAL);
			}
		}
	}

	/**
	 * 绘制
	 * 
	 * @param printPaperX
	 *            起点X
	 * @param printPaperY
	 *            起点Y
	 * @param bitmap
	 *            图片
	 */
	public void PrintPicture(int printPaperX, int printPaperY,
			Bitmap bitmap) {
		// A null bitmap is skipped without any callback.
		if (bitmap != null) {
			try {

				canvas.drawBitmap(bitmap, printPaperX, printPaperY, null);
				// Later drawing can read currentY as the bottom of the image.
				currentY = printPaperY + bitmap.getHeight();
				if (length < currentY) {
					length = currentY;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mCanvasDrawBack != null) {
					mCanvasDrawBack.resultsBack(IMG);
				}
			}
		}
	}

	/**
	 * Print Professional QR Code
	 * 
	 * @param printPaperX
	 *            起点X
	 * @param printPaperY
	 *            起点Y
	 * @param width
	 *            宽
	 * @param height
	 *            高
	 * @param margin
	 *            margin.
	 * @param model
	 *            model.
	 * @param errorCorre
	 *            error correction level.
	 * @param strData
	 *            the data
	 */
	public void PrintQRCode(int printPaperX, int printPaperY, int width,
                            int height, int margin, int model, int errorCorre, String strData) {

		try {
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			// Values 0, 1 and 2 select L, M and Q. Any other value, including negatives, selects
			// H.
			if (errorCorre == 0) {
				hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
			} else if (errorCorre == 1) {
				hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
			} else if (errorCorre == 2) {
				hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
			} else {
				hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			}
			// model is used as the QR version.
			hints.put(EncodeHintType.QR_VERSION, model);
			hints.put(EncodeHintType.MARGIN, 0);

			Bitmap map = BarcodeCreater.createCode(false, 0,
					strData, width, height, margin, hints);
			PrintPicture(printPaperX, printPaperY, map);

		} catch (Exception e) {
			e.printStackTrace();
			if (mCanvasDrawBack != null) {
				mCanvasDrawBack.resultsBack(QRCODE_PROFESSIONAL);
			}
		}

	}

	/**
	 * Print Text.
	 * @param printPaperX
	 *            X坐标
	 * @param printPaperY
	 *            Y坐标
	 * @param fontName
	 *            assets中的字体文件名, 为空时使用默认字体
	 * @param fontSize
	 *            字体大小
	 * @param bold
	 *            字体粗体
	 * @param underline
	 *            字体下划线
	 * @param scaleWidth
	 *            X方向倾斜
	 * @param data
	 *            字串
	 * @param context
	 *            前后文
	 */
	public void PrintText(int printPaperX, int printPaperY, String fontName,
                          int fontSize, boolean bold, boolean underline, float scaleWidth,
                          String data, Context context) {
		try {
			Typeface tf = Typeface.DEFAULT;
			// A null or empty name keeps the default typeface. The font file is loaded again on
			// every call.
			if (!TextUtils.isEmpty(fontName)) {
				tf = Typeface.createFromAsset(context.getAssets(), fontName);
			}

			mPaint.setTypeface(tf);
			mPaint.setTextSize(fontSize);
			mPaint.setFakeBoldText(bold);
			mPaint.setUnderlineText(underline);
			mPaint.setTextSkewX(scaleWidth);

			// 当前行字符长度
			int charLength = 0;
			// Lines run from printPaperX to the right page edge.
			int lineWidth = width - printPaperX;
			float strWidth = getTextWidth(data);

			// When set to inner-line.
			if (textExceedNewLine) {
				// 右对齐时为上一行的宽度, 左对齐时保持为0
				float textWidth = 0;
				// 绘制文字
				while (true) {
					charLength = getValidStringPos(data, lineWidth);
					// The loop ends when getValidStringPos returns 0, which includes when all text
					// is drawn, or when the remaining-width estimate is no longer above zero.
					if (charLength <= 0 || !(strWidth > 0)) {
						break;
					}
					String line = data.substring(0, charLength);
					// True if set the text right align.
					if (textAlignRight) {
						textWidth = getTextWidth(line);
						// The x position is width - textWidth, so the line ends at the right page edge.
						canvas.drawText(line, printPaperX + (lineWidth - textWidth),
								getFontY(printPaperY), mPaint);
					} else {
						canvas.drawText(line,
								printPaperX, getFontY(printPaperY), mPaint);
					}

					// 去除已经绘制的字符串
					data = data.substring(charLength, data.length());

					// Each line takes its own drawn width from the estimate.
					strWidth -= getTextWidth(line);
					printPaperY += getFontHeight();
					currentY = printPaperY;
				}
			} else {
				// Without wrapping, the whole string goes on one line, even past the page edge.
				if (textAlignRight) {
					float textWidth = getTextWidth(data);
					canvas.drawText(data, printPaperX + (lineWidth - textWidth),
							getFontY(printPaperY), mPaint);
				} else {
					canvas.drawText(data, printPaperX,
							getFontY(printPaperY), mPaint);
				}
				currentY = printPaperY + getFontHeight();
			}
			if (length < currentY) {
				length = currentY;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mCanvasDrawBack != null) {
				mCanvasDrawBack.resultsBack(TEXT);
			}
		}

	}

	/**
	 * 启用页模式
	 * 
	 * @param width
	 *            纸宽
	 * @param height
	 *            纸高
	 */
	public void SetPageMode(int width, int height) {
		// This must run before any drawing, because canvas and mPaint are null until then. A
		// drawing call made earlier fails and is reported only through the callback, and
		// setPaintStyle throws.
		this.width = width;
		this.height = height;
		this.length = 0;
		initCanvas();
		// A new paint resets style, stroke width and text settings from earlier calls.
		initPaint();
	}

	public Bitmap getCanvasImage() {
		return bitmap;
	}

	public int getLength() {
		// Adds a fixed 10 px below the lowest drawn content.
		return (int) (length + 10);
	}

	private CanvasDrawBack mCanvasDrawBack;

	public void setCanvasDrawBack(CanvasDrawBack back) {
		this.mCanvasDrawBack = back;
	}

	public interface CanvasDrawBack {
		public void resultsBack(int model);
	}

	/**
	 * These codes are passed to CanvasDrawBack.resultsBack when an element fails to draw. They are
	 * public and not final, so they can be reassigned.
	 */
	public static int LINE = 1;// 绘制线段
	public static int BOX = 2;// 绘制方框
	public static int TEXT = 3;// 绘制文字
	public static int PDF417_PROFESSIONAL = 4;// 专业版PDF417
	public static int PDF417_ORDINARY = 5;// 普通版PDF417
	public static int QRCODE_PROFESSIONAL = 6;// 专业版QRCode
	public static int QRCODE_ORDINARY = 7;// 普通版QRCode
	public static int ONE_DIMENSION_CODE = 8;// 一维码
	public static int IMG = 9;// 普通位图

	/**
	 * 设置画笔风格
	 */
	public void setPaintStyle(Paint.Style style) {
		// The style is kept on the shared paint, so a fill style also fills boxes drawn later.
		mPaint.setStyle(style);
	}

	/**
	 * 设置文字超过一行是否自动换行.
	 */
	public void setTextExceedNewLine(boolean textExceedNewLine) {
		this.textExceedNewLine = textExceedNewLine;
	}

	/**
	 * 设置是否按照关键字换行.
	 */
	public void setUseSplit(boolean useSplit) {
		this.useSplit = useSplit;
	}

	/**
	 * 设置文字右对齐.
	 */
	public void setTextAlignRight(boolean align) {
		this.textAlignRight = align;
	}

	/**
	 * Print Ordinary PDF417 Code
	 * 
	 * @param printPaperX
	 *            起点X
	 * @param printPaperY
	 *            起点Y
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @param strData
	 *            the Data
	 */
	public void PrintPDFCode(int printPaperX, int printPaperY, int width,
                             int height, String strData) {
		try {
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.MARGIN, 0);
			Bitmap codeB = BarcodeCreater.createCode(true,
					1, strData, width, height, 0, hints);
			PrintPicture(printPaperX, printPaperY, codeB);
		} catch (Exception e) {
			e.printStackTrace();
			if (mCanvasDrawBack != null) {
				mCanvasDrawBack.resultsBack(PDF417_ORDINARY);
			}
		}

	}

	/**
	 * Print QR Code
	 * 
	 * @param printPaperX
	 *            startX
	 * @param printPaperY
	 *            startY
	 * @param nWidthX
	 *            X direction
	 * @param nWidthY
	 *            Y direction
	 * @param strData
	 *            content
	 */
	public void PrintQRCode(int printPaperX, int printPaperY, int nWidthX,
                            int nWidthY, String strData) {

		try {

			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.MARGIN, 0);

			Bitmap map = BarcodeCreater.createCode(false, 0,
					strData, nWidthX, nWidthY, 0, hints);
			PrintPicture(printPaperX, printPaperY, map);
		} catch (Exception e) {
			e.printStackTrace();
			if (mCanvasDrawBack != null) {
				mCanvasDrawBack.resultsBack(QRCODE_ORDINARY);
			}
		}
	}
}
