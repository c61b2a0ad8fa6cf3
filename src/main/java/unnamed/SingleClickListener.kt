package unnamed

import android.os.SystemClock
import android.view.View

/** A click listener that passes on one click and ignores the clicks that follow it within 500 ms. */
abstract class SingleClickListener : View.OnClickListener {
    /**
     * Starts one interval in the past, so the very first click passes even at elapsedRealtime 0,
     * because 0 - (-500) = 500.
     */
    private var lastClickTime = -MIN_CLICK_INTERVAL

    abstract fun onSingleClick(view: View)

    override fun onClick(view: View) {
        // elapsedRealtime is monotonic, so wall-clock changes cannot block clicks or let double
        // clicks through.
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            // Ignored clicks do not move the window: clicks at 0, 300 and 600 ms pass at 0 and
            // 600.
            lastClickTime = now
            onSingleClick(view)
        }
    }

    companion object {
        const val MIN_CLICK_INTERVAL = 500L
    }
}
