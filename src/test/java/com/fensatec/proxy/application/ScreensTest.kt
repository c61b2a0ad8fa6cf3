/*
 * Drives each secondary screen the way a user reaches it, mostly starting from the home screen,
 * and checks what the screen shows and what it stores in MMKV or sends to the test backend.
 * Screens opened by a click are taken with startNext. Waiting goes through idleUntil or idleFor;
 * frames steps the clock one frame at a time so animations finish before savePng takes its
 * screenshot. Statics outlive a test in the JVM, so the @Before step resets the delay lists and
 * the @After step tears down any home screen the test built.
 */
package com.fensatec.proxy.application

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.alibaba.fastjson.JSON
import com.fensatec.proxy.application.bean.ServerInfo
import com.fensatec.proxy.application.ui.activity.AboutActivity
import com.fensatec.proxy.application.ui.activity.ChooseActivity
import com.fensatec.proxy.application.ui.activity.ConnectReportsActivity
import com.fensatec.proxy.application.ui.activity.FeedBackActivity
import com.fensatec.proxy.application.ui.activity.LocalsActivity
import com.fensatec.proxy.application.ui.activity.MainActivity
import com.fensatec.proxy.application.ui.activity.SettingsActivity
import com.fensatec.proxy.application.ui.activity.WebActivity
import com.fensatec.proxy.application.ui.main.MainFragment
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowTrafficStats
import unnamed.ApiConfig
import unnamed.AppPrefs
import unnamed.UserState
import unnamed.UserState.VpnState
import java.io.File
import java.io.FileOutputStream
import java.net.ServerSocket

