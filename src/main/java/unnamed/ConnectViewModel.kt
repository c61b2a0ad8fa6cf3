/*
 * Drives the connection screen's state. It holds LiveData for the connect state, the busy, ready
 * and native-ad flags, the connect time and the engine's process name, and writes them by posting
 * to the activity's UI thread. It receives the VPN engine's state and byte-count callbacks from
 * initHome until onCleared. A ping pass submits one ping process per peer to a 40-thread pool, and
 * each ping writes its delay into UserState.peersInfoList. Once every future is done, the list is
 * copied into a list in server order and a list sorted by delay. A main-looper ticker counts
 * connect seconds and broadcasts each tick, and the other calls fetch cached ads, flag images and
 * node config or send reports through ConnectRepository.
 */
package unnamed

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.android.volley.Request
import com.android.volley.Response
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdView
import com.fensatec.proxy.application.App
import com.fensatec.proxy.application.R
import com.fensatec.proxy.application.bean.ServerInfo
import com.fensatec.proxy.application.ui.activity.ConnectReportsActivity
import com.fensatec.proxy.application.ui.main.MainFragment
import com.tencent.mmkv.MMKV
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus
import per.goweii.anylayer.AnyLayer
import unnamed.AdConfig.AdCachePosition
import unnamed.AdConfig.AdPosition
import unnamed.AdConfig.AdType
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Collections
import java.util.Comparator
import java.util.Locale
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The Activity supplies the UI thread, the assets, the system services, the broadcasts and the
 * dialog host for every call below.
 */
class ConnectViewModel(private val context: Activity, private val connectRepository: ConnectRepository) : ViewModel(), VpnStatus.StateListener, VpnStatus.ByteCountListener {
    /**
     * Shared singleton that loads and shows ads for the ad calls below.
     */
    private val adManager: AdManager = AdManager.getInstance()
    /**
     * Last engine state string stored by updateState, which also pushes it into processName.
     */
    var status: String? = null
    /**
     * Starts as DISCONNECTED; refreshConnectState overwrites it with App.vpnState.
     */
    val connectState = MutableLiveData(UserState.VpnState.DISCONNECTED)
    /**
     * busy, ready and nativeShown are set through setLoadingShow, setConnectClickable and
     * setNativeShownAsync, each on the UI thread.
     */
    val busy = MutableLiveData(false)
    val ready = MutableLiveData(true)
    val nativeShown = MutableLiveData(false)
    /**
     * Starts at DEFAULT_DURATION. startConnectTime and refreshConnectTime replace it with
     * VpnConstants.connectTime, and resetTimeAsync replaces it with UserState.defaultTime.
     */
    val connectTime = MutableLiveData(DEFAULT_DURATION)

    /**
     * Holds the engine's latest state name, set in updateState; until then it holds "NOPROCESS".
     */
    var processName = MutableLiveData("NOPROCESS")

    override fun updateByteCount(totalIn: Long, totalOut: Long, downkbps: Long, upkbps: Long) {
        // Both totals must be non-zero. A report with either total at 0 keeps the upload and
        // download stored last time.
        if (totalIn != 0L && totalOut != 0L) {
            UserState.upload = totalOut
            UserState.download = totalIn
        }
    }


    fun resetTimeAsync() {
        // LiveData.setValue must run on the main thread, so the value is posted there. The same
        // holds for the other runOnUiThread setters below.
        context.runOnUiThread { connectTime.setValue(UserState.defaultTime) }
    }


    /**
     * Declared before executor, so its initializer runs first. createExecutor then sets it to 40,
     * which an initializer placed later would reset to 0.
     */
    private var threadCount = 0
    /**
     * Built once during construction; onCleared shuts it down with shutdownNow.
     */
    private var executor: ExecutorService = createExecutor()

    /**
     * Assigns the executor field as well as returning the pool.
     */
    fun createExecutor(): ExecutorService {
        val threadFactory: ThreadFactory = DownloadThreadFactory()
        // Holds at most 128 waiting tasks. With all 40 threads busy and 128 tasks queued, the next
        // submit throws RejectedExecutionException under the default handler.
        val queue = LinkedBlockingQueue<Runnable>(128)
        threadCount = 20 * 2

        // Core and maximum sizes are equal, so the pool stays at 40 threads; the keep-alive of 0
        // applies only to threads above the core size.
        executor = ThreadPoolExecutor(threadCount, threadCount, 0, TimeUnit.SECONDS, queue, threadFactory)
        return executor
    }

