package unnamed;

/**
 * Shows a rendered ad.
 */
public interface AdRenderer {
}
