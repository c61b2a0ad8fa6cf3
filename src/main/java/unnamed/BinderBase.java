package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Base of local binder services: attaches itself as the interface of its descriptor.
 */
public class BinderBase extends Binder implements IInterface {
    public BinderBase(String descriptor) {
        // queryLocalInterface(descriptor) then returns this object, so callers in the same process
        // skip the binder.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
