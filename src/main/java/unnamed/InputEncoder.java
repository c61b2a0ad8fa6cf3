package unnamed;

/**
 * Encodes an input for JavaScript.
 */
public interface InputEncoder<I> {
}
