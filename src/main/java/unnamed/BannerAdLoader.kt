/*
 * Requests one AdMob banner or native ad for a cache slot and keeps AdCache in step with the
 * request's progress. load() decides whether the slot needs a new ad, builds a MyBannerAd with its
 * own BannerAdLoader and calls loadAd(). loadAd() saves a pending cache entry and then issues the
 * request through either an AdView or an AdLoader. The listeners replace the entry when the ad
 * arrives, remove it on failure (and on close for native ads), report each event through
 * AdEventReporter and count shows and clicks through AppUtils. The companion's lastAdPosition is
 * shared state that must be set before load() runs.
 */
package unnamed

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.fensatec.proxy.application.App
import com.fensatec.proxy.application.bean.MyBannerAd
import java.util.Date

/**
 * Each instance serves one MyBannerAd, whose fields its listeners read and update; load() creates
 * a fresh instance per request.
 */
class BannerAdLoader(private val myBannerAd: MyBannerAd, val adId: String,adCachePosition: AdConfig.AdCachePosition) {

    companion object {
        private val TAG = "ADS_B"
        /**
         * Shared by all loaders; AdManager sets it before a banner load and each new MyBannerAd takes
         * it as its position.
         */
        var lastAdPosition: AdConfig.AdPosition = AdConfig.AdPosition.NULL
    }

    /**
     * Entry point of the shared loader (AdsModule.bannerAdLoader()): like InterstitialAdController,
     * starts a new MyBannerAd with its own loader only when the cache slot is empty, and empties a
     * slot whose ad was shown.
     */
    fun load(
        adId: String,
        adCachePosition: AdConfig.AdCachePosition,
        adType: AdConfig.AdType,
        adSource: AdConfig.AdSource,
        closeButtonStatus: Int,
        adButtonStatus: Int
    ) {
        val inCache = AdCache.getAd(adCachePosition)
        if (!AdCache.hasAd(adCachePosition)) {
            val incoming = MyBannerAd()
            incoming.adId = adId
            incoming.adCachePosition = adCachePosition
            incoming.adType = adType
            incoming.adSource = adSource
            // The shared lastAdPosition is copied now, so later changes to it do not affect this
            // ad's show and click counters.
            incoming.adPosition = lastAdPosition
            incoming.closeButtonStatus = closeButtonStatus
            incoming.adButtonStatus = adButtonStatus
            val loader = BannerAdLoader(incoming, adId, adCachePosition)
            incoming.bannerAdLoader = loader
            loader.loadAd()
        } else if (inCache?.bannerAd != null && inCache.bannerAd.isShowed) {
            AdCache.remove(adCachePosition)
        }
    }

