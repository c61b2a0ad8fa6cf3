package unnamed;

/**
 * A hint for a barcode encoder.
 */
public final class EncodeHint {
}
