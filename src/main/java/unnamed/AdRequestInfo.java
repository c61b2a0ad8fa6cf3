package unnamed;

/**
 * What an ad request asks for.
 */
public final class AdRequestInfo {
}
