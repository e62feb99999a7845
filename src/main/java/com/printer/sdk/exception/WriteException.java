package com.printer.sdk.exception;

public class WriteException extends RuntimeException {
	public WriteException(String message) {
		super(message);
	}
}
