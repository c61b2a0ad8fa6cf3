/*
 * A full-screen callback attached by InterstitialAdLoader after a successful load. It turns the
 * ad's show and dismiss events into cache removal, reports and show counters, all keyed by the
 * shared InterstitialAdLoader.currentPosition that showAd sets just before showing.
 */
package unnamed

import com.fensatec.proxy.application.App
import com.fensatec.proxy.application.bean.MessageEvent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import org.greenrobot.eventbus.EventBus
import unnamed.AdEvent.AdEventType
import unnamed.AdConfig.AdSource
import unnamed.AdConfig.AdType

/**
 * Shown: the ad leaves the cache and the show is counted; dismissed: CLOSE is reported and the
 * splash is told (MessageEvent tagged App) that the ad has closed.
 */
class ShowCallback(val loader: InterstitialAdLoader) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        AdEventReporter.report(
            AdEventType.CLOSE,
            InterstitialAdLoader.currentPosition,
            loader.ad.adCachePosition,
            AdType.INTERSTITIALAD,
            AdSource.ADMOB
        )
        // The event is posted only on dismissal. A failed show posts nothing and reports nothing,
        // so a subscriber waiting for this event receives none in that case.
        EventBus.getDefault().post(MessageEvent(true, App::class.java))
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
    }

    override fun onAdImpression() {
        super.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        LogUtil.d(InterstitialAdLoader.TAG, "广告展示")
        // The cache entry is removed as soon as the ad shows, freeing the slot so the next
        // loadInterstitialAd call requests a new ad.
        AdCache.remove(loader.ad.adCachePosition)
        loader.ad.setShowed(true)

        AdEventReporter.report(
            AdEventType.SHOWED,
            InterstitialAdLoader.currentPosition,
            loader.ad.adCachePosition,
            AdType.INTERSTITIALAD,
            AdSource.ADMOB
        )
        // Records one show and its time under the current position; showAd checks
        // AppUtils.canShowPositionAd before showing again.
        AppUtils.recordAdShow(InterstitialAdLoader.currentPosition, 1)
        AppUtils.recordAdShowTime(InterstitialAdLoader.currentPosition)
    }
}
