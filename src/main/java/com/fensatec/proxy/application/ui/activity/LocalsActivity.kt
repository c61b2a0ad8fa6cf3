/*
 * Shows where the device's traffic appears to come from. The server IP and flag saved for the
 * current connection are shown first. A lookup through ConfigLoader then fills the IP, flag, city,
 * country, region and coordinates, and centers an embedded map on those coordinates. onCreate must
 * get the provider before initViews and loadLocalInfo, because both fetch through it and silently
 * skip the fetch while it is null. The refresh button reruns loadLocalInfo, and leaving through
 * finish posts a back-ad event once per instance.
 */
package com.fensatec.proxy.application.ui.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.fensatec.proxy.application.App
import com.fensatec.proxy.application.R
import com.fensatec.proxy.application.bean.LocalInfo
import com.fensatec.proxy.application.bean.MessageEvent
import com.bumptech.glide.Glide
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import java.io.IOException
import java.util.Locale
import unnamed.ActivityHooks
import unnamed.AdConfig
import unnamed.ConfigLoader
import unnamed.FlagTransformation
import unnamed.LocalInfoListener
import unnamed.LogUtil
import unnamed.UserState.VpnState

class LocalsActivity : BaseAdActivity() {

	private var loadingBar: ProgressBar? = null
	/**
	 * Set on the first finish, so the back-ad event is posted at most once for this activity.
	 */
	private var backAdShown = false

	private var backLayout: LinearLayout? = null
	private var refreshButton: ImageView? = null
	private var mapView: WebView? = null
	/**
	 * Filled by String.format with "lat,lon"; for example, latitude "48.85" and longitude "2.35"
	 * give center=48.85,2.35 at zoom 12.
	 */
	private val mapUrlFormat = "https://www.google.com/maps/@?api=1&map_action=map&" +
		"center=%s&zoom=12"

	/**
	 * Null until initLocalInfoProvider runs; every fetch goes through a safe call, so nothing is
	 * requested before then.
	 */
	private var localInfoProvider: ConfigLoader? = null

