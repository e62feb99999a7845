/*
 * Binds PrinterInstance and AIDLPort to StandInPrintService, which Robolectric hands out for that
 * component, and idling the main looper completes each connection. The tests cover one full open,
 * write, read and close cycle, two ports binding two separate connections, and service broadcasts
 * reaching the OnPrintListener hooks and ending the job at the service.
 */
package com.printer.sdk.aidl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.printer.sdk.PrinterInstance;
import com.printer.sdk.listener.OnPrintListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import parser.ParserData;
import standin.StandInPrintService;

/** AIDLPort and the print-service events through PrinterInstance, bound to the stand-in print service. */
@RunWith(RobolectricTestRunner.class)
public class AIDLPortTest {
	/**
	 * Prefix of the service's broadcast actions; each test broadcast appends an event name such as
	 * start_print.
	 */
	private static final String ACTION = "com.sprt.yxz.printservice.service.PrinterService.";
	private final Application app = RuntimeEnvironment.getApplication();
	private final StandInPrintService service = new StandInPrintService();

	@Before
	public void handServiceToApp() {
		// Runs before each test, so any bind to that component receives this test's service
		// object.
		shadowOf(app).setComponentNameAndServiceForBindService(StandInPrintService.COMPONENT, service);
	}

	@After
	public void tearDown() {
		// Closes the shared instance here too, in case a test fails before closing it.
		if (PrinterInstance.mPrinter != null) {
			PrinterInstance.mPrinter.closeConnection();
		}
	}

	@Test
	public void opensWritesReadsAndCloses() {
		PrinterInstance pi = PrinterInstance.getPrinterInstance();
		assertTrue(pi.openConnection());
		assertEquals(-101, pi.read(new byte[8])); // bound, not yet connected
		// Until the looper runs the bind callback, reads return -101; once it has run, writes and
		// reads go through the service.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(3, pi.sendBytesData(new byte[] { 0x10, 0x04, 0x01 }));
		assertArrayEquals(new byte[] { 0x10, 0x04, 0x01 }, service.received());
		service.setReply(new byte[] { 0x12 });
		byte[] reply = new byte[8];
		assertEquals(1, pi.read(reply));
		assertEquals(0x12, reply[0]);
		pi.setPrintable(true);
		pi.setCutCommand("1D5601");
		assertTrue(pi.getPrintable() && service.getPrintAble());
		assertEquals("1D5601", pi.getCutCommand());
		assertEquals("SN0001", pi.getSN());

		pi.closeConnection();
		// closeConnection unbinds, so Robolectric records exactly one unbound connection.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void aSecondPortBindsItsOwnConnection() {
		AIDLPort first = new AIDLPort(app);
		AIDLPort second = new AIDLPort(app);
		assertTrue(first.open());
		assertTrue(second.open());
		shadowOf(Looper.getMainLooper()).idle();
		// Each open makes its own bind call, so the application holds two connections rather than
		// one shared one.
		assertEquals(2, shadowOf(app).getBoundServiceConnections().size());
		assertEquals(2, second.write(new byte[] { 0x1B, 0x40 }));
		second.close();
		first.close();
	}

	@Test
	public void broadcastHooksEndTheJobAtTheService() throws Exception {
		PrinterInstance pi = PrinterInstance.getPrinterInstance();
		assertTrue(pi.openConnection());
		shadowOf(Looper.getMainLooper()).idle();
		// Synchronized because the hooks may run on threads other than the test thread.
		List<String> hooks = Collections.synchronizedList(new ArrayList<>());
		pi.setOnPrintListener(new OnPrintListener() {
			public int doBeforePrint() { hooks.add("before"); return 0; }
			public int doAfterPrint() { hooks.add("after"); return -1; }
			public int onReceiveParserData(int type, byte[] data) { return -1; }
			public int onReceiveParserData(int type, List<byte[]> dataList) { return -1; }
			public int onReceiveParserData(int type, byte[] data, int length) {
				hooks.add("data" + type + ":" + new String(data) + ":" + length);
				return 0;
			}
		});

		app.sendBroadcast(new Intent(ACTION + "start_print").setPackage(app.getPackageName()));
		app.sendBroadcast(new Intent(ACTION + "end_print").setPackage(app.getPackageName()));
		// Carries a ParserData with the bytes "OK", type 3 and length 2, which should reach
		// onReceiveParserData(type, data, length) as "data3:OK:2".
		app.sendBroadcast(new Intent(ACTION + "parser_data3").setPackage(app.getPackageName())
				.putExtra("parserData2", new ParserData(null, "OK".getBytes())).putExtra("type", 3).putExtra("length", 2));
		shadowOf(Looper.getMainLooper()).idle();
		// Polls every 10 ms for up to 2 s until all three hooks have run and the service has
		// counted two job ends, since both arrive asynchronously.
		for (int i = 0; i < 200 && (hooks.size() < 3 || service.ends() < 2); i++) {
			Thread.sleep(10);
		}
		// Sorting first keeps the check independent of the order the hooks ran in.
		assertEquals(List.of("after", "before", "data3:OK:2"), hooks.stream().sorted().toList());
		assertEquals(2, service.ends()); // before and data answered >= 0; after did not
	}
}
