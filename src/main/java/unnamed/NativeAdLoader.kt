package unnamed

import com.fensatec.proxy.application.bean.MyNativeAd
import unnamed.AdmobAdLoaderHolder.AdmobAdLoader
import java.util.Date

/**
 * Native ads: the shared instance (AdsModule.nativeAdLoader()) loads into a cache slot; each loaded
 * MyNativeAd gets its own instance, which the screen tells where the ad is shown.
 */
class NativeAdLoader(private val ad: MyNativeAd? = null) {

    /**
     * Like InterstitialAdController: loads only when the slot is empty; a slot whose ad was shown is
     * emptied, so the next call loads a fresh one.
     */
    fun load(
        adId: String,
        adCachePosition: AdConfig.AdCachePosition,
        adType: AdConfig.AdType,
        adSource: AdConfig.AdSource,
        closeButtonStatus: Int,
        adButtonStatus: Int
    ) {
        // Read before the check, so a slot holding a shown ad is seen on this same call.
        val inCache = AdCache.getAd(adCachePosition)
        // The entry is saved before the ad loads, so a second call during loading starts no second
        // load.
        if (!AdCache.hasAd(adCachePosition)) {
            val incoming = MyNativeAd()
            incoming.adId = adId
            incoming.adCachePosition = adCachePosition
            incoming.adType = adType
            incoming.adSource = adSource
            // Stays NULL until onAdShown records where it was shown.
            incoming.adPosition = AdConfig.AdPosition.NULL
            incoming.closeButtonStatus = closeButtonStatus
            incoming.adButtonStatus = adButtonStatus
            // Each ad gets its own loader, so onAdShown knows which ad it reports.
            incoming.nativeAdLoader = NativeAdLoader(incoming)
            AdCache.save(adCachePosition, AdCache.createEntry(incoming, Date().time))
            // Only ADMOB starts a load here; other sources stay in the slot unloaded.
            if (adSource == AdConfig.AdSource.ADMOB) {
                val loader = AdmobAdLoader(incoming, adId)
                incoming.admobAdloader = loader
                loader.load()
            }
        } else if (inCache?.myNativeAd != null && inCache.myNativeAd.isShowed) {
            // Only removes: the fresh ad loads on the next call, not this one.
            AdCache.remove(adCachePosition)
        }
    }

    /**
     * Called by the screen as it shows this ad at position: the ad leaves the cache and the show is
     * counted for that position.
     */
    fun onAdShown(position: AdConfig.AdPosition) {
        // The shared instance holds no ad, so calling this on it does nothing.
        val ad = ad ?: return
        LogUtil.d("ADS_N", "广告展示--$position")
        ad.adPosition = position
        ad.isShowed = true
        // Removed at once, so the next load fills the slot with a new ad.
        AdCache.remove(ad.adCachePosition)
        AdEventReporter.report(AdEvent.AdEventType.SHOWED, position, ad.adCachePosition, ad.adType, ad.adSource)
        AppUtils.recordAdShow(position, 1)
        AppUtils.recordAdShowTime(position)
    }
}
