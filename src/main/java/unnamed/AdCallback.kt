package unnamed

import com.fensatec.proxy.application.App
import com.fensatec.proxy.application.bean.MyBannerAd
import com.fensatec.proxy.application.bean.MyInterstitialAd
import com.fensatec.proxy.application.bean.MyNativeAd

/**
 * The ad cache (App.adCache): one entry per cache slot, saved when a load starts and again when it
 * finishes, removed on failure or once shown.
 */
object AdCallback {

    /** One cached ad: the interstitial (ad), banner or native ad, and when the entry was made. */
    class AdCallbackType(
        val ad: MyInterstitialAd? = null,
        val bannerAd: MyBannerAd? = null,
        val myNativeAd: MyNativeAd? = null,
        val time: Long = 0
    )

    fun createCallback(ad: MyInterstitialAd, time: Long) = AdCallbackType(ad = ad, time = time)

    fun createCallback(ad: MyBannerAd, time: Long) = AdCallbackType(bannerAd = ad, time = time)

    fun createCallback(ad: MyNativeAd, time: Long) = AdCallbackType(myNativeAd = ad, time = time)

    fun hasAd(adCachePosition: AdConfig.AdCachePosition): Boolean = App.adCache.containsKey(adCachePosition)

    fun getAd(adCachePosition: AdConfig.AdCachePosition): AdCallbackType? = App.adCache[adCachePosition]

    fun save(adCachePosition: AdConfig.AdCachePosition, callback: AdCallbackType) {
        App.adCache[adCachePosition] = callback
    }

    fun remove(adCachePosition: AdConfig.AdCachePosition) {
        App.adCache.remove(adCachePosition)
    }
}
