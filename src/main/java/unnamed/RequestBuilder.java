/*
 * Fluent builder that collects a context, request info, extras and an optional listener. Each
 * setter returns this for chaining, build() hands the builder itself to BuiltRequest, and the
 * static getters expose its fields to code that receives a builder.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

public final class RequestBuilder {
    public Context context;
    public AdRequestInfo requestInfo;
    public Bundle extras;
    public @Nullable AdRequestListener listener;


    public final BuiltRequest build() {
        // Nothing is validated here; any field left unset stays null in the builder that is handed
        // over.
        return new BuiltRequest(this, null);
    }

    public static Context getContext(RequestBuilder builder) {
        return builder.context;
    }

    public static AdRequestInfo getRequestInfo(RequestBuilder builder) {
        return builder.requestInfo;
    }

    public static Bundle getExtras(RequestBuilder builder) {
        return builder.extras;
    }

    public static AdRequestListener getListener(RequestBuilder builder) {
        return builder.listener;
    }

    public final RequestBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public final RequestBuilder setRequestInfo(AdRequestInfo requestInfo) {
        this.requestInfo = requestInfo;
        return this;
    }

    public final RequestBuilder setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }


    public final RequestBuilder setListener(AdRequestListener listener) {
        this.listener = listener;
        return this;
    }
}
