package unnamed;

import android.os.Build;

/**
 * Whether this Android version supports Custom Tabs (API 18 and up).
 */
public final class PlatformSupport {
    private PlatformSupport() {
    }

    public static boolean isSupported() {
        // JELLY_BEAN_MR2 is API 18; older versions answer false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
