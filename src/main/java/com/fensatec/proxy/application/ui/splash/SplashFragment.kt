/*
 * Drives the splash screen: it plays a progress animation, waits for the privacy terms to be
 * accepted, tries to show a cold or hot splash ad, and then navigates once to the main screen. All
 * navigation goes through one Handler message, messageWhat. The ad-show callback, the ad-close
 * event and the no-ad path clear queued messages and post it, while the 10-second timeout posts it
 * after a delay. The handler re-checks privacy and isNavigable before navigating. The flags in the
 * companion object are shared by every instance: onCreate arms isCreated and isNavigable, onAdShow
 * sets adShown, and onDestroy clears only adShown.
 */
package com.fensatec.proxy.application.ui.splash

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.fensatec.proxy.application.App
import com.fensatec.proxy.application.R
import com.fensatec.proxy.application.bean.MessageEvent
import com.fensatec.proxy.application.ui.activity.PrivacyActivity
import com.fensatec.proxy.application.ui.view.RenderingView
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdConfig
import unnamed.AdManager
import unnamed.AppPrefs
import unnamed.AppUtils
import unnamed.BaseFragment
import unnamed.LogUtil
import unnamed.ResultCallback
import unnamed.SplashViewModel
import unnamed.ViewModelFactories

class SplashFragment : BaseFragment() {

    /**
     * Assigned in onActivityCreated; if a navigation message arrives earlier, the access throws
     * inside the handler's try block, where it is swallowed.
     */
    private lateinit var navController: NavController
    private val adManager = AdManager.getInstance()
    /**
     * Created lazily on first access from a factory built with the host activity, so it must not
     * be read before the fragment is attached.
     */
    private val viewModel: SplashViewModel by viewModels { ViewModelFactories.create(requireActivity()) }
    /**
     * One-shot fallback of 10000 ms that ignores ticks and is restarted on each resume and after
     * privacy acceptance. On finish it reveals the loading spinner. Unless a context exists and
     * the network is down, it retries the splash ad if none has shown and posts navigation one
     * second later.
     */
    private val timeoutTimer = object : CountDownTimer(10000, 1000) {
        override fun onFinish() {
            try {
                view?.findViewById<ProgressBar>(R.id.pb_loadings)?.visibility = View.VISIBLE
            } catch (e: Exception) {
            }
            if (context != null && !AppUtils.isNetworkAvailable(context!!)) {
                return
            }
            resetAdFlag(true)
            if (!adShown) {
                showSplashAd()
            }
            // isCreated is a companion flag that nothing in this class clears, so after any
            // instance's onCreate this always posts.
            if (isCreated) {
                handler.sendEmptyMessageDelayed(messageWhat, 1000)
            }
        }

        override fun onTick(millisUntilFinished: Long) {}
    }

    init {
        AppPrefs.isPrivacyPending()
    }

    override fun onAdClose(
        adCachePosition: AdConfig.AdCachePosition,
        position: AdConfig.AdPosition,
        type: AdConfig.AdType,
        adSource: AdConfig.AdSource
    ) {
        super.onAdClose(adCachePosition, position, type, adSource)
        LogUtil.d("ADS_LOAD_", "-----close----$adCachePosition")
    }

    override fun loadAds() {
        super.loadAds()
        val context: FragmentActivity? = activity
        if (context != null) {
            adManager.loadAd(AdConfig.AdType.INTERSTITIALAD, context)
            adManager.loadAd(AdConfig.AdType.NATIVEAD, context)
        }
    }

    override fun onAdLoad(
        adCachePosition: AdConfig.AdCachePosition,
        position: AdConfig.AdPosition,
        type: AdConfig.AdType,
        adSource: AdConfig.AdSource
    ) {
        super.onAdLoad(adCachePosition, position, type, adSource)
        LogUtil.d("ADS_LOAD_", "-----loaded----$adCachePosition")
        // A loaded ad ends the wait only while ads are not yet enabled and none has shown: queued
        // navigation is dropped and a splash ad attempt is scheduled instead.
        if (!App.isAdsEnabled && !adShown) {
            handler.removeCallbacksAndMessages(null)
            scheduleNavigation()
        }
    }