    // sort peers list by delay order
    fun sortPeersByDelay() {
        if (UserState.peersInfoListWithDelaySpeed == null) return
        if (!UserState.peersInfoListWithDelaySpeed.isEmpty()) {
            // Sorts ascending by delay through PeerDelayComparator, in place. The default-order
            // copy made in startPingTask is a separate list and keeps server order.
            Collections.sort(UserState.peersInfoListWithDelaySpeed, PeerDelayComparator())
        }
    }

    /**
     * Names pool threads DownloadTask#1, DownloadTask#2 and so on; the counter is atomic because
     * the pool may create threads from several submitting threads.
     */
    class DownloadThreadFactory : ThreadFactory {
        private val threadNumber = AtomicInteger(1)
        override fun newThread(r: Runnable): Thread {
            return Thread(r, "DownloadTask#" + threadNumber.getAndIncrement())
        }
    }

    /**
     * Holds the future of each ping submitted here. The wait loops in startPingTask poll every
     * entry, including those from earlier passes.
     */
    private val pingFutures: MutableList<Future<*>> = ArrayList()

    /**
     * The ping runs on the pool. Its delay reaches UserState.peersInfoList[index] through
     * pingHost, not through the future, which carries no value.
     */
    fun submitPing(ip: String, index: Int, delay: Int, count: Int) {
        val task =
            Runnable { pingHost(ip, index) }

        val future = executor.submit(task)
        pingFutures.add(future)
    }

    private fun pingHost(nodeIp: String, index: Int) {
        // Stays 10000 when no output line contains avg, e.g. when every probe is lost.
        var delay = 10000
        try {
            // Runs the system ping binary: four probes 0.2 s apart, waiting at most 1 s for each
            // reply.
            val process = Runtime.getRuntime().exec(arrayOf("ping", "-c", "4", "-i", "0.2", "-W", "1", nodeIp))
            val `in` = BufferedReader(InputStreamReader(process.inputStream))
            var content = ""
            var msg: String?
            while (`in`.readLine().also { msg = it } != null) {
                content = msg!!
                if (content.contains("avg")) {
                    // For "rtt min/avg/max/mdev = 12.345/23.456/34.567/1.234 ms", the first slash
                    // at or after index 20 sits at 29, just before the average. The next dot is at
                    // 32, so the text between is "23" and delay becomes 23, the integer part of
                    // avg.
                    val slash = content.indexOf("/", 20)
                    val dot = content.indexOf(".", slash)
                    println("延迟:" + nodeIp + "------" + content.substring(slash + 1, dot))
                    val time = content.substring(slash + 1, dot)
                    delay = time.toInt()
                }
            }
            `in`.close()
            process.destroy()
            // The delay is stored once the output is exhausted, after the stream is closed and the
            // process destroyed.
            UserState.peersInfoList[index].setDelay(delay)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, such as a missing ping binary or a non-numeric average, leads here and
            // stores 10000 instead of a measured delay.
            println("延迟:" + nodeIp + "------超时" + e)
            // A list replaced by a shorter one has no entry left for the index.
            if (UserState.peersInfoList.size > index) {
                UserState.peersInfoList[index].setDelay(10000)
            }
        }
    }

    class PeerDelayComparator : Comparator<ServerInfo?> {
        override fun compare(o1: ServerInfo?, o2: ServerInfo?): Int {
            // Orders ascending by integer delay, and a null on either side compares equal. E.g.
            // with o1 = 50 and o2 = 30 the result is 1, so the server with 30 sorts first.
            return if (o1 == null || o2 == null) 0 else {
                if (o2.getDelay().toInt() > o1.getDelay().toInt()) -1 else if (o2.getDelay()
                        .toInt() < o1.getDelay().toInt()
                ) 1 else 0
            }
        }
    }

    @Synchronized
    fun connectAndShowReports(vpnButton: Boolean = true, position: AdPosition, fragment: MainFragment, connect: Boolean, type: Int = 0) {
        // Reports screen opens only when connect is asked, once the main screen has started and
        // while isAppInForeground is unset; result code 275 identifies it to the fragment.
        if (connect && App.isVpnStarted && !App.isAppInForeground) {
            // A fragment that is not attached to a context starts nothing.
            fragment.context?.let {
                val intent = Intent(it, ConnectReportsActivity::class.java)
                intent.putExtra("extra_show_type", type)
                fragment.startActivityForResult(intent, 275)
            }
        }
        // The ad is shown whenever vpnButton is true, whether or not the reports screen was
        // started; a fragment without an activity skips it.
        if (vpnButton) {
            fragment.activity?.let { adManager.showAd(position, it) }
        }
    }

