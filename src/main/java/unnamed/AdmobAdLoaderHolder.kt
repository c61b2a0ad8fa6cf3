/*
 * Loads AdMob native ads into the app's ad cache. AdmobAdLoader.load builds an AdLoader for its ad
 * unit id with video starting muted. On success it stores the NativeAd in the MyNativeAd, saves a
 * timestamped entry in the ad's AdCache slot and reports LOADED. On failure it clears that slot
 * and reports FAILED, and a click reports CLICK and records it. Screens learn the outcome only
 * through AdEventReporter.
 */
package unnamed

import com.fensatec.proxy.application.App
import com.fensatec.proxy.application.bean.MyNativeAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAdOptions
import java.util.Date

object AdmobAdLoaderHolder {

    /**
     * Loads one AdMob native ad into its MyNativeAd and cache slot.
     */
    class AdmobAdLoader(private val ad: MyNativeAd, private val adId: String) {

        fun load() {
            // Marks the ad as in flight before the request starts.
            ad.isLoading = true
            LogUtil.d(TAG, "请求广告开始")
            val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
            val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
            // Built on the application context, so the load does not hold on to a screen.
            AdLoader.Builder(App.appContext, adId)
                .forNativeAd {
                    LogUtil.d(TAG, "广告已经加载--${ad.adCachePosition}")
                    ad.isLoading = false
                    ad.isFinish = true
                    ad.adMobNativeAd = it
                    // The entry's time is the moment the load finished.
                    AdCache.save(ad.adCachePosition, AdCache.createEntry(ad, Date().time))
                    // Reported after the cache is saved, so a listener reacting to LOADED already
                    // finds the entry.
                    AdEventReporter.report(AdEvent.AdEventType.LOADED, ad.adPosition, ad.adCachePosition, ad.adType, ad.adSource)
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(loadError: LoadAdError) {
                        LogUtil.d(TAG, "Failed----" + loadError.message)
                        // A failed load empties the slot, so AdCache.hasAd is false for it
                        // afterwards.
                        AdCache.remove(ad.adCachePosition)
                        AdEventReporter.report(AdEvent.AdEventType.FAILED, ad.adPosition, ad.adCachePosition, ad.adType, ad.adSource)
                    }

                    override fun onAdClicked() {
                        LogUtil.d(TAG, "广告点击")
                        AdEventReporter.report(AdEvent.AdEventType.CLICK, ad.adPosition, ad.adCachePosition, ad.adType, ad.adSource)
                        AppUtils.recordAdClick(ad.adPosition, 1)
                    }
                })
                .withNativeAdOptions(adOptions)
                .build()
                .loadAd(AdRequest.Builder().build())
        }
    }

    private const val TAG = "ADS_N"
}
