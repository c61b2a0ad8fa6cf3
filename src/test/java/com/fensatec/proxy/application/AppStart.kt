/*
 * Runs the app end to end against the local backend replacement as a walkthrough rather than a
 * check: it asserts nothing and prints each screen's text with the path of its PNG. The looper is
 * driven through AppTestBase's helpers. The privacy and splash-ad steps are skipped when those
 * screens never appear.
 */
package com.fensatec.proxy.application

import android.app.Activity
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.fensatec.proxy.application.ui.activity.MainActivity
import com.fensatec.proxy.application.ui.activity.PrivacyActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The start (README): not a test. Starts the backend replacement on 127.0.0.1:8080 (or
 * -Dbackend.port) and walks the app from its launcher activity to the home screen, printing what
 * each screen shows and saving a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTestBase() {

    private fun show(name: String, root: View) {
        println("== $name: ${texts(root)}")
        println("   saved ${savePng(root, "start-$name").path}")
    }

    private fun home(main: MainActivity): Boolean =
        (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .navController.currentDestination?.id == R.id.mainFragment

    @Test
    fun start() {
        // startBackend keeps any server already running, so the one @BeforeClass put on a free
        // port is stopped first to get the fixed port.
        backend?.stop()
        backend = null
        startBackend(Integer.getInteger("backend.port", 8080))
        println("backend replacement on ${unnamed.ApiConfig.BASE_URL}")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleFor(300)
        show("1-splash", main.window.decorView)
        // The condition never holds, so this waits the full 3000 ms.
        idleUntil(3000) { false }
        // Null when the app asked for no privacy screen.
        val privacy: Activity? = startNext(PrivacyActivity::class.java)
        if (privacy != null) {
            show("2-privacy", privacy.window.decorView)
            privacy.findViewById<View>(R.id.tv_agree).performClick()
        }
        idleUntil(3000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            show("3-splash-ad", it.window!!.decorView)
            it.window!!.decorView.performClick()
            it.dismiss()
        }
        // Waits up to the default 15 s for the navigation host to reach the main fragment.
        idleUntil { home(main) }
        idleFor(2000)
        show("4-home", main.window.decorView)
    }
}
