package unnamed;

import org.json.JSONObject;

/**
 * Calls JavaScript functions of a web view.
 */
public interface JsBridge {
    /**
     * All arguments go to function as one JSON object.
     */
    void invokeJavascript(String function, JSONObject arguments);
}
