/*
 * Adapts an ErrorHandler to ExceptionMapper: apply casts its argument to Exception, passes it to
 * the handler and returns null.
 */
package unnamed;

public final class ErrorConsumer implements ExceptionMapper {
    public final ErrorHandler errorHandler;

    @Override
    public final Object apply(Object obj) {
        this.errorHandler.handle((Exception) obj);
        return null;
    }

    public ErrorConsumer(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }
}
