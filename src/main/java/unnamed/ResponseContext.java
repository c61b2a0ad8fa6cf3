package unnamed;

/**
 * The request and response an overlay is built for.
 */
public final class ResponseContext {
    public final AdRequestParams params;
    public final AdResponseInfo response;
    /**
     * Extras may be any object or null.
     */
    public final Object extras;

    public ResponseContext(AdRequestParams params, AdResponseInfo response, Object extras) {
        this.params = params;
        this.response = response;
        this.extras = extras;
    }
}