	private var ipText: TextView? = null
	private var cityText: TextView? = null
	private var countryText: TextView? = null
	private var regionText: TextView? = null
	private var latitudeText: TextView? = null
	private var longitudeText: TextView? = null
	private var flagImage: ImageView? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_local)

		// Must run before initViews, which calls requestLocalInfo through this provider.
		initLocalInfoProvider()
		initViews()

        loadLocalInfo()
	}

	override fun onDestroy() {
		super.onDestroy()
		// Releases the WebView; mapView is null if its creation failed, and then the safe call
		// does nothing.
		mapView?.destroy()
	}

	override fun onResume() {
		super.onResume()
	}

	/**
	 * Fills the views in two stages: first from the stored connection data, then from the fetched
	 * LocalInfo, whose non-null ip and country_code overwrite the first values.
	 */
	private fun loadLocalInfo() {
		val sp = MMKV.mmkvWithID("connection_data")
		// "NULL" is the default for a missing key and is the value the checks below compare
		// against.
		var serverIp = sp.decodeString("serverIp", "NULL")
		val iconToShow = sp.decodeString("nodeIcon", "NULL")
			.lowercase(Locale.getDefault())

		// When not connected, the lookup is sent with an empty address, and the views keep their
		// previous contents until the callback arrives.
		if (App.vpnState != VpnState.CONNECTED) {
			serverIp = ""

		} else if ("NULL".equals(serverIp, ignoreCase = true)
			|| "NULL".equals(iconToShow, ignoreCase = true)
		) {
			// Hides both views when either stored value is missing, so an IP is never shown
			// without its flag.
			flagImage?.visibility = View.GONE
			ipText?.visibility = View.GONE

		} else {
			// ip info from connection data
			ipText?.text = serverIp
			ipText?.visibility = View.VISIBLE
			flagImage?.let {
				showFlag(it, iconToShow)
			}
			flagImage?.visibility = View.VISIBLE
		}

		localInfoProvider?.fetchLocalInfo(serverIp,
			object : LocalInfoListener {
				// On failure the views keep the values set from the connection data.
				override fun onLocalInfoFailed() {}

				override fun onLocalInfoLoaded(info: LocalInfo) {
					val local = info.localInfoFromMain
					// ip
					if (local.ip != null) {
						ipText?.text = local.ip
						ipText?.visibility = View.VISIBLE
					} else {
						ipText?.visibility = View.GONE
					}

					// icon
					if (local.country_code != null) {
						flagImage?.let {
							showFlag(it, local.country_code.lowercase(Locale.getDefault()))
						}
						flagImage?.visibility = View.VISIBLE
					} else {
						flagImage?.visibility = View.GONE
					}

					cityText?.text = local.city
					countryText?.text = local.country
					regionText?.text = local.region
					latitudeText?.text = local.latitude
					longitudeText?.text = local.longitude
					// setup google maps
					if (mapView != null) {
						mapView?.loadUrl(String.format(
							mapUrlFormat, local.latitude + "," + local.longitude
						))
					}
				}
			})
	}

	private fun initLocalInfoProvider() {
		localInfoProvider = ConfigLoader
			.getInstance(this)
	}

	private fun initViews() {
		loadingBar = findViewById(R.id.pb_loading)
		backLayout = findViewById(R.id.ll_back)
		refreshButton = findViewById(R.id.iv_refresh)

		ipText = findViewById(R.id.tv_ip)
		flagImage = findViewById(R.id.iv_flag)
		cityText = findViewById(R.id.tv_city)
		countryText = findViewById(R.id.tv_country)
		regionText = findViewById(R.id.tv_region)
		latitudeText = findViewById(R.id.tv_latitude)
		longitudeText = findViewById(R.id.tv_longitude)

		val bannerContainer = findViewById<LinearLayout>(R.id.adview_group)
		val mapContainer = findViewById<LinearLayout>(R.id.ll_map)
            // Fetches with an empty address only to log the resulting IP; no view is updated from
            // it.
            requestLocalInfo()

		// WebView creation can throw; mapView then stays null and the map is omitted.
		try {
			mapView = WebView(this)
			mapView!!.layoutParams = ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
			)
			val settings = mapView!!.settings
			settings.javaScriptEnabled = true
			mapView!!.webChromeClient = object : WebChromeClient() {
				override fun onProgressChanged(view: WebView, newProgress: Int) {
					// Hides the loading bar at full progress; onPageFinished below also hides it,
					// so either event is enough.
					if (newProgress == 100) {
						loadingBar?.visibility = View.GONE
					}
				}
			}
			mapView!!.webViewClient = object : WebViewClient() {
				override fun onPageFinished(view: WebView, url: String) {
					super.onPageFinished(view, url)
					loadingBar?.visibility = View.GONE
				}
			}
		} catch (e: Exception) {
		}
		// Adds the map only if the WebView was created successfully.
		mapView?.let { mapContainer!!.addView(it) }
		// the map only displays the location, so all touches are swallowed
		mapContainer.setOnClickListener { }
		mapContainer.setOnTouchListener { v, event -> true }
		mapView?.setOnClickListener { }
		mapView?.setOnTouchListener { v, event -> true }
		// Refresh repeats both stages; showFlag's tag check avoids reloading a flag that has not
		// changed.
		refreshButton?.setOnClickListener { loadLocalInfo() }
		backLayout?.setOnClickListener { finish() }
	}

	/**
	 * The view's tag records the last requested path, and a repeat of the same path returns early.
	 * Paths starting with "http" are loaded by Glide as URLs; any other path is treated as a
	 * country code and read from assets, and the image is left unchanged when no bitmap results.
	 */
	private fun showFlag(view: ImageView, picturePath: String?) {
		if (picturePath == null) return

		if (view.tag == picturePath) return

		view.tag = picturePath
		if (picturePath.startsWith("http")) {
			Glide.with(this)
				.load(picturePath)
				.placeholder(R.drawable.ic_flag_default)
				.transform(FlagTransformation(this, 8, 0, 1, resources.getColor(R.color.gnt_gray), 15))
				.into(view)
		} else {
			val bitmap = loadFlagBitmap(picturePath.lowercase(Locale.getDefault()))
			if (bitmap != null) {
				Glide.with(this)
					.load(bitmap)
					.placeholder(R.drawable.ic_flag_default)
					.transform(FlagTransformation(this, 8, 0, 1, resources.getColor(R.color.gnt_gray), 15))
					.into(view)
			}
		}
	}

	/**
	 * Returns null when the asset cannot be opened; use closes the stream once decoding finishes.
	 */
	private fun loadFlagBitmap(cc: String): Bitmap? {
		return try {
			val inputStream = assets.open("flags/$cc@3x.png")
			inputStream.use { BitmapFactory.decodeStream(it) }
		} catch (e: IOException) {
			e.printStackTrace()
			null
		}
	}

	private fun requestLocalInfo() {
        localInfoProvider?.fetchLocalInfo("", IpLogger())
	}

	/**
	 * Calls super first, then posts a BACKAD MessageEvent on the default EventBus only on the
	 * first call.
	 */
	override fun finish() {
		super.finish()
		if (backAdShown) return

		backAdShown = true
		EventBus.getDefault().post(MessageEvent(true, AdConfig.AdPosition.BACKAD))
	}

	/**
	 * Listener used by requestLocalInfo: logs the IP under "TEST_IP" and ignores failures.
	 */
	private class IpLogger : LocalInfoListener {
		override fun onLocalInfoLoaded(info: LocalInfo) {
			LogUtil.d("TEST_IP", info.localInfoFromMain.ip)
		}

		override fun onLocalInfoFailed() {}
	}

	init {
		// Runs during construction, before onCreate.
		ActivityHooks.Default.prepare()
	}

	companion object
}
