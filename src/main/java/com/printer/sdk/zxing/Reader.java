package com.printer.sdk.zxing;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.util.Map;

/**
 * <p>Implementations of this interface can decode an image of a barcode in some format into
 * the String it encodes. The decoder can optionally be given image hints to improve it's ability to
 * decode correctly under different conditions.</p>
 */
public interface Reader {

  /**
   * Locates and decodes a barcode in some format within an image.
   *
   * @param image image of barcode to decode
   * @return the decoded result
   */
  Result decode(BinaryBitmap image) ;

  /**
   * Locates and decodes a barcode in some format within an image. This method also accepts
   * hints, each possibly associated to some data, which may help the implementation decode.
   *
   * @param image image of barcode to decode
   * @param hints passed as a {@link java.util.Map} from {@link DecodeHintType}
   * to arbitrary data. The
   * meaning of the data depends upon the hint type. The implementation may or may not do
   * anything with these hints.
   * @return the decoded result
   */
  Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints) 
      ;

  /**
   * Resets any internal state the implementation has after a decode, to prepare it
   * for reuse.
   */
  void reset();
}
