package unnamed;

/**
 * An ad response.
 */
public final class AdResponse {
}
