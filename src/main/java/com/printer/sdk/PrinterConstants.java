package com.printer.sdk;

/**
 * 打印参数的枚举
 */
public class PrinterConstants {

	/** 标签字体尺寸（点） */
	public enum LableFontSize {
		Size_16, Size_24, Size_32, Size_48, Size_64, Size_72, Size_96
	}

	/** 标签纸宽度 */
	public enum LablePaperType {
		Size_58mm, Size_80mm, Size_100mm
	}

	/** 对齐方式：起始（左/上）、居中、末端（右/下） */
	public enum PAlign {
		START, CENTER, END
	}

	/** 条码类型 */
	public enum PBarcodeType {
		UPC_A, UPC_E, JAN3_EAN13, JAN8_EAN8, CODE39, CODE93, CODABAR, CODE128, JAN128
	}

	/** 旋转角度 */
	public enum PRotate {
		Rotate_0, Rotate_90, Rotate_180, Rotate_270
	}

	/** 二维码类型 */
	public enum TwoDarCodeType {
		QR, DMATRIX
	}
}
