package unnamed

import android.content.Context

import com.fensatec.proxy.application.App
import com.fensatec.proxy.application.bean.AdsInfo
import unnamed.AdEvent.AdEventType
import unnamed.AdLoadState.LoadStatus
import unnamed.AdsConfig.AdPosition
import unnamed.AdsConfig.AdSource
import unnamed.AdsConfig.AdType
import unnamed.AdsConfig.CachePosition
import unnamed.VpnConnection.ConnectionState

/**
 * Picks an ad unit per placement from the repository lists and hands it to the loaders; public
 * entry points lock on this instance.
 */
class AdsManager(context: Context) {

    private val interstitialAdManager: InterstitialAdController = AdsModule.interstitialAdController()
    private val nativeAdLoader: NativeAdLoader = AdsModule.nativeAdLoader()
    private val bannerAdLoader: BannerAdLoader = AdsModule.bannerAdLoader()

    private val adsInfoListManager: AdsRepository = AdsRepository.getInstance()

    private fun clearAds() {
        // 全部清理
        adsInfoListManager.clearAds()
    }

    /**
     * Clearing first keeps ids from a previous config out of the repository; FINISH is sent only
     * after reloading.
     */
    private fun loadAds() {
        if (AdsConfig.adsInfoList.isNotEmpty()) {
            clearAds()
            // 重新添加
            adsInfoListManager.loadAds()
            AdsStatusNotifier.notifyStatus(LoadStatus.FINISH)
        } else {
            Logger.Analytics.log("ADS__", "AdsInfoList为空")
        }
    }

    // 根据配置，在这里预加载，加载入缓存中
    @Synchronized
    fun initAds() {
        // Registered before the config fetch starts, so a SUCCESS from that fetch reaches this
        // listener.
        AdsStatusNotifier.register(object : AdLoadState() {
            override fun onStatusChanged(status: LoadStatus) {

                when (status) {
                    LoadStatus.FAILED -> Logger.Analytics.log("ADS_CONFIG", "从服务器获取广告配置失败")
                    LoadStatus.SUCCESS -> {
                        Logger.Analytics.log("ADS_CONFIG", "从服务器获取广告配置成功")
                        loadAds() // 收到通知再实现预加载
                    }

                    else -> {}
                }
            }
        })

        // 执行加载缓存内容
        if (AdsConfig.adsInfoList.isEmpty()) { // 执行配置config获取
            // With no config yet, preloading waits for the SUCCESS notification handled above.
            ConfigLoader.get(App.applicationContext).loadCachedAds()
        } else { // 执行配置广告方法
            loadAds()
        }
    }

    // 加载BannerAd的广告
    private fun loadBannerAdAt(
        context: Context,
        cachePosition: CachePosition,
        adSource: AdSource
    ) {
        // Only the first AdMob banner id is used, with close and button statuses 0; an empty list
        // reports NONE instead.
        if (!adsInfoListManager.adBannerAdsListAdMob.isEmpty()) {
            bannerAdLoader.load(
                adsInfoListManager.adBannerAdsListAdMob.get(0).adsId,
                cachePosition,
                AdType.BANNERAD,
                adSource,
                0,
                0
            )
        } else {
            AdEventReporter.report(
                AdEventType.NONE,
                AdPosition.NULL,
                cachePosition,
                AdType.BANNERAD,
                adSource
            )
        }
    }

    @Synchronized
    fun loadBanner(context: Context, adSource: AdSource) {
        loadBannerAdAt(context, CachePosition.BANNER4NORMAL, adSource)
    }

    @Synchronized
    fun loadInterstitialAd(context: Context, adSource: AdSource) {
        // Any Exception below, such as a null first list entry, is swallowed and nothing is
        // reported.
        try {
            var target: List<AdsInfo?>
            // Connected uses the INTERSTITIAL4C slot and connect/disconnect lists; otherwise
            // INTERSTITIAL4DC and the position lists.
            if (App.vpnState === ConnectionState.CONNECTED) {
                if (adSource === AdSource.ADMOB) {
                    // For AdMob, NONE is reported only when both the connect and disconnect lists
                    // are empty.
                    if (adsInfoListManager.getConnectAds().isEmpty() && adsInfoListManager.getDisconnectAds().isEmpty()) {
                        AdEventReporter.report(
                            AdEventType.NONE,
                            AdPosition.NULL,
                            CachePosition.INTERSTITIAL4C,
                            AdType.INTERSTITIALAD,
                            adSource
                        )
                        return
                    }

                    // Priority: connect list, then disconnect list.
                    if (!adsInfoListManager.getConnectAds().isEmpty()) {
                        target = adsInfoListManager.getConnectAds()
                    } else if (!adsInfoListManager.getDisconnectAds().isEmpty()) {
                        target = adsInfoListManager.getDisconnectAds()
                    } else {
                        target = adsInfoListManager.getInterstitialsAds()
                    }
                } else {
                    // Non-AdMob sources skip the NONE report and use the general list.
                    target = adsInfoListManager.getInterstitialsAds()
                }
                // An empty list returns silently here; only the AdMob checks report NONE.
                if (target.isEmpty()) return

                // Only the first entry is used, with its id trimmed.
                interstitialAdManager.loadInterstitialAd(
                    target.get(0)!!.adsId.trim(),
                    CachePosition.INTERSTITIAL4C,
                    AdType.INTERSTITIALAD, adSource
                )
            } else {
                if (adSource === AdSource.ADMOB) {
                    // 若没有广台位，则报错
                    if (adsInfoListManager.getInterstitialPos0Ads()
                            .isEmpty() && adsInfoListManager.getInterstitialsAds()
                            .isEmpty() && adsInfoListManager.getInterstitialPos56Ads().isEmpty()
                    ) {
                        AdEventReporter.report(
                            AdEventType.NONE,
                            AdPosition.NULL,
                            CachePosition.INTERSTITIAL4DC,
                            AdType.INTERSTITIALAD,
                            adSource
                        )
                        return
                    }

                    // 至少会保证有一个广告位
                    if (!adsInfoListManager.getInterstitialPos0Ads().isEmpty()) {
                        target = adsInfoListManager.getInterstitialPos0Ads()
                    } else if (!adsInfoListManager.getInterstitialsAds().isEmpty()) {
                        target = adsInfoListManager.getInterstitialsAds()
                    } else if (!adsInfoListManager.getInterstitialPos56Ads().isEmpty()) {
                        target = adsInfoListManager.getInterstitialPos56Ads()
                    } else {
                        target = adsInfoListManager.getInterstitialPos0Ads()
                    }
                } else {
                    // Non-AdMob sources use only the position 0 list, with no NONE report.
                    target = adsInfoListManager.getInterstitialPos0Ads()
                }

                if (target.isEmpty()) return

                interstitialAdManager.loadInterstitialAd(
                    target.get(0)!!.adsId.trim(),
                    CachePosition.INTERSTITIAL4DC,
                    AdType.INTERSTITIALAD, adSource
                )
            }
        } catch (e: Exception) {
        }
    }

