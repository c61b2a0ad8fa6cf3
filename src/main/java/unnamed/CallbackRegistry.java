package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Callbacks waiting for an answer, by call id; pendingCallbacks holds the calls waiting for a
 * JavaScript answer.
 */
public final class CallbackRegistry {
    public static final CallbackRegistry pendingCallbacks = new CallbackRegistry();

    private final Map<String, ResponseCallback> callbacks = new ConcurrentHashMap<>();

    public void register(String id, ResponseCallback callback) {
        // A callback under an id already held replaces the old one.
        callbacks.put(id, callback);
    }
}
