/*
 * Sorts the ad entries in AdConfig.ads into one list per screen slot and ad format, and mirrors
 * each accepted entry into a per-slot JSON record in an MMKV store. loadAds walks the config once.
 * It keeps only AdMob unit ids, records every kept position, routes each entry to the first
 * matching list and calls savePositionInfo for it. It then runs removeUnusedPositions to delete
 * records for named slots that the config no longer uses. The lists and positions only grow during
 * loadAds, so clearAds must run before a reload or every entry appears twice. One shared instance
 * is reached through getInstance.
 */
package unnamed

import com.alibaba.fastjson.JSON
import com.fensatec.proxy.application.bean.AdsInfo
import com.fensatec.proxy.application.bean.PositionAdsInfo
import com.tencent.mmkv.MMKV

class AdsRepository {
    companion object {
        /**
         * Volatile so that a thread reading it outside the lock sees a fully built instance.
         */
        @Volatile
        private var instance: AdsRepository? = null
        /**
         * Double-checked locking: the second null check inside synchronized stops two threads that
         * both saw null from building two repositories.
         */
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: AdsRepository().also { instance = it }
        }
    }

    /**
     * Slot lists filled by loadAds in config order; they are public and mutable, so anything
     * holding the repository can read or change them.
     */
    val mainBannerAds = arrayListOf<AdsInfo>()
    val mainNativeAds = arrayListOf<AdsInfo>()

    val connAds = arrayListOf<AdsInfo>()
    val disConnAds = arrayListOf<AdsInfo>()
    val backAds = arrayListOf<AdsInfo>()

    val onPauseInterstitialAds = arrayListOf<AdsInfo>()
    val onPauseInterstitialHotAds = arrayListOf<AdsInfo>()
    val onPauseNativeAds = arrayListOf<AdsInfo>()
    val backNativeAds = arrayListOf<AdsInfo>()
    val onResumeNativeColdAds = arrayListOf<AdsInfo>()
    val onResumeNativeHotAds = arrayListOf<AdsInfo>()
    val onPauseNativeHotAds = arrayListOf<AdsInfo>()
    val connectReportNativeAds = arrayListOf<AdsInfo>()
    val onResumeNativeConnColdAds = arrayListOf<AdsInfo>()
    val onTimeInterstitial = arrayListOf<AdsInfo>()
    /**
     * Position of every entry that passed the id filter, including entries that match no branch
     * below; duplicates are kept. removeUnusedPositions treats any position listed here as still
     * in use.
     */
    var positions = arrayListOf<Int>()
    /**
     * Each entry goes to at most one list, because the branches are tried in order and the first
     * whose position and type both match wins. For example, an entry at MAINBANNERAD with type
     * BANNERAD lands in mainBannerAds and its slot record is saved. The same position with an
     * interstitial type matches nothing, so it is only logged and added to positions, and no
     * record is written for it.
     */
    fun loadAds() {
        for (adsInfo in AdConfig.ads) {
            val adPosition = adsInfo.adsPosition
            LogUtil.d(
                "ADS_INFO_LIST",
                adsInfo.toString()
            )
            // Entries whose unit id lacks the AdMob prefix are dropped before they reach
            // positions, so their slots count as unused.
            if (!adsInfo.adsId.startsWith("ca-app-pub")) {
                continue
            }
            positions.add(adPosition)
            if (adPosition == AdConfig.AdPosition.MAINBANNERAD.value && adsInfo.adsType == AdConfig.AdType.BANNERAD.value) {
                mainBannerAds.add(adsInfo)
                savePositionInfo(
                    adsInfo,
                    AdConfig.AdPosition.MAINBANNERAD.value,
                    AdConfig.AdType.BANNERAD.value,
                    AdConfig.AdSource.ADMOB
                )
                continue
            } else if (adPosition == AdConfig.AdPosition.CONNECTAD.value && adsInfo.adsType == AdConfig.AdType.INTERSTITIALAD.value) {
                connAds.add(adsInfo)
                savePositionInfo(
                    adsInfo,
                    AdConfig.AdPosition.CONNECTAD.value,
                    AdConfig.AdType.INTERSTITIALAD.value,
                    AdConfig.AdSource.ADMOB
                )
                continue
            } else if (adPosition == AdConfig.AdPosition.DISCONNECTAD.value && adsInfo.adsType == AdConfig.AdType.INTERSTITIALAD.value) {
                disConnAds.add(adsInfo)
                savePositionInfo(
                    adsInfo,
                    2,
                    AdConfig.AdType.INTERSTITIALAD.value,
                    AdConfig.AdSource.ADMOB
                )
                continue
            } else if (adPosition == 0 && adsInfo.adsType == AdConfig.AdType.INTERSTITIALAD.value) {
                onPauseInterstitialAds.add(adsInfo)
                savePositionInfo(
                    adsInfo,
                    0,
                    AdConfig.AdType.INTERSTITIALAD.value,
                    AdConfig.AdSource.ADMOB
                )
                continue
            } else if (adPosition == 1 && adsInfo.adsType == AdConfig.AdType.NATIVEAD.value) {
                onResumeNativeColdAds.add(adsInfo)
                savePositionInfo(
                    adsInfo,
                    1,
                    AdConfig.AdType.NATIVEAD.value,
                    AdConfig.AdSource.ADMOB
                )
                continue
            } else if (adPosition == 2 && adsInfo.adsType == AdConfig.AdType.NATIVEAD.value) {
                onResumeNativeHotAds.add(adsInfo)
                savePositionInfo(
                    adsInfo,
                    2,
                    AdConfig.AdType.NATIVEAD.value,
                    AdConfig.AdSource.ADMOB
                )
                continue
            } else if (adPosition == 0 && adsInfo.adsType == AdConfig.AdType.NATIVEAD.value) {
                onPauseNativeAds.add(adsInfo)
                savePositionInfo(
                    adsInfo,
                    0,
                    AdConfig.AdType.NATIVEAD.value,
                    AdConfig.AdSource.ADMOB
                )
                continue
            } else if (adPosition == 4 && adsInfo.adsType == AdConfig.AdType.NATIVEAD.value) {
                onPauseNativeHotAds.add(adsInfo)
                savePositionInfo(
                    adsInfo,
                    4,
                    AdConfig.AdType.NATIVEAD.value,
                    AdConfig.AdSource.ADMOB
                )
                continue
            } else if (adPosition == 6 && adsInfo.adsType == AdConfig.AdType.NATIVEAD.value) {
                connectReportNativeAds.add(adsInfo)
                savePositionInfo(
                    adsInfo,
                    6,
                    AdConfig.AdType.NATIVEAD.value,
                    AdConfig.AdSource.ADMOB
                )
                continue
            } else if (adPosition == 7 && adsInfo.adsType == AdConfig.AdType.NATIVEAD.value) {
                onResumeNativeConnColdAds.add(adsInfo)
                savePositionInfo(
                    adsInfo,
                    7,
                    AdConfig.AdType.NATIVEAD.value,
                    AdConfig.AdSource.ADMOB
                )
                continue
            } else if (adPosition == 8 && adsInfo.adsType == AdConfig.AdType.INTERSTITIALAD.value) {
                onPauseInterstitialHotAds.add(adsInfo)
                savePositionInfo(
                    adsInfo,
                    8,
                    AdConfig.AdType.INTERSTITIALAD.value,
                    AdConfig.AdSource.ADMOB
                )
                // Position 8 with an interstitial goes to the hot list, position 8 with a native
                // goes to backNativeAds; both write the same stored slot, so the later one in the
                // config wins that record.
                continue
            } else if (adPosition == 8 && adsInfo.adsType == AdConfig.AdType.NATIVEAD.value) {
                backNativeAds.add(adsInfo)
                savePositionInfo(
                    adsInfo,
                    8,
                    AdConfig.AdType.NATIVEAD.value,
                    AdConfig.AdSource.ADMOB
                )
                continue
            } else if (adPosition == 10 && adsInfo.adsType == AdConfig.AdType.OPEN.value) {
                backAds.add(adsInfo)
                savePositionInfo(adsInfo, 10, AdConfig.AdType.OPEN.value, AdConfig.AdSource.ADMOB)
                continue
            } else if (adPosition == 56 && adsInfo.adsType == AdConfig.AdType.INTERSTITIALAD.value) {
                onTimeInterstitial.add(adsInfo)
                savePositionInfo(
                    adsInfo,
                    56,
                    AdConfig.AdType.INTERSTITIALAD.value,
                    AdConfig.AdSource.ADMOB
                )
                continue
            }
        }
        // Runs after the loop so that positions is complete; a slot's record is deleted only if no
        // kept entry used that position.
        removeUnusedPositions()
    }

    /** Empties every slot list and the recorded positions before a reload. */
    fun clearAds() {
        mainBannerAds.clear()
        onTimeInterstitial.clear()
        positions.clear()

        onPauseNativeHotAds.clear()
        onResumeNativeColdAds.clear()
        onResumeNativeHotAds.clear()
        backAds.clear()

        onResumeNativeConnColdAds.clear()
        connectReportNativeAds.clear()

        connAds.clear()
        disConnAds.clear()
        onPauseInterstitialHotAds.clear()
        onPauseInterstitialAds.clear()

        backNativeAds.clear()
        onPauseNativeAds.clear()
    }

    //删除配置中已不再使用的广告位的本地设置
    fun removeUnusedPositions() {
        // Only these eight named positions are candidates for deletion; a stored record under any
        // other position is left alone.
        val allPositions = mutableListOf(
            AdConfig.AdPosition.MAINBANNERAD.value,
            AdConfig.AdPosition.BACKAD.value,
            AdConfig.AdPosition.CONNECTAD.value,
            AdConfig.AdPosition.DISCONNECTAD.value,
            AdConfig.AdPosition.SPLASHADCOLD.value,
            AdConfig.AdPosition.SPLASHADHOT.value,
            AdConfig.AdPosition.CONNECTREPORTAD.value,
            AdConfig.AdPosition.LOCALAD.value
        )
        // Whatever is left after taking out the positions in use counts as unused. For example, if
        // positions holds only MAINBANNERAD and CONNECTAD, the records of the other six are
        // removed. The contains check makes duplicate positions harmless.
        for (key in positions) {
            if(allPositions.contains(key))
            {
                allPositions.remove(key)
            }
        }
        // Same store and the same AppUtils.adPositionName keys as savePositionInfo, so both must
        // agree on names for pruning to reach the saved records.
        val mmkvWithID = MMKV.mmkvWithID("position_admob_ads_settings")
        for (key in allPositions) {
            // Each key is removed inside its own try, so a failure on one position does not stop
            // the rest.
            try {
                val positionName = AppUtils.adPositionName(key)
                mmkvWithID.remove(positionName)
            } catch (ex: Exception) {

            }
        }
    }

    /**
     * Rebuilds the stored record for one slot. Limits and flags come from the new config entry,
     * while the show and click counts, isCanShow and adsShowTimeFlag are carried over from the
     * previous record, so reloading the config does not reset usage. Synchronized so that two
     * calls on this instance cannot interleave their read and write of the same key. Only AdMob is
     * handled: any other source writes nothing, and an exception thrown before encode leaves the
     * old record as it was.
     */
    @Synchronized
    fun savePositionInfo(
        adsInfo: AdsInfo,
        position: Int,
        type: Int,
        source: AdConfig.AdSource
    ) {
        val positionAdsInfo = PositionAdsInfo()
        positionAdsInfo.adsId = adsInfo.adsId
        // The record's type and position come from the arguments rather than from adsInfo, and
        // position also selects the storage key.
        positionAdsInfo.adsType = type
        positionAdsInfo.adsPosition = position
        positionAdsInfo.adButtonStatus = adsInfo.adButtonStatus
        positionAdsInfo.closeButtonStatus = adsInfo.closeButtonStatus
        positionAdsInfo.adsShowTimesLimit = adsInfo.maxShowNum
        positionAdsInfo.adsClickTimesLimit = adsInfo.maxClickNum
        positionAdsInfo.isShow = adsInfo.isShow
        try {
            when (source) {
                AdConfig.AdSource.ADMOB -> {
                    val mmkvWithID = MMKV.mmkvWithID("position_admob_ads_settings")
                    val positionName = AppUtils.adPositionName(position)
                    val infoJs = mmkvWithID.decodeString(positionName)
                    val localInfo = JSON.parseObject(infoJs, PositionAdsInfo::class.java)
                    // With no earlier record to parse, the counters keep whatever a new
                    // PositionAdsInfo starts with.
                    if (localInfo != null) {
                        positionAdsInfo.adsShowTimes = localInfo.adsShowTimes
                        positionAdsInfo.adsClickTimes = localInfo.adsClickTimes
                        positionAdsInfo.isCanShow = localInfo.isCanShow
                        positionAdsInfo.adsShowTimeFlag = localInfo.adsShowTimeFlag
                    }
                    val newConfig = JSON.toJSONString(positionAdsInfo)
                    mmkvWithID.encode(positionName, newConfig)
                    LogUtil.d(
                        "ADS_POSITION_CONFIG",
                        "-----" + positionName + "---" + source.name + "---" + newConfig
                    )
                }
                else -> {

                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
