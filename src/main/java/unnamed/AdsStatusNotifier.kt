/*
 * Keeps the listeners for ad config status and passes each status to them. BaseFragment registers
 * in onCreate, unregisters in onDestroy, and loads its ads when it gets FINISH.
 */
package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the ad config state to every registered listener.
 */
object AdsStatusNotifier {
    /**
     * Copy-on-write, so notifyStatus loops over a snapshot even when a listener registers or
     * unregisters during its callback.
     */
    private val listeners = CopyOnWriteArrayList<AdLoadState>()

    fun register(listener: AdLoadState) {
        // The contains check stops a listener from being added twice, so it gets each status once.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun unregister(listener: AdLoadState) {
        listeners.remove(listener)
    }

    fun clear() {
        listeners.clear()
    }

    fun notifyStatus(status: AdLoadState.LoadStatus) {
        for (listener in listeners) {
            listener.onStateChanged(status)
        }
    }
}
