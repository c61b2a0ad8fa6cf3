package unnamed;

import org.json.JSONObject;

/**
 * An ad response: settings holds the response's settings.
 */
public final class AdResponseInfo {
    public final JSONObject settings;

    /**
     * Holds the given JSONObject itself, so later changes to it show through settings.
     */
    public AdResponseInfo(JSONObject settings) {
        this.settings = settings;
    }
}
