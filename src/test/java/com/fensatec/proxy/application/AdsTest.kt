package com.fensatec.proxy.application

import android.app.Dialog
import android.view.ViewGroup
import com.alibaba.fastjson.JSON
import com.fensatec.proxy.application.bean.PositionAdsInfo
import com.fensatec.proxy.application.ui.activity.BaseAdActivity
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import unnamed.AdConfig
import unnamed.AdConfig.AdCachePosition
import unnamed.AdConfig.AdPosition
import unnamed.AdConfig.AdSource
import unnamed.AdConfig.AdType
import unnamed.AdEventReporter
import unnamed.AdManager
import unnamed.AdsRepository
import unnamed.AdsStatusNotifier
import unnamed.AppUtils
import unnamed.Cache
import unnamed.ConfigLoader
import unnamed.UserState

/** Ads: config into slots and per-position settings, showing at a position, counting, daily limits. */
@RunWith(RobolectricTestRunner::class)
class AdsTest : AppTestBase() {

    /** A screen on BaseAdActivity's hooks: loads the interstitial once the config is sorted (as the splash does) and notes each hook. */
    class AdScreen : BaseAdActivity() {
        val events = ArrayList<String>()
        /**
         * Loading here is what produces the "LOADED" events openScreen waits for.
         */
        override fun onAdFinished() = AdManager.getInstance(this).loadAd(AdType.INTERSTITIALAD, this)
        override fun onAdLoaded(adCachePosition: AdCachePosition, position: AdPosition, type: AdType, adSource: AdSource) {
            if (type == AdType.INTERSTITIALAD) events.add("LOADED $adCachePosition")
        }
        override fun onAdShowed(adCachePosition: AdCachePosition, position: AdPosition, type: AdType, adSource: AdSource) {
            events.add("SHOWED $position")
        }
        override fun onAdClosed(adCachePosition: AdCachePosition, position: AdPosition, type: AdType, adSource: AdSource) {
            events.add("CLOSE $position")
        }
    }

    private var screen: ActivityController<AdScreen>? = null
    private val ads get() = AdManager.getInstance()

    private val configCache get() = Cache.getDefault(ConfigLoader.getInstance(App.appContext).context)

    /**
     * A new install: no ad config held, sorted or cached, no ad cached, no screen listening, disconnected (all
     * process-wide, they outlive an earlier test in this JVM). The config download and ad loads App.onCreate started end first.
     */
    @Before
    fun newInstall() {
        // The config App.onCreate downloaded must arrive before it is cleared, or it would refill
        // what is cleared below.
        assertTrue(idleUntil { AdConfig.ads.isNotEmpty() })
        // Lets the ad loads that download set off finish before their results are cleared.
        idleFor(1000)
        AdConfig.ads = ArrayList()
        AdsRepository.getInstance().clearAds()
        configCache.remove("solo_ads_config")
        App.adCache.clear()
        AdsStatusNotifier.clear()
        // Screens left open by earlier tests would otherwise go on hearing ad events.
        ReflectionHelpers.getStaticField<MutableList<*>>(AdEventReporter::class.java, "listeners").clear()
        App.vpnState = UserState.VpnState.DISCONNECTED
    }

    @After
    fun closeScreen() {
        screen?.destroy()
        App.vpnState = UserState.VpnState.DISCONNECTED
    }

    /**
     * One ad unit as the server sends it; the id defaults to ca-app-pub-0/<pos>-<type>, so ad(2,
     * 2) gives ca-app-pub-0/2-2.
     */
    private fun ad(pos: Int, type: Int, id: String = "ca-app-pub-0/$pos-$type", show: Int = 1, max: Int = 10) =
        """{"sl_adsId":"$id","sl_adsPosition":$pos,"sl_adsType":$type,"sl_isShow":$show,"sl_maxShowNum":$max,"sl_maxClickNum":3}"""

    /**
     * Opens an ad screen, whose start brings in the ad config: the backend's download, or [units] as the cached
     * server answer; returns once the screen's interstitial has loaded.
     */
    private fun openScreen(vararg units: String): AdScreen {
        if (units.isNotEmpty())
            // Kept for 3600 s, one hour, so the screen reads this answer in place of a download.
            configCache.putWithExpiry("solo_ads_config", """{"sl_status":200,"sl_data":{"sl_ads":[${units.joinToString(",")}]}}""", 3600)
        screen = Robolectric.buildActivity(AdScreen::class.java).setup()
        val s = screen!!.get()
        assertTrue(idleUntil { s.events.any { it.startsWith("LOADED") } })
        return s
    }

    private fun stats(position: AdPosition): PositionAdsInfo =
        JSON.parseObject(MMKV.mmkvWithID("position_admob_ads_settings").decodeString(position.name), PositionAdsInfo::class.java)

    /** The placeholder the ad service put up: its text, then closed with a tap as a user would. */
    private fun tapAway(dialog: Dialog): List<String> {
        val content = dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        val shown = texts(content)
        content.performClick()
        idleFor(100)
        assertFalse(dialog.isShowing)
        return shown
    }

