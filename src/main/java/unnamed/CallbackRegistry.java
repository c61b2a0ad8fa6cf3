package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Callbacks waiting for an answer, by call id.
 */
public final class CallbackRegistry {
    private final Map<String, ResponseCallback> callbacks = new ConcurrentHashMap<>();

    public void register(String id, ResponseCallback callback) {
        callbacks.put(id, callback);
    }
}