    @Synchronized
    fun getBannerAd(): AdView? {
        // Read on every call, so a change to ad_can_show applies at the next request; an unset key
        // counts as true.
        val mmkv = MMKV.mmkvWithID("vpn_settings")
        val adCanShow = mmkv.decodeBool("ad_can_show", true)
        if (adCanShow) {
            if (AdCache.hasAd(AdCachePosition.BANNER4NORMAL)) {
                LogUtil.d("ADS_MEM_TEST", "准备展示--banner-admob")
                val cachedAd = AdCache.getAd(AdCachePosition.BANNER4NORMAL)
                // The cached banner is handed out once its load has finished; if it has not
                // finished, a new load is requested and null follows.
                if (cachedAd?.bannerAd != null && cachedAd.bannerAd.isFinish()) {
                    return cachedAd.bannerAd.adMobBannerAd
                }
                else loadAd(AdType.BANNERAD)
            }
            else loadAd(AdType.BANNERAD)
        }
        else loadAd(AdType.BANNERAD)
        // Every path that does not return the cached view requests a banner load and answers null,
        // including when ad_can_show is false.
        return null
    }

    @Synchronized
    fun getNativeAd(): AdCache.CachedAd? {
        val mmkv = MMKV.mmkvWithID("vpn_settings")
        val adCanShow = mmkv.decodeBool("ad_can_show", true)
        // Readiness of both slots is worked out first: a slot counts only when it is cached and
        // its native ad reports isFinish.
        val dc = AdCache.hasAd(AdCachePosition.NATIVE4DC)
        var dcVal = false
        if (dc) {
            dcVal = AdCache.getAd(AdCachePosition.NATIVE4DC)?.myNativeAd?.isFinish() == true
        }
        val normal = AdCache.hasAd(AdCachePosition.NATIVE4C)
        var normalVal = false
        if (normal) {
            normalVal =
                AdCache.getAd(AdCachePosition.NATIVE4C)?.myNativeAd?.isFinish() == true
        }
        // With ad_can_show false, no load is requested and null is returned. NATIVE4C wins over
        // NATIVE4DC: e.g. if C is unfinished, DC is finished and no ad is showing, one load is
        // requested and the DC ad is returned.
        if (adCanShow) {
            // A finished ad is still held back while MainFragment reports an ad showing.
            if (normalVal && !MainFragment.isAdShowing()) {
                return AdCache.getAd(AdCachePosition.NATIVE4C)
            }
            adManager.loadAd(AdType.NATIVEAD, context)
            if (dcVal && !MainFragment.isAdShowing()) {
                return AdCache.getAd(AdCachePosition.NATIVE4DC)
            }
            // Reached when neither slot could be handed out, so a second load request is made
            // before answering null.
            adManager.loadAd(AdType.NATIVEAD, context)
        }
        return null
    }

    // adType is ignored, always loads the banner
    @Synchronized
    fun loadAd(adType: AdType) {
        adManager.loadAd(AdType.BANNERAD, App.appContext)
    }

    fun setNativeShownAsync(shown: Boolean) {
        // Posted to the UI thread for the same reason as the other LiveData setters.
        context.runOnUiThread { nativeShown.setValue(shown) }
    }

    fun showBlockDialog() {
        // The dialog closes on an outside touch, the back key or the tv_ok button, and each of
        // these only dismisses it.
        val builder = AnyLayer.dialog(context)
            .contentView(R.layout.layout_dialog_block)
        builder.cancelableOnTouchOutside(true)
        builder.cancelableOnClickKeyBack(true)
        builder.backgroundColorRes(R.color.dialog_background)
        builder.outsideTouched { builder.dismiss() }
        builder.onClick({ _, _ -> builder.dismiss() }, R.id.tv_ok)
        builder.show()
    }

    fun refreshPeers() {
        // Without peers nothing is pinged; otherwise startPingTask still applies its own guards.
        if (UserState.peersInfoList.isEmpty()) return
        startPingTask()
    }

