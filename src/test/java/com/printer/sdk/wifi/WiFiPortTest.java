package com.printer.sdk.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInPrinter;

@RunWith(RobolectricTestRunner.class)
public class WiFiPortTest {
	private final List<Integer> states = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper(), msg -> states.add(msg.what));
	private StandInPrinter printer;

	@After
	public void tearDown() {
		if (printer != null) {
			printer.close();
		}
	}

	@Test
	public void opensWritesReadsAndCloses() throws Exception {
		printer = new StandInPrinter(0).start();
		WiFiPort port = new WiFiPort("127.0.0.1", printer.port(), handler);
		assertTrue(port.open());
		byte[] text = "hello\n".getBytes();
		assertEquals(text.length, port.write(text));
		assertTrue(printer.awaitReceived(text, 2000));

		printer.setStatus(4, 0x72);
		port.write(new byte[] {0x10, 0x04, 0x04});
		byte[] reply = new byte[1];
		int n = 0;
		for (int i = 0; i < 100 && n == 0; i++) {
			n = port.read(reply);
			Thread.sleep(20);
		}
		assertEquals(1, n);
		assertArrayEquals(new byte[] {0x72}, reply);

		port.close();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(101, 103), states);
	}

	@Test
	public void readNeverCountsPastTheBuffer() throws Exception {
		printer = new StandInPrinter(0).start();
		printer.setModel("A-LONG-MODEL-NAME");
		WiFiPort port = new WiFiPort("127.0.0.1", printer.port(), handler);
		assertTrue(port.open());
		port.write(new byte[] {0x1D, 0x49, 0x43});
		Thread.sleep(300);
		byte[] small = new byte[4];
		assertEquals(4, port.read(small));
		port.close();
	}

	@Test
	public void portNobodyListensOnFails() throws Exception {
		int free;
		try (ServerSocket s = new ServerSocket(0)) {
			free = s.getLocalPort();
		}
		WiFiPort port = new WiFiPort("127.0.0.1", free, handler);
		assertFalse(port.open());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(102), states);
	}
}
