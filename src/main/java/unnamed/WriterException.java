package unnamed;

/**
 * Thrown when contents cannot be encoded as a barcode.
 */
public final class WriterException extends Exception {
    /**
     * A checked exception, so callers must handle or declare it; it carries only a message.
     */
    public WriterException(String message) {
        super(message);
    }
}
