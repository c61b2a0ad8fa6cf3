package unnamed;

/**
 * Maps an ad response to its web view.
 */
public interface ResponseMapper {
    /**
     * Can fail at once with AdException, before any result exists.
     */
    AsyncResult extractWebView(Object response) throws AdException;
}
