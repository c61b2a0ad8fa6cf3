/*
 * Shows the screen that follows a VPN session: a connection report, a cancelled attempt or a
 * failed attempt, chosen by the "extra_show_type" intent extra. onCreate reads that type, inflates
 * the layout, registers a broadcast receiver and wires the views for that type. It then fills in
 * node details from the "connection_data" MMKV store, shows traffic totals from UserState and
 * tries to show a cached AdMob native ad. When no usable cached ad is found, a new native ad is
 * requested, and the onAdLoaded and onAdFailed hooks re-run the ad lookup until adShown becomes
 * true. The finishRequested flag makes finish update MainFragment at most once per instance.
 */
package com.fensatec.proxy.application.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.fensatec.proxy.application.App
import com.fensatec.proxy.application.R
import com.fensatec.proxy.application.bean.MessageEvent
import com.fensatec.proxy.application.ui.main.MainFragment
import com.fensatec.proxy.application.ui.view.TemplateView
import com.google.android.gms.ads.nativead.NativeAd
import com.tencent.mmkv.MMKV
import de.blinkt.openvpn.core.VpnStatus
import java.io.IOException
import java.util.Locale
import java.util.Random
import unnamed.AdCache
import unnamed.AdConfig
import unnamed.AdManager
import unnamed.AppUtils
import unnamed.LogUtil
import org.greenrobot.eventbus.EventBus
import unnamed.FlagTransformation
import unnamed.SkeletonBuilder
import unnamed.SkeletonLoader
import unnamed.TemplateStyles
import unnamed.UserState

class ConnectReportsActivity : BaseAdActivity(), VpnStatus.ByteCountListener {
    private val adManager = AdManager.getInstance()
    private var adGroupView: FrameLayout? = null
    private var skeletonLoader: SkeletonLoader? = null
    /**
     * Set once a cached native ad is bound to the template. While it is true, the load and fail
     * hooks stop retrying the ad lookup.
     */
    private var adShown = false
    private var nativeAdHolder: AdCache.CachedAd? = null
    private var flagView: ImageView? = null
    private var serviceView: TextView? = null
    /**
     * "NULL" is also the default passed to decodeString, so this text shows when nothing was
     * stored.
     */
    private var nodeIcon = "NULL"
    private var nodeName = "NULL"
    private var durationView: TextView? = null
    private var downloadView: TextView? = null
    private var backLayout: LinearLayout? = null
    // 界面类型：0-连接报告，1-连接取消，2-连接出错
    private var showType = 0
    /**
     * Set by finish itself and by the change-node handlers. Once set, the MainFragment update in
     * finish is skipped.
     */
    private var finishRequested = false
    /**
     * Set by onAdFailed. After that, the NATIVE4DC cache may be used even while the VPN is not in
     * the DISCONNECTED state.
     */
    private var adFailed = false
    private var mReceiver: MsgReceiver? = null
    /**
     * Runs the delayed ad request from onAdShowed. All of its callbacks are removed in onDestroy.
     */
    private val adHandler = Handler()

    private fun requestNativeAd() {
        adManager.loadAd(AdConfig.AdType.NATIVEAD, this)
    }

    /**
     * The view's tag holds the last code loaded into it, so asking again for the same code does
     * nothing. The tag is set before loading starts, so a code with no asset is also marked as
     * done and is not retried.
     */
    private fun loadFlagIcon(flagImageView: ImageView, countryCode: String?) {
        if (countryCode == null) return
        val currentCountryCode = flagImageView.tag as String?
        if (currentCountryCode == countryCode) return
        flagImageView.tag = countryCode
        // A value starting with "http" is loaded as an image address. Any other value is treated
        // as a country code and looked up in assets.
        if (countryCode.startsWith("http")) {
            Glide.with(this)
                .load(countryCode)
                .placeholder(R.drawable.ic_flag_default)
                .transform(
                    FlagTransformation(
                        this,
                        8,
                        0,
                        1,
                        resources.getColor(R.color.gnt_gray),
                        15
                    )
                )
                .into(flagImageView)
        } else {
            val cc = countryCode.lowercase(Locale.getDefault())
            val flagBitmap = loadFlagBitmap(cc)
            if (flagBitmap != null) {
                Glide.with(this)
                    .load(flagBitmap)
                    .placeholder(R.drawable.ic_flag_default)
                    .transform(
                        FlagTransformation(
                            this,
                            8,
                            0,
                            1,
                            resources.getColor(R.color.gnt_gray),
                            15
                        )
                    )
                    .into(flagImageView)
            }
        }
    }

