package com.printer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.printer.sdk.PrinterConstants.LableFontSize;
import com.printer.sdk.PrinterConstants.LablePaperType;
import com.printer.sdk.PrinterConstants.PAlign;
import com.printer.sdk.PrinterConstants.PBarcodeType;
import com.printer.sdk.PrinterConstants.PRotate;
import com.printer.sdk.PrinterConstants.TwoDarCodeType;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInPrinter;

/** PrinterInstance over WiFiPort to the stand-in printer: what it receives, what it answers. */
@RunWith(RobolectricTestRunner.class)
public class PrinterInstanceTest {
	private static final Charset GBK = Charset.forName("gbk");
	/**
	 * A fresh server and connection are made for every test in connect and dropped in close.
	 */
	private StandInPrinter printer;
	private PrinterInstance pi;
	/**
	 * Collects one test's predicted bytes. JUnit builds a new test object per test, so it starts
	 * empty each time.
	 */
	private final ByteArrayOutputStream expected = new ByteArrayOutputStream();

	@Before
	public void connect() throws Exception {
		printer = new StandInPrinter(0).start();
		pi = PrinterInstance.getPrinterInstance("127.0.0.1", printer.port(), new Handler(Looper.getMainLooper()));
		assertTrue(pi.openConnection());
	}

	@After
	public void close() {
		pi.closeConnection();
		printer.close();
	}

	/**
	 * String parts are encoded as GBK and byte arrays are added as they are, in argument order.
	 */
	private void expect(Object... parts) {
		for (Object p : parts) {
			byte[] b = p instanceof String ? ((String) p).getBytes(GBK) : (byte[]) p;
			expected.write(b, 0, b.length);
		}
	}

	private void assertReceived() throws InterruptedException {
		// The wait's boolean is ignored: after a timeout the equality check still runs and shows
		// the difference as decoded text.
		printer.awaitReceived(expected.toByteArray(), 2000);
		assertEquals(new String(expected.toByteArray(), GBK), new String(printer.received(), GBK));
	}

