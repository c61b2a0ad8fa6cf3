package unnamed;

/**
 * A source of tokens.
 */
public final class TokenSource {
}
