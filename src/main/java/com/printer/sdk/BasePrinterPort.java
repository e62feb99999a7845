package com.printer.sdk;

/**
 * A link to a printer: Wi-Fi, Bluetooth, USB, serial or the print service. write returns the
 * count sent or a negative error; read returns the count read, 0 when nothing is waiting, or a
 * negative error.
 */
public interface BasePrinterPort {
	boolean open();

	boolean open(String address, int port);

	void close();

	int read(byte[] buffer);

	int write(byte[] buffer);

	int write(byte[] buffer, int timeout);
}
