package unnamed;

public interface AsyncFunction<I, O> extends AsyncConverter<I, O> {

    /**
     * The result comes back in a WebViewHolder instead of being returned directly.
     */
    WebViewHolder<O> apply(I input);
}
