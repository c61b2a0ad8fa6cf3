/*
 * Runs the VPN home screen: it links a connect button, a side drawer and a banner or native ad
 * slot to the OpenVPN service. A tap goes to checkAndConnect, which checks the network and a
 * country block list in MMKV settings. It then calls connectByState, which either tears the
 * connection down or starts one. startConnection gets a node config from ConnectViewModel, and
 * startVpn parses it into one stored "OPEVPN" profile and starts it. Results come back through
 * VpnStatus listeners, broadcasts and EventBus events, which all write the shared App.vpnState and
 * refresh the view model. startBannerTimer, called from onCreateView, must create the static
 * 60-second timeOutTimer before anything starts or cancels it.
 */
package com.fensatec.proxy.application.ui.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.RemoteException
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.fensatec.proxy.application.App
import com.fensatec.proxy.application.R
import com.fensatec.proxy.application.bean.MessageEvent
import com.fensatec.proxy.application.ui.activity.AboutActivity
import com.fensatec.proxy.application.ui.activity.ChooseActivity
import com.fensatec.proxy.application.ui.activity.FeedBackActivity
import com.fensatec.proxy.application.ui.activity.LocalsActivity
import com.fensatec.proxy.application.ui.activity.MainActivity
import com.fensatec.proxy.application.ui.activity.SettingsActivity
import com.fensatec.proxy.application.ui.activity.WebActivity
import com.fensatec.proxy.application.ui.splash.SplashFragment
import com.fensatec.proxy.application.ui.view.RippleBackground
import com.tencent.mmkv.MMKV
import de.blinkt.openvpn.OpenVpnApi
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.IOpenVPNServiceInternal
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Locale
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.google.android.gms.ads.nativead.NativeAd
import org.greenrobot.eventbus.EventBus
import unnamed.AdManager
import unnamed.AdConfig
import unnamed.AppUtils
import unnamed.BaseFragment
import unnamed.ChannelHelper
import unnamed.ConnectViewModel
import unnamed.LogUtil
import unnamed.MainFragmentBinding
import unnamed.ResultCallback
import unnamed.SingleClickListener
import unnamed.UserState.VpnMode
import unnamed.UserState.VpnState
import unnamed.ViewModelFactories
import unnamed.VpnConstants

/**
 * 主界面fragment
 */
class MainFragment : BaseFragment(), VpnStatus.StateListener, VpnStatus.ByteCountListener {

    /**
     * Set in onActivityCreated, so it is null before that; every logEvent call uses ?., so error
     * events from earlier steps are dropped without an exception.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Set by timeOutTimer's onFinish. When the next "NOPROCESS" state arrives, updateState reports
     * an "OPEN_TIME_OUT" error instead of a normal status, and the flag is cleared only when that
     * report's callback runs.
     */
    private var openTimedOut = false
    /**
     * Created and registered in onCreateView and unregistered in onDestroyView, so each view
     * lifetime has exactly one registration.
     */
    private lateinit var msgReceiver: MsgReceiver
    /**
     * Binder to OpenVPNService, filled by vpnServiceConnection once a bind completes and cleared
     * when the service disconnects. stopVpn picks its teardown path on whether this is null.
     */
    private var vpnService: IOpenVPNServiceInternal? = null
    /**
     * Assigned in startVpn, stopVpn or setProfileManager; getProfileManager throws
     * UninitializedPropertyAccessException if it is read before any of these has run.
     */
    private lateinit var profileManager: ProfileManager
    /**
     * Holds the profile named "OPEVPN" built by startVpn; like profileManager it must be assigned
     * before getVpnProfile is called.
     */
    private lateinit var vpnProfile: VpnProfile
    /**
     * Created in startBannerTimer. It runs for auto_refresh_ads_time seconds after a native banner
     * is bound, and its onFinish clears adShowing so another native ad may be shown.
     */
    private lateinit var showBannerTimer: CountDownTimer
    /**
     * Latest AdMob native ad taken from the view model's entry in updateBannerAd; null when the
     * entry is missing or holds no AdMob ad.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Shared ad manager; loadAd calls go through it with the fragment's context or activity.
     */
    val adManager = AdManager.getInstance()



    /**
     * -1 means no node id has been read. It is refreshed from MMKV "connection_data" and saved to
     * and restored from the instance state under "id".
     */
    private var connectionId: Long = -1

    companion object {

        /**
         * Static and lateinit. startBannerTimer replaces it each time onCreateView runs, and any
         * start or cancel before the first replacement throws
         * UninitializedPropertyAccessException.
         */
        lateinit var timeOutTimer: CountDownTimer
        /**
         * True while the banner or native slot holds an ad. updateBannerAd binds no new native ad
         * while it is set; showBannerTimer, onAdClick, updateState and onDestroy clear it.
         */
        var adShowing = false
        //消息 type
        val closeDrawerMsg = 0x101
        /**
         * Handled by messageHandler, which runs refreshConnection; onActivityCreated posts it 1000
         * ms after start when allow_auto_connect is on and the VPN is not connected.
         */
        val autoConnectMsg = 0x103
        /**
         * When messageHandler receives it, the task is moved to the back without finishing the
         * activity.
         */
        val backMsg = 0x104
        /**
         * messageHandler only clears pending copies of this message and takes no other action.
         */
        val timeoutMsg = 0x105

        /**
         * Config text from the last requestNodeConfig reply. It is kept so onActivityResult can
         * call startVpn again after the VPN consent screen. connectByState resets it to "NULL"
         * before each request, and startVpn treats "NULL" in any letter case as a stop request.
         */
        var ovpnConfig: String? = "NULL"

        /**
         * Java-visible reader of adShowing.
         */
        @JvmStatic
        fun isAdShowing(): Boolean = adShowing

        /** Called when the report screen closes or the native banner's display time ends. */
        @JvmStatic
        fun updateState(showing: Boolean) {
            adShowing = showing
        }

        /**
         * Java bridges to the instance methods, so static callers can start a connection on a
         * given fragment.
         */
        @JvmStatic
        fun startVpnStatic(fragment: MainFragment, config: String?) = fragment.startVpn(config)

        @JvmStatic
        fun startIkev2Static(fragment: MainFragment, config: String?) = fragment.startIkev2(config)

        @JvmStatic
        fun getHomeModelOf(fragment: MainFragment): ConnectViewModel = fragment.getHomeModel()
    }

    /**
     * "NULL" is the default here and also the MMKV default in refreshConnectionInfo, so an unset
     * node shows the text "NULL" in tv_city.
     */
    private var nodeName: String = "NULL"
    private var nodeIcon: String = "NULL"

    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment. It is used
     * here only for delayed ad loads.
     */
    private val mainHandler = Handler()