    /**
     * For sources other than AdMob, or types other than banner and native, no request is made, and
     * the pending entry stays saved with isLoading left true.
     */
    fun loadAd() {
        myBannerAd.isLoading = true
        LogUtil.d(TAG, "请求广告开始")
        // An entry is saved before the request so the cache slot is marked as pending; it
        // is replaced on load and removed on failure or close.
        val entry = AdCache.createEntry(myBannerAd, Date().time)
        AdCache.save(myBannerAd.adCachePosition, entry)
        if (myBannerAd.adSource == AdConfig.AdSource.ADMOB) {
            if (myBannerAd.adType == AdConfig.AdType.BANNERAD) {
                val adView = AdView(App.appContext)
                adView.adUnitId =adId
                adView.setAdSize(AdSize.BANNER)
                myBannerAd.adMobBannerAd = adView

                // The request is issued inside attachBannerListener after the listener is set, so
                // no load callback is missed.
                attachBannerListener(adView)

            } else if (myBannerAd.adType == AdConfig.AdType.NATIVEAD) {

                val builder = AdLoader.Builder(App.appContext, adId)
                loadNativeAd(builder)
            }
        }
    }
    private fun loadNativeAd(builder: AdLoader.Builder) {
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()
        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()
        val adRequest = AdRequest.Builder()
                .build()
        // Close and failure both drop the cache entry so the slot can be requested again.
        builder.withAdListener(object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                AdCache.remove(myBannerAd.adCachePosition)
                // Events are reported with lastAdPosition as it stands when the callback fires,
                // which can differ from the adPosition copied into this ad at creation.
                AdEventReporter.report(AdEvent.AdEventType.CLOSE, lastAdPosition, myBannerAd.adCachePosition, myBannerAd.adType, AdConfig.AdSource.ADMOB,  )
            }

            override fun onAdFailedToLoad(loadError: LoadAdError) {
                LogUtil.d(TAG, "Failed----" + loadError.message)
                AdCache.remove(myBannerAd.adCachePosition)
                AdEventReporter.report(AdEvent.AdEventType.FAILED, lastAdPosition, myBannerAd.adCachePosition, myBannerAd.adType, AdConfig.AdSource.ADMOB,  )
            }

            override fun onAdImpression() {
                super.onAdImpression()
                AdEventReporter.report(AdEvent.AdEventType.SHOWED, lastAdPosition, myBannerAd.adCachePosition, myBannerAd.adType, AdConfig.AdSource.ADMOB,  )
                LogUtil.d(TAG, "广告展示")
                AppUtils.recordAdShow(myBannerAd.adPosition, 1)
                AppUtils.recordAdShowTime(myBannerAd.adPosition)
            }

            override fun onAdClicked() {
                super.onAdClicked()
                LogUtil.d(TAG, "广告点击")
                AppUtils.recordAdClick(myBannerAd.adPosition, 1)
            }


        }).forNativeAd {
            LogUtil.d(TAG, "广告已经加载--${myBannerAd.adPosition}")
            myBannerAd.isLoading = false
            myBannerAd.isFinish = true
            myBannerAd.adMobNativeBannerAd = it
            // Saving a fresh entry replaces the pending one, so the slot now holds the loaded ad,
            // stamped with the load time in milliseconds.
            val entry = AdCache.createEntry(myBannerAd, Date().time)
            AdCache.save(myBannerAd.adCachePosition, entry)
            AdEventReporter.report(AdEvent.AdEventType.LOADED, lastAdPosition, myBannerAd.adCachePosition, myBannerAd.adType, AdConfig.AdSource.ADMOB,  )
        }.withNativeAdOptions(adOptions)
        val adLoader = builder.build()
        adLoader.loadAd(adRequest)
    }

    private fun attachBannerListener(bannerAdView: AdView) {
        // Unlike the native listener, this one has no close handler, so a closed banner keeps its
        // cache entry.
        bannerAdView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(loadError: LoadAdError) {
                super.onAdFailedToLoad(loadError)
                LogUtil.d(TAG, "Failed----" + loadError)
                AdCache.remove(myBannerAd.adCachePosition)
                AdEventReporter.report(AdEvent.AdEventType.FAILED, lastAdPosition, myBannerAd.adCachePosition, myBannerAd.adType, AdConfig.AdSource.ADMOB,  )
            }

            override fun onAdImpression() {
                super.onAdImpression()
                // A banner impression counts a show but does not record the show time, unlike the
                // native path.
                AppUtils.recordAdShow(myBannerAd.adPosition, 1)
                LogUtil.d(TAG, "广告展示")
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                myBannerAd.isLoading = false
                myBannerAd.isFinish = true
                val entry = AdCache.createEntry(myBannerAd, Date().time)
                AdCache.save(myBannerAd.adCachePosition, entry)
                AdEventReporter.report(AdEvent.AdEventType.LOADED, lastAdPosition, myBannerAd.adCachePosition, myBannerAd.adType, AdConfig.AdSource.ADMOB,  )
            }

            // Opening the banner records the show time; the click that opens it is counted in onAdClicked.
            override fun onAdOpened() {
                super.onAdOpened()
                AppUtils.recordAdShowTime(myBannerAd.adPosition)
                LogUtil.d(TAG, "广告打开")
            }

            override fun onAdClicked() {
                super.onAdClicked()
                AppUtils.recordAdClick(myBannerAd.adPosition, 1)
                LogUtil.d(TAG, "广告点击")
            }
        }
        val adRequest = AdRequest.Builder()
                .build()
        bannerAdView.loadAd(adRequest)
    }

}