/** The screens the home screen opens: choose/speed test, where am I, report, settings, about, feedback, web. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreensTest : AppTestBase() {

    /**
     * A getter, so every use asks ApplicationProvider again instead of keeping a context from
     * before the test ran.
     */
    private val app get() = ApplicationProvider.getApplicationContext<App>()

    /**
     * A new process has measured no delays yet (the JVM keeps statics between tests); the VPN
     * permission was granted before (Robolectric's prepare otherwise asks for it). Frames wait for
     * the clock instead of moving it on, so running animations don't skip the app's timers.
     */
    @Before
    fun newProcess() {
        ShadowChoreographer.setPaused(true)
        UserState.peersInfoListWithDelayDefault = ArrayList()
        UserState.peersInfoListWithDelaySpeed = ArrayList()
    }

    /**
     * Set only by home(); tests that build their screen directly leave it null.
     */
    private var mainScreen: ActivityController<MainActivity>? = null

    /** The home screen of this test's process goes with it (its fragment leaves the event bus). */
    @After
    fun closeHome() {
        // The safe calls make this do nothing when home() was never called.
        mainScreen?.pause()?.stop()?.destroy()
    }

    /** A returning user's start (privacy accepted) up to the home screen, the server list downloaded. */
    private fun home(): MainActivity {
        // Without this flag the first start goes to the privacy screen, as StartTest's consent
        // test shows, and the home fragment would never resume here.
        AppPrefs.setPrivacyAccepted()
        mainScreen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainScreen!!.get()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The first child of the nav host must become a resumed MainFragment; assertTrue fails the
        // test if idleUntil gives up first.
        assertTrue(idleUntil {
            host.childFragmentManager.fragments.firstOrNull().let { it is MainFragment && it.isResumed }
        })
        return main
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Frames come one a step: the clock moves on a frame at a time so animations run. */
    private fun frames(ms: Long) = repeat((ms / 16).toInt()) { idleFor(16) }

    /**
     * Sends only an ACTION_DOWN at (10, 10) with no matching UP; the settings switches react to
     * that single event.
     */
    private fun touch(view: View) = view.dispatchTouchEvent(
        MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10f, 10f, 0))

    @Test
    fun chosenServerIsStoredThenConnectedAndReported() {
        // Baseline counters, set before the home screen starts, so the report can show only what
        // came after: 3 * 1024 * 1024 = 3145728 bytes received shows as "3.0 MB", and 512 * 1024 =
        // 524288 bytes sent shows as "512 KB".
        ShadowTrafficStats.setTotalRxBytes(1000)
        ShadowTrafficStats.setTotalTxBytes(500)
        val main = home()
        main.findViewById<View>(R.id.ll_choose).performClick()
        val choose = startNext(ChooseActivity::class.java)!!
        frames(100)
        val list = choose.findViewById<ListView>(R.id.lv_servers)
        // The list keeps the order of the server list served by the test backend.
        assertEquals(listOf("United States", "Germany", "Japan"), (0 until list.count).map { (list.getItemAtPosition(it) as ServerInfo).nodeName })
        savePng(choose.window.decorView, "screens-choose")
        list.performItemClick(list.getChildAt(1), 1, 1L)

        // The chosen node goes into "connection_data_cache"; "connection_data" gets serverIp only
        // once the connection has started.
        assertEquals("127.0.0.3", MMKV.mmkvWithID("connection_data_cache").decodeString("nodeIp"))
        assertTrue(choose.isFinishing)
        // The home screen took the event and connected to the chosen node (its config's server).
        assertTrue(idleUntil { App.vpnState == VpnState.CONNECTED })
        assertEquals("127.0.0.3", MMKV.mmkvWithID("connection_data").decodeString("serverIp"))
        assertEquals("Germany", text(main, R.id.tv_city))

        ShadowTrafficStats.setTotalRxBytes(1000 + 3 * 1024 * 1024)
        ShadowTrafficStats.setTotalTxBytes(500 + 512 * 1024)
        // Three seconds pass so the connection time is no longer 00:00:00, and the new traffic
        // totals can be picked up before the report screen is taken.
        idleFor(3000)
        // No click opens the report; by this point it has to have been started already.
        val report = startNext(ConnectReportsActivity::class.java)!!
        frames(100)
        assertEquals("Germany", text(report, R.id.tv_connect_service))
        // The duration the home screen counts, some seconds by now.
        assertEquals(text(main, R.id.tv_connect_time), text(report, R.id.tv_connect_duration))
        assertNotEquals("00:00:00", text(report, R.id.tv_connect_duration))
        assertEquals("3.0 MB", text(report, R.id.tv_connect_download))
        assertEquals("512 KB", text(report, R.id.tv_connect_upload))
        assertEquals("127.0.0.3", text(report, R.id.tv_ip))
        savePng(report.window.decorView, "screens-report")
    }

    @Test
    fun speedTestListsServersByMeasuredDelay() {
        val main = home()
        main.findViewById<View>(R.id.ll_speed_test).performClick()
        val choose = startNext(ChooseActivity::class.java)!!
        // Up to 40 s, since each server's delay is measured before the loading bar hides.
        assertTrue(idleUntil(40000) { choose.findViewById<View>(R.id.pb_loading).visibility == View.GONE })
        val list = choose.findViewById<ListView>(R.id.lv_servers)
        val delays = (0 until list.count).map { (list.getItemAtPosition(it) as ServerInfo).delay }
        assertEquals(3, delays.size)
        // Loopback answers: every delay is measured (10000 = no answer), fastest first.
        assertTrue(delays.toString(), delays.all { it in 0 until 10000 })
        assertEquals(delays.sorted(), delays)
        frames(100)
        // After frames have laid out the rows, the first row shows the smallest delay with an "
        // ms" suffix.
        assertEquals("${delays[0]} ms", (list.getChildAt(0).findViewById<TextView>(R.id.tv_node_delay)).text.toString())
    }

    @Test
    fun whereAmIShowsTheConnectedNodesPlace() {
        val main = home()
        // No server was chosen, so the connection uses the default node.
        main.findViewById<View>(R.id.rl_main_connect_button).performClick()
        assertTrue(idleUntil { App.vpnState == VpnState.CONNECTED })
        main.findViewById<View>(R.id.iv_main_local).performClick()
        val locals = startNext(LocalsActivity::class.java)!!
        // The lookup result arrives asynchronously, so the test waits for the city before checking
        // the other fields.
        assertTrue(idleUntil { text(locals, R.id.tv_city) == "New York" })
        assertEquals("127.0.0.2", text(locals, R.id.tv_ip))
        assertEquals("United States", text(locals, R.id.tv_country))
        assertEquals("New York", text(locals, R.id.tv_region))
        frames(100)
        savePng(locals.window.decorView, "screens-locals")
    }

    @Test
    fun whereAmILeavesTheScreenAsItWasWhenTheLookupGetsNoAnswer() {
        // Built on its own, without home(), so the VPN is disconnected and closeHome has nothing
        // to tear down.
        val locals = Robolectric.buildActivity(LocalsActivity::class.java).setup().get()
        // Disconnected: this machine's own address.
        assertTrue(idleUntil { text(locals, R.id.tv_city) == "London" })
        // Every text on the screen, taken before the failing refresh so the comparison below
        // covers all fields.
        val shown = texts(locals.window.decorView)
        // Binding to port 0 gets a free port, and closing it at once leaves nothing listening, so
        // the lookup gets its connection refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        // BASE_URL is a mutable static that later tests also read, so it is restored in finally
        // even if the refresh throws.
        val base = ApiConfig.BASE_URL
        try {
            ApiConfig.BASE_URL = "http://127.0.0.1:$closedPort/"
            locals.findViewById<View>(R.id.iv_refresh).performClick()
            // The condition is never true, so this just idles for 2 s to let the failed request
            // come back.
            idleUntil(2000) { false }
        } finally {
            ApiConfig.BASE_URL = base
        }
        assertEquals(shown, texts(locals.window.decorView))
    }

    @Test
    fun cancelledConnectReportRetriesTheConnection() {
        val main = home()
        val button = main.findViewById<View>(R.id.rl_main_connect_button)
        button.performClick()
        // The second tap comes while the engine is starting with the node's config (address stored).
        assertTrue(idleUntil(stepMs = 10) { MMKV.mmkvWithID("connection_data").decodeString("serverIp") != null })
        idleFor(500)
        assertEquals(VpnState.CONNECTING, App.vpnState)
        button.performClick()
        val report = startNext(ConnectReportsActivity::class.java)!!
        assertEquals(app.getString(R.string.string_error_cancel_title), text(report, R.id.tv_cr_title))
        frames(100)
        savePng(report.window.decorView, "screens-report-cancelled")
        // After a cancel, the app must not connect by itself for two seconds; only the retry below
        // connects it again.
        assertFalse(idleUntil(2000) { App.vpnState == VpnState.CONNECTED })
        report.findViewById<View>(R.id.tv_retry_connect).performClick()
        assertTrue(report.isFinishing)
        assertTrue(idleUntil { App.vpnState == VpnState.CONNECTED })
    }

    @Test
    fun settingsSwitchesWriteAndShowTheStoredValues() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        frames(100)
        // Each touch starts a slide; frames(600) lets both slides finish before the stored values
        // are read.
        touch(settings.findViewById(R.id.tb_auto_connect))
        touch(settings.findViewById(R.id.tb_allow_lan))
        frames(600)
        savePng(settings.window.decorView, "screens-settings")
        val stored = MMKV.mmkvWithID("vpn_settings")
        // The defaults are the opposite of what is expected, so these checks pass only if the
        // screen really wrote the values.
        assertTrue(stored.decodeBool("allow_auto_connect", false))
        assertTrue(stored.decodeBool("allow_lan", false))
        // Opened again, auto-connect shows on: a touch turns it off.
        val again = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        frames(600)
        touch(again.findViewById(R.id.tb_auto_connect))
        frames(600)
        // The default here is true, so this passes only if false was written; allow_lan must stay
        // as it was.
        assertFalse(stored.decodeBool("allow_auto_connect", true))
        assertTrue(stored.decodeBool("allow_lan", false))
    }

    @Test
    fun aboutShowsTheVersion() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        frames(100)
        assertEquals(app.getString(R.string.app_name), text(about, R.id.tv_app_name))
        assertEquals("Version 1.0", text(about, R.id.tv_version))
        savePng(about.window.decorView, "screens-about")
    }

    @Test
    fun feedbackRefusesAnEmptyTextAndSendsTextAndPicture() {
        val feedback = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        // Feedback sent in earlier tests may still be counted, so only the increase is checked.
        val sentBefore = backend!!.feedbacks.size
        // An empty text gives the toast and nothing is sent.
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals(app.getString(R.string.string_feedback_empty), ShadowToast.getTextOfLatestToast())

        val picture = File(feedback.cacheDir, "shot.png")
        // A 1600 x 1600 red PNG file that the picker result below points to.
        FileOutputStream(picture).use { Bitmap.createBitmap(1600, 1600, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        feedback.findViewById<View>(R.id.iv_picture).performClick()
        // The picture button must start a GET_CONTENT picker for a result; the test answers it
        // with the file's Uri.
        val pick = shadowOf(feedback).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        feedback.findViewById<EditText>(R.id.et_feedback).setText("Drops after a minute")
        frames(100)
        savePng(feedback.window.decorView, "screens-feedback")
        feedback.findViewById<View>(R.id.tv_submit).performClick()

        // The screen finishes once the send succeeds, and only then is the backend's list read.
        assertTrue(idleUntil { feedback.isFinishing })
        assertEquals(sentBefore + 1, backend!!.feedbacks.size)
        // The last request body is JSON with the text under "content" and the picture as Base64
        // under "picture".
        val sent = JSON.parseObject(backend!!.feedbacks.last())
        assertEquals("Drops after a minute", sent.getString("content"))
        val bytes = Base64.decode(sent.getString("picture"), Base64.DEFAULT)
        // A 1600 x 1600 picture is sent at half size (sampled to fit 480 x 800).
        assertEquals(800, BitmapFactory.decodeByteArray(bytes, 0, bytes.size).width)
    }

    @Test
    fun webScreenLoadsItsUrl() {
        val url = ApiConfig.BASE_URL + "PrivacyPolicy.html"
        // The screen takes its address from the "intent_url" extra.
        val web = Robolectric.buildActivity(WebActivity::class.java, Intent(app, WebActivity::class.java).putExtra("intent_url", url)).setup().get()
        frames(100)
        // Robolectric's WebView shadow records the last URL asked for; no page is actually
        // fetched.
        assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.wv_content)).lastLoadedUrl)
        savePng(web.window.decorView, "screens-web")
    }
}
