package unnamed;

/**
 * Accepts the numbers of ServiceConfig's type field: any non-negative number.
 */
public final class ServiceTypeVerifier implements NumberVerifier {
    public static final NumberVerifier INSTANCE = new ServiceTypeVerifier();

    @Override
    public boolean isValid(int number) {
        // Zero counts as valid; only negative numbers are refused.
        return number >= 0;
    }
}
