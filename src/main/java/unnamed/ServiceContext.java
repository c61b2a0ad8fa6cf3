package unnamed;

/**
 * The context a managed service runs in.
 */
public final class ServiceContext {
}
