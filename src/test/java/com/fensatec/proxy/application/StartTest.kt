/*
 * Checks the two ways the first start of MainActivity can go, reading the nav host's current
 * destination. With privacy not yet accepted, the splash hands over to PrivacyActivity; agreeing
 * leads to the home fragment and an install report reaches the test backend. With every network
 * marked disconnected before the activity starts, a network error dialog appears and navigation
 * stays on the splash fragment.
 */
package com.fensatec.proxy.application

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.fensatec.proxy.application.ui.activity.MainActivity
import com.fensatec.proxy.application.ui.activity.PrivacyActivity
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTestBase() {

    /**
     * Null when the controller has no current destination.
     */
    private fun destination(main: MainActivity): Int? =
        (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .navController.currentDestination?.id

    @Test
    fun firstStartAsksPrivacyConsentThenReachesHome() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The splash needs this time before it starts the privacy screen.
        idleFor(1500)
        val privacy = startNext(PrivacyActivity::class.java)!!
        privacy.findViewById<View>(R.id.tv_agree).performClick()
        assertTrue(idleUntil { destination(main) == R.id.mainFragment })
        // The install report is sent on consent and is recorded by the test backend.
        assertTrue(backend!!.installs.isNotEmpty())
    }

    @Test
    fun offlineStartShowsNetworkErrorAndStays() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Done before the activity is built, so the start-up network check already sees no
        // connection.
        for (ni in cm.allNetworkInfo) shadowOf(ni).setConnectionStatus(NetworkInfo.State.DISCONNECTED)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Idles for twelve seconds so the start-up network check has run and its error dialog is
        // showing before the checks below.
        idleFor(12000)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.string_network_error), shadowOf(dialog).message)
        assertEquals(R.id.splashFragment, destination(main))
    }
}
