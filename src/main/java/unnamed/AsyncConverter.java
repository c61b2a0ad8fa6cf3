package unnamed;

/**
 * Turns an input into a future output.
 */
public interface AsyncConverter<I, O> {
    WebViewHolder<O> convert(I input) throws Exception;
}
