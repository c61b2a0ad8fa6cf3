package unnamed;

/**
 * A two-dimensional matrix of bits: an encoded barcode.
 */
public final class BitMatrix {
}
