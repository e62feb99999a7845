/*
 * Drives the IP tools screen reached from the Shortcut tab against a StandInPrinter on loopback,
 * through the UI only. Each test calls open(), which starts the printer, points the static
 * EasyConfig.PORT at its UDP port and launches PrinterConfigActivity from the intent MainActivity
 * starts. phoneAt() sets the DhcpInfo the shadow WifiManager reports, so a range scan runs either
 * where every address answers or where none does. Helpers switch ViewPager2 pages through the
 * bottom navigation, and await() polls while idling the main looper so results posted by
 * background threads get delivered. tearDown() puts the shared statics back, because they outlive
 * each test.
 */
package com.printer.wifidemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.printer.sdk.easyconfig.EasyConfig;
import com.printer.wifidemo.utils.AsyncSocketManager;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInPrinter;

/** The IP tools (Shortcut tab -> PrinterConfigActivity) against the stand-in printer on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class PrinterConfigActivityTest {
	/**
	 * The MAC shown after the printer's address in each row that the search finds.
	 */
	private static final String MAC = "02:00:00:00:91:00";
	private StandInPrinter printer;
	/**
	 * Kept so a test can recreate or destroy the activity; pca must be reread after recreate().
	 */
	private ActivityController<PrinterConfigActivity> controller;
	private PrinterConfigActivity pca;

	@Before
	public void setUp() {
		phoneAt(0x0100007F); // 127.0.0.1: the phone's /24 is 127.0.0.x, where every host answers
	}

	/** The phone's address (DhcpInfo, little endian), also its gateway; netmask /24. */
	private static void phoneAt(int ip) {
		Context context = RuntimeEnvironment.getApplication();
		DhcpInfo dhcp = new DhcpInfo();
		// DhcpInfo holds the address little endian: 0x0100007F has low byte 0x7F, so it reads
		// 127.0.0.1.
		dhcp.ipAddress = ip;
		dhcp.gateway = ip;
		dhcp.netmask = 0x00FFFFFF;
		// The activity reads its own address from this DhcpInfo, which is why scanned rows carry
		// the 198.51.100 prefix once it is changed.
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
	}

	/** Scans 1-3 of the documentation network 198.51.100.0/24, where no host answers, then points the phone back at loopback. */
	private View scanFree() throws Exception {
		phoneAt(0x0A6433C6); // 198.51.100.10
		View scan = scan("1", "3");
		// Restored before returning so the search and set-IP steps that follow see loopback again.
		phoneAt(0x0100007F);
		return scan;
	}

	@After
	public void tearDown() {
		// Each test calls open(), so printer is set by the time this runs.
		printer.close();
		// EasyConfig.PORT is static and open() redirects it, so it is put back to 9100 for the
		// tests that follow; the AsyncSocketManager singleton is closed for the same reason.
		EasyConfig.PORT = 9100;
		AsyncSocketManager.getInstance().closeConnection();
	}

	private void open(int port) throws Exception {
		printer = new StandInPrinter(port).start();
		// Sends the activity's UDP traffic to the StandInPrinter instead of the fixed port.
		EasyConfig.PORT = printer.udpPort();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_shortcut);
		// The Shortcut fragment must be attached before its card can be found and clicked.
		main.getSupportFragmentManager().executePendingTransactions();
		main.findViewById(R.id.card_cross_network).performClick();
		// Building from the intent MainActivity started keeps any extras the card click put on it.
		controller = Robolectric.buildActivity(PrinterConfigActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		pca = controller.get();
	}

	/** The page's view after a tap on its bottom-nav item. */
	private View page(int navId, int position) {
		pca.findViewById(navId).performClick();
		// Runs the page change queued by the click before the current item is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(position, ((ViewPager2) pca.findViewById(R.id.viewPager)).getCurrentItem());
		// FragmentStateAdapter tags each page "f" plus its item id, which by default is the
		// position, so page 1 is "f1".
		return pca.getSupportFragmentManager().findFragmentByTag("f" + position).getView();
	}

	/**
	 * Checks at least once even when the deadline has already passed; between checks it sleeps 20
	 * ms, so 10000 ms allows about 500 rounds before the AssertionError.
	 */
	private static void await(BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			// Results reach the UI through the main looper, so it must be idled before each check
			// or the condition never turns true.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out");
	}

	/** Row i of a page's list, laid out. */
	private static View row(View page, int i) {
		RecyclerView rv = page.findViewById(R.id.recyclerView);
		// Without a measure and layout the layout manager binds no rows; 1000 by 3000 px exactly
		// is enough for the short lists here. A row that does not fit, or an index past the end,
		// makes findViewByPosition return null.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1000, 3000);
		return rv.getLayoutManager().findViewByPosition(i);
	}

	private static int rows(View page) {
		// Counts adapter items, so unlike row() it needs no layout.
		return ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private View scan(String first, String last) throws Exception {
		// The two fields take only the last octet of the range; the prefix comes from the phone's
		// address.
		View scan = page(R.id.nav_scan, 0);
		((EditText) scan.findViewById(R.id.etStart4)).setText(first);
		((EditText) scan.findViewById(R.id.etEnd4)).setText(last);
		scan.findViewById(R.id.btnScan).performClick();
		// A re-enabled Scan button is taken as the end of the scan; up to 10 s.
		await(() -> scan.findViewById(R.id.btnScan).isEnabled(), 10000);
		return scan;
	}

	private void search(View setIp) throws Exception {
		setIp.findViewById(R.id.btnSearch).performClick();
		// Waits up to 3 s for the first found printer row.
		await(() -> rows(setIp) > 0, 3000);
	}

	@Test
	public void rangeScanListsFreeAddressesAndSetIpGivesOne() throws Exception {
		open(0);
		scan("1", "3");
		// On loopback every address answers, so the range 1-3 has no free address and the screen
		// only toasts.
		assertEquals(pca.getString(R.string.none_found), ShadowToast.getTextOfLatestToast());
		View scan = scanFree();
		assertEquals(3, rows(scan));
		assertEquals("198.51.100.1", text(row(scan, 0), R.id.tvIp));
		row(scan, 2).findViewById(R.id.btnUse).performClick();
		View setIp = pca.getSupportFragmentManager().findFragmentByTag("f1").getView();
		assertEquals(1, ((ViewPager2) pca.findViewById(R.id.viewPager)).getCurrentItem());
		search(setIp);
		assertEquals("127.0.0.1 " + MAC, text(row(setIp, 0), R.id.tvInfo));
		row(setIp, 0).findViewById(R.id.btnManualSet).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog is prefilled with the address chosen on the scan page.
		assertEquals("198.51.100.3", ((EditText) dialog.findViewById(R.id.etDialogIp)).getText().toString());
		dialog.findViewById(R.id.btnDialogConfirm).performClick();
		await(() -> pca.getString(R.string.set_ip_success).equals(ShadowToast.getTextOfLatestToast()), 4000);
		search(setIp);
		// A second search finds the printer under the address it was just given, with the same
		// MAC.
		assertEquals("198.51.100.3 " + MAC, text(row(setIp, 0), R.id.tvInfo));
	}

	/** Finds the stand-in, makes it silent and asks it to take 127.0.0.8. */
	private void setIpOnSilentPrinter() throws Exception {
		open(0);
		View setIp = page(R.id.nav_setip, 1);
		search(setIp);
		// Silenced after the search, so discovery succeeds but the set-IP request gets no reply.
		printer.setSilent(true);
		row(setIp, 0).findViewById(R.id.btnManualSet).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etDialogIp)).setText("127.0.0.8");
		dialog.findViewById(R.id.btnDialogConfirm).performClick();
	}

	@Test
	public void silentPrinterTimesOut() throws Exception {
		setIpOnSilentPrinter();
		// The timeout toast must appear within 5 s.
		await(() -> pca.getString(R.string.set_ip_timeout).equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	@Test
	public void dhcpOnReachesStandIn() throws Exception {
		open(9100);
		View dhcp = page(R.id.nav_dhcp, 2);
		dhcp.findViewById(R.id.btnRefresh).performClick();
		await(() -> rows(dhcp) > 0, 3000);
		row(dhcp, 0).findViewById(R.id.btnOpen).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The confirmed DHCP action must put this exact byte sequence on the printer's connection
		// within 3 s.
		assertTrue(printer.awaitReceived(new byte[] {0x1B, 0x09, 0x1B, 0x64, 0x01, 0x1B, 0x15}, 3000));
	}

	@Test
	public void easyConfigGivesPrinterAFreeScannedAddress() throws Exception {
		open(0);
		scanFree();
		View easy = page(R.id.nav_easy_config, 3);
		easy.findViewById(R.id.btnStart).performClick();
		String done = pca.getString(R.string.set_ip_success) + " 198.51.100.1";
		// row() is called on each poll, so the list is laid out again after every update.
		await(() -> rows(easy) > 0 && done.equals(text(row(easy, 0), R.id.tvStatus)), 8000);
		assertEquals("127.0.0.1 " + MAC, text(row(easy, 0), R.id.tvInfo));
	}

	@Test
	public void scannedIpReachesSetIpAfterRecreation() throws Exception {
		open(0);
		// Recreated before the scan: the address chosen afterwards must still reach the set-IP
		// page's dialog.
		pca = controller.recreate().get();
		row(scanFree(), 2).findViewById(R.id.btnUse).performClick();
		View setIp = pca.getSupportFragmentManager().findFragmentByTag("f1").getView();
		search(setIp);
		row(setIp, 0).findViewById(R.id.btnManualSet).performClick();
		assertEquals("198.51.100.3", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etDialogIp)).getText().toString());
	}

	/** The user leaves the screen while a set-IP call and a range scan still run: their results come after. */
	@Test
	public void resultsArrivingAfterTheScreenIsGoneAreDropped() throws Exception {
		setIpOnSilentPrinter();
		View scan = page(R.id.nav_scan, 0);
		((EditText) scan.findViewById(R.id.etStart4)).setText("1");
		((EditText) scan.findViewById(R.id.etEnd4)).setText("3");
		scan.findViewById(R.id.btnScan).performClick();
		// shutdown() lets the queued scan and set-IP tasks finish; awaiting termination makes
		// their results be posted before the screen goes.
		pca.executor.shutdown();
		assertTrue(pca.executor.awaitTermination(10, TimeUnit.SECONDS));
		controller.pause().stop().destroy();
		// Delivers the posted results after destroy; the test passes only if handling them then
		// throws nothing.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
