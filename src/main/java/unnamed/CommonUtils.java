/*
 * Static helpers for re-encoding UUID bytes, hex conversion, turning a stack trace into a string,
 * thread and density checks, pixel-to-dp conversion and finding the Activity behind a view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.UUID;

public final class CommonUtils {

  public static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

  public static String normalizeUuid(String uuid) {
    // Only the canonical 8-4-4-4-12 hexadecimal form is converted; anything else, including null,
    // is returned unchanged.
    if (uuid != null && uuid.matches("^[a-fA-F0-9]{8}-([a-fA-F0-9]{4}-){3}[a-fA-F0-9]{12}$")) {
      UUID u = UUID.fromString(uuid);
      // Re-encode the 16 raw UUID bytes
      byte[] b = new byte[16];
      ByteBuffer byteBuffer = ByteBuffer.wrap(b);
      // ByteBuffer writes big-endian, so the most significant half fills bytes 0 to 7.
      byteBuffer.putLong(u.getMostSignificantBits());
      byteBuffer.putLong(u.getLeastSignificantBits());
      uuid = ByteEncoder.encode(b, true);
    }
    return uuid;
  }

  public static String toHex(byte[] byteArray) {

    char[] hexChars = new char[byteArray.length * 2];
    for (int i = 0; i < byteArray.length; i++) {
      // Masking removes sign extension: byte -1 becomes 255 and is written as "ff".
      int v = byteArray[i] & 0xFF;
      hexChars[i * 2] = HEX_CHARS[v >>> 4];
      hexChars[i * 2 + 1] = HEX_CHARS[v & 0x0F];
    }
    return new String(hexChars);
  }

  public static byte[] fromHex(String hex) {
    int len = hex.length();
    if (len % 2 != 0) {
      throw new IllegalArgumentException("String must be of even-length");
    }
    byte[] data = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
      // Each pair of characters forms one byte; e.g. "0aff" gives bytes 10 and -1.
      data[i / 2] = (byte)
          ((Character.digit(hex.charAt(i), 16) << 4)
              + Character.digit(hex.charAt(i + 1), 16));
    }
    return data;
  }

  public static String stackTraceToString(Throwable exception) {
    StringWriter stringWriter = new StringWriter();
    ThrowableUtils.printStackTrace(exception, new PrintWriter(stringWriter));
    return stringWriter.toString();
  }

  public static boolean isNullOrEmpty(String str) {
    if (str == null || str.isEmpty()) {
      return true;
    }
    return false;
  }

  public static boolean isMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }

  public static boolean hasValidDensity(DisplayMetrics displayMetrics) {
    boolean result = true;
    if (displayMetrics == null || displayMetrics.density == 0) {
      result = false;
    }
    return result;
  }
  public static long pxToDp(double pxValue, int mode, DisplayMetrics displayMetrics) {
    // Divides by density and rounds: 30 px at density 2 gives 15. A zero density makes the
    // quotient infinite, which hasValidDensity checks for.
    return Math.round(pxValue / displayMetrics.density);
  }

  public static Activity findActivity(View v) {
    // The root view's context is tried first, falling back to the view's own.
    Context context = (v.getRootView() != null) ? v.getRootView().getContext() : v.getContext();

    // unwrap the context
    int maxDepth = 10; // just prevent infinite loop in unpredictable cases
    // ContextWrapper chains are unwrapped at most ten levels deep; the result is null when none of
    // them is an Activity.
    while (context instanceof ContextWrapper && maxDepth > 0) {
      if (context instanceof Activity) {
        return (Activity) context;
      }

      context = ((ContextWrapper) context).getBaseContext();
      maxDepth--;
    }
    return null;
  }
}
