/*
 * Singleton NumberVerifier that accepts a number exactly when the static lookup call returns
 * non-null for it.
 */
package unnamed;

public final class CodeValidator implements NumberVerifier {
    public static final NumberVerifier INSTANCE = new CodeValidator();

    @Override
    public final boolean isValid(int i) {
        return com.google.android.gms.internal.ads.i.c(i) != null;
    }

}
