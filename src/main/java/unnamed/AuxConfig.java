package unnamed;

/**
 * A sub-message of ServiceConfig.
 */
public final class AuxConfig {
}
