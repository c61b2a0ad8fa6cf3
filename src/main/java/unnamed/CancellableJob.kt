/*
 * A Job that also exposes the CancellationException that cancelled it.
 */
package unnamed

import java.util.concurrent.CancellationException

internal interface CancellableJob : Job {
    fun getCancellationCause(): CancellationException
}
