package unnamed

import android.util.Log

/** The app's one logger: debug lines to logcat. */
object LogUtil {
    @JvmStatic
    fun d(tag: String?, msg: String?) {
        // A null tag prints as "LogUtil", a null message as "null".
        Log.d(tag ?: "LogUtil", msg ?: "null")
    }
}
