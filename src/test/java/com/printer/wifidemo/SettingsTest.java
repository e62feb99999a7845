/*
 * Drives MainActivity and the screens it opens under Robolectric against a StandInPrinter on port
 * 9100, then checks the exact bytes that printer received. Each test first links through
 * connect(), which walks the header to SimpleConnectActivity and IpEditActivity and waits until
 * the model query has been answered. Saves end in awaitReconnect, which waits for the
 * auto-reconnect intent. Robolectric does not launch the activities the app starts, so open() and
 * next() take intents off the shadow queue and build them by hand, and results go back with
 * receiveResult. reset() clears the static connection flags after each test.
 */
package com.printer.wifidemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.printer.sdk.PrinterInstance;
import com.printer.wifidemo.bean.PrinterState;
import com.printer.wifidemo.global.GlobalContants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInPrinter;

/** Home cards, interface select, printer settings and the print test, against the stand-in printer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private StandInPrinter printer;

	@Before
	public void startPrinter() throws Exception {
		// A fresh printer for each test; reset closes it so the next test can bind port 9100
		// again.
		printer = new StandInPrinter(9100).start();
	}

	@After
	public void reset() {
		// The SDK's static printer outlives the test, so its link is closed here before the
		// printer socket goes away.
		if (PrinterInstance.mPrinter != null) {
			PrinterInstance.mPrinter.closeConnection();
		}
		printer.close();
		PrinterState.clear();
		// These statics survive between tests in one JVM; left set, the next test would start out
		// looking connected.
		PrinterState.lastConnectType = "";
		PrinterState.lastAddress = "";
		MainActivity.isPrinterConnected = false;
		SettingActivity.isConnected = false;
		SimpleConnectActivity.isConnected = false;
		GlobalContants.ISCONNECTED = false;
	}

	@Test
	public void configCardsAreGatedByTheConnectionAndShowWhatThePrinterSupports() throws Exception {
		printer.setModel("SP-WB80");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View wifiCard = main.findViewById(R.id.card_wifi_config);
		wifiCard.performClick();
		assertEquals(main.getString(R.string.toast_connect_printer_first), ShadowToast.getTextOfLatestToast());
		assertNull(next(main, DeviceConfigActivity.class));
		// With no link the click starts nothing but the toast, and the card is drawn at 0.4 alpha.
		assertEquals(0.4f, wifiCard.getAlpha(), 0.01);

		connect(main);
		assertEquals(1f, wifiCard.getAlpha(), 0.01);
		// With model SP-WB80 set above, the Wi-Fi card turns fully opaque after connecting while
		// the Ethernet card stays at 0.4.
		assertEquals(0.4f, main.findViewById(R.id.card_ethernet_config).getAlpha(), 0.01);
		wifiCard.performClick();
		assertEquals("WIFI", next(main, DeviceConfigActivity.class).getStringExtra("CONFIG_TYPE"));

		// settings card -> interface select -> the Bluetooth settings
		main.findViewById(R.id.card_setting).performClick();
		Activity select = open(main, InterfaceSelectActivity.class);
		select.findViewById(R.id.btn_bluetooth_config).performClick();
		Activity config = open(select, DeviceConfigActivity.class);
		assertEquals(View.VISIBLE, config.findViewById(R.id.card_bt).getVisibility());
		assertEquals(View.GONE, config.findViewById(R.id.card_general).getVisibility());
	}

	@Test
	public void generalSaveReachesThePrinterFramedThenReconnectsWithHeartbeat() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		connect(main);
		main.findViewById(R.id.card_general_config).performClick();
		Activity config = open(main, DeviceConfigActivity.class);
		((Spinner) config.findViewById(R.id.buzzer)).setSelection(2);
		((Spinner) config.findViewById(R.id.printDensity)).setSelection(3);
		// Spinner selections take effect only once the main looper runs, so layout() has to come
		// before the save click.
		layout();
		// Clearing here drops the bytes sent while connecting, so received() holds only what the
		// save sends.
		printer.clearReceived();
		config.findViewById(R.id.btn_set_general).performClick();

		// Waiting for the reconnect intent first makes sure the whole save has arrived before the
		// array comparison.
		Intent reconnect = awaitReconnect(config);
		// The whole stream is compared, so any extra byte sent during the reboot wait makes this
		// fail.
		assertArrayEquals(bytes(0x1B, 0x09, 0x1B, 0x1F, 0x01, 0x1B, 0xFD, 0x02, 0x1B, 0x15), printer.received());
		assertEquals(View.GONE, main.findViewById(R.id.rl_connection_status).getVisibility());

		// Built by hand from the captured intent, since Robolectric does not launch it.
		Activity connectScreen = Robolectric.buildActivity(SimpleConnectActivity.class, reconnect).setup().get();
		await(() -> PrinterState.isConnected);
		// 800 ms of looper time lets the screen's posted work run, which the isFinishing check
		// then depends on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertTrue(connectScreen.isFinishing());
		// Hands the screen's result code back to the config activity as the system would deliver
		// it.
		shadowOf(config).receiveResult(reconnect, shadowOf(connectScreen).getResultCode(), null);
		assertEquals(config.getString(R.string.msg_reconnect_success), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_connection_status).getVisibility());

		// the heartbeat runs again on the new link (status query 10 04 02)
		printer.clearReceived();
		// Five seconds of looper time lets the scheduled heartbeat fire; awaitReceived then allows
		// three real seconds for the query to cross the socket.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(printer.awaitReceived(bytes(0x10, 0x04, 0x02), 3000));
	}

	@Test
	public void wifiStaticIpSaveIsSentAndABadIpRefused() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		connect(main);
		main.findViewById(R.id.card_wifi_config).performClick();
		Activity config = open(main, DeviceConfigActivity.class);
		((Spinner) config.findViewById(R.id.sp_wifi_dhcp)).setSelection(1);
		layout();
		EditText ip = config.findViewById(R.id.et_wifi_ip);
		// The last octet 300 is above 255, so the save must be refused with the IP-format toast
		// and send nothing.
		ip.setText("127.0.0.300");
		((EditText) config.findViewById(R.id.et_wifi_mask)).setText("255.255.255.0");
		((EditText) config.findViewById(R.id.et_wifi_gw)).setText("127.0.0.1");
		printer.clearReceived();

		config.findViewById(R.id.btn_set_wifi).performClick();
		String refused = config.getString(R.string.error_ip_format);
		// The refusal toast may be posted rather than shown at once, so it is awaited.
		await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, printer.received().length);

		ip.setText("127.0.0.1");
		config.findViewById(R.id.btn_set_wifi).performClick();
		awaitReconnect(config);
		String ipText = "static,127.0.0.1,255.255.255.0,127.0.0.1";
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		expected.write(bytes(0x1B, 0x09, 0x1B, 0x42, 0x01, ipText.length()));
		expected.write(ipText.getBytes("UTF-8"));
		expected.write(bytes(0x1B, 0x15));
		assertArrayEquals(expected.toByteArray(), printer.received());
	}

	@Test
	public void testPrintButtonsSendTheirAssets() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		connect(main);
		main.findViewById(R.id.card_general_config).performClick();
		Activity config = open(main, DeviceConfigActivity.class);
		int[] buttons = {R.id.btn_print_test, R.id.btn_tspl_40x30_print_test, R.id.btn_tspl_75x130_print_test,
				R.id.btn_cpcl_76x130_print_test};
		String[] assets = {"en_escpos.bin", "tspl_40x30.bin", "tspl_75x130.bin", "cpcl_76x130.bin"};
		for (int i = 0; i < buttons.length; i++) {
			byte[] data;
			// The asset is read the same way here, so the expected bytes equal the file;
			// awaitReceived only needs them as one contiguous run.
			try (InputStream in = config.getAssets().open(assets[i])) {
				data = in.readAllBytes();
			}
			printer.clearReceived();
			config.findViewById(buttons[i]).performClick();
			// The asset name labels the failure, showing which button did not send its file.
			assertTrue(assets[i], printer.awaitReceived(data, 3000));
		}
	}

	@Test
	public void printTestScreenSendsSelfTestAndCuts() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		connect(main);
		main.findViewById(R.id.card_print_test).performClick();
		Activity test = open(main, PrintTestActivity.class);
		ListView list = test.findViewById(R.id.listView);
		// List item i must send commands[i], so the list order and this array have to stay in
		// step.
		byte[][] commands = {bytes(0x1D, 0x28, 0x41, 0x02, 0x00, 0x00, 0x02), bytes(0x1D, 0x56, 0x00),
				bytes(0x1D, 0x56, 0x01)};
		for (int i = 0; i < commands.length; i++) {
			printer.clearReceived();
			shadowOf(list).performItemClick(i);
			assertTrue(printer.awaitReceived(commands[i], 3000));
		}
	}

	/** Header -> SimpleConnectActivity -> Wi-Fi, the IP entry answering 127.0.0.1; waits for the model query. */
	private static void connect(MainActivity main) throws Exception {
		main.findViewById(R.id.fl_printer_status).performClick();
		Activity connectScreen = open(main, SimpleConnectActivity.class);
		connectScreen.findViewById(R.id.btn_wifi).performClick();
		// IpEditActivity is never launched; its result is supplied directly with the loopback
		// address.
		Intent ipEntry = next(connectScreen, IpEditActivity.class);
		shadowOf(connectScreen).receiveResult(ipEntry, Activity.RESULT_OK,
				new Intent().putExtra("ip_address", "127.0.0.1"));
		// An empty model name means the model query has not been answered yet, so the link is not
		// ready.
		await(() -> !PrinterState.modelName.isEmpty());
	}

	/** Runs a save's reboot wait; returns the auto-reconnect intent for SimpleConnectActivity. */
	private static Intent awaitReconnect(Activity config) throws Exception {
		// A one-element array lets the lambda store the intent, since a lambda can only capture
		// effectively final locals.
		Intent[] found = new Intent[1];
		await(() -> (found[0] = next(config, SimpleConnectActivity.class)) != null);
		Intent intent = found[0];
		assertTrue(intent.getBooleanExtra("auto_reconnect", false));
		assertEquals("127.0.0.1", intent.getStringExtra("reconnect_address"));
		return intent;
	}

	/**
	 * Drains the activity's started-intent queue until one names cls; intents passed over are
	 * dropped for good, and null comes back when none matches.
	 */
	private static Intent next(Activity from, Class<?> cls) {
		Intent intent;
		while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
				return intent;
			}
		}
		return null;
	}

	/**
	 * The layout pass lets the new activity's posted setup and spinner callbacks run before the
	 * test touches it.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		T activity = Robolectric.buildActivity(cls, next(from, cls)).setup().get();
		layout();
		return activity;
	}

	/** Lets pending layout (spinner selections) and posted work run. */
	private static void layout() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Each round idles the main looper so posted work runs, then sleeps 20 ms of real time so
	 * socket threads can progress; after 10 s it fails with "timed out".
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * The cast keeps the low 8 bits, so 0xFD becomes -3, matching the signed bytes the printer
	 * records.
	 */
	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			b[i] = (byte) values[i];
		}
		return b;
	}
}
