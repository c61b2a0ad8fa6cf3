package unnamed;

/**
 * A future completed by whoever holds it; only the first completion counts.
 */
public final class ResultFuture<V> extends AsyncResult<V> {
    public boolean set(V value) {
        // Returns whether this call completed the future; after the first completion it returns
        // false.
        return complete(value, null);
    }

    public boolean setException(Throwable failure) {
        return complete(null, failure);
    }
}
