package com.fensatec.proxy.application

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fensatec.proxy.application.ui.activity.ChooseActivity
import com.fensatec.proxy.application.ui.activity.MainActivity
import com.fensatec.proxy.application.ui.main.MainFragment
import com.tencent.mmkv.MMKV
import de.blinkt.openvpn.core.ProfileManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import unnamed.AppPrefs
import unnamed.UserState
import unnamed.UserState.VpnState
import java.util.Locale

/** Home: connect, change node, disconnect, the 60 s timeout, the country block, auto-connect. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTestBase() {

    private var main: ActivityController<MainActivity>? = null
    private val app get() = ApplicationProvider.getApplicationContext<App>()

    /** The home screens go with their activity (they are on the event bus, which outlives a test in this JVM). */
    @After
    fun closeHome() {
        // Home screens sit on the event bus, which outlives the test, so the activity is closed.
        main?.pause()?.stop()?.destroy()
    }

    /** The home screen on show (the one the navigation host holds now). */
    private fun home(): View? {
        val host = main!!.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // null while the navigation host shows a fragment other than MainFragment.
        return (host.childFragmentManager.primaryNavigationFragment as? MainFragment)?.view
    }

    /** A returning user (consent given, VPN permission granted before) opens the app and waits for home. */
    private fun openHome() {
        // Set before the activity starts, so the privacy screen is not asked for.
        AppPrefs.setPrivacyAccepted()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(idleUntil { home() != null })
    }

    /** The start-up downloads are in: the server list and the app config (blocked countries "cn,ir,kp,sy,cu"). */
    private fun downloaded() = UserState.peersInfoList.isNotEmpty() && MMKV.mmkvWithID("vpn_settings").decodeString("block_country") != null

    private fun tapConnect() = home()!!.findViewById<View>(R.id.iv_main_connect).performClick()

    /**
     * A hidden text reads as "", so a check for "" also passes when the view is not shown.
     */
    private fun shown(id: Int): String = home()!!.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }

    /** Picks the server named [name] in the server list opened from home, as a user would. */
    private fun choose(name: String) {
        home()!!.findViewById<View>(R.id.ll_choose).performClick()
        val list = startNext(ChooseActivity::class.java)!!.findViewById<ListView>(R.id.lv_servers)
        idleFor(100)
        // first throws if no row shows the name.
        val row = (0 until list.childCount).first { texts(list.getChildAt(it)).contains(name) }
        list.performItemClick(list.getChildAt(row), row, row.toLong())
    }

    private fun reports(from: Int): List<JSONObject> = backend!!.reports.drop(from).map { JSON.parseObject(it) }

    /**
     * 10001 is the id the app posts its connection notification under.
     */
    private fun notification(): Bundle =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(10001).extras

    @Test
    fun connectsToTwoNodesOneAfterTheOtherThenDisconnects() {
        openHome()
        assertTrue(idleUntil { downloaded() })
        // Reports sent during start-up are skipped; only those after this point are checked.
        val sent = backend!!.reports.size

        // Choosing a server while disconnected connects to it.
        choose("United States")
        assertTrue(idleUntil { App.vpnState == VpnState.CONNECTED })
        assertEquals("00:00:00", shown(R.id.tv_connect_time))
        assertEquals("United States", shown(R.id.tv_city))
        assertEquals(app.getString(R.string.string_main_connected), notification().getString(Notification.EXTRA_TITLE))
        assertEquals("United States", notification().getString(Notification.EXTRA_TEXT))
        idleFor(2000)
        // Two seconds on the app's clock advance the connect time to 00:00:02.
        assertEquals("00:00:02", shown(R.id.tv_connect_time))
        // State 1 is a connect report for the chosen server, 127.0.0.2.
        assertTrue(idleUntil { reports(sent).any { it.getIntValue("state") == 1 && it.getString("serverIp") == "127.0.0.2" } })

        // Another server while connected: the stop dialog asks first, then the tunnel moves to it.
        choose("Germany")
        idleFor(100)
        // The stop dialog is the last dialog still showing that has a tv_ok button.
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.tv_ok) != null }
            .findViewById<View>(R.id.tv_ok).performClick()
        // Right after the confirmation, the tunnel is moving to the new server.
        assertEquals(VpnState.CONNECTING, App.vpnState)
        assertTrue(idleUntil { App.vpnState == VpnState.CONNECTED })
        assertEquals("Germany", shown(R.id.tv_city))
        assertEquals("Germany", notification().getString(Notification.EXTRA_TEXT))
        // The "OPEVPN" profile now points at Germany's server.
        assertEquals("127.0.0.3", ProfileManager.getInstance(app).getProfileByName("OPEVPN").mConnections[0].mServerName)
        assertTrue(idleUntil { reports(sent).any { it.getIntValue("state") == 1 && it.getString("serverIp") == "127.0.0.3" } })

        // A tap while connected disconnects.
        idleFor(1000)
        tapConnect()
        // State 2 is the disconnect report.
        assertTrue(idleUntil { App.vpnState == VpnState.DISCONNECTED && reports(sent).any { it.getIntValue("state") == 2 } })
        assertEquals("", shown(R.id.tv_connect_time))
        assertEquals(app.getString(R.string.string_main_tap_connect), shown(R.id.tv_connect_tips))
        // Disconnected, the profile is gone.
        assertNull(ProfileManager.getInstance(app).getProfileByName("OPEVPN"))

        // Closing home leaves none of its broadcast receivers behind.
        main!!.pause().stop().destroy()
        main = null
        assertTrue(shadowOf(app).registeredReceivers.none { it.intentFilter.hasAction("home_fragment_broadcast_stop") })
    }

    @Test
    fun connectThatNeverCompletesTimesOutAfterSixtySeconds() {
        openHome()
        assertTrue(idleUntil { downloaded() })
        val sent = backend!!.reports.size
        // The VPN permission is asked and never answered, so the engine never starts.
        ShadowVpnService.setPrepareResult(Intent("test.vpn.PERMISSION"))
        // With no screen to ask it on, the attempt ends at once.
        shadowOf(app).checkActivities(true)
        tapConnect()
        idleUntil(2000) { false }
        assertEquals(VpnState.DISCONNECTED, App.vpnState)
        assertEquals(app.getString(R.string.string_main_tap_connect), shown(R.id.tv_connect_tips))
        shadowOf(app).checkActivities(false)

        // The 60 s count starts from this tap.
        val tapped = SystemClock.uptimeMillis()
        tapConnect()
        assertTrue(idleUntil { shadowOf(main!!.get()).peekNextStartedActivityForResult()?.intent?.action == "test.vpn.PERMISSION" })
        assertEquals(app.getString(R.string.string_main_connecting), shown(R.id.tv_connect_tips))

        // Moves the clock to 59 s after the tap, which is not yet the limit.
        idleFor(tapped + 59_000 - SystemClock.uptimeMillis())
        assertEquals(VpnState.CONNECTING, App.vpnState)
        // Past 60 s the attempt ends with a state 3 report whose reason is OPEN_TIME_OUT.
        idleFor(1_500)
        assertEquals(VpnState.DISCONNECTED, App.vpnState)
        assertEquals(app.getString(R.string.string_main_tap_connect), shown(R.id.tv_connect_tips))
        assertTrue(idleUntil { reports(sent).any { it.getIntValue("state") == 3 && it.getString("reason") == "OPEN_TIME_OUT" } })
    }

    @Test
    fun blockedCountryGetsTheDialogAndNoConnection() {
        openHome()
        assertTrue(idleUntil { downloaded() })
        // The phone is on a network in China, a country the app config blocks.
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setNetworkCountryIso("cn")
        val sent = backend!!.reports.size
        tapConnect()
        idleFor(100)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).contains(app.getString(R.string.string_dialog_block_title)))
        idleUntil(2000) { false }
        assertEquals(VpnState.DISCONNECTED, App.vpnState)
        // A blocked attempt sends no report.
        assertEquals(sent, backend!!.reports.size)
        dialog.findViewById<View>(R.id.tv_ok).performClick()
        assertFalse(dialog.isShowing)

        // A phone that knows no country of its own (none from the network or the locale) is blocked by no list.
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setNetworkCountryIso("")
        val locale = Locale.getDefault()
        // Locale.ENGLISH names no country, so the locale gives none either.
        Locale.setDefault(Locale.ENGLISH)
        try {
            tapConnect()
            assertTrue(idleUntil { App.vpnState == VpnState.CONNECTED })
            val blockTitle = app.getString(R.string.string_dialog_block_title)
            assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && texts(it.window!!.decorView).contains(blockTitle) })
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun autoConnectConnectsAboutOneSecondAfterHomeOpens() {
        MMKV.mmkvWithID("vpn_settings").encode("allow_auto_connect", true)
        openHome()
        // At 900 ms the auto-connect has not started yet.
        idleFor(900)
        assertEquals(VpnState.DISCONNECTED, App.vpnState)
        // Started by now (animation frames move Robolectric's clock on while it connects: it may be connected already).
        idleFor(200)
        assertNotEquals(VpnState.DISCONNECTED, App.vpnState)
        assertTrue(idleUntil { App.vpnState == VpnState.CONNECTED })
        assertEquals(View.VISIBLE, home()!!.findViewById<View>(R.id.tv_connect_time).visibility)
    }
}
