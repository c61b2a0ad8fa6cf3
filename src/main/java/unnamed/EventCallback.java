/*
 * Binder interface that delivers named events with an origin, a parameter bundle and a timestamp,
 * and reports a version.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

public interface EventCallback extends IInterface {
    void onEvent(String origin, String name, Bundle params, long timestamp);
    int getVersion();
}
