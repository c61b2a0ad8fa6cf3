package unnamed;

/**
 * Told about an ad request.
 */
public interface AdRequestListener {
}
