package unnamed

import unnamed.AdEvent.AdEventType
import unnamed.AdsConfig.AdSource
import unnamed.AdsConfig.AdType

/**
 * Only onAdShowedFullScreenContent adds behaviour; the other overrides just call super.
 */
class ShowCallback(val loader: InterstitialAdLoader) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
    }

    override fun onAdImpression() {
        super.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        Logger.Analytics.log(InterstitialAdLoader.TAG, "广告展示")
        // Evicting on display makes the next controller call load a replacement.
        AdCache.remove(loader.ad.adCachePosition)
        loader.ad.setShowed(true)

        AdEventReporter.report(
            AdEventType.SHOWED,
            InterstitialAdLoader.currentPosition,
            loader.ad.adCachePosition,
            AdType.INTERSTITIALAD,
            AdSource.ADMOB
        )
        // Stats use the shared current position at display time, not the position at load time.
        AdStatsUtils.recordAdShow(InterstitialAdLoader.currentPosition, 1)
        AdStatsUtils.recordAdShowTime(InterstitialAdLoader.currentPosition)
    }
}
