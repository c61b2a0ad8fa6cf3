/*
 * Hands out a new RequestBuilder on every get(), because get() just calls create() and keeps
 * nothing.
 */
package unnamed;

/**
 * Provides a new request builder.
 */
public final class RequestBuilderProvider implements ValueProvider<RequestBuilder> {
    public RequestBuilder create() {
        return new RequestBuilder();
    }

    @Override
    public RequestBuilder get() {
        return create();
    }
}
