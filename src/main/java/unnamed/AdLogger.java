package unnamed;

import android.util.Log;

/**
 * Logs the ad code's errors.
 */
public final class AdLogger {
    private AdLogger() {
    }

    /**
     * Writes message and throwable at error level under the tag "Ads".
     */
    public static void logError(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }
}
