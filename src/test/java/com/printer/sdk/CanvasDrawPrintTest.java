/*
 * Robolectric tests with native graphics that draw on CanvasDrawPrint pages. One test checks which
 * row bands of the bitmap hold ink. The other sends a small page through PrinterInstance to a
 * StandInPrinter on localhost and looks for the raster header and the box bytes in what it
 * receives.
 */
package com.printer.sdk;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.printer.sdk.PrinterConstants.PAlign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInPrinter;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CanvasDrawPrintTest {
	/**
	 * True when any pixel in rows top to bottom-1, across the full width, is not pure white.
	 */
	private static boolean inked(Bitmap b, int top, int bottom) {
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				if (b.getPixel(x, y) != Color.WHITE) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void drawsTextAndQrCode() {
		CanvasDrawPrint print = new CanvasDrawPrint();
		print.SetPageMode(384, 200);
		// Size-24 text at y 0 should ink somewhere in rows 0-39, and the 100x100 QR at y 60 in
		// rows 60-159. The two asserts check those bands.
		print.PrintText(0, 0, null, 24, false, false, 0, "Total 12.00", RuntimeEnvironment.getApplication());
		print.PrintQRCode(0, 60, 100, 100, "abc");
		Bitmap page = print.getCanvasImage();
		assertTrue(inked(page, 0, 40));
		assertTrue(inked(page, 60, 160));

		// cut at characters, each line is narrower than the page
		print.SetPageMode(100, 200);
		print.PrintText(0, 0, null, 40, false, false, 0, "WWWWW", RuntimeEnvironment.getApplication());
		assertTrue(inked(print.getCanvasImage(), 110, 160)); // the third line, 2 W + 2 W + 1 W
	}

	@Test
	public void pagePrintsBlackDotsThroughPrinterInstance() throws Exception {
		StandInPrinter printer = new StandInPrinter(0).start();
		PrinterInstance pi = PrinterInstance.getPrinterInstance("127.0.0.1", printer.port(), new Handler(Looper.getMainLooper()));
		try {
			assertTrue(pi.openConnection());
			CanvasDrawPrint print = new CanvasDrawPrint();
			print.SetPageMode(64, 40);
			print.PrintText(0, 0, null, 24, false, false, 0, "Ab", RuntimeEnvironment.getApplication());
			print.PrintBox(40, 10, 60, 30, 2);
			pi.printImage(print.getCanvasImage(), PAlign.START, 0, false);
			// GS v 0: 8 bytes a row, 40 rows; rows 10-29 carry the box's dots 40-59 as FF FF F0 in bytes 5-7
			assertTrue(printer.awaitReceived(new byte[] { 0x1D, 0x76, 0x30, 0x00, 8, 0, 40, 0 }, 2000));
			assertTrue(printer.awaitReceived(new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xF0 }, 2000));
		} finally {
			pi.closeConnection();
			printer.close();
		}
	}
}
