package unnamed;

/**
 * A barcode format.
 */
public final class BarcodeFormat {
}
