package com.printer.sdk;

import com.printer.sdk.PrinterConstants.PBarcodeType;

import java.nio.charset.StandardCharsets;

/**
 * 一维条码，getBarcodeData 给出整条 ESC/POS 指令 GS k m n d1...dn。
 */
public class Barcode {
	private final PBarcodeType barcodeType;
	private final String content;

	public Barcode(PBarcodeType barcodeType, String content) {
		this.barcodeType = barcodeType;
		this.content = content;
	}

	public byte[] getBarcodeData() {
		int m;
		String data = content;
		switch (barcodeType) {
			case UPC_A:
				m = 65;
				break;
			case UPC_E:
				m = 66;
				break;
			case JAN3_EAN13:
				m = 67;
				break;
			case JAN8_EAN8:
				m = 68;
				break;
			case CODE39:
				m = 69;
				break;
			case CODABAR:
				m = 71;
				break;
			case CODE93:
				m = 72;
				break;
			case JAN128:
				// CODE128 以 {B 选字符集，{1 为 FNC1
				m = 73;
				data = "{B{1" + content;
				break;
			default:
				m = 73;
				data = "{B" + content;
				break;
		}
		byte[] bytes = data.getBytes(StandardCharsets.US_ASCII);
		byte[] cmd = new byte[4 + bytes.length];
		cmd[0] = 0x1D;
		cmd[1] = 0x6B;
		cmd[2] = (byte) m;
		cmd[3] = (byte) bytes.length;
		System.arraycopy(bytes, 0, cmd, 4, bytes.length);
		return cmd;
	}
}