    @Synchronized
    fun loadDefaultNativeAd() {
        // Placement follows VPN state, always with AdMob.
        if (App.vpnState === ConnectionState.CONNECTED) {
            loadNativeAd(CachePosition.NATIVE4C, AdSource.ADMOB)
        } else {
            loadNativeAd(CachePosition.NATIVE4DC, AdSource.ADMOB)
        }
    }

    @Synchronized
    fun loadNativeAd(cachePosition: CachePosition, adSource: AdSource) {
        var t: List<AdsInfo?>
        var adsId: String?
        var closeStatus: Int
        var buttonStatus: Int
        // Only NATIVE4DC and NATIVE4C load; other positions do nothing.
        when (cachePosition) { // 断开连接广告
            CachePosition.NATIVE4DC -> {
                if (adSource === AdSource.ADMOB) {
                    // 若没有广告位，则报错
                    if (adsInfoListManager.getNativePos4Ads()
                            .isEmpty() && adsInfoListManager.getNativePos7Ads().isEmpty()
                    ) {
                        AdEventReporter.report(
                            AdEventType.NONE,
                            AdPosition.NULL,
                            cachePosition,
                            AdType.NATIVEAD,
                            adSource
                        )
                        return
                    }

                    // 至少会保证有一个广告位
                    if (!adsInfoListManager.getNativePos7Ads().isEmpty()) {
                        // Priority: position 7, then 4; the check above guarantees one of them is
                        // non-empty.
                        t = adsInfoListManager.getNativePos7Ads()
                    } else if (!adsInfoListManager.getNativePos4Ads().isEmpty()) {
                        t = adsInfoListManager.getNativePos4Ads()
                    } else if (!adsInfoListManager.getNativePos6Ads().isEmpty()) {
                        t = adsInfoListManager.getNativePos6Ads()
                    } else if (!adsInfoListManager.getNativePos8Ads().isEmpty()) {
                        t = adsInfoListManager.getNativePos8Ads()
                    } else {
                        t = adsInfoListManager.getNativePos8Ads()
                    }
                } else {
                    // Non-AdMob disconnected native uses the position 6 list.
                    t = adsInfoListManager.getNativePos6Ads()
                }

                if (t.isEmpty()) return

                // The first entry supplies the id and the close and button statuses passed to the
                // loader.
                adsId = t.get(0)!!.adsId.trim()
                closeStatus = t.get(0)!!.closeButtonStatus
                buttonStatus = t.get(0)!!.adButtonStatus
                nativeAdLoader.load(
                    adsId,
                    cachePosition,
                    AdType.NATIVEAD,
                    adSource,
                    closeStatus,
                    buttonStatus
                )
            }

            CachePosition.NATIVE4C -> {
                if (adSource === AdSource.ADMOB) {
                    // Connected native uses only the position 6 list; for AdMob an empty list
                    // reports NONE.
                    if (adsInfoListManager.getNativePos6Ads().isEmpty()) {
                        AdEventReporter.report(
                            AdEventType.NONE,
                            AdPosition.NULL,
                            cachePosition,
                            AdType.NATIVEAD,
                            adSource
                        )
                        return
                    }
                    t = adsInfoListManager.getNativePos6Ads()
                } else {
                    t = adsInfoListManager.getNativePos6Ads()
                }

                // Reached empty only for non-AdMob sources, which return silently.
                if (t.isEmpty()) return

                adsId = t.get(0)!!.adsId.trim()
                closeStatus = t.get(0)!!.closeButtonStatus
                buttonStatus = t.get(0)!!.adButtonStatus
                nativeAdLoader.load(
                    adsId,
                    cachePosition,
                    AdType.NATIVEAD,
                    adSource,
                    closeStatus,
                    buttonStatus
                )
            }

            else -> {}
        }
    }

    companion object {
        @Volatile
        private var instance: AdsManager? = null

        /**
         * Double-checked creation: only the first caller's context is used; later contexts are
         * ignored.
         */
        fun getInstance(context: Context): AdsManager {
            return instance ?: synchronized(this) {
                instance ?: AdsManager(context).also { instance = it }
            }
        }
    }
}
