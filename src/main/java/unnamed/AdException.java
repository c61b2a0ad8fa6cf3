package unnamed;

/**
 * An ad error with its error code.
 */
public final class AdException extends Exception {
    private final int errorCode;

    /**
     * The code is kept apart from the message so callers can branch on it.
     */
    public AdException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
