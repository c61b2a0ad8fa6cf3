package unnamed;

/**
 * Turns an input into a future output.
 */
public interface AsyncConverter<I, O> {
    /**
     * May fail by throwing at once or through the returned result.
     */
    AsyncResult<O> convert(I input) throws Exception;
}
