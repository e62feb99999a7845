package com.printer.sdk.serial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.printer.sdk.PrinterInstance;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * SerialPort through PrinterInstance with the native serial_port_sp library; a pseudo-terminal
 * pair stands in for the printer's serial line (the port opens the slave, the test is the master).
 */
@RunWith(RobolectricTestRunner.class)
public class SerialPortTest {
	static {
		System.loadLibrary("pty_test");
	}

	/** Opens a pseudo-terminal pair: its master goes into {@code master}, the slave's path is returned. */
	private static native String openPty(FileDescriptor master);

	private final List<Integer> states = new ArrayList<>();
	private FileInputStream masterIn;

	@After
	public void tearDown() throws Exception {
		if (PrinterInstance.mPrinter != null) {
			PrinterInstance.mPrinter.closeConnection();
		}
		if (masterIn != null) {
			masterIn.close();
		}
	}

	@Test
	public void opensWritesReadsAndCloses() throws Exception {
		FileDescriptor master = new FileDescriptor();
		File slave = new File(openPty(master));
		masterIn = new FileInputStream(master);
		// stop bits 1, flags 0: the natural call, which the port opened unreadable while the
		// constructor passed stop bits as open flags
		PrinterInstance pi = PrinterInstance.getPrinterInstance(slave, 9600, 1, 0,
				new Handler(Looper.getMainLooper(), msg -> states.add(msg.what)));
		assertTrue(pi.openConnection());

		assertEquals(4, pi.sendBytesData(new byte[] { 0x1B, 0x40, 0x0A, 0x0D }));
		byte[] sent = new byte[4];
		new DataInputStream(masterIn).readFully(sent);
		assertArrayEquals(new byte[] { 0x1B, 0x40, 0x0A, 0x0D }, sent);
		new FileOutputStream(master).write(new byte[] { 0x12, 0x0D });
		byte[] reply = new byte[8];
		int n = 0;
		for (int i = 0; i < 100 && n == 0; i++) {
			Thread.sleep(10);
			n = pi.read(reply);
		}
		assertEquals(2, n);
		assertArrayEquals(new byte[] { 0x12, 0x0D }, Arrays.copyOf(reply, 2));

		pi.closeConnection();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(101, 103), states);
	}
}
