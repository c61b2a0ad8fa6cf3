/*
 * Copies the context, request info, extras and listener out of a RequestBuilder, using the
 * builder's static getters, into final fields that later callers read directly.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * A built ad request: the values the builder held.
 */
public final class BuiltRequest {
    public final Context context;
    public final AdRequestInfo requestInfo;
    public final Bundle extras;
    public final AdRequestListener listener;

    public BuiltRequest(RequestBuilder builder, BuilderToken token) {
        this.context = RequestBuilder.getContext(builder);
        this.requestInfo = RequestBuilder.getRequestInfo(builder);
        this.extras = RequestBuilder.getExtras(builder);
        this.listener = RequestBuilder.getListener(builder);
    }
}
