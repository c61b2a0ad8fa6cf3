package unnamed;

import java.io.IOException;

/**
 * Turns the parts of a join into text.
 */
public final class JoinHelper {
    private JoinHelper() {
    }

    /**
     * A CharSequence part as it is, anything else through toString.
     */
    public static CharSequence toCharSequence(Object part, String separator) throws IOException {
        // A null part throws rather than joining as "null"; separator is not used.
        if (part == null) {
            throw new NullPointerException();
        }
        return part instanceof CharSequence ? (CharSequence) part : part.toString();
    }
}
