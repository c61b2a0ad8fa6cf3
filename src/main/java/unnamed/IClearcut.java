package unnamed;

import android.os.IInterface;

/**
 * The clearcut logging service interface.
 */
public interface IClearcut extends IInterface {
}
