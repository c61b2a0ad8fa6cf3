package unnamed

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * The app's own saved state in the settings store: the privacy consent, the last ad list and app
 * config the backend sent, the local-proxy switch and the offset to the server's clock.
 */
object AppPrefs {
    /**
     * Opened by id on each call; every key below lives in this one store.
     */
    private fun prefs(): MMKV = MMKV.mmkvWithID("app_prefs")

    /** True until the user has agreed to the privacy terms (a first start shows them). */
    @JvmStatic
    fun isPrivacyPending(): Boolean = prefs().decodeBool("privacy_pending", true)

    /** Stores the privacy consent: isPrivacyPending() is false from then on. */
    @JvmStatic
    fun setPrivacyAccepted() {
        prefs().encode("privacy_pending", false)
    }

    /**
     * Stores the ad list text as given under "ads_info".
     */
    @JvmStatic
    fun saveAds(context: Context, ads: String?) {
        prefs().encode("ads_info", ads)
    }

    /**
     * Stores the config text as given; getAppConfig() returns it.
     */
    @JvmStatic
    fun saveAppConfig(config: String?) {
        prefs().encode("app_config", config)
    }

    /** The last app config saved, "NULL" when none was. */
    @JvmStatic
    fun getAppConfig(): String = prefs().decodeString("app_config", "NULL") ?: "NULL"

    @JvmStatic
    fun setLocalProxyEnabled(enabled: Boolean) {
        prefs().encode("local_proxy", enabled)
    }

    /** Milliseconds the server's clock is ahead of the device's. */
    @JvmStatic
    fun saveTimeOffset(offset: Long) {
        prefs().encode("time_offset", offset)
    }
}