    /**
     * Each branch first removes pending messages with the same what, so several sends within the
     * delay window end in a single action; for example, two drawer taps 100 ms apart close the
     * drawer once.
     */
    @SuppressLint("HandlerLeak")
    //消息接收及处理
    private var messageHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == closeDrawerMsg) {
                messageHandler.removeMessages(closeDrawerMsg)
                // If the view is already gone, the safe call skips closeDrawer with its argument,
                // so requireView is never reached.
                view?.findViewById<DrawerLayout>(R.id.drawer_layout)
                    ?.closeDrawer(requireView().findViewById<View>(R.id.navigation_view))
            } else if (msg.what == autoConnectMsg) {//自动连接
                messageHandler.removeMessages(autoConnectMsg)
                refreshConnection()
            } else if (msg.what == backMsg) {
                messageHandler.removeMessages(backMsg)
                activity?.moveTaskToBack(true)
            } else if (msg.what == timeoutMsg) {
                messageHandler.removeMessages(timeoutMsg)
            }
        }
    }

    /**
     * AppUtils.formatFileSize returns "--" for values it will not show, and then the "/s" suffix is left
     * off. Example: a value that formats to "12 KB" shows as "12 KB/s".
     */
    private fun updateTrafficLabels(
        inBytes: Long,
        outBytes: Long
    ) {
        // formatFileSize is called twice per label, once for the "--" check and once for the text;
        // both calls get the same argument, so both return the same string.
        view?.apply {
            findViewById<TextView>(R.id.tv_download)?.text = if (AppUtils.formatFileSize(inBytes) == "--") "--" else "${
                AppUtils.formatFileSize(
                    inBytes
                )
            }/s"
            findViewById<TextView>(R.id.tv_upload)?.text = if (AppUtils.formatFileSize(outBytes) == "--") "--" else "${
                AppUtils.formatFileSize(
                    outBytes
                )
            }/s"
        }
    }

    //网络速率监听
    override fun updateByteCount(
        totalIn: Long,
        totalOut: Long,
        inBytes: Long,
        outBytes: Long
    ) {
        // Logs all four counters; only the last two, the per-update amounts, reach the labels.
        LogUtil.d("VPN_", "-------$totalIn---$totalOut---$inBytes---$outBytes")
        //更新网络速率
        if (App.vpnState == VpnState.CONNECTED) {
            // Counts that arrive while App.vpnState is not CONNECTED are dropped, so the labels
            // keep the "--" that refreshConnectionInfo wrote.
            view?.apply {
                // post queues the update on the view's UI thread, because this listener callback
                // is not assumed to run on it.
                findViewById<TextView>(R.id.tv_download)?.post {
                    updateTrafficLabels(inBytes, outBytes)
                }
            }
        }
    }

    /**
     * Bound both by registerVpnListeners and by startVpn with BIND_AUTO_CREATE, and unbound once
     * in onDestroy.
     */
    private val vpnServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName,
                                        service: IBinder) {
            // Wraps the raw binder in the AIDL proxy; later stopVPN calls go through it across
            // processes and can throw RemoteException.
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(className: ComponentName) {
            vpnService = null
        }

    }

    /**
     * Created lazily on first access with a factory built from the host activity; getHomeModel is
     * the only reader.
     */
    private val viewModel: ConnectViewModel by viewModels {
        ViewModelFactories.create(requireActivity())
    }

    /**
     * Reloads the chosen node from MMKV "connection_data", resets both rate labels to "--",
     * reloads the flag image and refreshes the notification, then re-runs the ad slot logic. It is
     * called on resume, after connect and disconnect, and after node changes.
     */
    fun refreshConnectionInfo() {
        val connectionInfo = MMKV.mmkvWithID("connection_data")
        this.connectionId = connectionInfo.decodeLong("id", -1)
        this.nodeName = connectionInfo.decodeString("nodeName", "NULL")!!
        this.nodeIcon = connectionInfo.decodeString("nodeIcon", "NULL")!!
        connectionInfo.decodeString("nodeDelay", "NULL")
        view?.findViewById<TextView>(R.id.tv_city)?.text = nodeName
        view?.findViewById<TextView>(R.id.tv_upload)?.text = "--"
        view?.findViewById<TextView>(R.id.tv_download)?.text = "--"
        this.view?.findViewById<ImageView>(R.id.iv_city_icon)?.apply {
            getHomeModel().loadFlagImage(this, getNodeIcon())
        }
        // The notification's last flag follows App.vpnState: true only when CONNECTED, false for
        // CONNECTING and DISCONNECTED.
        if (App.vpnState == VpnState.CONNECTED) {
            getHomeModel().showVpnNotification(nodeName, "",true)
        } else {
            getHomeModel().showVpnNotification(nodeName, "",false)
        }
        updateBannerAd()
    }

    /**
     * Lets outside code inject a binder; stopVpn then takes the binder path instead of calling
     * OpenVPNService.stopVpn.
     */
    fun setVpnService(vpnService: IOpenVPNServiceInternal?) {
        this.vpnService = vpnService
    }

    /**
     * adButtonStatus picks the call-to-action style: 1 is gray, 2 is the normal button, and any
     * other value hides the button.
     */
    fun bindNativeAd(adButtonStatus: Int, adView: NativeAdView, nativeAd: NativeAd) {
        val headlineView: TextView = adView.findViewById(R.id.primary)
        val advertiserView: TextView = adView.findViewById(R.id.secondary)
        val bodyView: TextView = adView.findViewById(R.id.body)
        val ratingBar: RatingBar = adView.findViewById(R.id.rating_bar)
        // The rating bar only displays the ad's stars and takes no input.
        ratingBar.isEnabled = false
        val callToActionView: Button = adView.findViewById(R.id.cta)
        val iconView: ImageView = adView.findViewById(R.id.icon)
        val backgroundView: ConstraintLayout = adView.findViewById(R.id.background)
        // Starts as the store name; the branches below swap in the advertiser name or an empty
        // string.
        var advertiserName: String? = nativeAd.store
        val advertiser = nativeAd.advertiser
        val headline = nativeAd.headline
        val body = nativeAd.body
        val callToActionText = nativeAd.callToAction
        val starRating: Double? = nativeAd.starRating
        val icon = nativeAd.icon

        adView.callToActionView = callToActionView
        adView.headlineView = headlineView
        advertiserView.visibility = View.VISIBLE
        // Store set and advertiser empty: the secondary line is registered as the store view and
        // shows the store. Advertiser set: it is registered as the advertiser view and shows the
        // advertiser. Neither: it stays unregistered and blank.
        if (isStoreOnly(nativeAd)) {
            adView.storeView = advertiserView
        } else if (!TextUtils.isEmpty(advertiser)) {
            adView.advertiserView = advertiserView
            advertiserName = advertiser
        } else {
            advertiserName = ""
        }
        headlineView.text = headline
        callToActionView.text = callToActionText
        // A positive rating replaces the secondary text with the stars. A rating of 4.5 shows 4.5
        // of 5 and hides advertiserView; a null or 0 rating shows advertiserName and hides the
        // bar.
        if (starRating != null && starRating > 0) {
            advertiserView.visibility = View.GONE
            ratingBar.visibility = View.VISIBLE
            ratingBar.max = 5
            ratingBar.rating = starRating.toFloat()
            adView.starRatingView = ratingBar
        } else {
            advertiserView.text = advertiserName
            advertiserView.visibility = View.VISIBLE
            ratingBar.visibility = View.GONE
        }
        if (icon != null) {
            iconView.visibility = View.VISIBLE
            iconView.setImageDrawable(icon.drawable)
        } else {
            iconView.visibility = View.GONE
        }
        bodyView.setText(body)
        adView.bodyView = bodyView
        when (adButtonStatus) {
            1 -> callToActionView.setBackgroundResource(R.drawable.button_ad_gray)
            2 -> callToActionView.setBackgroundResource(R.drawable.button_ad)
            else -> callToActionView.visibility = View.GONE
        }
        // setNativeAd runs only after every asset view has been assigned, so the SDK sees all
        // registered views when it attaches the ad.
        adView.setNativeAd(nativeAd)
    }

    fun setProfileManager(profileManager: ProfileManager) {
        this.profileManager = profileManager
    }

    fun setVpnProfile(vpnProfile: VpnProfile) {
        this.vpnProfile = vpnProfile
    }

    /**
     * Chooses what the home ad slot shows. A ready banner from the view model wins; otherwise a
     * loaded, unshown native ad is bound if no ad is showing. In every other case a new native ad
     * load is requested. If the MAINBANNERAD position is not allowed, all four ad containers are
     * hidden.
     */
    fun updateBannerAd() {

        val bannerAdView = getHomeModel().getBannerAd()
        val nativeAdEntry = getHomeModel().getNativeAd()
        // Refreshed on every call, so bindNativeAd below always gets the view model's current ad.
        this.nativeAd = nativeAdEntry?.myNativeAd?.getAdMobNativeAd()
        if (AppUtils.canShowPositionAd(AdConfig.AdPosition.MAINBANNERAD)) {
            if (bannerAdView != null) {

                // Adds only into an empty container. If the banner view already has another
                // parent, addView throws IllegalStateException, and the catch hides every ad
                // container.
                if (this.view?.findViewById<LinearLayout>(R.id.ll_adview)?.childCount == 0) {

                    try {
                        this.view?.findViewById<LinearLayout>(R.id.ll_adview)?.addView(bannerAdView)
                        adShowing = true
                        this.view?.findViewById<LinearLayout>(R.id.ll_adview)?.visibility = View.VISIBLE
                        this.view?.findViewById<CardView>(R.id.ll_adview_group)?.visibility =View.VISIBLE
                        this.view?.findViewById<LinearLayout>(R.id.ll_adview_native)?.visibility =View.GONE

                    } catch (e: Exception) {
                        this.view?.findViewById<LinearLayout>(R.id.ll_adview)?.removeAllViews()
                        this.view?.findViewById<LinearLayout>(R.id.ll_adview)?.visibility = View.GONE
                        this.view?.findViewById<NativeAdView>(R.id.native_banner_ad_view)?.visibility = View.GONE
                        this.view?.findViewById<LinearLayout>(R.id.ll_adview_native)?.visibility = View.GONE
                    }
                } else if (this.view?.findViewById<LinearLayout>(R.id.ll_adview) != null && this.view?.findViewById<LinearLayout>(R.id.ll_adview)?.childCount!! > 0){
                    this.view?.findViewById<LinearLayout>(R.id.ll_adview)?.visibility = View.VISIBLE
                }
            } else if (nativeAdEntry != null && nativeAd != null && !adShowing && nativeAdEntry.myNativeAd?.isFinish() == true && nativeAdEntry.myNativeAd?.isShowed() == false)
            {
                if (AppUtils.canShowPositionAd(AdConfig.AdPosition.MAINBANNERAD)) {


                    if (context != null ) {
                        val nadView = this.view?.findViewById<NativeAdView>(R.id.native_banner_ad_view)
                        if (nadView != null) {

                            LogUtil.d("ADS_MEM_TEST", "展示--native_banner-admob")
                            // The timer is cancelled here and restarted after binding, so the
                            // display window counts from this bind and not from an earlier one.
                            showBannerTimer.cancel()
                            val adButtonStatus = nativeAdEntry.myNativeAd!!.getAdButtonStatus()
                            // The loader is told the ad is shown at this position before the views
                            // are filled.
                            nativeAdEntry.myNativeAd!!.getNativeAdLoader()?.onAdShown(AdConfig.AdPosition.MAINBANNERAD)
                            bindNativeAd(adButtonStatus, nadView, nativeAd!!)
                            this.view?.findViewById<NativeAdView>(R.id.native_banner_ad_view)?.visibility = View.VISIBLE
                            // The banner card group is hidden while the native layout is visible,
                            // so only one ad form shows at a time.
                            this.view?.findViewById<CardView>(R.id.ll_adview_group)?.visibility = View.GONE
                            this.view?.findViewById<LinearLayout>(R.id.ll_adview_native)?.visibility = View.VISIBLE

                            // Asks for a new layout pass so the container resizes to the newly
                            // visible native view.
                            this.view?.findViewById<LinearLayout>(R.id.ll_adview_native)?.requestLayout()
                            adShowing = true
                            showBannerTimer.start()
                        }
                    }
                } else {
                    context?.let { adManager.loadAd(AdConfig.AdType.NATIVEAD, it) }
                }

            } else {
                // If onAdLoad is later called for a native ad, it runs updateBannerAd again, which
                // can then bind the loaded ad.
                context?.let { adManager.loadAd(AdConfig.AdType.NATIVEAD, it) }
            }
        } else {
            // Position not allowed: every ad container is hidden, whatever is loaded.
            this.view?.findViewById<CardView>(R.id.ll_adview_group)?.visibility = View.GONE
            this.view?.findViewById<LinearLayout>(R.id.ll_adview)?.visibility = View.GONE
            this.view?.findViewById<NativeAdView>(R.id.native_banner_ad_view)?.visibility = View.GONE
            this.view?.findViewById<LinearLayout>(R.id.ll_adview_native)?.visibility = View.GONE
        }

    }

    //连接
    fun startVpn(config: String?) {

        // Null or "NULL" config means stop. Otherwise, if the user has not yet granted VPN
        // consent, the consent screen opens and onActivityResult calls startVpn again with
        // ovpnConfig. With consent, the config is parsed into the single stored "OPEVPN" profile,
        // credentials and the LAN setting are applied, and OpenVpnApi starts it.
        if (config != null && !"NULL".equals(config, true)) {

            context?.apply {

                var conf: BufferedReader? = null
                val intent = try {
                    // An exception from prepare becomes null, which takes the consent-granted
                    // branch below.
                    VpnService.prepare(App.appContext)
                } catch (ne: Exception) {
                    null
                }

                if (intent != null) {
                    try {
                        // Inside context?.apply this call still resolves to the fragment's
                        // startActivityForResult, so the answer returns to this fragment's
                        // onActivityResult with code 0x101.
                        startActivityForResult(intent, 0x101)
                    } catch (ne: Exception) {
                        // No permission screen could open: the attempt ends as if it were refused.
                        App.vpnState = VpnState.DISCONNECTED
                        resetState(false)
                    }

                } else {

                    try {
                        val startIntent = Intent(this, OpenVPNService::class.java)
                        startIntent.action = "de.blinkt.openvpn.START_SERVICE"
                        // BIND_AUTO_CREATE creates the service if it is not running;
                        // vpnServiceConnection fills vpnService when the bind completes.
                        bindService(startIntent, vpnServiceConnection, Context.BIND_AUTO_CREATE)
                    } catch (ne: Exception) {
                        var bundle = Bundle()
                        bundle.putString("device_id", App.deviceId)
                        // Each "MA" prefix in the exception text tags which step failed, so the
                        // analytics event can tell apart failures in this method.
                        bundle.putString("exception", "MA2$ne")
                        firebaseAnalytics?.logEvent("app_param_error", bundle)
                    }

                    val bundle = Bundle()
                    bundle.putString("device_id", App.deviceId)
                    bundle.putString("city", getNodeName())
                    // Records the node name with the device id each time a start passes the
                    // consent step.
                    firebaseAnalytics?.logEvent("app_param_country", bundle)

                    try {
                        val inputStream = try {
                            ByteArrayInputStream(
                                config.toByteArray(StandardCharsets.UTF_8)
                            )
                        } catch (ne: Exception) {
                            var bundle = Bundle()
                            bundle.putString("device_id", App.deviceId)
                            bundle.putString("exception", "MA11$ne")
                            firebaseAnalytics?.logEvent("app_param_error", bundle)
                            null
                        }

                        try {
                            conf = BufferedReader(
                                InputStreamReader(
                                    inputStream, StandardCharsets.UTF_8
                                )
                            )
                        } catch (ne: Exception) {
                            var bundle = Bundle()
                            bundle.putString("device_id", App.deviceId)
                            bundle.putString("exception", "MA12$ne")
                            firebaseAnalytics?.logEvent("app_param_error", bundle)
                        }

                        // A parse error is only logged; convertProfile still runs, and if it
                        // throws, the outer catch logs the error and nothing starts.
                        val cp = ConfigParser()
                        try {
                            cp.parseConfig(conf)
                        } catch (ne: Exception) {
                            var bundle = Bundle()
                            bundle.putString("device_id", App.deviceId)
                            bundle.putString("exception", "MA13$ne")
                            firebaseAnalytics?.logEvent("app_param_error", bundle)
                        }
                        // Replaces vpnProfile with the parsed profile; appFlag marks it before it
                        // is stored.
                        vpnProfile = cp.convertProfile()
                        vpnProfile.appFlag = true
                        try {
                            // The fixed name ties this profile to the getProfileByName lookups
                            // below and in stopVpn.
                            vpnProfile.mName = "OPEVPN"
                        } catch (ne: Exception) {
                            var bundle = Bundle()
                            bundle.putString("device_id", App.deviceId)
                            bundle.putString("exception", "MA15$ne")
                            firebaseAnalytics?.logEvent("app_param_error", bundle)
                        }
                        // LAN access stays off unless allow_lan is stored as true in
                        // "vpn_settings".
                        val allowLan = MMKV.mmkvWithID("vpn_settings").decodeBool("allow_lan", false)
                        vpnProfile.mUsername = VpnConstants.vpnUser
                        vpnProfile.mPassword = VpnConstants.vpnPassword
                        // Takes the first remote from the parsed config; an empty connection list
                        // throws, and the outer catch logs it. The host is saved as serverIp in
                        // "connection_data".
                        val ip = vpnProfile.mConnections[0].mServerName
                        LogUtil.d("IP_Address_1", "------${vpnProfile.mConnections[0].mServerName}")
                        MMKV.mmkvWithID("connection_data").encode("serverIp", ip)
                        vpnProfile.mAllowLocalLAN = allowLan
                        try {
                            profileManager = ProfileManager.getInstance(App.appContext)
                            // Clearing before adding keeps exactly one stored profile, so the name
                            // lookup that follows finds this one.
                            profileManager.clearProfiles()
                            profileManager.addProfile(vpnProfile)

                            profileManager.saveProfileList(App.appContext)
                            profileManager.saveProfile(App.appContext, vpnProfile)

                            // Reloads by name so the check runs against the stored copy.
                            vpnProfile = profileManager.getProfileByName("OPEVPN")
                            // checkProfile returns a string resource id; any result other than
                            // no_error_found stops the service, marks DISCONNECTED and returns
                            // before the start.
                            if (vpnProfile.checkProfile(App.appContext) != R.string.no_error_found) {
                                OpenVPNService.stopVpn()
                                App.vpnState = VpnState.DISCONNECTED
                                return
                            }
                            LogUtil.d("IP_Address_2", "------${vpnProfile.mConnections[0].mServerName}")
                            // The start is given the raw config text, not the stored profile
                            // object.
                            OpenVpnApi.startVpn(App.appContext, config)
                        } catch (ne: Exception) {
                            var bundle = Bundle()
                            bundle.putString("device_id", App.deviceId)
                            bundle.putString("exception", "MA16$ne")
                            firebaseAnalytics?.logEvent("app_param_error", bundle)
                        }
                    } catch (ne: Exception) {
                        var bundle = Bundle()
                        bundle.putString("device_id", App.deviceId)
                        bundle.putString("exception", "MA17$ne")
                        firebaseAnalytics?.logEvent("app_param_error", bundle)
                    }
                }
            }
        } else {
            // Null or "NULL" config: the tunnel is torn down instead.
            stopVpn()
        }

    }

    fun startIkev2(config: String?) {}

    //真正的vpn连接
    fun startConnection(nodeVpnType: VpnMode, caijiAd: Boolean) {
        // Clears the session timer values before each attempt. An empty or null config reply ends
        // the attempt through resetState(caijiAd); connectByState passes true, so the tunnel is
        // stopped too. Otherwise the config is kept in ovpnConfig, and IKEV2 goes to startIkev2
        // while every other mode goes to startVpn.
        VpnConstants.connectSeconds = 0
        VpnConstants.connectTime = ""
        VpnConstants.connectTimeCache = ""
        getHomeModel().requestNodeConfig(nodeVpnType.value.toInt()) { config: String? ->
            if (config.isNullOrEmpty()) {
                resetState(caijiAd)
            } else {
                // Saved before the start so a consent round trip through onActivityResult can
                // reuse it.
                ovpnConfig = config
                if (nodeVpnType == VpnMode.IKEV2) {
                    startIkev2(config)
                } else {
                    startVpn(config)
                }
            }
        }
    }

    //重置状态
    fun resetState(disconnect: Boolean) {
        // With disconnect true, the tunnel is stopped by App.vpnMode: OPENVPN and OPENVPNTCP
        // through stopVpn, IKEV2 through markDisconnected, AUTO through both, and other modes not
        // at all. The UI flags below are reset in every case; App.vpnState changes only through
        // those calls.
        if (disconnect) {
            when (App.vpnMode) {
                VpnMode.OPENVPN -> stopVpn()
                VpnMode.IKEV2 -> markDisconnected()
                VpnMode.AUTO -> {
                    stopVpn()
                    markDisconnected()
                }

                VpnMode.OPENVPNTCP -> {
                    stopVpn()
                }

                else -> {
                }
            }
        }
        getHomeModel().setLoadingShow(false)
        getHomeModel().setConnecting(false)
        getHomeModel().setWaiting(false)
        getHomeModel().setConnectClickable(true)
        getHomeModel().refreshConnectState()
        getHomeModel().stopConnectTime()
        // Throws if startBannerTimer has not yet created the timer.
        timeOutTimer.cancel()
    }

    //停止vpn连接
    fun stopVpn() {

        // The whole body after the connect-time stop needs a context, so a detached fragment only
        // stops the timer.
        getHomeModel().stopConnectTime()
        context?.apply {
            // Clears the library's record of a connected profile before the service is told to
            // stop.
            ProfileManager.setConntectedVpnProfileDisconnected(this)
            getHomeModel().setLoadingShow(false)
            getHomeModel().setConnecting(false)
            getHomeModel().setWaiting(false)
            getHomeModel().setConnectClickable(true)
            getHomeModel().refreshConnectState()
            timeOutTimer.cancel()

            // When bound, the stop goes through the binder and the "OPEVPN" profile is removed.
            // App.vpnState is not written on this path; updateState writes DISCONNECTED when the
            // service reports "NOPROCESS".
            if (this@MainFragment.vpnService != null) {
                try {
                    this@MainFragment.vpnService!!.stopVPN(true)
                } catch (ne: RemoteException) {
                    var bundle = Bundle()
                    bundle.putString("device_id", App.deviceId)
                    bundle.putString("exception", "MA18$ne")
                    firebaseAnalytics?.logEvent("app_param_error", bundle)
                }

                try {
                    profileManager = ProfileManager.getInstance(App.appContext)
                    vpnProfile = profileManager.getProfileByName("OPEVPN")
                    profileManager.removeProfile(App.appContext, vpnProfile)
                } catch (ne: Exception) {
                    var bundle = Bundle()
                    bundle.putString("device_id", App.deviceId)
                    bundle.putString("exception", "MA17$ne")
                    firebaseAnalytics?.logEvent("app_param_error", bundle)
                }
            } else {

                // Without a binder the static stop is used, and DISCONNECTED is set here directly
                // along with the notification, since no later state change is relied on.
                OpenVPNService.stopVpn()
                getHomeModel().setLoadingShow(false)
                getHomeModel().setConnecting(false)
                getHomeModel().setWaiting(false)
                getHomeModel().setConnectClickable(true)
                App.vpnState = VpnState.DISCONNECTED
                getHomeModel().refreshConnectState()
                getHomeModel().stopConnectTime()
                getHomeModel().showVpnNotification(getNodeName(), "", false)
                timeOutTimer.cancel()
            }
        }
    }

    //断开连接
    fun markDisconnected() {
        // Setting openVpnMode back to true lets updateState act on OpenVPN states again in AUTO
        // mode.
        App.openVpnMode = true
        getHomeModel().setConnecting(false)
        App.vpnState = VpnState.DISCONNECTED
        getHomeModel().setConnectClickable(true)
        getHomeModel().refreshConnectState()
        getHomeModel().stopConnectTime()
    }

    //判断是否商店广告
    fun isStoreOnly(nativeAd: NativeAd): Boolean {
        // True only when the store name is set and the advertiser is empty; for example, a store
        // with a blank advertiser gives true, and an advertiser with any store gives false.
        val store: String? = nativeAd.store
        val advertiser: String? = nativeAd.advertiser
        return (!TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser))
    }

    //检查地区限制后连接
    fun connectIfAllowed() {
        // Used after a node change. Any state other than DISCONNECTED is first reset without
        // stopping the tunnel and forced to DISCONNECTED, so connectByState below always takes its
        // start branch.
        if (App.vpnState != VpnState.DISCONNECTED) {
            resetState(false)
            App.vpnState = VpnState.DISCONNECTED
        }
        if (App.vpnState == VpnState.CONNECTING) {
            resetState(true)
        }
        // Clearing ignoreVpnStatus makes updateState act on the next "CONNECTED" and "NOPROCESS"
        // states.
        App.ignoreVpnStatus = false
        App.openVpnMode = true
        // Country of the default locale, such as "US", lowercased before it is matched.
        val locale: String = Locale.getDefault().country
        LogUtil.d("TAG_COUNTRY", "----" + locale)
        context?.apply {
            val simCountryIso: String = AppUtils.getCountryCode(this).lowercase(Locale.getDefault())
            val vpnSetting: MMKV? = MMKV.mmkvWithID("vpn_settings")
            // block_country is matched by substring after lowercasing, so a stored list such as
            // "cn,us" blocks both codes.
            val blockCountry = vpnSetting!!.decodeString("block_country", "NULL")!!.lowercase(Locale.getDefault())
            val blockWhite: String = vpnSetting!!.decodeString("block_white", "NA")!!
            val uniqueId: String = ChannelHelper.getUniqueId(this)
            // A device whose unique id appears anywhere in block_white skips the country check.
            if (blockWhite.contains(uniqueId)) {
                connectByState()
            } else {

                // The block applies when block_country contains either the locale country or the
                // SIM country, both lowercased and non-empty. Example: "us" matches "cn,us".
                if (locale.isNotEmpty() && blockCountry.contains(
                        locale.toString().lowercase(Locale.getDefault())
                    ) || simCountryIso.isNotEmpty() && blockCountry.contains(simCountryIso)
                ) {
                    getHomeModel().showBlockDialog()
                } else {

                    // The ripple starts at once here, before connectByState marks the state
                    // CONNECTING.
                    view?.findViewById<RippleBackground>(R.id.rb_ami)?.startRippleAnimation()
                    connectByState()
                }
            }
        }
    }

    //刷新连接状态
    fun refreshConnection() {

        // Target of autoConnectMsg; it runs the same path as a tap on the connect button.
        checkAndConnect()

    }

    //处理连接按钮点击
    fun checkAndConnect() {
        // With no network and no active connection, the BACKAD report flow opens with code 2 and
        // nothing starts. When connected, it goes on without network, so a tap can still
        // disconnect.
        if (!AppUtils.isNetworkAvailable(App.appContext)) {
            if (App.vpnState != VpnState.CONNECTED) {
                context?.apply {
                    getHomeModel().connectAndShowReports(false, AdConfig.AdPosition.BACKAD,this@MainFragment,true,2)
                }
                return
            }
        }
        // Same block and whitelist checks as connectIfAllowed but without the initial reset, so a
        // tap while CONNECTED or CONNECTING reaches connectByState and tears down.
        App.ignoreVpnStatus = false
        App.openVpnMode = true
        val locale: String = Locale.getDefault().country
        LogUtil.d("TAG_COUNTRY", "----" + locale)
        context?.apply {
            val simCountryIso: String = AppUtils.getCountryCode(this).lowercase(Locale.getDefault())
            val vpnSetting: MMKV? = MMKV.mmkvWithID("vpn_settings")
            val blockCountry = vpnSetting!!.decodeString("block_country", "NULL")!!.lowercase(Locale.getDefault())
            val blockWhite: String = vpnSetting!!.decodeString("block_white", "NA")!!
            val uniqueId: String = ChannelHelper.getUniqueId(this)
            if (blockWhite.contains(uniqueId)) {
                connectByState()
            } else {
                if (locale.isNotEmpty() && blockCountry.contains(
                        locale.toString().lowercase(Locale.getDefault())
                    ) || simCountryIso.isNotEmpty() && blockCountry.contains(simCountryIso)
                ) {
                    getHomeModel().showBlockDialog()
                } else {
                    connectByState()
                }
            }
        }
    }

    //处理连接状态 断开连接，连接过程中
    fun connectByState() {

        // Works as a toggle on App.vpnState: CONNECTED disconnects and opens the DISCONNECTAD
        // report, CONNECTING cancels the attempt, and DISCONNECTED starts a new one. Other states
        // do nothing.
        when (App.vpnState) {
            VpnState.CONNECTED -> {
                resetState(true)

                //断开连接广告
                getHomeModel().connectAndShowReports(true, AdConfig.AdPosition.DISCONNECTAD, this@MainFragment, true)
            }

            VpnState.CONNECTING -> {
                // Cancels a pending attempt; the report flow opens only while a context exists,
                // with code 1.
                resetState(true)
                if (context != null) {
                    getHomeModel().connectAndShowReports(false, AdConfig.AdPosition.DISCONNECTAD,this@MainFragment,true,1)
                }
            }
            VpnState.DISCONNECTED -> {
                // Started before the config request, so the 60 seconds cover the fetch, any
                // consent screen and the handshake.
                timeOutTimer.start()
                getHomeModel().setConnecting(true)
                getHomeModel().setConnectClickable(false)
                getHomeModel().setLoadingShow(true)

                VpnConstants.connectTime = "00:00:00"
                VpnConstants.connectTimeCache = "00:00:00"
                VpnConstants.connectSeconds = 0

                // Marked CONNECTING before the async request, so the UI and later taps see the
                // attempt as pending.
                App.vpnState = VpnState.CONNECTING
                getHomeModel().refreshConnectState()

                // Clears the previous node's config; if onActivityResult runs before the new reply
                // arrives, startVpn gets "NULL" and stops.
                ovpnConfig = "NULL"
                startConnection(App.vpnMode, true)
            }

            else -> {
                //没有什么操作
            }
        }

    }

    fun getNodeName(): String {
        return nodeName
    }

    fun getMainHandler(): Handler {
        return mainHandler
    }

    /**
     * All view model access in this class goes through this accessor.
     */
    fun getHomeModel(): ConnectViewModel {
        return viewModel
    }

    fun getNodeIcon(): String {
        return nodeIcon
    }

    //广告点击回调
    override fun onAdClick(
        adCachePosition: AdConfig.AdCachePosition,
        position: AdConfig.AdPosition,
        type: AdConfig.AdType,
        adSource: AdConfig.AdSource
    ) {
        // A native ad click clears adShowing and re-runs updateBannerAd, so the slot can take a
        // fresh native ad or request a new load.
        super.onAdClick(adCachePosition, position, type, adSource)
        LogUtil.d("ADS_HOME_", "${adCachePosition.name}--广告點擊--$type")
        when (type) {
            AdConfig.AdType.NATIVEAD -> {
                adShowing = false
                updateBannerAd()
            }
            else -> {
            }
        }
    }

    fun getMessageHandler(): Handler {
        return messageHandler
    }

    fun getVpnService(): IOpenVPNServiceInternal? {
        return vpnService
    }

    fun getProfileManager(): ProfileManager {
        return profileManager
    }

    fun getVpnProfile(): VpnProfile {
        return vpnProfile
    }

    //广告加载完成回调
    override fun onAdLoad(adCachePosition: AdConfig.AdCachePosition, position: AdConfig.AdPosition, type: AdConfig.AdType, adSource: AdConfig.AdSource) {
        // Native ad loads re-run the slot logic so a newly loaded ad can be bound.
        super.onAdLoad(adCachePosition, position, type, adSource)
        LogUtil.d("ADS_HOME_", "${adCachePosition.name}--广告加載--$type")
        when (type) {
            AdConfig.AdType.NATIVEAD -> {
                updateBannerAd()
            }
            else -> {
            }
        }
    }

    //广告展示回调
    override fun onAdShow(adCachePosition: AdConfig.AdCachePosition, position: AdConfig.AdPosition, type: AdConfig.AdType, adSource: AdConfig.AdSource) {
        super.onAdShow(adCachePosition, position, type, adSource)
        LogUtil.d("ADS_HOME_", "${adCachePosition.name}--广告展示--$type")
        // After any ad shows, a new ad of the same type is loaded 1500 ms later; if the fragment
        // has left its activity by then, the load is skipped.
        mainHandler.postDelayed({
            activity?.let { adManager.loadAd(type, it) }
        }, 1500)
    }

    override fun setConnectedVPN(uuid: String?) {}

    //openvpn链接状态监听
    override fun updateState(
        state: String?,
        logMessage: String?,
        localizedResId: Int,
        connectionStatus: ConnectionStatus?,
        intent: Intent?
    ) {

        // Acts only when OpenVPN drives the connection: OPENVPN, OPENVPNTCP, or AUTO while
        // openVpnMode is true. Only "CONNECTED" and "NOPROCESS" are handled, and while
        // ignoreVpnStatus is set both are skipped. Other state strings are only logged.
        if (App.vpnMode == VpnMode.OPENVPN || App.vpnMode == VpnMode.OPENVPNTCP || (App.vpnMode == VpnMode.AUTO && App.openVpnMode)) {

            LogUtil.d("OP_STATUS", "-----$state")
            if (state != null) {
                if (state.equals("CONNECTED")) {
                    if (!App.ignoreVpnStatus) {
                        // Stops the timeout first so its onFinish cannot reset a connection that
                        // just succeeded.
                        timeOutTimer.cancel()

                        getHomeModel().startConnectTime()
                        getHomeModel().setConnectClickable(true)
                        getHomeModel().setLoadingShow(false)
                        App.vpnState = VpnState.CONNECTED
                        getHomeModel().showVpnNotification(getNodeName(), "", true)
                        getHomeModel().refreshConnectState()
                        // Reports status 1 on connect; the normal disconnect path below reports 2.
                        // Both callbacks ignore the result.
                        getHomeModel().reportStatus(
                            1,
                            object : ResultCallback {
                                override fun onResult(result: ResultCallback.Result) {
                                }
                            }
                        )

                        LogUtil.d(
                            "CONNECT_STATUS",
                            "连接成功"
                        )
                        // A native ad load is queued 2000 ms after connecting, using the context
                        // captured now.
                        context?.let { ctx ->
                            mainHandler.postDelayed({ adManager.loadAd(AdConfig.AdType.NATIVEAD, ctx) }, 2000)
                        }
                        // runOnUiThread moves the report dialog and the node refresh to the UI
                        // thread, since this listener is not assumed to run there.
                        activity?.runOnUiThread {
                            getHomeModel().connectAndShowReports(true, AdConfig.AdPosition.CONNECTAD, this@MainFragment, true)
                            refreshConnectionInfo()
                        }
                    }
                } else if (state.equals("NOPROCESS") && !App.ignoreVpnStatus) {
                    // The service is reporting that no OpenVPN process is running; the UI returns
                    // to the disconnected look.
                    LogUtil.d("OP_STATUS", "断开")
                    timeOutTimer.cancel()
                    getHomeModel().setConnecting(false)
                    getHomeModel().setLoadingShow(false)
                    if (App.vpnMode == VpnMode.OPENVPN || App.vpnMode == VpnMode.OPENVPNTCP || App.vpnMode == VpnMode.AUTO) {
                        App.vpnState = VpnState.DISCONNECTED
                        getHomeModel().refreshConnectState()
                    }
                    getHomeModel().setConnectClickable(true)
                    getHomeModel().showVpnNotification(getNodeName(), "", false)
                    getHomeModel().stopConnectTime()
                    // If the timeout caused this stop, an "OPEN_TIME_OUT" error with code 3 is
                    // reported instead of status 2.
                    if (openTimedOut) {
                        getHomeModel().reportError(3, "OPEN_TIME_OUT", object : ResultCallback {
                            override fun onResult(result: ResultCallback.Result) {
                                openTimedOut = false
                            }
                        })
                    } else {
                        getHomeModel().reportStatus(
                            2,
                            object : ResultCallback {
                                override fun onResult(result: ResultCallback.Result) {
                                }
                            }
                        )
                    }
                    activity?.runOnUiThread {
                        //刷新节点信息
                        refreshConnectionInfo()
                    }
                }
            }
        }
    }

    //监听事件
    fun bindClickListeners() {
        // The connect image and its container both run checkAndConnect through
        // SingleClickListener. Drawer items post closeDrawerMsg 500 ms later so the drawer closes
        // behind the new screen.
        view?.findViewById<NavigationView>(R.id.navigation_view)?.visibility = View.VISIBLE
        view?.findViewById<ImageButton>(R.id.iv_main_connect)?.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(view: View) {
                checkAndConnect()
            }
        })

        view?.findViewById<RelativeLayout>(R.id.rl_main_connect_button)
            ?.setOnClickListener(object : SingleClickListener() {
                override fun onSingleClick(view: View) {
                    checkAndConnect()
                }
            })

        view?.findViewById<RelativeLayout>(R.id.ll_choose)?.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(view: View) {
                context?.let {
                    startActivity(Intent(it, ChooseActivity::class.java))
                }
            }
        })

        view?.findViewById<ImageView>(R.id.iv_main_menu)?.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(view: View) {
                this@MainFragment.view?.findViewById<DrawerLayout>(R.id.drawer_layout)?.openDrawer(Gravity.START)
            }
        })

        view?.findViewById<ImageView>(R.id.iv_main_local)?.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(view: View) {
                context?.let {
                    startActivity(Intent(it, LocalsActivity::class.java))
                }
            }
        })


        // The speed test opens ChooseActivity with run_speed_test only while the network is up;
        // the drawer closes either way.
        view?.findViewById<RelativeLayout>(R.id.ll_speed_test)?.setOnClickListener {
            context?.let { ctx ->
                if (AppUtils.isNetworkAvailable(ctx)) {
                    val intent = Intent(ctx, ChooseActivity::class.java)
                    intent.putExtra("run_speed_test", true)
                    startActivity(intent)
                }
                messageHandler.sendEmptyMessageDelayed(closeDrawerMsg, 500)
            }
        }
        view?.findViewById<RelativeLayout>(R.id.ll_feedback)?.setOnClickListener {
            context?.let { ctx ->
                startActivity(Intent(ctx, FeedBackActivity::class.java))
                messageHandler.sendEmptyMessageDelayed(closeDrawerMsg, 500)
            }
        }

        // Shares the app's share text through the system chooser, titled with the share subject
        // string.
        view?.findViewById<RelativeLayout>(R.id.ll_share)?.setOnClickListener{
            if (context != null) {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.string_main_share_text))
                startActivity(
                    Intent.createChooser(
                        shareIntent,
                        getString(R.string.string_main_share_subject)
                    )
                )
                messageHandler.sendEmptyMessageDelayed(closeDrawerMsg, 500)
            }
        }
        view?.findViewById<RelativeLayout>(R.id.ll_privacy)?.setOnClickListener {
            context?.let { ctx ->
                val intent = Intent(ctx, WebActivity::class.java)
                // WebActivity loads the page given in intent_url; the help item below uses the
                // same extra.
                intent.putExtra("intent_url", "https://app.vpnservice.example/PrivacyPolicy.html")
                startActivity(intent)
                messageHandler.sendEmptyMessageDelayed(closeDrawerMsg, 500)
            }
        }

        view?.findViewById<RelativeLayout>(R.id.ll_help)?.setOnClickListener {
            context?.let { ctx ->
                val intent = Intent(ctx, WebActivity::class.java)
                intent.putExtra("intent_url", "https://app.vpnservice.example/Help.html")
                startActivity(intent)
                messageHandler.sendEmptyMessageDelayed(closeDrawerMsg, 500)
            }
        }

        view?.findViewById<RelativeLayout>(R.id.ll_about)?.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(view: View) {
                context?.let {
                    startActivity(Intent(it, AboutActivity::class.java))
                    messageHandler.sendEmptyMessageDelayed(closeDrawerMsg, 500)
                }
            }
        })
        view?.findViewById<RelativeLayout>(R.id.ll_setting)?.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(view: View) {
                context?.let {
                    startActivity(Intent(it, SettingsActivity::class.java))
                    messageHandler.sendEmptyMessageDelayed(closeDrawerMsg, 500)
                }
            }
        })

        view?.findViewById<LinearLayout>(R.id.ll_back)?.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(view: View) {
                // No delay here, so the drawer closes on the next loop pass.
                messageHandler.sendEmptyMessageDelayed(closeDrawerMsg, 0)
            }
        })
    }

    /**
     * Inner class so it can call the fragment's reset and view model methods directly.
     */
    inner class MsgReceiver : BroadcastReceiver() {

        /**
         * home_fragment_broadcast with broadcast_type 1 runs a full reset, and other types are
         * ignored. A home key press cancels an attempt that is still connecting and then notifies
         * the host, which must be a MainActivity. Time broadcasts refresh the clock, and the stop
         * broadcast tears down and marks DISCONNECTED.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action // 获得Action，判断接到了什么广播
            when (action) {
                "home_fragment_broadcast" -> { // 本程序自定义的广播
                    // 获得的值要跟发送广告时putExtra的参数一直 ，否则取不到
                    val type = intent.getIntExtra("broadcast_type", 0)
                    if (type == 1) {
                        resetAfterDisconnect()
                    }

                }

                "android.intent.action.CLOSE_SYSTEM_DIALOGS" -> {
                    val reason: String? = intent.getStringExtra("reason")
                    if (TextUtils.equals(reason, "homekey")) {
                        // Home键被按下
                        if (App.vpnState == VpnState.CONNECTING) {
                            resetAfterDisconnect()
                        }

                        if (activity != null) {
                            (activity as MainActivity?)!!.onHomeKey()
                        }
                    }
                }

                "sl_connect_time_broadcast" -> {
                    // 时间刷新广播
                    getHomeModel().refreshConnectTime()
                    // Both the clock text and the session duration are refreshed on each time
                    // broadcast.
                    getHomeModel().refreshConnectDuration()
                }

                "home_fragment_broadcast_stop" -> {
                    // 本程序自定义的广播

                    resetState(true)
                    // Set after resetState, so the state is DISCONNECTED even when the mode's
                    // teardown did not write it.
                    App.vpnState = VpnState.DISCONNECTED
                    getHomeModel().refreshConnectState()
                }

                else -> {
                }
            }
        }
    }

    /**
     * Listeners are added before the bind so no status change is missed. Both are undone in
     * onDestroy. A failure is logged under the "MA2" tag.
     */
    fun registerVpnListeners() {
        try {
            context?.apply {
                LogUtil.d("ADS_F_HOME", "初始化")
                VpnStatus.addStateListener(this@MainFragment)
                VpnStatus.addByteCountListener(this@MainFragment)

                val startIntent = Intent(this, OpenVPNService::class.java)
                startIntent.action = "de.blinkt.openvpn.START_SERVICE"
                bindService(startIntent, vpnServiceConnection, Context.BIND_AUTO_CREATE)
            }
        } catch (ne: Exception) {
            var bundle = Bundle()
            bundle.putString("device_id", App.deviceId)
            bundle.putString("exception", "MA2$ne")
            firebaseAnalytics?.logEvent("app_param_error", bundle)
        }
    }

    /**
     * Builds both timers. The banner timer lasts auto_refresh_ads_time seconds and ignores ticks.
     * timeOutTimer lasts 60 s; each tick cancels it once CONNECTED, so onFinish runs only for an
     * attempt that never connected.
     */
    fun startBannerTimer() {
        try {
            val vpnSetting: MMKV? = MMKV.mmkvWithID("vpn_settings")
            // Converted to Long before the multiply, so the milliseconds are computed without Int
            // overflow; the default 20 gives 20000 ms.
            val bannerAdTime = vpnSetting!!.decodeInt("auto_refresh_ads_time", 20).toLong() * 1000
            showBannerTimer =
                object : CountDownTimer(bannerAdTime, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        //展示时长结束后允许再次展示原生广告
                        adShowing = false
                    }
                }
            timeOutTimer = object : CountDownTimer(60 * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    if (App.vpnState == VpnState.CONNECTED) {
                        // Cancelling from onTick once connected keeps onFinish from resetting a
                        // live connection.
                        timeOutTimer.cancel()
                    }
                }

                // Timeout: clears waiting, tears down through resetState(true), flags openTimedOut
                // for the next "NOPROCESS" report, and opens the BACKAD report with code 2.
                override fun onFinish() {
                    timeOutTimer.cancel()
                    getHomeModel().setWaiting(false)
                    try {
                        resetState(true)
                        openTimedOut = true

                        context?.apply {
                            getHomeModel().connectAndShowReports(false, AdConfig.AdPosition.BACKAD,this@MainFragment,true,2)
                        }

                    } catch (ne: Exception) {
                        var bundle = Bundle()
                        bundle.putString("device_id", App.deviceId)
                        bundle.putString("exception", "MA3$ne")
                        firebaseAnalytics?.logEvent("app_param_error", bundle)
                    }
                }
            }
        } catch (ne: Exception) {
            var bundle = Bundle()
            bundle.putString("device_id", App.deviceId)
            bundle.putString("exception", "MA4$ne")
            firebaseAnalytics?.logEvent("app_param_error", bundle)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Restores node fields saved by onSaveInstanceState; they are overwritten again by
        // refreshConnectionInfo below.
        if (savedInstanceState != null) {
            connectionId = savedInstanceState.getLong("id", -1L)
            nodeName = savedInstanceState.getString("nodeName", "NULL")
            nodeIcon = savedInstanceState.getString("nodeIcon", "NULL")
            savedInstanceState.getBoolean("show_loading", false)
        }

        // Created first, so errors from the registration and binding steps below can be logged.
        firebaseAnalytics = context?.let { FirebaseAnalytics.getInstance(it) }
        registerVpnListeners()
        bindClickListeners()
        initExtras()

        getHomeModel().initHome()

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val vpnSetting: MMKV? = MMKV.mmkvWithID("vpn_settings")
        refreshConnectionInfo()
        val autoConnect = vpnSetting!!.decodeBool(
            "allow_auto_connect",
            false
        )
        // Auto connect waits 1000 ms through messageHandler and is skipped when already connected.
        if (autoConnect && App.vpnState != VpnState.CONNECTED) {
            messageHandler.sendEmptyMessageDelayed(autoConnectMsg, 1000)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 0x101 is the request code startVpn uses for VPN consent. On RESULT_OK, every mode except
        // IKEV2 calls startVpn again with the saved ovpnConfig. A refusal marks DISCONNECTED and
        // resets the UI without stopping anything.
        if (requestCode == 0x101) {
            if (resultCode == Activity.RESULT_OK) {
                if (ovpnConfig == null) {
                    resetState(false)
                } else {
                    when (App.vpnMode) {
                        VpnMode.OPENVPN -> {
                            ovpnConfig?.let { startVpn(it) }
                        }

                        VpnMode.IKEV2 -> {
                            ovpnConfig?.let { startIkev2(it) }
                        }

                        VpnMode.AUTO -> {
                            ovpnConfig?.let { startVpn(it) }
                        }

                        VpnMode.OPENVPNTCP -> {
                            ovpnConfig?.let { startVpn(it) }
                        }

                        else -> {
                            ovpnConfig?.let { startVpn(it) }
                        }

                    }

                }
            } else {
                App.vpnState = VpnState.DISCONNECTED
                resetState(false)
            }

        } else if (requestCode == 0x111) {
            //返回值回调
            if (resultCode == 0x112) {
                LogUtil.d("OP_STATUS", "----onActivity回调")
                val connectionInfo = MMKV.mmkvWithID("connection_data")
                this.connectionId = connectionInfo.decodeLong("id", -1)
                this.nodeName = connectionInfo.decodeString(
                    "nodeName",
                    "NULL"
                )!!
                this.nodeIcon = connectionInfo.decodeString("nodeIcon", "NULL")!!
                getHomeModel().showVpnNotification(nodeName, "",
                    App.vpnState == VpnState.CONNECTED
                )

                timeOutTimer.cancel()
                // CONNECTED and CONNECTING stop the tunnel, DISCONNECTED only resets the UI, and
                // any other state such as DISCONNECTING runs the full resetAfterDisconnect.
                when (App.vpnState) {
                    VpnState.CONNECTED -> {
                        resetState(true)
                    }

                    VpnState.CONNECTING -> {
                        resetState(true)
                    }

                    VpnState.DISCONNECTED -> {
                        resetState(false)
                    }

                    else -> {
                        resetAfterDisconnect()
                    }

                }
            }
        }
    }

    /**
     * Full teardown: resets every UI flag, marks DISCONNECTED, cancels the timeout, stops the
     * tunnel and re-enables OpenVPN state handling through markDisconnected.
     */
    fun resetAfterDisconnect() {
        getHomeModel().setConnecting(false)
        getHomeModel().setWaiting(false)
        getHomeModel().setConnectClickable(true)
        App.vpnState = VpnState.DISCONNECTED
        getHomeModel().stopConnectTime()
        getHomeModel().refreshConnectState()
        timeOutTimer.cancel()
        stopVpn()
        markDisconnected()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Clears the splash flags once the home screen attaches; onStart clears them again.
        SplashFragment.setOpenAdShowing(false)
        SplashFragment.setSplashShowing(false)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.d("ADS_F_HOME", "onCreate")

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // ContextCompat.registerReceiver with RECEIVER_NOT_EXPORTED registers the receiver for the
        // four actions before the view is inflated.
        msgReceiver = MsgReceiver()
        val inf = IntentFilter()
        inf.addAction("home_fragment_broadcast")
        inf.addAction("sl_connect_time_broadcast")
        inf.addAction("home_fragment_broadcast_stop")
        inf.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS")
        context?.let { ContextCompat.registerReceiver(it, msgReceiver, inf, ContextCompat.RECEIVER_NOT_EXPORTED) }


        // startBannerTimer runs right after inflation, before onActivityCreated, whose
        // auto-connect and listeners can start or cancel timeOutTimer.
        val binding =  DataBindingUtil.inflate<MainFragmentBinding>( inflater,R.layout.main_fragment, container, false)

        //更新广告显示时长
        startBannerTimer()
        bindViewModel(binding)
        LogUtil.d("ADS_F_HOME", "onCreateView")
        getHomeModel().refreshConnectState()

        return binding.root
    }



    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onCreateView.
        context?.unregisterReceiver(msgReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Unbinding is attempted whether or not the service has connected yet; the error of a
            // connection that was never bound is ignored.
            context?.unbindService(vpnServiceConnection)
        } catch (ignore: Exception) {
        }
        // Unregisters from EventBus and removes both VpnStatus listeners, so no event reaches a
        // destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        VpnStatus.removeStateListener(this)
        VpnStatus.removeByteCountListener(this)
        // Guarded because startBannerTimer may have failed before the timer was assigned.
        if (::showBannerTimer.isInitialized) showBannerTimer.cancel()
        // The flag is static, so it is reset here to keep it from blocking native ads in the next
        // instance.
        adShowing = false
        LogUtil.d("ADS_F_HOME", "onDestroy")
        super.onDestroy()
    }

    /*
     * 定义事件响应方法
     * 处理连接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(messageEvent: MessageEvent) {
        // EventBus delivers every MessageEvent to both subscriber methods. This one checks two
        // keys: BACKAD and ChooseActivity.
        val backAd = messageEvent.getBooleanMessage(AdConfig.AdPosition.BACKAD)
        val showChoose =
            messageEvent.getBooleanMessage(ChooseActivity::class.java)
        // A BACKAD request opens the report flow unless an attempt is connecting, and nothing more
        // is done.
        if (backAd && App.vpnState != VpnState.CONNECTING) {
            getHomeModel().connectAndShowReports(true, AdConfig.AdPosition.BACKAD, this@MainFragment, false)
            return
        }
        if (showChoose) {
            LogUtil.d("OP_STATUS", "----onActivity回调")
            // While connected, the report flow opens along with a stop dialog. OK copies the
            // cached node into "connection_data" and reconnects through connectIfAllowed; Cancel
            // only closes the dialog.
            if (App.vpnState == VpnState.CONNECTED) {

                getHomeModel().connectAndShowReports(true, AdConfig.AdPosition.BACKAD,this@MainFragment,false)


                val panel = per.goweii.anylayer.AnyLayer.dialog(context)
                    .contentView(R.layout.layout_dialog_stop_vpn)
                panel.cancelableOnTouchOutside(true)
                panel.cancelableOnClickKeyBack(true)
                panel.backgroundColorRes(R.color.dialog_background)
                panel.outsideTouched { panel.dismiss() }
                panel.onClick({ _, _ ->
                    val connectionInfo = MMKV.mmkvWithID("connection_data")
                    val connectionCache = MMKV.mmkvWithID("connection_data_cache")
                    // The cache's nodeIp key is written back as serverIp; the other keys keep
                    // their names.
                    connectionInfo.encode("id", connectionCache.decodeLong("id"))
                    connectionInfo.encode("nodeName", connectionCache.decodeString("nodeName"))
                    connectionInfo.encode("nodeIcon", connectionCache.decodeString("nodeIcon"))
                    connectionInfo.encode("serverIp", connectionCache.decodeString("nodeIp"))
                    connectionInfo.encode("nodeDelay", connectionCache.decodeString("nodeDelay"))
                    activity?.runOnUiThread {
                        getHomeModel().showVpnNotification(getNodeName(), "", false)
                        refreshConnectionInfo()
                    }
                    // The timeout is cancelled before connectIfAllowed, whose start branch starts
                    // it again for the new attempt.
                    timeOutTimer.cancel()
                    connectIfAllowed()
                    panel.dismiss()
                }, R.id.tv_ok)
                panel.onClick({ _, _ ->
                    panel.dismiss()
                }, R.id.tv_cancel)
                panel.show()
            } else {
                // When not connected, the new node is read and the connection starts at once
                // without a dialog.
                val connectionInfo = MMKV.mmkvWithID("connection_data")
                this.connectionId = connectionInfo.decodeLong("id", -1)
                this.nodeName = connectionInfo.decodeString(
                    "nodeName",
                    "NULL"
                )!!
                this.nodeIcon = connectionInfo.decodeString("nodeIcon", "NULL")!!
                getHomeModel().showVpnNotification(nodeName, "",
                    false
                )

                timeOutTimer.cancel()
                connectIfAllowed()
            }
        } else {
            if (App.vpnState != VpnState.CONNECTING) {
                getHomeModel().connectAndShowReports(true, AdConfig.AdPosition.BACKAD,this@MainFragment,false)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(messageEvent: MessageEvent) {
        val serversLoaded =
            messageEvent.getBooleanMessage(SplashFragment::class.java)
        // Reacts only when the SplashFragment key is true, then refreshes the node and ad slot.
        if (serversLoaded) {
            refreshConnectionInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        refreshConnectionInfo()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong("id", connectionId)
        outState.putString("nodeName", nodeName)
        outState.putString("nodeIcon", nodeIcon)
        // busy must already hold a value, or the !! throws here.
        outState.putBoolean("show_loading", getHomeModel().busy.value!!)
        super.onSaveInstanceState(outState)
    }


    override fun onStart() {
        super.onStart()
        SplashFragment.setOpenAdShowing(false)
        SplashFragment.setSplashShowing(false)
    }

    fun initExtras() {}

    /**
     * setLifecycleOwner lets LiveData in the layout's binding expressions update the views. Every
     * observer is tied to viewLifecycleOwner and is removed when the view is destroyed.
     */
    fun bindViewModel(binding: MainFragmentBinding) {
        binding.setModel(getHomeModel())
        binding.setActivity(activity)

        binding.setLifecycleOwner(this)
        getHomeModel().busy.observe(viewLifecycleOwner,
            Observer(::onLoadingChanged)
        )
        // busy is observed twice; this second observer drives the ripple.
        getHomeModel().busy.observe(viewLifecycleOwner,
            Observer (
                this::updateRippleState)
        )
        getHomeModel().nativeShown.observe(viewLifecycleOwner,
            Observer(::onBannerChanged)
        )
        getHomeModel().ready.observe(viewLifecycleOwner,
            Observer (
                this::updateConnectEnabled
            )
        )
        getHomeModel().connectTime.observe(viewLifecycleOwner,
            Observer(this::updateConnectTime)
        )
        // refreshConnectState returns the LiveData that drives updateConnectionUi.
        getHomeModel().refreshConnectState().observe(viewLifecycleOwner,
            Observer(::updateConnectionUi)
        )
    }

    private fun onLoadingChanged(show: Boolean?) {}

    private fun onBannerChanged(show: Boolean?) {}

    private fun updateRippleState(show: Boolean?) {
        if (show == true) {
            view?.findViewById<RippleBackground>(R.id.rb_ami)?.startRippleAnimation()
        } else {
            view?.findViewById<RippleBackground>(R.id.rb_ami)?.stopRippleAnimation()
        }
    }

    /**
     * Only enables the button; a false value leaves it as it is.
     */
    private fun updateConnectEnabled(enabled: Boolean) {
        if (enabled) {
            view?.findViewById<ImageButton>(R.id.iv_main_connect)!!.isEnabled = enabled
        }
    }

    /**
     * Shows VpnConstants.connectTime, not the observed value; an empty time or the text "null"
     * leaves the label unchanged, and "00:00:00" is shown as it is.
     */
    private fun updateConnectTime(time: String?) {
        if (!"".equals(VpnConstants.connectTime, true)) {
            val timeText = String.format(Locale.US, "%s", VpnConstants.connectTime)
            if (!TextUtils.isEmpty(timeText) && !"null".equals(timeText, true)) {
                view?.findViewById<TextView>(R.id.tv_connect_time)!!.text = timeText
            }
        }
    }

    /**
     * Maps each state to button art, background and tip text. CONNECTED shows the timer and hides
     * the tip and animation, CONNECTING starts the ripple, DISCONNECTED shows the animation, and
     * DISCONNECTING only hides the timer. null does nothing, and any other state stops the ripple.
     */
    private fun updateConnectionUi(state: VpnState?) {
        when (state) {
            VpnState.CONNECTED -> {
                view?.findViewById<ImageButton>(R.id.iv_main_connect)?.setBackgroundResource(R.drawable.ic_main_connected)
                view?.findViewById<RelativeLayout>(R.id.rl_main_connect_button)?.setBackgroundResource(R.drawable.bg_main_btn_connected)
                view?.findViewById<ImageView>(R.id.iv_bottom_bg)?.setImageResource(R.drawable.bg_bottom_connected)
                view?.findViewById<TextView>(R.id.tv_connect_time)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_connect_tips)?.text = context?.getString(R.string.string_main_your_disconnect)
                view?.findViewById<TextView>(R.id.tv_connect_tips)?.visibility = View.GONE
                view?.findViewById<LottieAnimationView>(R.id.animation_view)?.visibility = View.GONE
            }

            VpnState.CONNECTING -> {
                view?.findViewById<ImageButton>(R.id.iv_main_connect)?.setBackgroundResource(R.drawable.ic_main_connecting)
                view?.findViewById<RelativeLayout>(R.id.rl_main_connect_button)?.setBackgroundResource(R.drawable.bg_main_btn_connecting)
                view?.findViewById<ImageView>(R.id.iv_bottom_bg)?.setImageResource(R.drawable.bg_bottom_connecting)
                view?.findViewById<TextView>(R.id.tv_connect_tips)?.text = context?.getString(R.string.string_main_connecting)
                view?.findViewById<TextView>(R.id.tv_connect_tips)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_connect_time)?.visibility = View.GONE
                view?.findViewById<LottieAnimationView>(R.id.animation_view)?.visibility = View.GONE
                view?.findViewById<RippleBackground>(R.id.rb_ami)?.startRippleAnimation()
            }

            VpnState.DISCONNECTED -> {
                view?.findViewById<ImageButton>(R.id.iv_main_connect)?.setBackgroundResource(R.drawable.ic_main_disconnected)
                view?.findViewById<RelativeLayout>(R.id.rl_main_connect_button)?.setBackgroundResource(R.drawable.bg_main_btn_disconnect)
                view?.findViewById<ImageView>(R.id.iv_bottom_bg)?.setImageResource(R.drawable.bg_bottom_disconnect)
                view?.findViewById<TextView>(R.id.tv_connect_tips)?.text = context?.getString(R.string.string_main_tap_connect)
                view?.findViewById<TextView>(R.id.tv_connect_tips)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_connect_time)?.visibility = View.GONE
                view?.findViewById<LottieAnimationView>(R.id.animation_view)?.visibility = View.VISIBLE
            }

            VpnState.DISCONNECTING -> {
                view?.findViewById<TextView>(R.id.tv_connect_time)?.visibility = View.GONE
            }

            null -> {
            }

            else -> {
                view?.findViewById<RippleBackground>(R.id.rb_ami)?.stopRippleAnimation()
            }
        }
    }
}
