/*
 * Exposes the pieces of a split string: each iterator() call starts a new split of the input
 * through the splitter, and toString formats the pieces as [a, b, c].
 */
package unnamed;

import java.io.IOException;
import java.util.Iterator;

public final class SplitIterable implements Iterable<String> {
    public final StringSplitter splitter;
    public final CharSequence input;

    public SplitIterable(StringSplitter splitter, CharSequence input) {
        this.splitter = splitter;
        this.input = input;
    }

    @Override
    public Iterator<String> iterator() {
        return StringSplitter.splitIterator(splitter, input);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        // Taking a fresh iterator restarts the split instead of consuming an iterator in use
        // elsewhere.
        Iterator<String> it = iterator();
        try {
            if (it.hasNext()) {
                String first = it.next();
                sb.append(JoinHelper.toCharSequence(first, ", "));
                while (it.hasNext()) {
                    String next = it.next();
                    sb.append(", ");
                    sb.append(JoinHelper.toCharSequence(next, ", "));
                }
            }
            return sb.append(']').toString();
        } catch (IOException e) {
            // The join helper's checked IOException is rethrown as an AssertionError, treating it
            // as impossible when appending to a StringBuilder.
            throw new AssertionError(e);
        }
    }
}
