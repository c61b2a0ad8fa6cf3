package unnamed;

/**
 * Telemetry settings: whether telemetry is sent.
 */
public final class Telemetry {
    private final boolean enabled;

    public Telemetry(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
