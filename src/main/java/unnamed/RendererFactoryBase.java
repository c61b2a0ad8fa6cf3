package unnamed;

/**
 * Renders the ad responses it can handle.
 */
public interface RendererFactoryBase<T> {
    /**
     * Decides only; render is the step that produces the result.
     */
    boolean canHandle(AdRequestParams params, AdResponseInfo response);

    AsyncResult<T> render(AdRequestParams params, AdResponseInfo response);
}
