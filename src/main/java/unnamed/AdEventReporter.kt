/*
 * Keeps a list of AdEvent listeners, logs each reported event and passes it to them in the order
 * they registered.
 */
package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each ad event to every registered screen.
 */
object AdEventReporter {
    /**
     * Copy-on-write lets report iterate while a listener registers or unregisters, even from
     * inside a callback.
     */
    private val listeners = CopyOnWriteArrayList<AdEvent>()

    fun register(listener: AdEvent) {
        // Adding the same listener twice is ignored, so it gets each event once.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun unregister(listener: AdEvent) {
        listeners.remove(listener)
    }

    fun report(
        state: AdEvent.AdEventType,
        position: AdConfig.AdPosition,
        adCachePosition: AdConfig.AdCachePosition,
        type: AdConfig.AdType,
        adSource: AdConfig.AdSource
    ) {
        LogUtil.d("ADS_EVENT", "$state--$position--$adCachePosition--$type--$adSource")
        for (listener in listeners) {
            listener.onAdEvent(state, position, adCachePosition, type, adSource)
        }
    }
}
