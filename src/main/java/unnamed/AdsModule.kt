package unnamed

import com.fensatec.proxy.application.bean.MyBannerAd

/**
 * The loaders AdManager hands its loads to; each is made once per process.
 */
object AdsModule {
    /**
     * Created on first access and shared for the whole process, always for the BANNER4NORMAL cache
     * slot.
     */
    private val bannerAdLoader by lazy { BannerAdLoader(MyBannerAd(), "", AdConfig.AdCachePosition.BANNER4NORMAL) }
    private val nativeAdLoader by lazy { NativeAdLoader() }

    fun interstitialAdController(): InterstitialAdController = InterstitialAdController.getInstanceOrCreate()

    fun nativeAdLoader(): NativeAdLoader = nativeAdLoader

    fun bannerAdLoader(): BannerAdLoader = bannerAdLoader
}
