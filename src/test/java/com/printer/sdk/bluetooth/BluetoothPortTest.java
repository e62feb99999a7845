package com.printer.sdk.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.printer.sdk.PrinterInstance;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothSocket;

/** BluetoothPort through PrinterInstance; the SPP socket of Robolectric's bonded device is the printer's link. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPortTest {
	private final List<Integer> states = new ArrayList<>();
	private BluetoothDevice device;
	private ShadowBluetoothSocket socket;

	/** The printer's device and the SPP socket that the port's connect gets. */
	@Before
	public void createSocket() throws Exception {
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("02:00:00:00:91:00");
		socket = shadowOf(device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb")));
	}

	@After
	public void tearDown() {
		if (PrinterInstance.mPrinter != null) {
			PrinterInstance.mPrinter.closeConnection();
		}
	}

	@Test
	public void opensWritesReadsAndCloses() throws Exception {
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		PrinterInstance pi = PrinterInstance.getPrinterInstance(device,
				new Handler(Looper.getMainLooper(), msg -> states.add(msg.what)));
		assertTrue(pi.openConnection());

		assertEquals(3, pi.sendBytesData(new byte[] { 0x10, 0x04, 0x01 }));
		byte[] sent = new byte[3];
		new DataInputStream(socket.getOutputStreamSink()).readFully(sent);
		assertArrayEquals(new byte[] { 0x10, 0x04, 0x01 }, sent);
		socket.getInputStreamFeeder().write(0x12);
		byte[] reply = new byte[8];
		assertEquals(1, pi.read(reply));
		assertEquals(0x12, reply[0]);

		pi.closeConnection();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(101, 103), states);
	}

	@Test
	public void timedReadFillsTheCallersBuffer() throws Exception {
		BluetoothPort port = new BluetoothPort(device, null);
		assertTrue(port.open());
		socket.getInputStreamFeeder().write(new byte[] { 0x12, 0x34 });
		byte[] reply = new byte[4];
		assertEquals(2, port.read(500, reply));
		assertArrayEquals(new byte[] { 0x12, 0x34, 0, 0 }, reply);
		port.close();
	}
}
