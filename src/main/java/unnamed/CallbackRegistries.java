package unnamed;

/**
 * The callback registries; pendingCallbacks holds the calls waiting for a JavaScript answer.
 */
public final class CallbackRegistries {
    public static final CallbackRegistry pendingCallbacks = new CallbackRegistry();

    private CallbackRegistries() {
    }
}
