package unnamed;

/**
 * Waits for the JavaScript answer to a call of function; future receives it.
 */
public final class ResponseCallback {
    /**
     * Pairs the called function with its future, so an answer completes the future of the call
     * that made it.
     */
    public final JsonRpcFunction<?, ?> function;
    public final ResultFuture<?> future;

    public ResponseCallback(JsonRpcFunction<?, ?> function, ResultFuture<?> future) {
        this.function = function;
        this.future = future;
    }
}
