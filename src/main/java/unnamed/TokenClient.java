package unnamed;

/**
 * Gets tokens from its source.
 */
public final class TokenClient {
    public final TokenSource source;

    public TokenClient(TokenSource source) {
        // The source is kept as given, without a copy.
        this.source = source;
    }
}
