package com.printer.sdk.easyconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInPrinter;

@RunWith(RobolectricTestRunner.class)
public class EasyConfigTest {
	private static final String MAC = "02:00:00:00:91:00";
	private final List<String> messages = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what + " " + msg.obj));
	private StandInPrinter printer;
	private EasyConfig ec;

	@Before
	public void setUp() throws Exception {
		printer = new StandInPrinter(0).start();
		EasyConfig.PORT = printer.udpPort();
		Context context = RuntimeEnvironment.getApplication();
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007F; // 127.0.0.1
		dhcp.netmask = 0x00FFFFFF; // 255.255.255.0: broadcast 127.0.0.255
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		ec = new EasyConfig(context);
	}

	@After
	public void tearDown() {
		printer.close();
		EasyConfig.PORT = 9100;
	}

	private List<String> search() throws Exception {
		messages.clear();
		ec.getPrinterMACs(handler, 300);
		shadowOf(Looper.getMainLooper()).idle();
		return messages;
	}

	@Test
	public void findsPrinterSetsItsIpAndFindsItAtTheNewAddress() throws Exception {
		assertEquals(List.of("10010 127.0.0.1 " + MAC), search());
		assertEquals(0, ec.setPrinterIPMAC(MAC, "127.0.0.9", "127.0.0.1", "255.255.255.0", 2000));
		assertEquals(List.of("10010 127.0.0.9 " + MAC), search());
	}

	@Test
	public void silentPrinterTimesOut() throws Exception {
		printer.setSilent(true);
		assertEquals(-2, ec.setPrinterIPMAC(MAC, "127.0.0.9", "", "", 300));
		assertEquals(List.of("10011 null"), search());
	}
}
