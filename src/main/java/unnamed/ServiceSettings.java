package unnamed;

/**
 * The settings of a managed service.
 */
public final class ServiceSettings {
}
