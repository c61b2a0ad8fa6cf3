/*
 * Checks three things against the backend replacement. A start of MainActivity fills the
 * process-wide user state, the vpn_settings store and the ad config cache. The install report is
 * sent only once across starts. A failed app config download restores the last saved values. Every
 * test clears the state it checks first, and each switch of the URL to a closed port is undone in
 * finally.
 */
package com.fensatec.proxy.application

import androidx.test.core.app.ApplicationProvider
import com.alibaba.fastjson.JSON
import com.fensatec.proxy.application.ui.activity.MainActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.AdConfig
import unnamed.ApiConfig
import unnamed.Cache
import unnamed.ChannelHelper
import unnamed.ConfigLoader
import unnamed.UserState
import java.net.ServerSocket

/** The start-up downloads against the backend replacement, and the offline config fallback. */
@RunWith(RobolectricTestRunner::class)
class DownloadsTest : AppTestBase() {

    private val app get() = ApplicationProvider.getApplicationContext<App>()
    private val settings get() = MMKV.mmkvWithID("vpn_settings")

    /** The ad config cache the app reads (ConfigLoader keeps the context it was first given). */
    private fun adCache() = Cache.getDefault(ConfigLoader.getInstance(app).context)

    /** Each test is a new user: the process-wide state an earlier test in this JVM downloaded is gone. */
    @Before
    fun newUser() {
        // These fields live for the whole JVM, so without clearing them a later wait would pass on
        // values an earlier test downloaded.
        UserState.tokenInfo = null
        UserState.peersInfoList = ArrayList()
        AdConfig.ads = ArrayList()
        adCache().remove("solo_ads_config")
    }

    @Test
    fun startFetchesTokenAppConfigAdsAndServers() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits until every download has landed before checking any value; the expected values are
        // what the backend replacement serves.
        assertTrue(idleUntil {
            UserState.tokenInfo != null && UserState.peersInfoList.isNotEmpty() && AdConfig.ads.isNotEmpty() &&
                settings.decodeString("block_country", null) != null
        })
        assertFalse(UserState.tokenInfo!!.token.isNullOrEmpty())
        assertEquals("cn,ir,kp,sy,cu", settings.decodeString("block_country", null))
        assertEquals(30, settings.decodeInt("ad_impress_limit", -1))
        assertEquals(5, settings.decodeInt("ad_click_limit", -1))
        assertEquals(60, settings.decodeInt("auto_disconnect_time", -1))
        assertNotNull(adCache().getAsString("solo_ads_config"))
        assertTrue(AdConfig.ads.all { it.adsId.startsWith("ca-app-pub") })
        assertEquals(listOf("us", "de", "jp"), UserState.peersInfoList.map { it.nodeIcon })
    }

    @Test
    fun installIsReportedOnlyOnTheFirstStart() {
        val deviceId = ChannelHelper.getUniqueId(app)
        // Counts the install reports the backend replacement received for this device's id.
        fun sent() = backend!!.installs.count { JSON.parseObject(it).getString("deviceId") == deviceId }
        // A start whose report fails leaves it for the next start.
        val base = ApiConfig.BASE_URL
        // ServerSocket(0) takes a free port and closes at once, leaving a port nothing listens on,
        // so the report fails.
        ApiConfig.BASE_URL = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
        // Reset first so the wait sees this start's failure, not an earlier one.
        UserState.installUploadFailed = false
        try {
            val failed = Robolectric.buildActivity(MainActivity::class.java).setup()
            assertTrue(idleUntil { UserState.installUploadFailed })
            failed.pause().stop().destroy()
        } finally {
            ApiConfig.BASE_URL = base
        }
        // The tag still reads true (the default given here) after the failed report, so the next
        // start sends it again.
        assertTrue(MMKV.defaultMMKV().decodeBool("vpn_upload_tag", true))

        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(idleUntil { !MMKV.defaultMMKV().decodeBool("vpn_upload_tag", true) })
        assertEquals(1, sent())
        first.pause().stop().destroy()

        // Cleared so the third start fetches again and the wait below tells when its downloads are
        // done. The extra second lets a late install report arrive before the count is checked.
        UserState.tokenInfo = null
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(idleUntil { UserState.tokenInfo != null && UserState.peersInfoList.isNotEmpty() })
        idleUntil(1000) { false }
        assertEquals(1, sent())
    }

    @Test
    fun unreachableServerReplaysTheSavedAppConfig() {
        val loader = ConfigLoader.getInstance(app)
        loader.loadAppConfig()
        assertTrue(idleUntil { settings.decodeString("block_country", null) != null })
        // Removing these keys means their return below can only come from the replay of the saved
        // config.
        settings.remove("block_country").remove("ad_click_limit")

        val base = ApiConfig.BASE_URL
        val closedPort = ServerSocket(0).use { it.localPort }
        ApiConfig.BASE_URL = "http://127.0.0.1:$closedPort/"
        try {
            loader.loadAppConfig()
            assertTrue(idleUntil { settings.decodeString("block_country", null) != null })
        } finally {
            ApiConfig.BASE_URL = base
        }
        assertEquals("cn,ir,kp,sy,cu", settings.decodeString("block_country", null))
        assertEquals(5, settings.decodeInt("ad_click_limit", -1))
    }
}