    /**
     * All values come from UserState, not from the byte-count callback. This runs once in onCreate
     * and again on every connect-time broadcast.
     */
    private fun updateTrafficStats() {
        durationView?.text = UserState.connectDuration
        downloadView?.text = AppUtils.formatFileSize(UserState.download.toLong())
        findViewById<TextView?>(R.id.tv_connect_upload)?.text =
            AppUtils.formatFileSize(UserState.upload.toLong())
        findViewById<TextView?>(R.id.tv_connect_download)?.text =
            AppUtils.formatFileSize(UserState.download.toLong())
    }

    private fun loadConnectReportAd() {
        val mmkv = MMKV.mmkvWithID("vpn_settings")
        val canShowAd = mmkv.decodeBool("ad_can_show", true)
        val adPos = AdConfig.AdPosition.CONNECTREPORTAD
        // Ads show only if the position is allowed, the "ad_can_show" setting is on (the default
        // when unset) and the user is not VIP.
        if (AppUtils.canShowPositionAd(adPos) && canShowAd && !UserState.isVip) {
            AdManager.getInstance(this)

            val adPositionNative = AdConfig.AdCachePosition.NATIVE4C
            val adPositionNativeDC = AdConfig.AdCachePosition.NATIVE4DC

            val hasLCAd = AdCache.hasAd(adPositionNative)
            val hasDCAd = AdCache.hasAd(adPositionNativeDC)

            // With both caches empty, the skeleton and the ad area are hidden. The ad area stays
            // hidden until a later callback finds a cached ad.
            if (!hasLCAd && !hasDCAd) {
                if (skeletonLoader != null) {
                    skeletonLoader?.hide()
                    findViewById<LinearLayout?>(R.id.selk_view)?.setVisibility(View.GONE)
                }
                if (findViewById<LinearLayout?>(R.id.native_adview) != null) {
                    findViewById<LinearLayout?>(R.id.native_adview)?.setVisibility(View.GONE)
                    adGroupView?.setVisibility(View.GONE)
                }

            }
            if (hasLCAd) {
                nativeAdHolder = AdCache.getAd(adPositionNative)
                val mob: NativeAd? = nativeAdHolder?.myNativeAd?.getAdMobNativeAd()
                // A cached ad is usable only if it holds an AdMob object, has finished loading and
                // has not been shown yet.
                if (mob != null && nativeAdHolder?.myNativeAd?.isFinish() == true && nativeAdHolder?.myNativeAd?.isShowed() == false) {
                    findViewById<LinearLayout?>(R.id.native_adview)?.setVisibility(View.VISIBLE)
                    adGroupView?.setVisibility(View.VISIBLE)
                    findViewById<TemplateView?>(R.id.ad_template)?.setVisibility(View.VISIBLE)
                    LogUtil.d("ADS_CRA_", "进入Admob原生流程")
                    // This tells the ad's loader that it is being shown at the connect-report
                    // position before the ad is bound to the view.
                    nativeAdHolder?.myNativeAd?.nativeAdLoader?.onAdShown(adPos)
                    mob?.let {
                        val styles = TemplateStyles.Builder().build()
                        // If the holder has no ad object, or the ad gives no status, the button
                        // status falls back to 2.
                        val buttonStatus: Int = if (nativeAdHolder?.myNativeAd != null) nativeAdHolder?.myNativeAd?.getAdButtonStatus() ?: 2 else 2
                        styles.setButtonStatus(buttonStatus)
                        styles.setTemplateType(5)
                        findViewById<TemplateView?>(R.id.ad_template)?.setStyles(styles)
                        findViewById<TemplateView?>(R.id.ad_template)?.setNativeAd(nativeAdHolder?.myNativeAd?.getAdMobNativeAd())
                        if (skeletonLoader != null) {
                            skeletonLoader?.hide()
                            findViewById<LinearLayout?>(R.id.selk_view)?.setVisibility(View.GONE)
                        }
                        adShown = true
                        // Returning here skips the NATIVE4DC check, so at most one ad is bound per
                        // call.
                        return
                    }

                }
                // 缓存广告不可用时重新请求
                requestNativeAd()
            }
            // The NATIVE4DC cache is used only when the VPN is disconnected or an earlier ad load
            // has failed.
            if (hasDCAd && ((App.vpnState == UserState.VpnState.DISCONNECTED) || adFailed)) {
                nativeAdHolder = AdCache.getAd(adPositionNativeDC)
                val mob: NativeAd? = nativeAdHolder?.myNativeAd?.getAdMobNativeAd()
                if (mob != null && nativeAdHolder?.myNativeAd?.isFinish() == true && nativeAdHolder?.myNativeAd?.isShowed() == false) {
                    findViewById<LinearLayout?>(R.id.native_adview)?.setVisibility(View.VISIBLE)
                    adGroupView?.setVisibility(View.VISIBLE)
                    findViewById<TemplateView?>(R.id.ad_template)?.setVisibility(View.VISIBLE)
                    LogUtil.d("ADS_CRA_", "进入Admob原生流程")
                    nativeAdHolder?.myNativeAd?.nativeAdLoader?.onAdShown(adPos)
                    mob?.let {
                        val styles = TemplateStyles.Builder().build()
                        val buttonStatus: Int = if (nativeAdHolder?.myNativeAd != null) nativeAdHolder?.myNativeAd?.getAdButtonStatus() ?: 2 else 2
                        styles.setButtonStatus(buttonStatus)
                        styles.setTemplateType(5)
                        findViewById<TemplateView?>(R.id.ad_template)?.setStyles(styles)
                        findViewById<TemplateView?>(R.id.ad_template)?.setNativeAd(nativeAdHolder?.myNativeAd?.getAdMobNativeAd())
                        if (skeletonLoader != null) {
                            skeletonLoader?.hide()
                            findViewById<LinearLayout?>(R.id.selk_view)?.setVisibility(View.GONE)
                        }
                        adShown = true
                        return
                    }

                }
                requestNativeAd()
            }
        }
    }

