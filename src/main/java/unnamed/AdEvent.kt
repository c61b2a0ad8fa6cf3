/*
 * Callback contract for ad lifecycle events. AdEventReporter calls onAdEvent with the state and
 * the ad's position, cache slot, type and source.
 */
package unnamed

/**
 * Receives ad events through AdEventReporter.
 */
interface AdEvent {
    enum class AdEventType {
        LOADED,
        SHOWED,
        FAILED,
        CLOSE,
        NONE,
        CLICK
    }

    fun onAdEvent(
        state: AdEventType,
        position: AdConfig.AdPosition,
        adCachePosition: AdConfig.AdCachePosition,
        type: AdConfig.AdType,
        adSource: AdConfig.AdSource
    )
}
