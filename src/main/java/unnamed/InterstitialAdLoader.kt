/*
 * Requests one interstitial for a MyInterstitialAd and keeps its AdCache entry in step with the
 * request. A placeholder entry is saved before the request, replaced by the loaded ad on success
 * and removed on failure. Each outcome is reported to AdEventReporter. A loaded ad gets a
 * ShowCallback, so its show and dismiss events come back through this loader.
 */
package unnamed

import com.fensatec.proxy.application.App
import com.fensatec.proxy.application.bean.MyInterstitialAd
import unnamed.AdEvent.AdEventType
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import unnamed.AdConfig.AdPosition
import unnamed.AdConfig.AdSource
import unnamed.AdConfig.AdType

import java.util.Date

class InterstitialAdLoader(val ad: MyInterstitialAd, val adId: String) {

    companion object {
        val TAG = "ADS_I"
        /**
         * Shared by every loader and by ShowCallback. It holds the position last set by
         * updatePosition, is stamped on each new ad and is used in every report, so it reflects
         * the latest call rather than a per-ad value.
         */
        var currentPosition: AdPosition = AdPosition.NULL
    }

    fun load() {
        ad.setLoading(true)
        ad.setAdPosition(currentPosition)
        LogUtil.d(TAG, "请求广告开始")
        // The entry is saved while still loading, so AdCache.hasAd is already true during the
        // request.
        val entry: AdCache.CachedAd = AdCache.createEntry(ad, Date().time)
        AdCache.save(ad.adCachePosition, entry)

        if (ad.getAdSource() === AdSource.ADMOB) {
            val adRequest = AdRequest.Builder().build()
            InterstitialAd.load(App.appContext, adId, adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    LogUtil.d(TAG, "广告错误--" + ad.adPosition + loadAdError.code)
                    // Removing the placeholder lets the next loadInterstitialAd call request
                    // again.
                    AdCache.remove(ad.adCachePosition)
                    AdEventReporter.report(
                        AdEventType.FAILED,
                        currentPosition,
                        ad.adCachePosition,
                        AdType.INTERSTITIALAD,
                        AdSource.ADMOB
                    )
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    super.onAdLoaded(interstitialAd)
                    LogUtil.d(TAG, "广告加载--" + ad.adPosition)
                    ad.setLoading(false)
                    ad.setFinish(true)
                    ad.setAdMobInterstitialAd(interstitialAd)
                    // A new entry with the current time replaces the placeholder; it now carries
                    // the AdMob ad that showAd reads.
                    val entry = AdCache.createEntry(ad, Date().time)
                    AdCache.save(ad.adCachePosition, entry)
                    AdEventReporter.report(
                        AdEventType.LOADED,
                        currentPosition,
                        ad.adCachePosition,
                        AdType.INTERSTITIALAD,
                        AdSource.ADMOB
                    )
                    interstitialAd.fullScreenContentCallback = ShowCallback(this@InterstitialAdLoader)
                }
            })
        } else {
            // Non-ADMOB sources make no request. The ad is marked finished and already shown, so
            // showAd skips it and the controller removes it on the next call.
            ad.setLoading(false)
            ad.setFinish(true)
            ad.setShowed(true)
        }
    }

    fun updatePosition(position: AdPosition) {
        currentPosition = position
    }
}
