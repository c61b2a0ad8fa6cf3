package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

/**
 * A job held in a coroutine context under the key Job; once cancelled it is no longer active.
 */
interface Job : CoroutineContext.Element {
    val isActive: Boolean

    fun getCancellationException(): CancellationException

    companion object Key : CoroutineContext.Key<Job>

    /**
     * Every Job answers the one Key, so a context holds at most one job.
     */
    override val key: CoroutineContext.Key<*>
        get() = Key
}