    fun loadFlagImage(view: ImageView, url: String) {
        // The url is kept as the view's tag, so a repeat call with the same url returns without
        // reloading.
        if (view.getTag() != null) {
            if ((view.getTag() as String) == url) {
                return
            }
        }
        view.tag = url
        if (url.contains("http")) {
            Glide.with(App.appContext).load(url).placeholder(R.mipmap.ic_launcher)
                .transform(
                    FlagTransformation(
                        context,
                        8,
                        0,
                        1,
                        context.resources.getColor(R.color.gnt_gray),
                        15
                    )
                )
                .into(view)
        } else {
            val flags: Bitmap? = loadFlagBitmap(url.lowercase(Locale.getDefault()))
            // When the asset is missing or cannot be decoded, the view is left as it was.
            if (flags != null) {
                Glide.with(App.appContext).load(flags).placeholder(R.mipmap.ic_launcher)
                    .transform(
                        FlagTransformation(
                            context, 8, 0, 1, context.resources.getColor(
                                R.color.gnt_gray
                            ), 15
                        )
                    )
                    .into(view)
            }
        }
    }

    /**
     * 加载Asset文件夹里面的国旗图片，
     * 失败时返回null
     *
     * @param country
     */
    private fun loadFlagBitmap(country: String): Bitmap? {
        val inputStream: InputStream?
        var bitmap: Bitmap? = null
        try {
            inputStream = context.assets.open("flags/$country@3x.png")
            // use closes the stream even when decoding throws. A missing asset raises IOException
            // and yields null, as can a file that BitmapFactory cannot decode.
            bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return bitmap
    }

    @Synchronized
    fun startPingTask() {
        // Skips the pass when one is running, when the default delay list is already filled by an
        // earlier pass, or when the VPN is not DISCONNECTED.
        if (UserState.isPinging || !UserState.peersInfoListWithDelayDefault
                .isEmpty() || App.vpnState !== UserState.VpnState.DISCONNECTED
        ) return
        // Cleared here; if pingStopped becomes true during the loop, submitting stops right after
        // the current peer's ping.
        UserState.pingStopped = false
        // CompletableFuture needs API 24 (N); older devices run the same steps through TaskRunner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            CompletableFuture.runAsync({
                if (UserState.peersInfoList == null || UserState.peersInfoList
                        .isEmpty()
                ) return@runAsync
                // isPinging is raised inside the task, only once the list is known to be
                // non-empty.
                UserState.isPinging = true
                for (i in 0..UserState.peersInfoList.size - 1) {
                    val nodeIpGroup: String = UserState.peersInfoList.get(i).getNodeIp()
                    submitPing(nodeIpGroup, i, 0, 0)
                    if (UserState.pingStopped) break
                }
            }).whenComplete { unused: Void?, throwable: Throwable? ->
                var all: Boolean
                // Polls pingFutures in a tight loop until each one reports done, so the copies
                // below see every delay that pingHost wrote.
                do {
                    all = true
                    for (future in pingFutures) {
                        if (!future.isDone) {
                            all = false
                            break
                        }
                    }
                } while (!all)
                // Two separate copies: the default list keeps server order and the speed list is
                // sorted next. A non-empty default list makes later startPingTask calls return
                // early.
                UserState.peersInfoListWithDelayDefault = ArrayList<ServerInfo>(UserState.peersInfoList)
                UserState.peersInfoListWithDelaySpeed = ArrayList<ServerInfo>(UserState.peersInfoList)
                sortPeersByDelay()
                UserState.isPinging = false
            }
        } else {
            // Same steps as the API 24 branch (submit, wait, copy, sort), done within a single
            // TaskRunner task.
            TaskRunner.getInstance(context).execute(Runnable {
                if (UserState.peersInfoList == null || UserState.peersInfoList
                        .isEmpty()
                ) return@Runnable
                UserState.isPinging = true
                for (i in 0..UserState.peersInfoList.size - 1) {
                    val nodeIpGroup: String = UserState.peersInfoList.get(i).getNodeIp()
                    submitPing(nodeIpGroup, i, 0, 0)
                    if (UserState.pingStopped) break
                }
                var all: Boolean
                do {
                    all = true
                    for (future in pingFutures) {
                        if (!future.isDone) {
                            all = false
                            break
                        }
                    }
                } while (!all)
                UserState.peersInfoListWithDelayDefault = ArrayList<ServerInfo>(UserState.peersInfoList)
                //刷新缓存含有速度的延时列表
                UserState.peersInfoListWithDelaySpeed = ArrayList<ServerInfo>(UserState.peersInfoList)
                sortPeersByDelay()
                UserState.isPinging = false

            })

        }
    }

    fun reportConnectFailureDefault(state: Int, status: ConnectFailureStatus) {
        // Passes an empty failure reason.
        connectRepository.reportConnectStatus(context, state, "", status)
    }

    fun reportConnectFailure(state: Int, failureReason: String, status: ConnectFailureStatus) {
        connectRepository.reportConnectStatus(context, state, failureReason, status)
    }

    /** Reports the connection state (1 connected, 2 disconnected) and answers whether it was taken. */
    fun reportStatus(state: Int, callback: ResultCallback) {
        reportConnectFailureDefault(state, resultStatus(callback))
    }

    /** Reports a failed connection with its reason, e.g. 3 and "OPEN_TIME_OUT". */
    fun reportError(state: Int, failureReason: String, callback: ResultCallback) {
        reportConnectFailure(state, failureReason, resultStatus(callback))
    }

    /**
     * Turns the repository's Boolean status into the callback's SUCCESS or ERROR.
     */
    private fun resultStatus(callback: ResultCallback) = object : ConnectFailureStatus {
        override fun onStatus(success: Boolean) {
            callback.onResult(if (success) ResultCallback.Result.SUCCESS else ResultCallback.Result.ERROR)
        }
    }

    fun setAppFlagAsync(flag: Boolean) {
        // Set on the UI thread, after any work already queued there.
        context.runOnUiThread {
            App.isFirstLaunch = flag
        }
    }

    fun showVpnNotification(city: String, description: String, cancelNotification: Boolean) {
        // The connection notification goes out under id 10001 on every call. Id 10002 is either
        // cancelled or given the app notification, and notify with an id already in use updates
        // that notification.
        val notification: Notification = AppUtils.buildConnectionNotification(context, city, description)
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(10001, notification)
        if (cancelNotification) notificationManager.cancel(10002) else {
            val appNotification = AppUtils.buildAppNotification(context)
            notificationManager.notify(10002, appNotification)
        }
    }

    @Synchronized
    fun sendStopBroadcast() {
        // The flag is raised before home_fragment_broadcast_stop goes out, so its receivers find
        // it set.
        UserState.stopRequested= true
        val stopIntent = Intent(
            "home_fragment_broadcast_stop")
        context.sendBroadcast(stopIntent)
    }


    @Synchronized
    fun sendUpdateBroadcast() {
        val updateIntent = Intent("update_connect_info_broadcast")
        // The update broadcast carries connect_type 0.
        updateIntent.putExtra("connect_type", 0)
        context.sendBroadcast(updateIntent)
    }

    fun reportFileStatus(status: Int, fileStatus: FileStatus) {
        connectRepository.reportFileStatus(context, status, fileStatus)
    }

    override fun setConnectedVPN(uuid: String?) {
    }

    override fun updateState(
        state: String?,
        logmessage: String?,
        localizedResId: Int,
        level: ConnectionStatus?,
        intent: Intent?
    ) {
        context.runOnUiThread {
            // && binds tighter than ||, so AUTO counts only when App.openVpnMode is set. In any
            // other mode, status and processName stay unchanged.
            if (App.vpnMode === UserState.VpnMode.OPENVPN || App.vpnMode === UserState.VpnMode.OPENVPNTCP || App.vpnMode === UserState.VpnMode.AUTO && App.openVpnMode) {
                status = state
                LogUtil.d("OP_STATUS", "-----$state")
                processName.setValue(status)
            }
        }
    }

    fun refreshConnectState(): MutableLiveData<UserState.VpnState> {
        // Returns at once. On the UI thread the value is set before returning; from another thread
        // it is set later, so reading connectState.value right away may give the old state.
        context.runOnUiThread { connectState.value = App.vpnState }
        return connectState
    }

    fun clearState() {
    }

    /**
     * Set through setConnecting and setWaiting, on the UI thread like the fields above.
     */
    val connecting = MutableLiveData(false)
    val waiting = MutableLiveData(false)

    fun setLoadingShow(show: Boolean) {
        context.runOnUiThread { busy.setValue(show) }
    }

    fun setConnectClickable(clickable: Boolean) {
        context.runOnUiThread { ready.setValue(clickable) }
    }

    fun setConnecting(connecting: Boolean) {
        context.runOnUiThread { this.connecting.setValue(connecting) }
    }

    fun setWaiting(waiting: Boolean) {
        context.runOnUiThread { this.waiting.setValue(waiting) }
    }

    /** Registers the view model for the engine's states and byte counts (UserState.download/upload). */
    fun initHome() {
        // Needed before engine callbacks can reach updateState and updateByteCount; onCleared
        // removes both listeners.
        VpnStatus.addStateListener(this)
        VpnStatus.addByteCountListener(this)
    }

    /**
     * Undoes initHome, stops the connect-time ticker and interrupts running pings through
     * shutdownNow; a submitPing after this is rejected by the pool.
     */
    override fun onCleared() {
        VpnStatus.removeStateListener(this)
        VpnStatus.removeByteCountListener(this)
        timeHandler.removeCallbacks(connectTimeTicker)
        executor.shutdownNow()
    }

    /**
     * Asks the backend for the config of the chosen node ("connection_data" id) and protocol;
     * answers the decrypted config text, or null when there is none.
     */
    fun requestNodeConfig(protocol: Int, callback: (String?) -> Unit) {
        // -1 when no node id is stored, and that value is sent as it is.
        val nodeId = MMKV.mmkvWithID("connection_data").decodeLong("id", -1)
        val url = ApiConfig.BASE_URL + "app/v3/node/config?nodeId=" + nodeId + "&protocol=" + protocol
        val configRequest = object : HeaderStringRequest(
            Request.Method.GET,
            url,
            Response.Listener<String> { string ->
                var config: String? = null
                try {
                    val jSONObject = JSON.parseObject(string)
                    val integer = jSONObject.getInteger("sl_status")
                    // Only sl_status 200 yields a config; the sl_data string is parsed again as
                    // JSON and its config field is decrypted.
                    if (integer != null && integer == 200) {
                        val data = JSON.parseObject(jSONObject.getString("sl_data"))
                        config = AppUtils.decrypt(data.getString("config"))
                    }
                } catch (e: Exception) {
                    // A parse or decrypt failure leaves config null, and the callback still runs
                    // once.
                    e.printStackTrace()
                }
                callback(config)
            },
            Response.ErrorListener { callback(null) }) {
            // Every config request carries the headers from ChannelHelper.getHead.
            override fun getHeaders(): MutableMap<String, String> {
                return ChannelHelper.getHead()
            }
        }
        VolleyManager.getInstance(context).addToRequestQueue(configRequest)
    }

    /**
     * Bound to the main looper, so the ticker runs on the UI thread.
     */
    private val timeHandler = Handler(Looper.getMainLooper())

    // Each second: the connect time in VpnConstants and UserState, then the broadcast the home
    // screen and the report screen refresh from.
    private val connectTimeTicker = object : Runnable {
        override fun run() {
            // connectTime LiveData is not updated here; refreshConnectTime copies the text into
            // it.
            VpnConstants.connectSeconds++
            updateConnectTimeText()
            context.sendBroadcast(Intent("sl_connect_time_broadcast"))
            // Reposts itself every 1000 ms until stopConnectTime, startConnectTime or onCleared
            // removes it.
            timeHandler.postDelayed(this, 1000)
        }
    }

    private fun updateConnectTimeText() {
        val seconds = VpnConstants.connectSeconds
        // E.g. 3725 seconds gives 1 hour, 62 % 60 = 2 minutes and 5 seconds, so "01:02:05"; past
        // 99 hours the hour field widens, e.g. 360000 gives "100:00:00".
        VpnConstants.connectTime = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        UserState.connectDuration = VpnConstants.connectTime
    }

    fun startConnectTime() {
        // Removing first keeps a repeated start from running two tickers. The counter is not reset
        // here, so timing continues from the current VpnConstants.connectSeconds.
        timeHandler.removeCallbacks(connectTimeTicker)
        updateConnectTimeText()
        context.runOnUiThread { connectTime.setValue(VpnConstants.connectTime) }
        // The current time is shown at once, and the first tick comes one second later.
        timeHandler.postDelayed(connectTimeTicker, 1000)
    }

    fun stopConnectTime() {
        timeHandler.removeCallbacks(connectTimeTicker)
    }

    fun refreshConnectTime() {
        // Calls setValue directly, so it must be called on the main thread.
        connectTime.setValue(VpnConstants.connectTime)
    }

    fun refreshConnectDuration() {
        // Copies the formatted text into UserState, as each tick also does, without touching any
        // LiveData.
        UserState.connectDuration = VpnConstants.connectTime
    }

    companion object {
        /**
         * Mutable; connectTime reads it once at construction, so a change affects only view models
         * created afterwards.
         */
        var DEFAULT_DURATION = "00:00:00"
    }
}
