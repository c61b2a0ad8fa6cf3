/*
 * Gives activities overridable hooks for ad events. On creation the activity registers itself with
 * AdEventReporter and AdsStatusNotifier and then asks AdManager to initialise ads. On destruction
 * it unregisters from both. AdEvent callbacks are routed by event type to one of five hooks, and
 * an AdLoadState FINISH status goes to onAdFinished. Every hook is empty here, so a subclass
 * overrides only the events it cares about.
 */
package com.fensatec.proxy.application.ui.activity

import android.os.Bundle
import unnamed.AdConfig
import unnamed.AdEvent
import unnamed.AdEventReporter
import unnamed.AdLoadState
import unnamed.AdManager
import unnamed.AdsStatusNotifier

open class BaseAdActivity : BaseActivity(), AdLoadState, AdEvent {

    /**
     * Only the FINISH status reaches a hook; every other load status is ignored.
     */
    override fun onStateChanged(state: AdLoadState.LoadStatus) {
        when (state) {
            AdLoadState.LoadStatus.FINISH -> onAdFinished()
            else -> {}
        }
    }

    override fun onAdEvent(
        state: AdEvent.AdEventType,
        position: AdConfig.AdPosition,
        adCachePosition: AdConfig.AdCachePosition,
        type: AdConfig.AdType,
        adSource: AdConfig.AdSource
    ) {
        // The hooks take the cache position first and the ad position second, which is the reverse
        // of this callback's order. Keep that order when forwarding.
        when (state) {
            AdEvent.AdEventType.LOADED -> onAdLoaded(adCachePosition, position, type, adSource)
            AdEvent.AdEventType.SHOWED -> onAdShowed(adCachePosition, position, type, adSource)
            AdEvent.AdEventType.FAILED -> onAdFailed(adCachePosition, position, type, adSource)
            AdEvent.AdEventType.CLOSE -> onAdClosed(adCachePosition, position, type, adSource)
            AdEvent.AdEventType.NONE -> onAdNone(adCachePosition, position, type, adSource)
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both registrations happen before initAds, so any event emitted while ads initialise
        // already finds this activity registered.
        AdEventReporter.register(this)
        AdsStatusNotifier.register(this)
        AdManager.getInstance(this).initAds()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registrations in onCreate, so a destroyed instance is taken off both
        // notifiers.
        AdEventReporter.unregister(this)
        AdsStatusNotifier.unregister(this)
    }

    /**
     * 广告加载成功后回调
     * @param type 广告类型
     */
    open fun onAdLoaded(
        adCachePosition: AdConfig.AdCachePosition,
        position: AdConfig.AdPosition,
        type: AdConfig.AdType,
        adSource: AdConfig.AdSource
    ) {

    }

    /**
     * 广告加载失败后回调
     * @param type 广告类型
     */
    open fun onAdFailed(
        adCachePosition: AdConfig.AdCachePosition,
        position: AdConfig.AdPosition,
        type: AdConfig.AdType,
        adSource: AdConfig.AdSource
    ) {

    }

    /**
     * 广告关闭后回调
     * @param type 广告类型
     */
    open fun onAdClosed(
        adCachePosition: AdConfig.AdCachePosition,
        position: AdConfig.AdPosition,
        type: AdConfig.AdType,
        adSource: AdConfig.AdSource
    ) {

    }

    /**
     * 广告展示后回调
     * @param type 广告类型
     */
    open fun onAdShowed(
        adCachePosition: AdConfig.AdCachePosition,
        position: AdConfig.AdPosition,
        type: AdConfig.AdType,
        adSource: AdConfig.AdSource
    ) {

    }

    /**
     * 广告加载完成后回调
     */
    open fun onAdFinished() {

    }

    /**
     * 广告为空后回调
     */
    open fun onAdNone(
        adCachePosition: AdConfig.AdCachePosition,
        position: AdConfig.AdPosition,
        type: AdConfig.AdType,
        adSource: AdConfig.AdSource
    ) {

    }

}
