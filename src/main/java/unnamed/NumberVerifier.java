package unnamed;

/**
 * Tells whether a number is a valid value of an enum field.
 */
public interface NumberVerifier {
    /**
     * False for any number the enum does not define.
     */
    boolean isValid(int number);
}
