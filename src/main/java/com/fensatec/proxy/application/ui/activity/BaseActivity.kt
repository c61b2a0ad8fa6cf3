package com.fensatec.proxy.application.ui.activity

import android.os.SystemClock
import androidx.appcompat.app.AppCompatActivity
import unnamed.LogUtil

/**
 * Base of the app's screens. It keeps a page tracker: the time the screen came to the front,
 * logged and cleared when the user leaves it with the back key or the Home key.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * 0 means no tracker is running. Elapsed realtime keeps clock changes out of the logged time.
     */
    private var pageShownAt = 0L

    override fun onResume() {
        super.onResume()
        // Reset on every resume, so the logged time covers only the latest stay in front.
        pageShownAt = SystemClock.elapsedRealtime()
    }

    /**
     * Logs how long this screen was in front and clears the tracker; a second call logs nothing.
     */
    open fun releasePageTracker() {
        if (pageShownAt == 0L) return
        LogUtil.d("PAGE_TRACKER", javaClass.simpleName + " shown " + (SystemClock.elapsedRealtime() - pageShownAt) + " ms")
        pageShownAt = 0L
    }

    /**
     * Called when the Home key takes the user out of the app.
     */
    open fun onHomeKey() {
        releasePageTracker()
    }
}
