package unnamed;

public interface AsyncFunction<I, O> extends AsyncConverter<I, O> {

    /**
     * The result comes back in an AsyncResult instead of being returned directly.
     */
    AsyncResult<O> apply(I input);
}
