/*
 * Loads the app's server-side state over Volley: an access token, an install report, the ad list,
 * app settings and the device's location info. Most methods post their work to TaskRunner, build a
 * request there and hand it to VolleyManager's queue, so they return at once and results arrive
 * later in listeners. The app's own endpoints share one envelope: a sl_status that must equal 200
 * and a sl_data JSON string. Fields from sl_data are copied into shared holders (UserState,
 * AdConfig), into MMKV stores and into AppPrefs. collectDeviceIds feeds uploadInstall, and loadAds
 * reads the cached reply that AdsResponseListener writes before it touches the network.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.alibaba.fastjson.JSON
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.fensatec.proxy.application.App
import com.fensatec.proxy.application.bean.AdsInfo
import com.fensatec.proxy.application.bean.LocalInfo
import com.fensatec.proxy.application.bean.TokenInfo
import com.tencent.mmkv.MMKV
import org.json.JSONObject

/**
 * There is one instance per process. It keeps the Context from the first getInstance call, and the
 * contexts passed to later calls are ignored.
 */
class ConfigLoader private constructor(val context: Context) {
    companion object {

        /**
         * Volatile so that a thread reading instance outside the lock sees a fully constructed
         * loader.
         */
        @Volatile
        private var instance: ConfigLoader? = null

        fun getInstance(context: Context): ConfigLoader {
            // The second null check inside the lock stops two threads that race on the first call
            // from each building a loader.
            return instance ?: synchronized(this) {
                instance ?: ConfigLoader(context).also { instance = it }
            }
        }
    }

