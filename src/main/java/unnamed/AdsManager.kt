/*
 * Picks which configured ad unit to request for banner, interstitial and native ads, and which
 * cache position gets the result, using App.vpnState to choose between the 4C and 4DC slots.
 * initAds registers a listener on AdsStatusNotifier. When the config is present, or arrives with
 * SUCCESS, loadAds rebuilds the AdsRepository lists. The load methods then read those lists, take
 * the first entry's adsId and pass it to the controller or a loader; if a needed list is empty
 * they report a NONE event instead. showAd later takes an unshown interstitial from AdCache, and
 * the public entry points are @Synchronized on the single instance.
 */
package unnamed

import android.app.Activity
import android.content.Context

import com.fensatec.proxy.application.App
import com.fensatec.proxy.application.bean.AdsInfo
import unnamed.AdEvent.AdEventType
import unnamed.AdLoadState.LoadStatus
import com.google.android.gms.ads.MobileAds
import unnamed.AdConfig.AdPosition
import unnamed.AdConfig.AdSource
import unnamed.AdConfig.AdType
import unnamed.AdConfig.AdCachePosition as CachePosition
import unnamed.UserState.VpnState

class AdManager(context: Context) {

    /**
     * The controller and both loaders are taken from AdsModule once, when the singleton is built,
     * and reused by every call.
     */
    private val interstitialAdController: InterstitialAdController = AdsModule.interstitialAdController()
    private val nativeAdLoader: NativeAdLoader = AdsModule.nativeAdLoader()
    private val bannerAdLoader: BannerAdLoader = AdsModule.bannerAdLoader()

    /**
     * Holds the per-placement lists of AdsInfo that every load method reads; loadAds empties and
     * refills it.
     */
    private val adsRepository: AdsRepository = AdsRepository.getInstance()

    private fun clearAds() {
        // 全部清理
        adsRepository.clearAds()
    }

    /**
     * Runs only when AdConfig.ads has entries. It clears the repository before refilling it, so
     * lists from an earlier config are dropped rather than mixed with the new ones.
     */
    private fun loadAds() {
        if (AdConfig.ads.isNotEmpty()) {
            clearAds()
            // 重新添加
            adsRepository.loadAds()
            // If this FINISH reaches the listener registered in initAds, the listener's else
            // branch ignores it, so loadAds does not trigger itself again.
            AdsStatusNotifier.notifyStatus(LoadStatus.FINISH)
        } else {
            LogUtil.d("ADS__", "AdsInfoList为空")
        }
    }

