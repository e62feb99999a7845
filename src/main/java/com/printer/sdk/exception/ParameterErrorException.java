package com.printer.sdk.exception;

public class ParameterErrorException extends RuntimeException {
	public ParameterErrorException(String message) {
		super(message);
	}
}