	private static Bitmap black(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLACK);
		return b;
	}

	@Test
	public void textWithFontAndCut() throws Exception {
		pi.initPrinter();
		pi.setFont(0, 1, 1, 1, 0);
		pi.printText("小票\n");
		assertEquals(1, pi.sendBytesData(new byte[] { 0x0A }, 1000));
		pi.cutPaper(0x42, 0x10);
		// Expected order: ESC @ from initPrinter, ESC ! 0x08 and GS ! 0x11 from setFont, the GBK
		// text, the raw line feed, then GS V 0x42 0x10 from cutPaper.
		expect(new byte[] { 0x1B, 0x40, 0x1B, 0x21, 0x08, 0x1D, 0x21, 0x11 }, "小票\n",
				new byte[] { 0x0A, 0x1D, 0x56, 0x42, 0x10 });
		assertReceived();
	}

	@Test
	public void imageRasterHeaderAndSize() throws Exception {
		pi.printImage(black(12, 2), PAlign.CENTER, 0, false);
		// 12 dots -> 2 bytes a row, 2 rows; the 4 dots past the image stay white
		expect(new byte[] { 0x1B, 0x61, 0x01, 0x1D, 0x76, 0x30, 0x00, 0x02, 0x00, 0x02, 0x00,
				(byte) 0xFF, (byte) 0xF0, (byte) 0xFF, (byte) 0xF0 });
		assertReceived();
	}

	@Test
	public void barcodeQrAndTable() throws Exception {
		pi.printBarCode(new Barcode(PBarcodeType.CODE128, "123"));
		pi.drawQrCode(1, "中文", PRotate.Rotate_0, 2, 2);
		pi.printTable(new Table("a|中|b", "\\|", new int[] { 2, 2, 2 }, 0, 1));
		// CODE128 is sent as GS k 73 with length 5, which is the "{B" code-set prefix plus the
		// three digits.
		expect(new byte[] { 0x1D, 0x6B, 73, 5, '{', 'B', '1', '2', '3' },
				// QR data length counts the encoded bytes: 4 in gbk
				new byte[] { 0x1B, 0x61, 1, 0x1D, 0x5A, 2, 0x1B, 0x5A, 2, 'M', 5, 4, 0 }, "中文",
				new byte[] { 0x1B, 0x40 }, "a  中 b  \n");
		assertReceived();
	}

	@Test
	public void statusNormalPaperOutAndReadFailure() throws Exception {
		assertEquals(0, pi.getCurrentStatus());
		assertEquals(0, pi.getPrintingStatus(500));
		// After setStatus(1, 0x16), getDatas(1) returns that byte, and the printer has already
		// received the DLE EOT 1 query that asked for it.
		printer.setStatus(1, 0x16);
		assertEquals(0x16, pi.getDatas(1));
		assertTrue(printer.awaitReceived(new byte[] { 0x10, 0x04, 0x01 }, 0));
		printer.setStatus(4, 0x1E); // paper near end, and no completion reply read within the wait
		assertEquals(-7, pi.getPrintingStatus(0));
		printer.setStatus(4, 0x72);
		assertTrue(pi.isPaperOut());
		// A reply of -1 to query 2 makes getCurrentStatus return -1, the value the heartbeat
		// treats as a dropped link.
		printer.setStatus(2, -1);
		assertEquals(-1, pi.getCurrentStatus());
	}

	@Test
	public void cpclPage() throws Exception {
		pi.pageSetup(LablePaperType.Size_80mm, 600, 480);
		pi.drawText(10, 20, "品名", LableFontSize.Size_48, PRotate.Rotate_0, 0, 0, 1);
		pi.drawBarCode(0, 80, "1234567", PBarcodeType.JAN8_EAN8, 2, 60, PRotate.Rotate_0);
		pi.drawQrCode(10, 160, "abc", PRotate.Rotate_0, 4, 0);
		pi.drawGraphic(0, 300, black(8, 1));
		pi.print(PRotate.Rotate_0, 1);
		// Size_48 is sent as font 24 inside SETMAG 2 2 and SETMAG 0 0, and bold 1 wraps the text
		// in SETBOLD 1 and SETBOLD 0.
		expect("! 0 200 200 480 1\r\nPAGE-WIDTH 600\r\n",
				"SETMAG 2 2\r\nSETBOLD 1\r\nTEXT 24 0 10 20 品名\r\nSETBOLD 0\r\nSETMAG 0 0\r\n",
				"BARCODE EAN8 2 2 60 0 80 1234567\r\n", "BARCODE QR 10 160 M 2 U 4\r\nLA,abc\r\nENDQR\r\n",
				"CG 1 1 0 300 ", new byte[] { (byte) 0xFF, '\r', '\n' }, "FORM\r\nPRINT\r\n");
		assertReceived();
	}

	@Test
	public void areaTextUnderlineAndGraphicStayInTheirBlock() throws Exception {
		pi.drawBorder(2, 0, 0, 100, 100);
		// 48 dots wide: 4 half-width characters a line, each line under the same inverse block
		pi.drawText(10, 20, 58, 100, PAlign.START, PAlign.START, "abcdef", LableFontSize.Size_24, 0, 1, 0, 0, PRotate.Rotate_0);
		// centred across x 100-300, at the foot of y 50-150
		pi.drawGraphic(100, 50, 200, 100, PAlign.CENTER, PAlign.END, 8, 1, black(8, 1));
		// "abcdef" splits into "abcd" and "ef", 27 dots apart (y 20 then 47), and each line gets
		// the same INVERSE-LINE. The graphic lands at x 196, which is 100 + (200 - 8) / 2, and at
		// y 149, the block's last row (50 + 100 - 1).
		expect("BOX 0 0 100 100 2\r\n", "TEXT 24 0 10 20 abcd\r\n", "INVERSE-LINE 10 22 56 22 78\r\n",
				"TEXT 24 0 10 47 ef\r\n", "INVERSE-LINE 10 22 56 22 78\r\n", "EG 1 1 196 149 FF\r\n");
		assertReceived();
	}

	@Test
	public void tsplPage() throws Exception {
		pi.pageSetupTSPL(0, 400, 240);
		pi.setGAPTSPL(2, 0);
		pi.drawTextTSPL(10, 10, false, 1, 1, PRotate.Rotate_0, "品名");
		pi.drawBarCodeTSPL(10, 50, PBarcodeType.JAN3_EAN13, 60, true, PRotate.Rotate_0, 2, 2, "690123456789");
		pi.draw2DBarCodeTSPL(10, 150, TwoDarCodeType.QR, 1, 4, PRotate.Rotate_90, "abc");
		pi.drawBitmapTSPL(0, 0, 0, black(8, 1));
		pi.setPrinterTSPL(13, 1);
		pi.printTSPL(1, 1);
		// 400 x 240 dots come out as SIZE 50 mm,30 mm, which is 8 dots per mm.
		expect("SIZE 50 mm,30 mm\r\nGAP 2 mm,0 mm\r\n", "TEXT 10,10,\"TSS24.BF2\",0,1,1,\"品名\"\r\n",
				"BARCODE 10,50,\"EAN13\",60,1,0,2,2,\"690123456789\"\r\n", "QRCODE 10,150,M,4,A,90,\"abc\"\r\n",
				"BITMAP 0,0,1,1,0,", new byte[] { 0 }, "\r\n", "SET PEEL ON\r\n", "PRINT 1,1\r\n");
		assertReceived();
	}
}
