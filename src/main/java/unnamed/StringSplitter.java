package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Splits text at each occurrence of a separator.
 */
public final class StringSplitter {
    private final String separator;

    public StringSplitter(String separator) {
        if (separator.isEmpty()) {
            // An empty separator is refused because indexOf would match at the same place forever
            // and the loop would never end.
            throw new IllegalArgumentException("The separator may not be the empty string.");
        }
        this.separator = separator;
    }

    /**
     * The pieces of input between separators, in order; "a,,b" split at "," gives a, "", b.
     */
    public static Iterator<String> splitIterator(StringSplitter splitter, CharSequence input) {
        String text = input.toString();
        List<String> pieces = new ArrayList<>();
        int start = 0;
        int index;
        // Matches are found left to right without overlap: "aaa" split at "aa" gives "" and "a".
        while ((index = text.indexOf(splitter.separator, start)) >= 0) {
            pieces.add(text.substring(start, index));
            start = index + splitter.separator.length();
        }
        // The rest after the last separator is always added, so "" gives one empty piece and "a,"
        // gives a and "".
        pieces.add(text.substring(start));
        return pieces.iterator();
    }
}
