/*
 * Starts an interstitial request for a cache position unless AdCache already has an entry there.
 * The shared instance is created lazily.
 */
package unnamed

import com.fensatec.proxy.application.bean.MyInterstitialAd
import unnamed.AdConfig.AdSource
import unnamed.AdConfig.AdType
import unnamed.AdConfig.AdCachePosition as CachePosition

class InterstitialAdController {
    companion object Companion {
        @Volatile
        private var instance: InterstitialAdController? = null

        fun getInstanceOrCreate(): InterstitialAdController{
            // Double-checked creation under the companion lock; the @Volatile field makes the new
            // instance visible to other threads.
            if(Companion.instance == null) {
                synchronized(Companion) {
                    if (Companion.instance == null) {
                        Companion.instance = InterstitialAdController()
                    }
                }
            }
            return Companion.instance!!;
        }
    }

    fun loadInterstitialAd(adId: String, adCachePosition: CachePosition, adType: AdType, adSource: AdSource) {
        val incoming = MyInterstitialAd()
        val inCache = AdCache.getAd(adCachePosition)
        val hasCache = AdCache.hasAd(adCachePosition)
        incoming.setAdType(adType)
        incoming.setAdSource(adSource)
        incoming.setAdCachePosition(adCachePosition)
        incoming.setAdId(adId)

        // 没有缓存时加载新广告；缓存的广告已展示过则将其移除
        if (!hasCache) {
            // The loader saves a placeholder entry in AdCache at once. A second call made before
            // the ad arrives therefore sees hasCache and does not request again.
            val loader =  InterstitialAdLoader(incoming, adId)
            loader.load()
            incoming.setInterstitialAdLoader(loader)
        } else {
            // Once the shown ad is removed, the next call finds no cache entry and loads a new ad.
            if (inCache?.ad != null && inCache.ad.isShowed()) {
                AdCache.remove(adCachePosition)
            }
        }
    }
}