    override fun onAdShow(
        adCachePosition: AdConfig.AdCachePosition,
        position: AdConfig.AdPosition,
        type: AdConfig.AdType,
        adSource: AdConfig.AdSource
    ) {
        super.onAdShow(adCachePosition, position, type, adSource)
        LogUtil.d("ADS_LOAD_", "-----show----$adCachePosition")
        // Once set, scheduleNavigation, onAdLoad, the timeout and the privacy event all stop
        // trying to show another splash ad.
        adShown = true
        if (context != null) {
            // Preloads the next interstitial 1200 ms later if the fragment is still attached;
            // Handler() binds to the calling thread's Looper.
            Handler().postDelayed({
                val context: FragmentActivity? = activity
                if (context != null) adManager.loadAd(AdConfig.AdType.INTERSTITIALAD, context)
            }, 1200)
        }
        // Navigation is posted at once, replacing any delayed message, rather than waiting for the
        // ad to close.
        handler.removeCallbacksAndMessages(null)
        handler.sendEmptyMessage(messageWhat)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        navController = findNavController()
        view?.findViewById<RenderingView>(R.id.iv_message)
                ?.setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_splash_tips))
        view?.findViewById<RenderingView>(R.id.iv_message)?.animateProgress(5500)
        // Without a network only the error is shown, and no view model setup or navigation is
        // scheduled; the timeout started in onResume stops at its own network check while the
        // network stays down.
        if (!AppUtils.isNetworkAvailable(App.appContext)) {
            val context: FragmentActivity? = activity
            if (context != null) viewModel.showNetworkError(context)
            return
        }
        viewModel.initialize()
        // SUCCESS announces completion on EventBus with this class as the source; ERROR drops any
        // queued navigation; other results are ignored.
        viewModel.setResultCallback(object : ResultCallback {
            override fun onResult(result: ResultCallback.Result) {
                when (result) {
                    ResultCallback.Result.SUCCESS -> EventBus.getDefault()
                        .post(MessageEvent(true, SplashFragment::class.java))
                    ResultCallback.Result.ERROR -> handler.removeCallbacksAndMessages(null)
                    else -> {}
                }
            }
        })

        // Once the privacy terms are accepted, the ad flow starts right away; otherwise the
        // animation is finished at 500 ms and the privacy screen opens at 1000 ms.
        if (!AppPrefs.isPrivacyPending()) {
            scheduleNavigation()
        } else {
            view?.findViewById<RenderingView>(R.id.iv_message)?.postDelayed({ view?.findViewById<RenderingView>(R.id.iv_message)?.finishAnimation() }, 500)
            // 调转到隐私协议
            view?.findViewById<RenderingView>(R.id.iv_message)?.postDelayed({
                val context: Context? = context
                // Acceptance comes back through onEventMessage, which restarts the animation and
                // the timeout.
                if (context != null) startActivity(Intent(context, PrivacyActivity::class.java))
            }, 1000)
        }
    }

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == messageWhat) {
                removeCallbacksAndMessages(null)
                if (!AppPrefs.isPrivacyPending()) {
                    // Ads are enabled before the isNavigable check, so this also stops onAdLoad
                    // from scheduling another splash ad, even when navigation is skipped.
                    App.isAdsEnabled = true
                    val message = Bundle()
                    try {
                        // isNavigable guards against navigating from a fragment that was not
                        // created, and against a second navigation from a message still queued;
                        // navigate exceptions are swallowed.
                        if (isNavigable) {
                            // Popping splashFragment inclusively removes it from the back stack,
                            // so Back from the main screen does not return here.
                            navController.navigate(R.id.mainFragment, message, NavOptions.Builder().setLaunchSingleTop(false).setPopUpTo(R.id.splashFragment, true).build())
                            isNavigable = false
                        }
                    } catch (e: Exception) {
                    }
                } else if (AppPrefs.isPrivacyPending() && !App.isAdLoading) {
                    AppUtils.isNetworkAvailable(App.appContext)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(messageEvent: MessageEvent) {
        // Only events sourced from PrivacyActivity count as acceptance.
        if (messageEvent.getBooleanMessage(PrivacyActivity::class.java)) {
            // 同意隐私协议之后，开始展示加载动画
            view?.findViewById<RenderingView>(R.id.iv_message)?.animateProgress(5500)
            if (context != null) {
                // Cancelling before start restarts the countdown from the full 10000 ms.
                timeoutTimer.cancel()
                timeoutTimer.start()
                if (!adShown) {
                    scheduleNavigation()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdCloseMessage(messageEvent: MessageEvent) {
        // Ad-close events are the ones sourced from App; they replace any delayed navigation with
        // an immediate one.
        if (messageEvent.getBooleanMessage(App::class.java)) {
            handler.removeCallbacksAndMessages(null)
            // 广告关闭后直接跳转到mainfragment
            handler.sendEmptyMessage(messageWhat)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check avoids registering twice, which EventBus rejects with an exception; the
        // registration is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        MMKV.mmkvWithID("vpn_settings").encode("ad_can_show", true)
        //首次进入到初始化界面
        isCreated = true
        // This arms a single navigation, which the handler disarms after its first navigate.
        isNavigable = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.splash_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        // The timer is stopped so it cannot fire after destruction, and adShown is reset for the
        // next instance, while isCreated stays true.
        timeoutTimer.cancel()
        adShown = false
    }

    override fun onResume() {
        super.onResume()
        // Each resume restarts the timeout, so returning from PrivacyActivity gives another full
        // 10 seconds.
        timeoutTimer.cancel()

        timeoutTimer.start()
    }

    private val messageWhat = 0x20

    /**
     * Defers the ad attempt by 500 ms through the view; if the view is gone or an ad already
     * showed, nothing is posted.
     */
    private fun scheduleNavigation() {
        if (!adShown) {
            // 广告未show
            view?.findViewById<RenderingView>(R.id.iv_message)?.postDelayed({ showSplashAd() }, 500)
        }
    }

    /**
     * If either splash position may show, it ends the animation now and, 500 ms later, shows the
     * hot ad when App.isSplashShown is set, else the cold ad. Otherwise it ends the animation at
     * 500 ms and posts navigation at 1000 ms.
     */
    fun showSplashAd() {
        // 展示启动广告之前
        if (AppUtils.canShowPositionAd(AdConfig.AdPosition.SPLASHADCOLD) || AppUtils.canShowPositionAd(AdConfig.AdPosition.SPLASHADHOT)) {
            if (context != null) {
                // 广告可以展示
                view?.findViewById<RenderingView>(R.id.iv_message)?.post { view?.findViewById<RenderingView>(R.id.iv_message)?.finishAnimation() }
                view?.findViewById<RenderingView>(R.id.iv_message)?.postDelayed({
                    val context: FragmentActivity? = activity
                    if (context != null) {
                        if (App.isSplashShown) {
                            adManager.showAd(AdConfig.AdPosition.SPLASHADHOT, context)
                        } else adManager.showAd(AdConfig.AdPosition.SPLASHADCOLD, context)
                    }
                }, 500)
            }
        } else {
            // 不可以展示，直接进入mainfragment
            view?.findViewById<RenderingView>(R.id.iv_message)?.postDelayed({ view?.findViewById<RenderingView>(R.id.iv_message)?.finishAnimation() }, 500)
            view?.findViewById<RenderingView>(R.id.iv_message)?.postDelayed({
                handler.removeCallbacksAndMessages(null)
                handler.sendEmptyMessage(messageWhat)
            }, 1000)
        }
    }

    /**
     * Companion state lives for the whole process, so flags left by one splash instance are seen
     * by the next.
     */
    companion object {
        fun resetAdFlag(enable: Boolean) {
        }

        fun setOpenAdShowing(showing: Boolean) {
            isOpenAdShowing = showing
        }

        fun setSplashShowing(showing: Boolean) {
            isSplashShowing = showing
        }

        // 静态变量，用于跟踪是否已经初始化
        var isCreated = false
        /**
         * True from onCreate until the handler's first navigate.
         */
        var isNavigable = false
        var adShown = false // 标记广告是否已被显示
        @JvmField
        var isOpenAdShowing = false
        @JvmField
        var isSplashShowing = false
    }
}