    //广告失败回调
    override fun onAdFailed(
        adCachePosition: AdConfig.AdCachePosition,
        position: AdConfig.AdPosition,
        type: AdConfig.AdType,
        adSource: AdConfig.AdSource
    ) {
        super.onAdFailed(adCachePosition, position, type, adSource)
        // This flag must be set before the retry, so the retried lookup may also use the NATIVE4DC
        // cache.
        adFailed = true
        if (!adShown) {
            loadConnectReportAd()
        }
    }

    override fun finish() {
        super.finish()
        // super.finish runs every time, but the code below runs at most once, even if finish is
        // called again.
        if (finishRequested) return
        finishRequested = true
        // MainFragment is updated for the report screen, or for any screen while the VPN still
        // reports CONNECTED.
        if (showType == 0 || App.vpnState == UserState.VpnState.CONNECTED) {
            MainFragment.updateState(false)
        }
    }

    //广告加载成功回调
    override fun onAdLoaded(
        adCachePosition: AdConfig.AdCachePosition,
        position: AdConfig.AdPosition,
        type: AdConfig.AdType,
        adSource: AdConfig.AdSource
    ) {
        super.onAdLoaded(adCachePosition, position, type, adSource)
        // Only native ad loads trigger a new lookup, and only until an ad has been bound.
        if (!adShown && type == AdConfig.AdType.NATIVEAD) {
            loadConnectReportAd()
        }
    }

