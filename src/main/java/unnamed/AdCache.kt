package unnamed

import com.fensatec.proxy.application.App
import com.fensatec.proxy.application.bean.MyBannerAd
import com.fensatec.proxy.application.bean.MyInterstitialAd
import com.fensatec.proxy.application.bean.MyNativeAd

/**
 * The ad cache (App.adCache): one entry per cache slot, saved when a load starts and again when it
 * finishes, removed on failure or once shown.
 */
object AdCache {

    /** One cached ad: the interstitial (ad), banner or native ad, and when the entry was made. */
    class CachedAd(
        val ad: MyInterstitialAd? = null,
        val bannerAd: MyBannerAd? = null,
        val myNativeAd: MyNativeAd? = null,
        val time: Long = 0
    )

    /**
     * Each entry holds one kind of ad, and the other two fields stay null.
     */
    fun createEntry(ad: MyInterstitialAd, time: Long) = CachedAd(ad = ad, time = time)

    fun createEntry(ad: MyBannerAd, time: Long) = CachedAd(bannerAd = ad, time = time)

    fun createEntry(ad: MyNativeAd, time: Long) = CachedAd(myNativeAd = ad, time = time)

    /**
     * This is also true for an entry saved when a load starts, before that ad has finished
     * loading.
     */
    fun hasAd(adCachePosition: AdConfig.AdCachePosition): Boolean = App.adCache.containsKey(adCachePosition)

    fun getAd(adCachePosition: AdConfig.AdCachePosition): CachedAd? = App.adCache[adCachePosition]

    /**
     * One entry per slot, so saving replaces whatever the slot held.
     */
    fun save(adCachePosition: AdConfig.AdCachePosition, entry: CachedAd) {
        App.adCache[adCachePosition] = entry
    }

    fun remove(adCachePosition: AdConfig.AdCachePosition) {
        App.adCache.remove(adCachePosition)
    }
}
