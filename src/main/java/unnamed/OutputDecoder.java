package unnamed;

/**
 * Decodes a JavaScript output.
 */
public interface OutputDecoder<O> {
}
