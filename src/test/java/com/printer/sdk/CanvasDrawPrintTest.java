package com.printer.sdk;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CanvasDrawPrintTest {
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
		print.PrintText(0, 0, null, 24, false, false, 0, "Total 12.00", RuntimeEnvironment.getApplication());
		print.PrintQRCode(0, 60, 100, 100, "abc");
		Bitmap page = print.getCanvasImage();
		assertTrue(inked(page, 0, 40));
		assertTrue(inked(page, 60, 160));
	}
}