    // 根据配置，在这里预加载，加载入缓存中
    @Synchronized
    fun initAds() {
        // The listener is registered before the config fetch is started, so a SUCCESS from that
        // fetch can be handled. Each call to initAds adds one more listener.
        AdsStatusNotifier.register(object : AdLoadState {
            override fun onStateChanged(status: LoadStatus) {

                when (status) {
                    LoadStatus.FAILED -> LogUtil.d("ADS_CONFIG", "从服务器获取广告配置失败")
                    LoadStatus.SUCCESS -> {
                        LogUtil.d("ADS_CONFIG", "从服务器获取广告配置成功")
                        loadAds() // 收到通知再实现预加载
                    }

                    else -> {}
                }
            }
        })

        // 执行加载缓存内容
        if (AdConfig.ads.isEmpty()) { // 执行配置config获取
            // There is no config yet, so it is fetched here; preloading then happens in the
            // listener when SUCCESS arrives.
            ConfigLoader.getInstance(App.appContext).loadAds()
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
        // Only the first entry of mainBannerAds is requested, and it is cached under the
        // cachePosition passed in.
        if (!adsRepository.mainBannerAds.isEmpty()) {
            bannerAdLoader.load(
                adsRepository.mainBannerAds.get(0).adsId,
                cachePosition,
                AdType.BANNERAD,
                adSource,
                0,
                0
            )
        } else {
            // No banner unit is configured, so a NONE event with AdPosition.NULL is reported and
            // no request is made.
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
        // Banners always use BANNER4NORMAL, whatever the VPN state.
        loadBannerAdAt(context, CachePosition.BANNER4NORMAL, adSource)
    }

    @Synchronized
    fun loadInterstitialAd(context: Context, adSource: AdSource) {
        // Any exception thrown while choosing a list or requesting is swallowed, so callers never
        // see a failure from this method.
        try {
            var target: List<AdsInfo?>
            // Connected means the ad goes to INTERSTITIAL4C. For ADMOB, connAds is tried before
            // disConnAds; other sources go straight to onPauseInterstitialHotAds.
            if (App.vpnState === VpnState.CONNECTED) {
                if (adSource === AdSource.ADMOB) {
                    // Both connection lists are empty, so nothing can be requested and a NONE
                    // event is reported for INTERSTITIAL4C.
                    if (adsRepository.connAds.isEmpty() && adsRepository.disConnAds.isEmpty()) {
                        AdEventReporter.report(
                            AdEventType.NONE,
                            AdPosition.NULL,
                            CachePosition.INTERSTITIAL4C,
                            AdType.INTERSTITIALAD,
                            adSource
                        )
                        return
                    }

                    if (!adsRepository.connAds.isEmpty()) {
                        target = adsRepository.connAds
                    } else if (!adsRepository.disConnAds.isEmpty()) {
                        target = adsRepository.disConnAds
                    } else {
                        target = adsRepository.onPauseInterstitialHotAds
                    }
                } else {
                    target = adsRepository.onPauseInterstitialHotAds
                }
                // Non-ADMOB sources reach this point without an emptiness check; an empty list
                // returns quietly, without a NONE report.
                if (target.isEmpty()) return

                // Only the first entry's id is used, with surrounding whitespace trimmed. The
                // controller does not request again while the slot already has a cache entry.
                interstitialAdController.loadInterstitialAd(
                    target.get(0)!!.adsId.trim(),
                    CachePosition.INTERSTITIAL4C,
                    AdType.INTERSTITIALAD, adSource
                )
            } else {
                // Disconnected means the ad goes to INTERSTITIAL4DC. For ADMOB the lists are tried
                // in order: onPauseInterstitialAds, onPauseInterstitialHotAds, onTimeInterstitial.
                // For example, if the first is empty and the second holds one entry, that entry's
                // id is requested.
                if (adSource === AdSource.ADMOB) {
                    // 若没有广台位，则报错
                    if (adsRepository.onPauseInterstitialAds
                            .isEmpty() && adsRepository.onPauseInterstitialHotAds
                            .isEmpty() && adsRepository.onTimeInterstitial.isEmpty()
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
                    if (!adsRepository.onPauseInterstitialAds.isEmpty()) {
                        target = adsRepository.onPauseInterstitialAds
                    } else if (!adsRepository.onPauseInterstitialHotAds.isEmpty()) {
                        target = adsRepository.onPauseInterstitialHotAds
                    } else if (!adsRepository.onTimeInterstitial.isEmpty()) {
                        target = adsRepository.onTimeInterstitial
                    } else {
                        target = adsRepository.onPauseInterstitialAds
                    }
                } else {
                    // Non-ADMOB sources use onPauseInterstitialAds only.
                    target = adsRepository.onPauseInterstitialAds
                }

                if (target.isEmpty()) return

                interstitialAdController.loadInterstitialAd(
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
        // The source is always ADMOB; only the cache position follows the VPN state.
        if (App.vpnState === VpnState.CONNECTED) {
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
        when (cachePosition) { // 断开连接广告
            CachePosition.NATIVE4DC -> {
                // For ADMOB, onResumeNativeConnColdAds is preferred over onPauseNativeHotAds.
                // Other sources use connectReportNativeAds.
                if (adSource === AdSource.ADMOB) {
                    // 若没有广告位，则报错
                    if (adsRepository.onPauseNativeHotAds
                            .isEmpty() && adsRepository.onResumeNativeConnColdAds.isEmpty()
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
                    if (!adsRepository.onResumeNativeConnColdAds.isEmpty()) {
                        t = adsRepository.onResumeNativeConnColdAds
                    } else if (!adsRepository.onPauseNativeHotAds.isEmpty()) {
                        t = adsRepository.onPauseNativeHotAds
                    } else if (!adsRepository.connectReportNativeAds.isEmpty()) {
                        t = adsRepository.connectReportNativeAds
                    } else if (!adsRepository.backNativeAds.isEmpty()) {
                        t = adsRepository.backNativeAds
                    } else {
                        t = adsRepository.backNativeAds
                    }
                } else {
                    t = adsRepository.connectReportNativeAds
                }

                if (t.isEmpty()) return

                // The entry's closeButtonStatus and adButtonStatus are passed to the loader
                // together with its trimmed id.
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
                // Both sources read connectReportNativeAds. Only ADMOB reports NONE when it is
                // empty; other sources return at the emptiness check below without reporting.
                if (adSource === AdSource.ADMOB) {
                    if (adsRepository.connectReportNativeAds.isEmpty()) {
                        AdEventReporter.report(
                            AdEventType.NONE,
                            AdPosition.NULL,
                            cachePosition,
                            AdType.NATIVEAD,
                            adSource
                        )
                        return
                    }
                    t = adsRepository.connectReportNativeAds
                } else {
                    t = adsRepository.connectReportNativeAds
                }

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

    fun initialize(context: Context) {
        // Starts the Google Mobile Ads SDK. No other method in this class calls it, so callers
        // must call it themselves.
        MobileAds.initialize(context)
    }

    // 按类型加载广告，按连接状态放入 4C / 4DC 缓存位
    @Synchronized
    fun loadAd(type: AdType, context: Context) {
        when (type) {
            AdType.BANNERAD -> {
                // The shared lastAdPosition is set to MAINBANNERAD before the banner load starts.
                // Ad types other than the three listed are ignored.
                BannerAdLoader.lastAdPosition = AdPosition.MAINBANNERAD
                loadBanner(context, AdSource.ADMOB)
            }
            AdType.INTERSTITIALAD -> loadInterstitialAd(context, AdSource.ADMOB)
            AdType.NATIVEAD -> loadDefaultNativeAd()
            else -> {}
        }
    }

    /**
     * Shows a loaded interstitial at position when the position may show: the slot of the current
     * connection state first, then the other one.
     */
    @Synchronized
    fun showAd(position: AdPosition, activity: Activity) {
        // Positions that AppUtils.canShowPositionAd rejects get nothing.
        if (!AppUtils.canShowPositionAd(position)) return
        // For example, when CONNECTED, INTERSTITIAL4C is tried first and INTERSTITIAL4DC is the
        // fallback; any other state tries them in reverse order.
        val slots = if (App.vpnState === VpnState.CONNECTED) {
            listOf(CachePosition.INTERSTITIAL4C, CachePosition.INTERSTITIAL4DC)
        } else {
            listOf(CachePosition.INTERSTITIAL4DC, CachePosition.INTERSTITIAL4C)
        }
        for (slot in slots) {
            // A slot is skipped if it has no cache entry, has no loaded AdMob ad yet, or holds an
            // ad that was already shown.
            val ad = AdCache.getAd(slot)?.ad ?: continue
            val interstitialAd = ad.adMobInterstitialAd
            if (interstitialAd == null || ad.isShowed) continue
            // The position is written on the ad and into the loader's shared currentPosition
            // before show(), because ShowCallback reports SHOWED and CLOSE using
            // InterstitialAdLoader.currentPosition.
            ad.adPosition = position
            ad.interstitialAdLoader.updatePosition(position)
            interstitialAd.show(activity)
            // At most one ad is shown per call.
            return
        }
    }

    companion object {
        @Volatile
        private var instance: AdManager? = null

        @JvmStatic
        fun getInstance(context: Context): AdManager {
            // Double-checked locking on the @Volatile field. The fast path reads without taking
            // the lock, and the second null check inside the lock keeps two threads from both
            // constructing an instance. Only the first caller's context reaches the constructor.
            return instance ?: synchronized(this) {
                instance ?: AdManager(context).also { instance = it }
            }
        }

        /**
         * Uses App.appContext, so it can be called without a context at hand.
         */
        fun getInstance(): AdManager = getInstance(App.appContext)
    }
}
