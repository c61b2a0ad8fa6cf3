package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Base for fragments that react to ads, registered with both ad notifiers like BaseAdActivity: each
 * ad event becomes an overridable hook, and loadAds() runs once the ad config is in.
 */
open class BaseFragment : Fragment(), AdLoadState, AdEvent {

    /**
     * Only FINISH leads anywhere; every other status is ignored.
     */
    override fun onStateChanged(state: AdLoadState.LoadStatus) {
        when (state) {
            AdLoadState.LoadStatus.FINISH -> loadAds()
            else -> {}
        }
    }

    override fun onAdEvent(
        state: AdEvent.AdEventType,
        position: AdConfig.AdPosition,
        adCachePosition: AdConfig.AdCachePosition,
        type: AdConfig.AdType,
        adSource: AdConfig.AdSource
    ) {
        // FAILED and any other event have no hook here.
        when (state) {
            AdEvent.AdEventType.LOADED -> onAdLoad(adCachePosition, position, type, adSource)
            AdEvent.AdEventType.SHOWED -> onAdShow(adCachePosition, position, type, adSource)
            AdEvent.AdEventType.CLOSE -> onAdClose(adCachePosition, position, type, adSource)
            AdEvent.AdEventType.CLICK -> onAdClick(adCachePosition, position, type, adSource)
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before initAds() so a config or load that ends during that call still reaches
        // this fragment.
        AdEventReporter.register(this)
        AdsStatusNotifier.register(this)
        AdManager.getInstance(requireContext()).initAds()
    }

    override fun onDestroy() {
        // Unregistered on destroy so the notifiers keep no destroyed fragment and call no hook on
        // it.
        super.onDestroy()
        AdEventReporter.unregister(this)
        AdsStatusNotifier.unregister(this)
    }

    /** Loads the ads this screen shows; called when the ad config has been sorted into slots. */
    open fun loadAds() {
    }

    open fun onAdLoad(
        adCachePosition: AdConfig.AdCachePosition,
        position: AdConfig.AdPosition,
        type: AdConfig.AdType,
        adSource: AdConfig.AdSource
    ) {
    }

    open fun onAdShow(
        adCachePosition: AdConfig.AdCachePosition,
        position: AdConfig.AdPosition,
        type: AdConfig.AdType,
        adSource: AdConfig.AdSource
    ) {
    }

    open fun onAdClose(
        adCachePosition: AdConfig.AdCachePosition,
        position: AdConfig.AdPosition,
        type: AdConfig.AdType,
        adSource: AdConfig.AdSource
    ) {
    }

    open fun onAdClick(
        adCachePosition: AdConfig.AdCachePosition,
        position: AdConfig.AdPosition,
        type: AdConfig.AdType,
        adSource: AdConfig.AdSource
    ) {
    }
}
