package unnamed

import com.google.android.gms.ads.AdView
import com.fensatec.proxy.application.App
import com.fensatec.proxy.application.bean.MyBannerAd
import java.util.Date

class BannerAdLoader(private val myBannerAd: MyBannerAd, val adId: String,adCachePosition: AdConfig.AdCachePosition) {

    companion object {
        private val TAG = "ADS_B"
        /**
         * Shared by all loaders; every event reports whichever position was last assigned here,
         * not this loader's own.
         */
        var lastAdPosition: AdConfig.AdPosition = AdConfig.AdPosition.NULL
    }

    fun loadAd() {
        // loading stays true until a load callback fires; on failure it is not reset here.
        myBannerAd.loading = true
        DebugLog.d(TAG, "请求广告开始")
        // A callback is registered before the request so the cache slot is marked as pending; it
        // is replaced on load and removed on failure or close.
        val callBack = AdCallback.createCallback(myBannerAd, Date().time)
        AdCallback.save(myBannerAd.adCachePosition, callBack)
        if (myBannerAd.adSource == AdConfig.AdSource.ADMOB) {
            if (myBannerAd.adType == AdConfig.AdType.BANNERAD) {
                val adView = AdView(App.app)
                adView.adUnitId =adId
                adView.setAdSize(i0.k)
                myBannerAd.adMobBannerAd = adView

                attachBannerListener(adView)

            } else if (myBannerAd.adType == AdConfig.AdType.NATIVEAD) {

                val builder = c0.a(App.app, adId)
                loadNativeAd(builder)
            }
        }
    }
    private fun loadNativeAd(builder: c0.a) {
        val videoOptions = wr0.a()
            .b(true)
            .a()
        val adOptions = l70.a()
            .h(videoOptions)
            .a()
        val adRequest = f0.a()
                .c()
        // Close and failure both drop the cached callback so the slot can be requested again.
        builder.e(object : z() {
            override fun i() {
                super.i()
                AdCallback.remove(myBannerAd.adCachePosition)
                AdEventReporter.report(AdEvent.AdEventType.CLOSE, lastAdPosition, myBannerAd.adCachePosition, myBannerAd.adType, AdConfig.AdSource.ADMOB,  )
            }

            override fun o(loadError: f10) {
                DebugLog.d(TAG, "Failed----" + loadError.c())
                AdCallback.remove(myBannerAd.adCachePosition)
                AdEventReporter.report(AdEvent.AdEventType.FAILED, lastAdPosition, myBannerAd.adCachePosition, myBannerAd.adType, AdConfig.AdSource.ADMOB,  )
            }

            override fun p() {
                super.p()
                AdEventReporter.report(AdEvent.AdEventType.SHOWED, lastAdPosition, myBannerAd.adCachePosition, myBannerAd.adType, AdConfig.AdSource.ADMOB,  )
                DebugLog.d(TAG, "广告展示")
                AppUtils.recordAdShow(myBannerAd.adPosition, 1)
                AppUtils.recordAdShowTime(myBannerAd.adPosition)
            }

            override fun y0() {
                super.y0()
                DebugLog.d(TAG, "广告点击")
                AppUtils.recordAdClick(myBannerAd.adPosition, 1)
            }


        }).c {
            DebugLog.d(TAG, "广告已经加载--${myBannerAd.adPosition}")
            myBannerAd.loading = false
            myBannerAd.finish = true
            myBannerAd.adMobNativeBannerAd = it
            val callBack = AdCallback.createCallback(myBannerAd, Date().time)
            AdCallback.save(myBannerAd.adCachePosition, callBack)
            AdEventReporter.report(AdEvent.AdEventType.LOADED, lastAdPosition, myBannerAd.adCachePosition, myBannerAd.adType, AdConfig.AdSource.ADMOB,  )
        }.g(adOptions)
        val adLoader = builder.a()
        adLoader.a(adRequest)
    }

    private fun attachBannerListener(bannerAdView: AdView) {
        bannerAdView.adListener = object : z() {
            override fun o(loadError: f10) {
                super.o(loadError)
                DebugLog.d(TAG, "Failed----" + loadError)
                AdCallback.remove(myBannerAd.adCachePosition)
                AdEventReporter.report(AdEvent.AdEventType.FAILED, lastAdPosition, myBannerAd.adCachePosition, myBannerAd.adType, AdConfig.AdSource.ADMOB,  )
            }

            override fun p() {
                super.p()
                AppUtils.recordAdShow(myBannerAd.adPosition, 1)
                DebugLog.d(TAG, "广告展示")
            }

            override fun q() {
                super.q()
                myBannerAd.loading = false
                myBannerAd.finish = true
                val callBack = AdCallback.createCallback(myBannerAd, Date().time)
                AdCallback.save(myBannerAd.adCachePosition, callBack)
                AdEventReporter.report(AdEvent.AdEventType.LOADED, lastAdPosition, myBannerAd.adCachePosition, myBannerAd.adType, AdConfig.AdSource.ADMOB,  )
            }

            // Opening the banner is counted as a click and also records the show time.
            override fun t() {
                super.t()
                AppUtils.recordAdClick(myBannerAd.adPosition, 1)
                AppUtils.recordAdShowTime(myBannerAd.adPosition)
                DebugLog.d(TAG, "广告打开")
            }

            override fun y0() {
                super.y0()
                AppUtils.recordAdClick(myBannerAd.adPosition, 1)
                DebugLog.d(TAG, "广告点击")
            }
        }
        val adRequest = f0.a()
                .c()
        bannerAdView.b(adRequest)
    }

}
