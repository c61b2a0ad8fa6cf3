package unnamed;

/**
 * Extracts the tracks of one media container format.
 */
public interface ContainerExtractor {
}