    /**
     * Posts the encrypted token body to accessToken/get. A 200 reply is parsed into TokenInfo,
     * stored in UserState.tokenInfo and reported through onSuccess. A network error, or an
     * exception while reading the reply, calls onFailure. The callback may be null, in which case
     * only UserState changes.
     */
    fun fetchAccessToken(tokenCallback: TokenCallback?) {
        TaskRunner.getInstance(this.context).execute(Runnable {
            val url = ApiConfig.BASE_URL + "app/v3/accessToken/get"
            val listener = object : Response.Listener<String> {
                override fun onResponse(response: String?) {
                    LogUtil.d("TOKEN_GET_SUCCESS", response + "")
                    try {
                        val responseJson = JSON.parseObject(response)
                        val status = responseJson.getInteger("sl_status")
                        if (status != null && status == 200) {
                            val tokenInfo = JSON.parseObject(
                                responseJson.getString("sl_data"),
                                TokenInfo::class.java
                            )
                            // Stored before onSuccess runs, so a callback can read the new token
                            // from UserState.
                            UserState.tokenInfo = tokenInfo
                            LogUtil.d("TOKEN_GET_EXT", "" + tokenInfo.getExpireTime())
                            // Only whether a token arrived is logged, never the token itself.
                            LogUtil.d("TOKEN_GET_TK", if (tokenInfo.getToken() == null) "null" else "***")
                            tokenCallback?.onSuccess()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        tokenCallback?.onFailure()
                    }
                }
            }
            val errorListener = object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    tokenCallback?.onFailure()
                }
            }
            val request = object : StringRequest(Request.Method.POST, url, listener, errorListener) {
                // Volley calls getBody when it writes the request, so RequestConfig.tokenBody is
                // read and encrypted at send time on the network thread, not when the request is
                // built. The encrypted string is sent as UTF-8 bytes.
                override fun getBody(): ByteArray {
                    val body = RequestConfig.tokenBody
                    LogUtil.d("TOKEN_GET_BODY", body + "-----")
                    val encryptedBody = Crypto.encrypt(ChannelHelper.getEncryptionKey(), body)
                    LogUtil.d("TOKEN_GET_BODY", encryptedBody + "")
                    return encryptedBody.toByteArray(CharsetHolder.UTF_8)
                }

                override fun getHeaders(): MutableMap<String, String> {
                    return super.getHeaders()
                }

                // Runs on Volley's network thread before the listener. The server's Date header,
                // which is null when absent, is passed to AppUtils.syncServerTime, and then
                // StringRequest decodes the body as usual.
                override fun parseNetworkResponse(networkResponse: NetworkResponse?): Response<String> {
                    if (networkResponse != null) {
                        val date = networkResponse.headers?.get("Date")
                        LogUtil.d("TOKEN_DATE", date + "")
                        AppUtils.syncServerTime(date)
                    }
                    return super.parseNetworkResponse(networkResponse)
                }

                // Both content-type methods return the same JSON type, so whichever one Volley
                // asks for reports it.
                override fun getBodyContentType(): String? {
                    return "application/json; charset=utf-8"
                }

                override fun getPostBodyContentType(): String? {
                    return "application/json; charset=utf-8"
                }
            }
            request.getHeaders()
            // After each failure, Volley's DefaultRetryPolicy adds the current timeout times the
            // multiplier. With 5000 ms, 3 retries and 1.0, the four attempts time out after 5, 10,
            // 20 and 40 seconds before the error listener runs.
            request.setRetryPolicy(DefaultRetryPolicy(5000, 3, 1.0f))
            VolleyManager.getInstance(this.context).addToRequestQueue(request)
        })
    }

    /**
     * Reads the device's unique id, Android id, advertising id and country code on a TaskRunner
     * thread. It keeps the ids in the MMKV store vpn_unique_ids and passes everything to
     * uploadInstall.
     */
    fun collectDeviceIds() {
        TaskRunner.getInstance(this.context).execute(Runnable {
            try {
                val uniqueId = ChannelHelper.getUniqueId(this.context)
                val androidId = Settings.System.getString(
                    this.context.getContentResolver(),
                    "android_id"
                )
                val googleAdId = ChannelHelper.getGoogleAdId(this.context)
                val country = AppUtils.getCountryCode(this.context)
                val mmkv = MMKV.mmkvWithID("vpn_unique_ids")
                mmkv.putString("google_ad_id", googleAdId)
                mmkv.putString("unique_id", uniqueId)
                mmkv.putString("android_id", androidId)
                uploadInstall(googleAdId, androidId, uniqueId, country)
            } catch (e: Exception) {
                // Any exception in the block above, for example while getting the advertising id,
                // lands here. The same steps are repeated with "N/A" in place of the advertising
                // id, both in MMKV and in the upload.
                e.printStackTrace()
                val uniqueId = ChannelHelper.getUniqueId(this.context)
                val androidId = Settings.System.getString(
                    this.context.getContentResolver(),
                    "android_id"
                )
                val country = AppUtils.getCountryCode(this.context)
                val mmkv = MMKV.mmkvWithID("vpn_unique_ids")
                mmkv.putString("google_ad_id", "N/A")
                mmkv.putString("unique_id", uniqueId)
                mmkv.putString("android_id", androidId)
                uploadInstall("N/A", androidId, uniqueId, country)
            }
        })
    }

    /**
     * Builds the install report as JSON and posts it to user/install, but only while the MMKV flag
     * vpn_upload_tag is still true. Success and error set UserState.installUploadFailed, which the
     * finished listener below reads.
     */
    fun uploadInstall(googleAdsId: String, androidId: String, uniqueId: String, country: String) {
        TaskRunner.getInstance(this.context).execute(Runnable {
            val hashMap = HashMap<String, String>()
            hashMap.put("googleAdsId", googleAdsId)
            hashMap.put("deviceId", uniqueId)
            hashMap.put("androidId", androidId)
            hashMap.put("region", country)
            hashMap.put("appId", "10048")
            // systemVersion joins Build.MODEL, the release string and the SDK level in the form
            // MODEL|Android-RELEASE|SDK_INT.
            hashMap.put(
                "systemVersion",
                Build.MODEL + "|Android-" + Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT
            )
            val jSONObject = JSONObject(hashMap as MutableMap<Any?, Any?>)
            LogUtil.d("IDSUP", jSONObject.toString())
            val url = ApiConfig.BASE_URL + "app/v2/user/install"
            val uploadRequest = object : JsonPostRequest(
                Request.Method.POST,
                url,
                jSONObject,
                Response.Listener<JSONObject> { UserState.installUploadFailed = false },
                Response.ErrorListener { UserState.installUploadFailed = true }) {
                override fun getHeaders(): MutableMap<String, String> {
                    return ChannelHelper.getHead()
                }
            }
            // decodeBool defaults to true, so the report is sent when the flag has never been
            // written.
            if (MMKV.defaultMMKV().decodeBool("vpn_upload_tag", true)) {
                VolleyManager.getInstance(this.context).addToRequestQueue(uploadRequest)
                // The install is reported only once: the flag is cleared when this request has
                // succeeded, so a failed report is sent again at the next start.
                VolleyManager.getInstance(this.context)
                    .getRequestQueue().addRequestFinishedListener(RequestQueue.RequestFinishedListener<Any> { request ->
                        if (request == uploadRequest && !UserState.installUploadFailed) {
                            // Volley notifies finished listeners only after the response or error
                            // listener has run, so installUploadFailed already describes this
                            // request. The identity check skips every other request that finishes
                            // on the shared queue.
                            MMKV.defaultMMKV().encode("vpn_upload_tag", false)
                        }
                    })
            }
        })
    }

    /**
     * Serves ads from the reply cached under solo_ads_config, which AdsResponseListener stores
     * with an expiry of 3600. The cache is read on the caller's thread. Only when getAsString
     * returns null is a fresh list requested in the background.
     */
    fun loadAds() {
        val cache = Cache.getDefault(this.context)
        val cachedAds = cache.getAsString("solo_ads_config")
        if (cachedAds != null) {
            try {
                LogUtil.d("ADS_INFO_CACHE", cachedAds)
                val jSONObject = JSON.parseObject(cachedAds)
                val integer = jSONObject.getInteger("sl_status")
                if (integer != null && integer == 200) {
                    // Follows the same path as AdsResponseListener: sl_data is itself a JSON
                    // string whose sl_ads field holds the ad array. That array is saved raw to
                    // AppPrefs and parsed into AdsInfo for AdConfig.ads.
                    val adsJson = JSON.parseObject(jSONObject.getString("sl_data"))
                        .getString("sl_ads")
                    AppPrefs.saveAds(
                        App.appContext,
                        adsJson
                    )
                    val parseArray = JSON.parseArray(adsJson, AdsInfo::class.java)
                    AdConfig.ads = ArrayList(parseArray)
                    AdsStatusNotifier.notifyStatus(
                        AdLoadState.LoadStatus.SUCCESS
                    )
                    return
                }
                return
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }
        // Every branch above returns once a cached entry exists, so this fetch runs only on a
        // cache miss. The reply goes to AdsResponseListener, which also refills the cache.
        TaskRunner.getInstance(this.context).execute(Runnable {
            val url =
                ApiConfig.BASE_URL + "app/v3/ad/list?appId=10048&deviceId=" + ChannelHelper.getUniqueId(
                    this.context
                ) + "&adsPlatform=" + "-1"
            // The listener gets this loader so it can reach the context for Cache.getDefault.
            val adsRequest = AdsRequest(
                url,
                AdsResponseListener(this),
                Response.ErrorListener { volleyError ->
                    LogUtil.d(
                        "ADS_ERROR",
                        "---" + volleyError.message
                    )
                })
            VolleyManager.getInstance(this.context).addToRequestQueue(adsRequest)
        })
    }

    /**
     * Fetches the app settings, saves the raw reply in AppPrefs and copies its limits into the
     * MMKV store vpn_settings. The mapping is sl_userDailyMaxAdsClickNum to ad_click_limit,
     * sl_userDailyMaxAdsShowNum to ad_impress_limit, sl_disableCountries to block_country,
     * sl_deviceWhiteList to block_white, sl_autoDisconnectMinute to auto_disconnect_time and
     * sl_bannerRefreshTime to auto_refresh_ads_time. On a network error, the last saved reply is
     * applied the same way.
     */
    fun loadAppConfig() {
        TaskRunner.getInstance(this.context).execute(Runnable {
            val url = ApiConfig.BASE_URL + "app/v3/appProduct/cfg?appId=10048&deviceId=" + ChannelHelper.getUniqueId(
                this.context
            )
            val configRequest = object : HeaderStringRequest(
                Request.Method.GET,
                url,
                Response.Listener<String> { string ->
                    try {
                        LogUtil.d("CONFIG_JSON", string)
                        val mmkv = MMKV.mmkvWithID("vpn_settings")
                        val jSONObject = JSON.parseObject(string)
                        val integer = jSONObject.getInteger("sl_status")
                        if (integer != null && integer == 200) {
                            // The whole raw reply is saved before sl_data is read, so the error
                            // path below can replay it when a later request fails.
                            AppPrefs.saveAppConfig(
                                string
                            )
                            val parseObject = JSON.parseObject(jSONObject.getString("sl_data"))
                            val disableCountries = parseObject.getString("sl_disableCountries")
                            val deviceWhiteList =
                                parseObject.getString("sl_deviceWhiteList")
                            // getIntValue yields 0 for a missing field, so an absent limit is
                            // stored as 0 rather than skipped.
                            val maxAdsShowNum =
                                parseObject.getIntValue("sl_userDailyMaxAdsShowNum")
                            val maxAdsClickNum =
                                parseObject.getIntValue("sl_userDailyMaxAdsClickNum")
                            val autoDisconnectMinute =
                                parseObject.getIntValue("sl_autoDisconnectMinute")
                            val bannerRefreshTime =
                                parseObject.getIntValue("sl_bannerRefreshTime")
                            parseObject.getIntValue("sl_fbInterButton")
                            val localProxy = parseObject.getIntValue("sl_localProxy")
                            mmkv.encode("ad_click_limit", maxAdsClickNum)
                            mmkv.encode("ad_impress_limit", maxAdsShowNum)
                            mmkv.encode("block_country", disableCountries)
                            mmkv.encode("block_white", deviceWhiteList)
                            mmkv.encode("auto_disconnect_time", autoDisconnectMinute)
                            mmkv.encode("auto_refresh_ads_time", bannerRefreshTime)
                            // The local proxy is turned on only when sl_localProxy equals 1. A
                            // value of 0, a missing field or any other number turns it off.
                            AppPrefs.setLocalProxyEnabled(
                                if (localProxy == 1) true else false
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener {
                    // Fall back to the last saved config when the request fails.
                    val savedConfig = AppPrefs.getAppConfig()
                    // When the saved value is "NULL" in any letter case, nothing is applied and
                    // the MMKV settings stay as they were.
                    if (!"NULL".equals(savedConfig, ignoreCase = true)) {
                        try {
                            val mmkv = MMKV.mmkvWithID("vpn_settings")
                            // Mirrors the success path field for field but does not save the
                            // config again. A change to the keys above must be made in both
                            // places.
                            val jSONObject = JSON.parseObject(savedConfig)
                            val integer = jSONObject.getInteger("sl_status")
                            if (integer != null && integer == 200) {
                                val parseObject = JSON.parseObject(jSONObject.getString("sl_data"))
                                val disableCountries = parseObject.getString("sl_disableCountries")
                                val deviceWhiteList = parseObject.getString("sl_deviceWhiteList")
                                val maxAdsShowNum = parseObject.getIntValue("sl_userDailyMaxAdsShowNum")
                                val maxAdsClickNum = parseObject.getIntValue("sl_userDailyMaxAdsClickNum")
                                val autoDisconnectMinute = parseObject.getIntValue("sl_autoDisconnectMinute")
                                val bannerRefreshTime = parseObject.getIntValue("sl_bannerRefreshTime")
                                parseObject.getIntValue("sl_fbInterButton")
                                val localProxy = parseObject.getIntValue("sl_localProxy")
                                mmkv.encode("ad_click_limit", maxAdsClickNum)
                                mmkv.encode("ad_impress_limit", maxAdsShowNum)
                                mmkv.encode("block_country", disableCountries)
                                mmkv.encode("block_white", deviceWhiteList)
                                mmkv.encode("auto_disconnect_time", autoDisconnectMinute)
                                mmkv.encode("auto_refresh_ads_time", bannerRefreshTime)
                                AppPrefs.setLocalProxyEnabled(
                                    if (localProxy == 1) true else false
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }) {
                // Headers come from ChannelHelper.getHead, as for the ad request.
                override fun getHeaders(): MutableMap<String, String> {
                    return ChannelHelper.getHead()
                }
            }
            VolleyManager.getInstance(this.context).addToRequestQueue(configRequest)
        })
    }

    /**
     * Only the geoip lookup is sent; a network error or an unreadable answer calls
     * onLocalInfoFailed.
     */
    fun fetchLocalInfo(ip: String, localInfoListener: LocalInfoListener) {
        TaskRunner.getInstance(this.context).execute(Runnable {
            val url = ApiConfig.BASE_URL + "app/v2/ip/get" + "/" + ip
            // Built but never queued; only the geoip lookup below is sent.
            val ipRequest = object : HeaderStringRequest(
                Request.Method.GET,
                url,
                Response.Listener<String> { response ->
                    try {
                        LogUtil.d("LOCAL_INFO_JSON_2", response)
                        val parseObject = JSON.parseObject(response)
                        val integer = parseObject.getInteger("sl_status")
                        if (integer != null && integer == 200) {
                            val localInfoFromMain =
                                JSON.parseObject(
                                    parseObject.getString("sl_data"),
                                    LocalInfo.LocalInfoFromMain::class.java
                                )
                            val localInfo = LocalInfo()
                            localInfo.setLocalInfoFromMain(localInfoFromMain)
                            localInfoListener.onLocalInfoLoaded(localInfo)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener {
                    localInfoListener.onLocalInfoFailed()
                }) {
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = ChannelHelper.getHead()
                    headers["User-Agent"] =
                        "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/84.0.4147.105 Safari/537.36"
                    return headers
                }
            }
            // The ip is appended directly to ApiConfig.GEO_URL, with no separator added here.
            val geoUrl = ApiConfig.GEO_URL + ip
            val geoRequest = object : StringRequest(
                Request.Method.GET,
                geoUrl,
                Response.Listener<String> { response ->
                    try {
                        LogUtil.d("LOCAL_INFO_JSON_1", response)
                        // Unlike the app's own endpoints, this reply has no sl_status envelope:
                        // the whole body is mapped onto LocalInfoFromMain, and any parsing
                        // exception is reported as onLocalInfoFailed.
                        val localInfoFromMain =
                            JSON.parseObject(response, LocalInfo.LocalInfoFromMain::class.java)
                        val localInfo = LocalInfo()
                        localInfo.setLocalInfoFromMain(localInfoFromMain)
                        localInfoListener.onLocalInfoLoaded(localInfo)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        localInfoListener.onLocalInfoFailed()
                    }
                },
                Response.ErrorListener { localInfoListener.onLocalInfoFailed() })
            {
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = ChannelHelper.getHead()
                    // The desktop browser User-Agent replaces any User-Agent entry that getHead
                    // returned, since it is written into the same map.
                    headers["User-Agent"] =
                        "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/84.0.4147.105 Safari/537.36"
                    return headers
                }
            }
            VolleyManager.getInstance(this.context).addToRequestQueue(geoRequest)
        })
    }
}
