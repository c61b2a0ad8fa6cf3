/*
 * Returns the held AsyncResult for any non-null ad response and ignores the response's content; a
 * null response throws AdException with code 1.
 */
package unnamed;

public final class WebViewExtractor implements ResponseMapper {
    public final AsyncResult webViewHolder;


    public WebViewExtractor(AsyncResult webView) {
        this.webViewHolder = webView;
    }

    @Override
    public final AsyncResult extractWebView(Object obj) throws AdException {
        AdResponse adResponse = (AdResponse) obj;
        if (adResponse == null) {
            throw new AdException(1, "Retrieve Web View from image ad response failed.");
        }
        return this.webViewHolder;
    }
}
