package com.printer.sdk.exception;

public class PrinterPortNullException extends RuntimeException {
	public PrinterPortNullException(String message) {
		super(message);
	}
}
