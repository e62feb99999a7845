package com.printer.sdk.zxing;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

/**
 * Encodes barcode contents into a bit matrix.
 */
public interface Writer {
  
  /**
   * Encode the contents to matrix.
   *
   * @param contents The contents to encode.
   * @param format    The barcode format to generate.
   * @param width     The preferred width in pixels.
   * @param height    The preferred height in pixels.
   * @return The generated matrix.
   */
  BitMatrix encode(String contents, BarcodeFormat format, int width, int height);
  
  /**
   * @param contents The contents to encode.
   * @param format    The barcode format to generate.
   * @param width     The preferred with in pixels.
   * @param height    The preferred height in pixels.
   * @param hints     Additional parameters to supply to the encoder.
   * @return The generated matrix.
   */
  BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType,?> hints);
}
