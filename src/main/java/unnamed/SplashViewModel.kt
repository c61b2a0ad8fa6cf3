/*
 * Runs the splash screen's start-up requests and reports one combined result. initialize() asks
 * ConfigLoader for the access token, device ids, app config and ads, then fetches the server list
 * through Volley from a TaskRunner thread. Two flags record whether the token and the list have
 * arrived, and SUCCESS goes out only once both are set. The first answer, ERROR or SUCCESS, is
 * final. setResultCallback must be called before answers arrive, or they are lost.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import com.alibaba.fastjson.JSON
import com.android.volley.Request
import com.android.volley.Response
import androidx.lifecycle.ViewModel
import com.fensatec.proxy.application.R
import com.fensatec.proxy.application.bean.ServerInfo

/**
 * View model of the splash screen. initialize() runs the start-up downloads: the access token, the
 * install report (sent once), the app config (into "vpn_settings"), the ad config and the server
 * list (into UserState.peersInfoList). The result callback answers SUCCESS once the token and the
 * server list have arrived, ERROR when either fails.
 */
class SplashViewModel(private val context: Activity) : ViewModel() {

    private var resultCallback: ResultCallback? = null
    /**
     * Set by the token callback and the server-list listener, which may run in either order.
     * answerWhenDone checks both flags.
     */
    private var tokenLoaded = false
    private var serversLoaded = false
    /**
     * Set by the first answer, so the callback is invoked at most once, even when both the token
     * and the list fail.
     */
    private var answered = false

    fun setResultCallback(callback: ResultCallback) {
        resultCallback = callback
    }

    fun initialize() {
        val configLoader = ConfigLoader.getInstance(context.applicationContext)
        configLoader.fetchAccessToken(object : TokenCallback {
            override fun onSuccess() {
                tokenLoaded = true
                answerWhenDone()
            }

            override fun onFailure() {
                answer(ResultCallback.Result.ERROR)
            }
        })
        configLoader.collectDeviceIds()
        configLoader.loadAppConfig()
        configLoader.loadAds()
        // Runs after the ConfigLoader calls start. The server list's outcome and the token's
        // outcome can therefore arrive in any order.
        loadServerList()
    }

    private fun loadServerList() {
        TaskRunner.getInstance(context).execute(Runnable {
            val url = ApiConfig.BASE_URL + "app/v3/node/list?appId=10048&deviceId=" + ChannelHelper.getUniqueId(context)
            val request = object : HeaderStringRequest(
                Request.Method.GET,
                url,
                Response.Listener<String> { string ->
                    try {
                        LogUtil.d("SERVER_LIST", string)
                        val jSONObject = JSON.parseObject(string)
                        val integer = jSONObject.getInteger("sl_status")
                        // Only an sl_status of 200 counts. A missing status, any other code, or an
                        // exception while parsing falls through to ERROR below.
                        if (integer != null && integer == 200) {
                            // Replaces the shared list with a new ArrayList built from sl_data.
                            UserState.peersInfoList =
                                ArrayList(JSON.parseArray(jSONObject.getString("sl_data"), ServerInfo::class.java))
                            serversLoaded = true
                            answerWhenDone()
                            // Returning here skips the ERROR answer that every other path through
                            // this listener reaches.
                            return@Listener
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    answer(ResultCallback.Result.ERROR)
                },
                Response.ErrorListener { answer(ResultCallback.Result.ERROR) }) {
                override fun getHeaders(): MutableMap<String, String> {
                    // Each request to the node list carries the app's shared headers.
                    return ChannelHelper.getHead()
                }
            }
            VolleyManager.getInstance(context).addToRequestQueue(request)
        })
    }

    private fun answerWhenDone() {
        if (tokenLoaded && serversLoaded) answer(ResultCallback.Result.SUCCESS)
    }

    private fun answer(result: ResultCallback.Result) {
        if (answered) return
        answered = true
        resultCallback?.onResult(result)
    }

    /** Tells the user that the network is off; the splash stays where it is. */
    fun showNetworkError(activity: Activity) {
        // The OK button has no listener, so pressing it only dismisses the dialog.
        AlertDialog.Builder(activity)
            .setTitle(R.string.string_network_error_title)
            .setMessage(R.string.string_network_error)
            .setPositiveButton(R.string.string_ok, null)
            .show()
    }
}
