package unnamed;

/**
 * Marks the generated builder constructors that start from a message's default instance; it is
 * always passed as null.
 */
public final class BuilderToken {
    /**
     * Only null can be passed, as no instance is ever made.
     */
    private BuilderToken() {
    }
}