    @Test
    fun interstitialShownAtItsPositionIsCountedAndReachesTheHooks() {
        val s = openScreen()
        ads.showAd(AdPosition.SPLASHADCOLD, s)
        // With no units given, this unit comes from the backend replacement's config.
        assertTrue(tapAway(ShadowDialog.getLatestDialog())[0].contains("ca-app-pub-3940256099942544/1033173712"))
        assertEquals(1, stats(AdPosition.SPLASHADCOLD).adsShowTimes)
        // adsShowTimeFlag marks the day of the last show.
        assertTrue(AppUtils.isSameDay(stats(AdPosition.SPLASHADCOLD).adsShowTimeFlag))

        // Connected: the connect unit goes to the 4C slot and is shown and counted at CONNECTAD.
        App.vpnState = UserState.VpnState.CONNECTED
        ads.loadAd(AdType.INTERSTITIALAD, s)
        assertTrue(idleUntil { s.events.contains("LOADED INTERSTITIAL4C") })
        ads.showAd(AdPosition.CONNECTAD, s)
        assertTrue(tapAway(ShadowDialog.getLatestDialog())[0].contains("ca-app-pub-3940256099942544/8691691433"))
        // Each position keeps its own count.
        assertEquals(listOf(1, 1), listOf(stats(AdPosition.SPLASHADCOLD).adsShowTimes, stats(AdPosition.CONNECTAD).adsShowTimes))
        assertEquals(
            listOf("LOADED INTERSTITIAL4DC", "SHOWED SPLASHADCOLD", "CLOSE SPLASHADCOLD", "LOADED INTERSTITIAL4C", "SHOWED CONNECTAD", "CLOSE CONNECTAD"),
            s.events)
    }

    @Test
    fun positionPastItsDailyLimitOrSwitchedOffShowsNothingUntilTheNextDay() {
        // Position 0 may show once a day; position 56 is switched off.
        val s = openScreen(ad(0, 2, max = 1), ad(56, 2, show = 0))
        ads.showAd(AdPosition.SPLASHADHOT, s) // sl_isShow 0
        assertEquals(0, s.events.count { it.startsWith("SHOWED") })
        ads.showAd(AdPosition.SPLASHADCOLD, s)
        tapAway(ShadowDialog.getLatestDialog())

        // A fresh interstitial is loaded, so the refusal below comes from the limit and not from
        // an empty cache.
        ads.loadAd(AdType.INTERSTITIALAD, s)
        assertTrue(idleUntil { s.events.count { it.startsWith("LOADED") } == 2 })
        ads.showAd(AdPosition.SPLASHADCOLD, s) // limit 1 reached today
        assertEquals(1, s.events.count { it.startsWith("SHOWED") })
        assertFalse(stats(AdPosition.SPLASHADCOLD).isCanShow)

        // The stored day marker becomes yesterday's: the counters start again and the ad shows.
        AppUtils.updateAdStats(AdPosition.SPLASHADCOLD, -1, -1, stats(AdPosition.SPLASHADCOLD).adsShowTimeFlag - 86_400_000L)
        ads.showAd(AdPosition.SPLASHADCOLD, s)
        assertEquals("SHOWED SPLASHADCOLD", s.events.last())
        // The counter restarted, so today's show is the first.
        assertEquals(1, stats(AdPosition.SPLASHADCOLD).adsShowTimes)
    }

    @Test
    fun configIsSortedIntoSlotsAndPositionSettingsThatKeepTheirCounts() {
        val units = arrayOf(
            ad(0, 2), ad(1, 2), ad(2, 2, max = 7), ad(4, 1), ad(4, 3), ad(6, 3), ad(6, 3, id = "other-network/6"),
            ad(7, 3), ad(8, 2), ad(8, 3), ad(10, 4), ad(56, 2)
        )
        openScreen(*units)
        // A show recorded before the reload; the reload must keep this count.
        AppUtils.recordAdShow(AdPosition.DISCONNECTAD, 1)
        ConfigLoader.getInstance(App.appContext).loadAds() // the same config again, from the cache
        idleFor(100)

        val r = AdsRepository.getInstance()
        fun ids(list: List<com.fensatec.proxy.application.bean.AdsInfo>) = list.map { it.adsId.removePrefix("ca-app-pub-0/") }
        // Each list gets the unit at its position and type; the second unit at 6-3 and the unit at
        // 56-2 do not appear in these lists.
        assertEquals(
            listOf("0-2", "1-2", "2-2", "4-1", "4-3", "6-3", "7-3", "8-2", "8-3", "10-4"),
            listOf(r.onPauseInterstitialAds, r.connAds, r.disConnAds, r.mainBannerAds, r.onPauseNativeHotAds,
                r.connectReportNativeAds, r.onResumeNativeConnColdAds, r.onPauseInterstitialHotAds,
                r.backNativeAds, r.backAds).flatMap { ids(it) })
        assertTrue(ids(r.onTimeInterstitial).contains("56-2"))

        val disconnect = stats(AdPosition.DISCONNECTAD)
        // DISCONNECTAD takes its settings from unit 2-2 (type 2, limit 7) and keeps the show
        // recorded before the reload.
        assertEquals(listOf("ca-app-pub-0/2-2", "2", "7", "1"),
            listOf(disconnect.adsId, "${disconnect.adsType}", "${disconnect.adsShowTimesLimit}", "${disconnect.adsShowTimes}"))
        assertTrue(AppUtils.canShowPositionAd(AdPosition.LOCALAD))
    }
}
