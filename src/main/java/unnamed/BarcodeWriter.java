package unnamed;

import java.util.Map;

/**
 * Renders a barcode as a {@link BitMatrix}.
 */
public interface BarcodeWriter {

  /**
   * @param contents The contents to encode in the barcode
   * @param format The barcode format to generate
   * @param width The width
   * @param height The height
   * @param hints Hints for the encoder
   * @return {@link BitMatrix} representing the encoded barcode
   * @throws WriterException if the contents cannot be encoded
   */
  BitMatrix encode(String contents,
                   BarcodeFormat format,
                   int width,
                   int height,
                   Map<EncodeHint,?> hints) throws WriterException;

}
