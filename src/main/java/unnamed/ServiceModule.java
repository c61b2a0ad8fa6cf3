package unnamed;

/**
 * The module of a managed service.
 */
public final class ServiceModule {
}
