package com.printer.sdk.easyconfig.exception;

/**
 * Thrown by EasyConfig when a caller passes a parameter it cannot use.
 */
public class ParameterErrorException extends Exception {
	public ParameterErrorException(String message) {
		super(message);
	}
}
