/*
 * Holds one shared instance whose get returns the Telemetry from a delegate built around a
 * TelemetryFactory; isEnabled asks that Telemetry on each call.
 */
package unnamed;

/**
 * Singleton wrapper for the Supplier of Telemetry object.
 */
public final class SingletonSupplier implements Supplier<Telemetry> {

    public final Supplier<Telemetry> delegate = com.google.android.gms.internal.measurement.m.a(
            com.google.android.gms.internal.measurement.m.b(new TelemetryFactory()));
    public static final SingletonSupplier instance = new SingletonSupplier();

    public static boolean isEnabled() {
        return instance.get().isEnabled();
    }

    @Override
    public final Telemetry get() {
        return delegate.get();
    }

}
