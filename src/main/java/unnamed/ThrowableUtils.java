/*
 * Writes a throwable's stack trace to a given writer. The private constructor prevents instances.
 */
package unnamed;

import java.io.PrintWriter;

/**
 * Helpers for throwables.
 */
public final class ThrowableUtils {
    private ThrowableUtils() {
    }

    public static void printStackTrace(Throwable throwable, PrintWriter writer) {
        throwable.printStackTrace(writer);
    }
}
