/*
 * Unchecked exception offering the standard no-argument, message and cause constructors of
 * RuntimeException.
 */
package com.printer.sdk.zxing;

public final class WriterException extends RuntimeException {

  public WriterException() {
    super();
  }

  public WriterException(String message) {
    super(message);
  }

  public WriterException(Throwable cause) {
    super(cause);
  }

}
