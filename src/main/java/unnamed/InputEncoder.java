package unnamed;

import org.json.JSONObject;

/**
 * Encodes an input for JavaScript.
 */
public interface InputEncoder<I> {
    /**
     * Turns one input into the JSON object passed to JavaScript.
     */
    JSONObject encode(I input);
}
