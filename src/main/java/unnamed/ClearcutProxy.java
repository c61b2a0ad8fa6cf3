package unnamed;

import android.os.IBinder;

/**
 * IClearcut of a service in another process, reached through its binder.
 */
public final class ClearcutProxy implements IClearcut {
    private final IBinder remote;

    public ClearcutProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        // Returns the wrapped remote binder, not this object.
        return remote;
    }
}
