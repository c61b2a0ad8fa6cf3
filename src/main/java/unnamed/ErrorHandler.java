package unnamed;

/**
 * Handles an exception.
 */
public interface ErrorHandler {
    /**
     * Only Exceptions can be passed; other Throwables cannot reach it.
     */
    void handle(Exception exception);
}
