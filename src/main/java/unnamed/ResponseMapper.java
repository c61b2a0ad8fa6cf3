package unnamed;

/**
 * Maps an ad response to its web view.
 */
public interface ResponseMapper {
    WebViewHolder extractWebView(Object response) throws AdException;
}
