package unnamed;

/**
 * Makes the telemetry settings; telemetry is off unless turned on.
 */
public final class TelemetryFactory implements Supplier<Telemetry> {
    @Override
    public Telemetry get() {
        // Always off; no branch turns telemetry on.
        return new Telemetry(false);
    }
}
