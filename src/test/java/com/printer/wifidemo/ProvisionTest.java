/*
 * Tests the Wi-Fi provisioning flows against a StandInPrinter reached over UDP on loopback: QR
 * codes that open the wizard, the wizard's exchange and its failure view, the hotspot search that
 * opens it at step 2, and the manual mode reached through the guide. setUp points
 * WifiConfigActivity's static host and port at the printer, grants camera and location
 * permissions, enables GPS and Wi-Fi, and fills the shadow WifiManager with the current network
 * "Office", four scan results and DHCP info. joinNetwork() plays the radio, answering the wizard's
 * network requests one at a time and in order, and await() polls while idling the main looper.
 * tearDown resets the statics for the tests that follow.
 */
package com.printer.wifidemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.king.zxing.CameraScan;
import com.king.zxing.CaptureActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.StandInPrinter;

/** QR scan, the provisioning wizard's UDP exchange, the hotspot search and the manual-switch mode. */
@RunWith(RobolectricTestRunner.class)
public class ProvisionTest {
	private StandInPrinter printer;
	private Application app;
	/**
	 * Callbacks already answered by joinNetwork(), so each call answers the next new request;
	 * JUnit builds a new instance per test, so the list starts empty.
	 */
	private final List<ConnectivityManager.NetworkCallback> delivered = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		printer = new StandInPrinter(0).start();
		WifiConfigActivity.PRINTER_HOST = "127.0.0.1";
		// Both are static, so every activity in the test sends its requests to the
		// StandInPrinter's UDP port.
		WifiConfigActivity.PRINTER_PORT = printer.udpPort();
		// With these granted the scan and wizard steps go ahead without a permission prompt.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Office");
		shadowOf(wifi).setConnectionInfo(info);
		// The hotspot search lists both PRINTER_01 and PrinterAP, so its match on "PRINT" ignores
		// case; signal levels from -40 to -70 dBm fix the order of every list built from these.
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("Office", "02:00:00:00:00:01", "[WPA2-PSK-CCMP]", -50, 2412),
				ShadowScanResult.newInstance("PRINTER_01", "02:00:00:00:00:02", "[WPA2-PSK-CCMP]", -40, 2437),
				ShadowScanResult.newInstance("Lab Net", "02:00:00:00:00:03", "[ESS]", -60, 2462),
				ShadowScanResult.newInstance("PrinterAP", "02:00:00:00:00:04", "[ESS]", -70, 2462)));
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007F; // 127.0.0.1, 255.0.0.0: the broadcast address is 127.255.255.255
		dhcp.netmask = 0x000000FF;
		shadowOf(wifi).setDhcpInfo(dhcp);
	}

	@After
	public void tearDown() {
		printer.close();
		// Reset so other tests do not inherit the loopback target.
		WifiConfigActivity.PRINTER_HOST = "192.168.5.1";
		WifiConfigActivity.PRINTER_PORT = 1030;
	}

	@Test
	public void scannedQrCodesOpenTheWizardWithTheirHotspot() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// Cleared so the next started activity read is the scanner's.
		shadowOf(main).clearNextStartedActivities(); // the start-up permission request

		// every requirement met: the scanner opens; the camera hands back its text
		String[] codes = {"WIFI:SSID=PRINTER_01&password=pass%2012", "Lab Net|secret", "PrinterAP", "SSID=100%", "SSID=&password=x"};
		for (String code : codes) {
			main.findViewById(R.id.fl_scan).performClick();
			Intent scan = shadowOf(main).getNextStartedActivity();
			assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
			// Hands the code to MainActivity as the scanner's result, as a real camera scan would.
			shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(CameraScan.SCAN_RESULT, code));
			if (code.startsWith("SSID=&")) { // no SSID
				assertEquals(main.getString(R.string.toast_qr_format_error), ShadowToast.getTextOfLatestToast());
				continue;
			}
			AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(confirm.isShowing());
			if (code.equals("SSID=100%")) { // a bad "%" escape: the whole text is taken as the SSID
				assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString().contains("SSID=100%"));
				confirm.dismiss();
				continue;
			}
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the pre-scan: one 3 s round each
		}
		List<Intent> started = new ArrayList<>();
		// Wizard intents come after each pre-scan round, so started activities are drained on
		// every poll until all three have arrived; 15 s covers three rounds of 3 s.
		await(() -> {
			for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
				started.add(i);
			}
			return started.size() == 3;
		}, 15000);
		// Checked by SSID because the order the intents arrive in is not asserted.
		assertExtras(started, "PRINTER_01", "pass 12");
		assertExtras(started, "Lab Net", "secret");
		assertExtras(started, "PrinterAP", "");
	}

	@Test
	public void wizardProvisionsThePrinterAndHearsItsSecondReply() throws Exception {
		WifiConfigActivity wizard = wizard();
		// Built by wizard(), the wizard opens on step 1, the printer hotspot.
		assertEquals(View.VISIBLE, wizard.findViewById(R.id.step_printer).getVisibility());
		wizard.findViewById(R.id.btn_step1_next).performClick();

		// step 2: the target network from WifiListActivity (the printer's own hotspot is not offered)
		wizard.findViewById(R.id.tv_current_wifi).performClick();
		Intent pick = shadowOf(wizard).getNextStartedActivity();
		WifiListActivity list = Robolectric.buildActivity(WifiListActivity.class, pick).setup().get();
		// The broadcast makes WifiListActivity read the scan results it lists.
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = list.findViewById(R.id.lv_wifi);
		// The printer's own hotspot PRINTER_01 is left out, so three of the four networks remain.
		assertEquals(3, rows.getAdapter().getCount());
		rows.performItemClick(null, 1, 1); // "Lab Net" (by signal: Office, Lab Net, PrinterAP)
		// Robolectric does not pass a result between the two activities, so the list's result is
		// handed to the wizard here.
		shadowOf(wizard).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		start(wizard, "labpass99");

		joinNetwork(wizard, true); // the printer's hotspot
		// Each call answers the next unanswered request, so these two must stay in this order.
		joinNetwork(wizard, true); // back to the target network
		TextView status = wizard.findViewById(R.id.tv_progress_status);
		await(() -> status.getText().toString().equals(wizard.getString(R.string.wifi_step3_success_message)), 10000);
		assertEquals(View.VISIBLE, wizard.findViewById(R.id.btn_finish).getVisibility());
		byte[] request = printer.received();
		// The request is 205 bytes: the SSID starts at offset 6 with its length in byte 70, the
		// password at 71 with its length in byte 135; "Lab Net" gives 7 and "labpass99" 9.
		assertEquals(205, request.length);
		assertEquals("Lab Net", new String(request, 6, request[70], StandardCharsets.UTF_8));
		assertEquals("labpass99", new String(request, 71, request[135], StandardCharsets.UTF_8));
	}

	@Test
	public void busyPrinterEndsInTheFailureView() throws Exception {
		// The StandInPrinter answers provisioning with status -1, which the wizard shows as an
		// error code.
		printer.setProvisionStatus(-1);
		WifiConfigActivity wizard = wizard();
		wizard.findViewById(R.id.btn_step1_next).performClick();
		start(wizard, "officepass");
		joinNetwork(wizard, true);
		TextView status = wizard.findViewById(R.id.tv_progress_status);
		// Waits for the code to appear, then checks the exact failure text.
		await(() -> status.getText().toString().contains("-1"), 12000);
		assertEquals("Setup failed: error code -1", status.getText().toString());
		assertEquals(View.VISIBLE, wizard.findViewById(R.id.btn_retry).getVisibility());
		// The failure view swaps the progress bar for the Retry button.
		assertEquals(View.GONE, wizard.findViewById(R.id.progress_bar).getVisibility());
	}

	@Test
	public void hotspotSearchOpensTheWizardAtStep2() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_shortcut);
		main.getSupportFragmentManager().executePendingTransactions();
		// The Wi-Fi card opens PrinterSearchActivity; its intent is built into that activity by
		// hand.
		main.findViewById(R.id.card_wifi_network).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		PrinterSearchActivity search = Robolectric.buildActivity(PrinterSearchActivity.class, intent).setup().get();
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();

		ListView rows = search.findViewById(R.id.lv_printer);
		assertEquals(2, rows.getAdapter().getCount()); // the SSIDs holding "PRINT", strongest first
		assertEquals("Found 2 network(s)", ((TextView) search.findViewById(R.id.tv_hint)).getText().toString());
		// Row 0 is PRINTER_01, the stronger of the two at -40 dBm.
		rows.performItemClick(null, 0, 0);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.et_password)).setText("12345678");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals("PRINTER_01", next.getStringExtra("printer_ssid"));
		assertEquals("12345678", next.getStringExtra("printer_password"));
		// From the search's intent the wizard opens with step 1 hidden and Wi-Fi selection shown.
		WifiConfigActivity wizard = Robolectric.buildActivity(WifiConfigActivity.class, next).setup().get();
		assertEquals(View.GONE, wizard.findViewById(R.id.step_printer).getVisibility());
		assertEquals(View.VISIBLE, wizard.findViewById(R.id.step_wifi_select).getVisibility());
	}

	@Test
	public void manualGuideLeadsToManualModeWhoseBroadcastReachesThePrinter() throws Exception {
		WifiConfigActivity wizard = wizard();
		wizard.findViewById(R.id.btn_step1_next).performClick();
		start(wizard, "officepass");
		// Reporting the hotspot as unreachable makes the wizard show its guide dialog.
		joinNetwork(wizard, false); // the app cannot join the hotspot: the guide (in English too)
		// Waits until the latest dialog is a showing appcompat AlertDialog, which the guide is.
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ((AlertDialog) ShadowDialog.getLatestDialog()).isShowing(), 5000);
		AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
		guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The guide's positive button sends the user to the system Wi-Fi settings.
		assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(wizard).getNextStartedActivity().getAction());
		// the user joined the printer's hotspot by hand
		wizard.findViewById(R.id.btn_retry).performClick();
		Intent manual = shadowOf(wizard).getNextStartedActivity();
		assertEquals(SetWifiProgressActivity.class.getName(), manual.getComponent().getClassName());

		SetWifiProgressActivity progress = Robolectric.buildActivity(SetWifiProgressActivity.class, manual).setup().get();
		assertTrue(printer.awaitReceived("Office".getBytes(StandardCharsets.UTF_8), 5000));
		// Same layout as the wizard's request: "officepass" is 10 bytes from offset 71.
		assertEquals("officepass", new String(printer.received(), 71, 10, StandardCharsets.UTF_8));
		// switched back by hand: the phone is on "Office" again, which the screen recognises
		await(() -> ShadowDialog.getLatestDialog() != guide, 5000);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TextView status = progress.findViewById(R.id.tv_status);
		// The status must begin with the completion text naming "Office"; up to 15 s.
		await(() -> status.getText().toString().startsWith("配网完成！\n\n打印机正在连接 Office"), 15000);
	}

	private WifiConfigActivity wizard() {
		Intent intent = new Intent(app, WifiConfigActivity.class)
				.putExtra("printer_ssid", "PRINTER_01")
				.putExtra("printer_password", "12345678")
				.putExtra("origin_ssid", "\"Office\"");
		return Robolectric.buildActivity(WifiConfigActivity.class, intent).setup().get();
	}

	/** Types the password, starts and confirms: step 3 runs. */
	private void start(WifiConfigActivity wizard, String password) {
		((EditText) wizard.findViewById(R.id.et_password)).setText(password);
		wizard.findViewById(R.id.btn_start_config).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the confirmation posted before step_progress is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, wizard.findViewById(R.id.step_progress).getVisibility());
	}

	/** The radio: answers the wizard's next network request (WifiNetworkSpecifier) as joined or not. */
	private void joinNetwork(WifiConfigActivity wizard, boolean available) {
		ConnectivityManager cm = (ConnectivityManager) wizard.getSystemService(Context.CONNECTIVITY_SERVICE);
		ConnectivityManager.NetworkCallback[] next = new ConnectivityManager.NetworkCallback[1];
		await(() -> {
			// Scans every registered callback; if several are new, the last one found is answered
			// and the rest wait for later calls.
			for (ConnectivityManager.NetworkCallback c : shadowOf(cm).getNetworkCallbacks()) {
				if (!delivered.contains(c)) {
					next[0] = c;
				}
			}
			return next[0] != null;
		}, 10000);
		// Recorded before answering, so a callback that registers again during the answer is not
		// mistaken for it.
		delivered.add(next[0]);
		if (available) {
			// Network ids follow the answer count, so the first joined network is 1 and the second
			// 2, and each is distinct.
			next[0].onAvailable(ShadowNetwork.newInstance(delivered.size()));
		} else {
			next[0].onUnavailable();
		}
	}

	/**
	 * Fails when no started intent carries the SSID; otherwise checks that intent's target,
	 * password and origin network.
	 */
	private static void assertExtras(List<Intent> started, String ssid, String password) {
		for (Intent i : started) {
			if (ssid.equals(i.getStringExtra("printer_ssid"))) {
				assertEquals(WifiConfigActivity.class.getName(), i.getComponent().getClassName());
				assertEquals(password, i.getStringExtra("printer_password"));
				assertEquals("\"Office\"", i.getStringExtra("origin_ssid"));
				return;
			}
		}
		throw new AssertionError("no wizard for " + ssid);
	}

	/**
	 * Unlike the await in PrinterConfigActivityTest, ms of zero or less checks once and returns
	 * without failing, and the condition is checked before the deadline, so one true at the
	 * deadline still passes.
	 */
	private static void await(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				if (ms > 0) {
					throw new AssertionError("timed out");
				}
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Wrapped because callers such as the QR test declare no checked exceptions.
				throw new RuntimeException(e);
			}
		}
	}
}
