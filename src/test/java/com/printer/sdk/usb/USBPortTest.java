package com.printer.sdk.usb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.printer.sdk.PrinterInstance;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/** USBPort through PrinterInstance on Robolectric's UsbManager, a USB printer attached with permission. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = USBPortTest.UsbPrinterConnection.class)
public class USBPortTest {
	/**
	 * Robolectric's connection sends every bulk transfer out; this one lets the IN endpoint
	 * carry the printer's reply, and keeps what went OUT.
	 */
	@Implements(UsbDeviceConnection.class)
	public static class UsbPrinterConnection extends ShadowUsbDeviceConnection {
		static final ByteArrayOutputStream received = new ByteArrayOutputStream();
		static byte[] reply = {};
		static boolean claimFails;

		@Implementation
		@Override
		protected boolean claimInterface(UsbInterface intf, boolean force) {
			return !claimFails && super.claimInterface(intf, force);
		}

		@Implementation
		@Override
		protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
			if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
				received.write(buffer, 0, length);
				return length;
			}
			int n = Math.min(reply.length, length);
			System.arraycopy(reply, 0, buffer, 0, n);
			reply = new byte[0];
			return n;
		}
	}

	private final List<Integer> states = new ArrayList<>();
	private PrinterInstance pi;

	@After
	public void tearDown() {
		if (PrinterInstance.mPrinter != null) {
			PrinterInstance.mPrinter.closeConnection();
		}
		UsbPrinterConnection.received.reset();
		UsbPrinterConnection.claimFails = false;
	}

	private void attachPrinter() {
		UsbInterface printer = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
		printer.setEndpoints(new Parcelable[] { new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
				new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0) });
		UsbConfiguration configuration = new UsbConfiguration(1, "printer", 0, 50);
		configuration.setInterfaces(new Parcelable[] { printer });
		UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 1155, 22304, 0, 0, 0, "maker", "printer",
				"1.0", new UsbConfiguration[] { configuration }, "SN1", false, false, false, false, false).build(new IUsbSerialReader.Default());
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
		pi = PrinterInstance.getPrinterInstance(context, device,
				new Handler(Looper.getMainLooper(), msg -> states.add(msg.what)));
	}

	@Test
	public void opensWritesReadsAndCloses() {
		attachPrinter();
		assertTrue(pi.openConnection());
		assertEquals(3, pi.sendBytesData(new byte[] { 0x10, 0x04, 0x01 }));
		assertArrayEquals(new byte[] { 0x10, 0x04, 0x01 }, UsbPrinterConnection.received.toByteArray());
		UsbPrinterConnection.reply = new byte[] { 0x12 };
		byte[] reply = new byte[8];
		assertEquals(1, pi.read(reply));
		assertEquals(0x12, reply[0]);
		pi.closeConnection();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(101, 103), states);
	}

	@Test
	public void interfaceThatCannotBeClaimedFails() {
		UsbPrinterConnection.claimFails = true;
		attachPrinter();
		assertFalse(pi.openConnection());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(102), states);
	}
}
