package com.printer.wifidemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDeviceConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.Layout;
import android.text.TextPaint;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.printer.sdk.CanvasDrawPrint;
import com.printer.sdk.PrinterInstance;
import com.printer.sdk.utils.recordlog.ZLog;
import com.printer.wifidemo.bean.AlignedTable;
import com.printer.wifidemo.bean.PrinterState;
import com.printer.wifidemo.utils.PrefUtils;
import com.printer.wifidemo.utils.Printer;
import com.printer.wifidemo.utils.PrinterBitmapParser;
import com.printer.wifidemo.utils.PrinterUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInPrinter;

/** Profile tab (language, printer log), the Shortcut tab's Bluetooth entry, the Print tab's cards. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfilePrintTest {
	private StandInPrinter standIn;

	@After
	public void tearDown() {
		if (PrinterInstance.mPrinter != null) {
			PrinterInstance.mPrinter.closeConnection();
		}
		if (standIn != null) {
			standIn.close();
		}
		PrinterState.clear();
		PrinterState.lastConnectType = "";
		SettingActivity.isConnected = false;
	}

	private static MainActivity launchOnTab(Intent intent, int tab) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
		activity.getSupportFragmentManager().executePendingTransactions();
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// drops the start-up permission request
		}
		return activity;
	}

	/**
	 * Connects PrinterInstance to the stand-in on 127.0.0.1 as SimpleConnectActivity does (on a
	 * port of its own: these tests don't go through that screen) and sets the connected flags.
	 */
	private PrinterInstance connect(String type) throws Exception {
		standIn = new StandInPrinter(0).start();
		PrinterInstance printer = PrinterInstance.getPrinterInstance("127.0.0.1", standIn.port(), new Handler(Looper.getMainLooper()));
		assertTrue(printer.openConnection());
		PrinterState.isConnected = true;
		SettingActivity.isConnected = true;
		PrinterState.lastConnectType = type;
		return printer;
	}

	@Test
	public void choosingChineseSavesItAndTheRelaunchedAppShowsChinese() {
		MainActivity activity = launchOnTab(null, R.id.nav_profile);
		assertEquals("Me", activity.getString(R.string.tab_me));
		activity.findViewById(R.id.card_language).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("zh", PrefUtils.getString(activity, "app_language", "system"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		Intent relaunch = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());

		MainActivity relaunched = launchOnTab(relaunch, R.id.nav_profile);
		BottomNavigationView nav = relaunched.findViewById(R.id.bottom_navigation);
		assertEquals("我的", nav.getMenu().findItem(R.id.nav_profile).getTitle().toString());
		assertEquals("请先连接打印机", relaunched.getString(R.string.toast_connect_printer_first));
	}

	@Test
	public void printerLogRadioSwitchesFileLoggingAndIsSaved() throws Exception {
		MainActivity activity = launchOnTab(null, R.id.nav_profile);
		RadioButton open = activity.findViewById(R.id.rb_log_open);
		assertTrue(open.isChecked());
		File log = new File(Environment.getExternalStorageDirectory(), "SPRT_LOGS/log_"
				+ new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".txt");

		activity.findViewById(R.id.rb_log_close).performClick();
		assertEquals(1, PrefUtils.getInt(activity, "printerlog", 0));
		ZLog.i("ProfilePrintTest", "while-off");
		open.performClick();
		assertEquals(0, PrefUtils.getInt(activity, "printerlog", 1));
		ZLog.i("ProfilePrintTest", "while-on");

		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertFalse(text.contains("while-off"));
		assertTrue(text.contains("while-on"));
	}

	@Test
	public void bluetoothShortcutOpensWifiSettingsOnlyOverABluetoothLink() throws Exception {
		MainActivity activity = launchOnTab(null, R.id.nav_shortcut);
		connect("WIFI");
		activity.findViewById(R.id.card_bluetooth_network).performClick();
		assertEquals(activity.getString(R.string.toast_use_bluetooth_for_network), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		PrinterState.lastConnectType = "BLUETOOTH";
		activity.findViewById(R.id.card_bluetooth_network).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DeviceConfigActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("WIFI", started.getStringExtra("CONFIG_TYPE"));
	}

	@Test
	public void eachPrintCardPrintsOnTheConnectedPrinter() throws Exception {
		MainActivity activity = launchOnTab(null, R.id.nav_print);
		int[] cards = {R.id.ll_lable_print, R.id.btn_print_note, R.id.btn_print_table_to_bitmap, R.id.btn_canvas_print};
		for (int card : cards) {
			ShadowToast.reset();
			activity.findViewById(card).performClick();
			assertEquals(activity.getString(R.string.toast_connect_printer_first), ShadowToast.getTextOfLatestToast());
		}

		connect("WIFI");
		activity.findViewById(R.id.ll_lable_print).performClick();
		String label = new String(awaitPrint("! 0 200 200 480 1\r\nPAGE-WIDTH 600\r\n"), StandardCharsets.US_ASCII);
		assertTrue(label.endsWith("PRINT\r\n"));

		activity.findViewById(R.id.btn_print_note).performClick();
		String invoice = new String(awaitPrint("\u0010\u0005\u0001"), StandardCharsets.UTF_8);
		assertTrue(invoice.startsWith("\u0010\u0005\u0001      \u0ec3\u0e9a\u0ec0\u0e81\u0eb1\u0e9a"));
		assertTrue(invoice.contains("TAX INVOICE\n"));
		assertTrue(invoice.contains("PRICE"));

		activity.findViewById(R.id.btn_print_table_to_bitmap).performClick();
		assertRasterWithInk(awaitPrint("\u001b\u0061\u0001\u001d\u0076\u0030\u0000"));

		activity.findViewById(R.id.btn_canvas_print).performClick();
		byte[] canvas = awaitPrint("\u001b\u0061\u0000\u001d\u0076\u0030\u0000");
		assertEquals(72, canvas[7]); // the canvas page is 576 dots wide
		assertRasterWithInk(canvas);
	}

	/** Waits for head, then until the printer has received nothing more for 300 ms; returns what it got. */
	private byte[] awaitPrint(String head) throws Exception {
		assertTrue(standIn.awaitReceived(head.getBytes(StandardCharsets.ISO_8859_1), 5000));
		int seen;
		do {
			seen = standIn.received().length;
			Thread.sleep(300);
		} while (standIn.received().length != seen);
		byte[] r = standIn.received();
		standIn.clearReceived();
		return r;
	}

	/** r is one GS v 0 raster, whole, with something drawn on it. */
	private static void assertRasterWithInk(byte[] r) {
		assertEquals(11 + (r[7] & 0xFF | (r[8] & 0xFF) << 8) * (r[9] & 0xFF | (r[10] & 0xFF) << 8), r.length);
		int ink = 0;
		for (int i = 11; i < r.length; i++) {
			ink += Integer.bitCount(r[i] & 0xFF);
		}
		assertTrue(ink > 100);
	}

	@Test
	public void bitmapParserReadsBackTheFramesOfPrinthorizontalLine() throws Exception {
		PrinterInstance printer = connect("WIFI");
		// 576 dots, 3 rows, not reversed, dashed: FF 00 FF 00 ... per row
		printer.printhorizontalLine(576, 3, false, 8);
		long end = System.currentTimeMillis() + 5000;
		while (standIn.received().length < 3 * 76 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		Bitmap bitmap = PrinterBitmapParser.parseToBitmap(standIn.received());
		assertNotNull(bitmap);
		assertEquals(576, bitmap.getWidth());
		assertEquals(3, bitmap.getHeight());
		for (int y = 0; y < 3; y++) {
			assertEquals(Color.BLACK, bitmap.getPixel(0, y));
			assertEquals(Color.BLACK, bitmap.getPixel(7, y));
			assertEquals(Color.WHITE, bitmap.getPixel(8, y));
			assertEquals(Color.BLACK, bitmap.getPixel(575 - 8, y));
			assertEquals(Color.WHITE, bitmap.getPixel(575, y));
		}
	}

	@Test
	public void usbPrinterSetFontSendsBoldAndUnderlineWithTheirOwnCommands() throws Exception {
		Printer printer = ConnectTest.attachUsbPrinter();
		try {
			assertTrue(printer.openUSB());
			printer.setFont(1, 1, 1, 1, 0);
			printer.printText("A");
			UsbDeviceConnection connection = ReflectionHelpers.getField(printer, "connection");
			InputStream out = shadowOf(connection).getOutgoingDataStream();
			byte[] sent = new byte[out.available()];
			out.read(sent);
			assertEquals("[27, 69, 1, 27, 45, 1, 29, 33, 17, 65]", Arrays.toString(sent));
		} finally {
			printer.close();
			Printer.mPrinter = null;
		}
	}

	@Test
	public void alignedTableKeepsItsColumns() {
		// no header; Thai SARA AA (U+0E32) and SARA AM (U+0E33) are spacing letters, 1 wide each, so the cell wraps at 2
		AlignedTable thai = new AlignedTable(null, ",", new int[] {2, 2}, 0, 0);
		thai.addRow("\u0e01\u0e32\u0e01\u0e33,ab");
		assertEquals("\u0e01\u0e32ab\n\u0e01\u0e33  \n", thai.getTableText());
		// a header with trailing empty fields and a width for every cell of the rows
		AlignedTable wide = new AlignedTable("a,b,,", ",", new int[] {2, 2, 2, 2}, 0, 0);
		wide.setColumnAlign(3, AlignedTable.Align.RIGHT);
		wide.addRow("1,2,3,4");
		assertEquals("a b     \n1 2 3  4\n", wide.getTableText());
	}

	@Test
	public void canvasTableGivesColumnsWithoutWidthTheRestOfThePage() {
		CanvasDrawPrint canvas = new CanvasDrawPrint();
		canvas.SetPageMode(576, 100);
		TextPaint paint = new TextPaint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(24);
		Layout.Alignment left = Layout.Alignment.ALIGN_NORMAL;
		// widths for 2 of 4 columns: the last two share the 192 dots left, the last one ends at the page's edge
		Bitmap bitmap = PrinterUtils.createDynamicTableContentBitmap(canvas, new String[][] {{"", "", "", "88"}}, 4, 4,
				new int[] {288, 96}, new Layout.Alignment[] {left, left, left, Layout.Alignment.ALIGN_OPPOSITE}, paint);
		int ink = 0;
		for (int x = 480; x < 576; x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				ink += bitmap.getPixel(x, y) == Color.WHITE ? 0 : 1;
			}
		}
		assertTrue(ink > 0);
	}
}
