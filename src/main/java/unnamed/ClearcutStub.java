/*
 * Turns a Binder into an IClearcut. A same-process implementation registered under the interface
 * descriptor is returned directly, any other binder is wrapped in a ClearcutProxy, and a null
 * binder gives null.
 */
package unnamed;

import android.os.IBinder;

public abstract class ClearcutStub extends BinderBase implements IClearcut {
    public static IClearcut asInterface(IBinder binder) {
        if (binder == null) return null;
        final var queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.clearcut.IClearcut");
        if (queryLocalInterface instanceof IClearcut) return (IClearcut) queryLocalInterface;
        else return new ClearcutProxy(binder);
    }

    protected ClearcutStub() {
        super(null);
    }
}
