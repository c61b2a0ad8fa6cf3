package unnamed

import com.fensatec.proxy.application.bean.AdsInfo

/**
 * Ad names shared by the loaders, the cache and the screens, and the ad list of the current config.
 */
object AdConfig {

    /** Where an ad is shown; value is the config's sl_adsPosition. */
    enum class AdPosition(val value: Int) {
        /**
         * Values follow sl_adsPosition and are not contiguous, so compare by value, not by
         * ordinal.
         */
        SPLASHADCOLD(0),
        CONNECTAD(1),
        DISCONNECTAD(2),
        MAINBANNERAD(4),
        CONNECTREPORTAD(6),
        LOCALAD(7),
        BACKAD(8),
        SPLASHADHOT(56),
        /**
         * -1 matches no position in the config.
         */
        NULL(-1)
    }

    /** Cache slots: 4C filled while connected, 4DC otherwise. */
    enum class AdCachePosition {
        BANNER4NORMAL,
        INTERSTITIAL4C,
        INTERSTITIAL4DC,
        NATIVE4C,
        NATIVE4DC
    }

    /** value is the config's sl_adsType. */
    enum class AdType(val value: Int) {
        /**
         * Values follow sl_adsType. Only the value is matched, not the order of the constants.
         */
        BANNERAD(1),
        INTERSTITIALAD(2),
        NATIVEAD(3),
        OPEN(4)
    }

    enum class AdSource {
        ADMOB
    }

    /** Set by ConfigLoader from the downloaded (or cached) ad config. */
    @JvmField
    var ads: List<AdsInfo> = ArrayList()

    /** Ads are enabled while the current config lists any (SdkImpressionListener asks). */
    fun isEnabled(): Boolean = ads.isNotEmpty()
}
