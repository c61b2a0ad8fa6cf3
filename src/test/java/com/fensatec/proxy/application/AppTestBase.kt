package com.fensatec.proxy.application

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import org.junit.After
import org.junit.Before
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ViewTarget
import org.junit.BeforeClass
import android.content.ComponentName
import android.net.ConnectivityManager
import android.provider.Settings
import org.robolectric.util.ReflectionHelpers
import org.robolectric.shadows.ShadowVpnService
import de.blinkt.openvpn.core.VpnStatus
import unnamed.UserState
import unnamed.AdEventReporter
import org.greenrobot.eventbus.EventBus
import de.blinkt.openvpn.core.OpenVPNService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import unnamed.ApiConfig
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** Shared by the tests and the start: the backend replacement on loopback, and ways to drive the app. */
abstract class AppTestBase {
    companion object {
        var backend: BackendServer? = null

        /** Starts the backend replacement once per JVM (0 = a free port) and points the app at it. */
        fun startBackend(port: Int) {
            // Started once per JVM; later calls only point the app at the running server again.
            if (backend == null) backend = BackendServer.start(port)
            ApiConfig.BASE_URL = "http://127.0.0.1:${backend!!.port()}/"
        }

        @BeforeClass
        @JvmStatic
        fun startBackendForTests() = startBackend(0)
    }

    /**
     * The device as a phone has it: named network entries (Robolectric leaves their type names
     * empty), an android_id, and the engine's binder handed over when its service is bound.
     */
    @Before
    fun prepareDevice() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Every entry other than Wi-Fi is named MOBILE.
        for (ni in cm.allNetworkInfo) ReflectionHelpers.setField(ni, "mTypeName", if (ni.type == ConnectivityManager.TYPE_WIFI) "WIFI" else "MOBILE")
        Settings.System.putString(app.contentResolver, "android_id", "a1b2c3d4e5f60718")
        // A null prepare result means the VPN permission was already granted, so connecting asks
        // for nothing.
        ShadowVpnService.setPrepareResult(null as Intent?)
        // Binding to OpenVPNService returns the binder of a service Robolectric has set up.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, OpenVPNService::class.java),
            Robolectric.setupService(OpenVPNService::class.java).onBind(Intent()))
    }

    /**
     * Each test is a new process of the app, yet the JVM keeps static state: Glide's tag id may only
     * be set (App.onCreate) before Glide's first use; the engine's listeners, the state and the
     * screens listening on the event bus and for ad events go.
     */
    @After
    fun endProcess() {
        // Glide refuses a new tag id once the flag is set, so both Glide and the flag are reset
        // before the next App.onCreate.
        Glide.tearDown()
        ReflectionHelpers.setStaticField(ViewTarget::class.java, "isTagUsedAtLeastOnce", false)
        // A new process has no screens listening to the engine and nothing connected.
        for (list in listOf("stateListeners", "byteCountListeners"))
            ReflectionHelpers.getStaticField<MutableList<*>>(VpnStatus::class.java, list).clear()
        App.vpnState = UserState.VpnState.DISCONNECTED
        // Screens a test leaves open must not hear the next test's events.
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
        ReflectionHelpers.getStaticField<MutableList<*>>(AdEventReporter::class.java, "listeners").clear()
    }

    /**
     * Runs the main looper until [done] holds, giving background network threads real time and
     * moving the app's clock on by [stepMs] a round.
     */
    fun idleUntil(timeoutMs: Long = 15000, stepMs: Long = 50, done: () -> Boolean): Boolean {
        // The timeout runs on the wall clock, while each round moves the app's clock on by stepMs.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idleFor(stepMs)
            if (done()) return true
            // A real sleep gives background network threads time; idleFor moves only the looper's
            // clock.
            Thread.sleep(20)
        }
        // One last check after the deadline, so a condition met in the final round still counts.
        return done()
    }

    /** Advances the paused main looper's clock, running the timers due on the way. */
    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Starts the activity the app last asked to start, as the system would, or null. */
    fun <T : Activity> startNext(type: Class<T>): T? {
        val app = ApplicationProvider.getApplicationContext<App>()
        var intent: Intent? = shadowOf(app).nextStartedActivity
        // Intents for other activities are taken off the queue and dropped.
        while (intent != null && intent.component?.className != type.name) intent = shadowOf(app).nextStartedActivity
        return intent?.let { Robolectric.buildActivity(type, it).setup().get() }
    }

    /** Every text the view tree shows, in order. */
    fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        // A view that is not visible hides its whole subtree, so neither it nor its children add
        // text.
        if (view.visibility != View.VISIBLE) return out
        if (view is TextView && view.text.isNotEmpty()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) out.addAll(texts(view.getChildAt(i)))
        return out
    }

    /** Draws the view into target/<name>.png. */
    fun savePng(view: View, name: String): File {
        // A view that has not been laid out is drawn at 1080×1920.
        val w = if (view.width > 0) view.width else 1080
        val h = if (view.height > 0) view.height else 1920
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/$name.png")
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality of 100 has no effect.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