    override fun onAdShowed(
        adCachePosition: AdConfig.AdCachePosition,
        position: AdConfig.AdPosition,
        type: AdConfig.AdType,
        adSource: AdConfig.AdSource
    ) {
        super.onAdShowed(adCachePosition, position, type, adSource)
        // One second after any ad is shown, another native ad is requested. The delay is cancelled
        // if the activity is destroyed first.
        adHandler.postDelayed({ requestNativeAd() }, 1000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // showType must be read before initViews, because initViews chooses the layout branch from
        // it.
        showType = intent.getIntExtra("extra_show_type", 0)
        setContentView(R.layout.activity_connect_report)
        registerMsgReceiver()
        // initViews must run before loadConnectionInfo and updateTrafficStats, because those write
        // into the views it looks up.
        initViews()
        loadConnectionInfo()
        updateTrafficStats()
        // The listener is registered here, but updateByteCount ignores the counts.
        VpnStatus.addByteCountListener(this)
        loadConnectReportAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the callbacks stops a pending delayed ad request from running after
        // destruction.
        adHandler.removeCallbacksAndMessages(null)
        releaseResources()
        adFailed = false
        adShown = false
        // 注销广播
        mReceiver?.let { unregisterReceiver(it) }
        VpnStatus.removeByteCountListener(this)
    }

    /**
     * Returns null when the asset cannot be opened. loadFlagIcon treats that as "load nothing".
     */
    private fun loadFlagBitmap(countryCode: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val assetPath = "flags/$countryCode@3x.png" // 根据国家码寻找对应的图片
            val inputStream = assets.open(assetPath)
            bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return bitmap
    }

    private fun loadConnectionInfo() {
        val con = MMKV.mmkvWithID("connection_data")
        // Kept as stored: loadFlagIcon lowercases a country code for the asset name, and an image
        // address keeps its case.
        nodeIcon = con.decodeString("nodeIcon", "NULL")
        nodeName = con.decodeString("nodeName", "NULL")
        // The stored IP is trimmed before display, with "NULL" as the fallback.
        val ip = con.decodeString("serverIp", "NULL").trim()
        findViewById<TextView?>(R.id.tv_ip)?.text = ip
        val ping = con.decodeString("nodeDelay")
        // With no stored delay the view keeps its placeholder.
        if (ping != null) findViewById<TextView?>(R.id.tv_ping)?.text = ping + " ms"
        // nextInt(45) gives 0 to 44, so the displayed usage ranges from 3% to 47%. For example, 20
        // + 3 is shown as "23%".
        val usage: Int = Random().nextInt(45) + 3
        findViewById<TextView?>(R.id.tv_server_usage)?.text = usage.toString() + "%"
        // flagView is null until initViews has run, and then no flag is loaded.
        flagView?.let { loadFlagIcon(it, nodeIcon) }
        serviceView?.text = nodeName
    }

    private fun registerMsgReceiver() {
        mReceiver = MsgReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("h_connect_report_broadcast")
        intentFilter.addAction("sl_connect_time_broadcast")
        intentFilter.addAction("sl_connect_data_statistics")
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app. The
        // data-statistics action is registered, but MsgReceiver takes no action on it.
        ContextCompat.registerReceiver(this, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    private fun initViews() {
        backLayout = findViewById<LinearLayout?>(R.id.ll_back)
        flagView = findViewById<ImageView?>(R.id.iv_flag)
        durationView = findViewById<TextView?>(R.id.tv_connect_duration)
        downloadView = findViewById<TextView?>(R.id.tv_connect_download)
        serviceView = findViewById<TextView?>(R.id.tv_connect_service)
        adGroupView = findViewById<FrameLayout?>(R.id.adview_group)
        // The shimmering skeleton shows until loadConnectReportAd hides it, either when an ad is
        // bound or when both caches are empty.
        findViewById<LinearLayout?>(R.id.selk_view)?.let {
            skeletonLoader = SkeletonBuilder.bind(it)
                .loadingLayoutRes(R.layout.layout_skeleton_screen)
                .durationMillis(1000)
                .shimmer(true)
                .angle(30)
                .show()
        }
        // Any value other than 0, 1 or 2 leaves every section as the layout defines it, with no
        // button handlers set.
        when (showType) {
            0 -> {
                findViewById<ConstraintLayout?>(R.id.cl_info)?.visibility = View.GONE
                findViewById<LinearLayout?>(R.id.cl_data)?.visibility = View.VISIBLE
                findViewById<TextView?>(R.id.tv_cr_title)?.text =
                    getString(R.string.string_cr_title)
            }

            // The cancel and error screens share a layout: the info section is shown and the data
            // and rate sections are hidden. They differ only in their texts and click handlers.
            1 -> {
                findViewById<ConstraintLayout?>(R.id.cl_info)?.visibility = View.VISIBLE
                findViewById<LinearLayout?>(R.id.cl_data)?.visibility = View.GONE
                findViewById<ConstraintLayout?>(R.id.cl_rate)?.visibility = View.GONE
                findViewById<TextView?>(R.id.tv_cr_title)?.text =
                    getString(R.string.string_error_cancel_title)
                findViewById<TextView?>(R.id.tv_1)?.text = getString(R.string.string_error_cancel)
                findViewById<TextView?>(R.id.tv_retry_connect)
                    ?.setOnClickListener { v: View? -> retryAfterCancel(v) }
                findViewById<TextView?>(R.id.tv_change_node)
                    ?.setOnClickListener { v: View? -> openChooseScreen(v) }
            }

            2 -> {
                findViewById<ConstraintLayout?>(R.id.cl_rate)?.visibility = View.GONE
                findViewById<LinearLayout?>(R.id.cl_data)?.visibility = View.GONE
                findViewById<ConstraintLayout?>(R.id.cl_info)?.visibility = View.VISIBLE
                findViewById<TextView?>(R.id.tv_cr_title)?.text =
                    getString(R.string.string_dialog_error_title)
                findViewById<TextView?>(R.id.tv_1)?.text = getString(R.string.string_error_sorry)
                findViewById<TextView?>(R.id.tv_retry_connect)
                    ?.setOnClickListener { v: View? -> retryAfterError(v) }
                findViewById<TextView?>(R.id.tv_change_node)
                    ?.setOnClickListener { v: View? -> openChooseScreenChangeNode(v) }
            }
        }
        backLayout?.setOnClickListener { v: View? -> finishFromBack(v) }
    }

    /**
     * Traffic is refreshed from UserState on broadcasts instead, so the counts passed here are
     * unused.
     */
    override fun updateByteCount(`in`: Long, out: Long, diffIn: Long, diffOut: Long) {

    }

    private fun retryAfterCancel(view: View?) {
        // This finishes without setting finishRequested, so finish may still update MainFragment.
        EventBus.getDefault().post(MessageEvent(true, ChooseActivity::class.java))
        finish()
    }

    private fun openChooseScreen(view: View?) {
        // Setting the flag first makes finish skip the MainFragment update while ChooseActivity
        // starts.
        finishRequested = true
        startActivity(Intent(this@ConnectReportsActivity, ChooseActivity::class.java))
        finish()
    }

    private fun retryAfterError(view: View?) {
        // This behaves like retryAfterCancel: it posts the same event and closes the screen
        // without setting finishRequested.
        EventBus.getDefault().post(MessageEvent(true, ChooseActivity::class.java))
        finish()
    }

    private fun openChooseScreenChangeNode(view: View?) {
        // This behaves like openChooseScreen: it sets finishRequested so that finish skips the
        // MainFragment update.
        finishRequested = true
        startActivity(Intent(this@ConnectReportsActivity, ChooseActivity::class.java))
        finish()
    }

    private fun finishFromBack(v: View?) {
        finish()
    }

    private inner class MsgReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // The report screen closes only when the close extra is true. A missing extra counts
            // as false.
            if ("h_connect_report_broadcast" == action) {
                if (intent.getBooleanExtra("h_connect_report_close", false)) {
                    finish()
                }
            } else if ("sl_connect_time_broadcast" == action) {
                // Each connect-time broadcast refreshes the duration and traffic totals.
                updateTrafficStats()
            }
        }
    }

    private fun releaseResources() {

    }

}
