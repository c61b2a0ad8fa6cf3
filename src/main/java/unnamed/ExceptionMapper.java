package unnamed;

/**
 * Maps a value (an exception) to a result.
 */
public interface ExceptionMapper {
    /**
     * Untyped in and out; this interface checks no type.
     */
    Object apply(Object value);
}
