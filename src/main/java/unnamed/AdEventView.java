package unnamed;

import java.util.Map;

/**
 * A view showing an ad; events are sent to the ad with their parameters.
 */
public interface AdEventView {
    /**
     * event names the event, and parameters carry its values by key.
     */
    void sendEvent(String event, Map<String, Object> parameters);
}
