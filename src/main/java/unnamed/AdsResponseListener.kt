/*
 * Handles the ad list reply. When sl_status is 200 and the sl_ads field inside the sl_data string
 * is non-empty, it saves the ads JSON in AppPrefs and caches the whole raw reply under
 * solo_ads_config with an expiry of 3600, where ConfigLoader.loadAds looks first. It then replaces
 * AdConfig.ads with the parsed AdsInfo list and signals SUCCESS through AdsStatusNotifier. Other
 * replies send no signal, and exceptions are printed.
 */
package unnamed

import com.alibaba.fastjson.JSON
import com.android.volley.Response
import com.fensatec.proxy.application.App
import com.fensatec.proxy.application.bean.AdsInfo

internal class AdsResponseListener(
    private val configLoader: ConfigLoader
) : Response.Listener<String> {

    override fun onResponse(string: String?) {
        try {
            val jSONObject = JSON.parseObject(string)
            val integer = jSONObject.getInteger("sl_status")
            if (integer != null && integer == 200) {
                val adsJson = JSON.parseObject(jSONObject.getString("sl_data"))
                    .getString("sl_ads")
                if (adsJson != null && adsJson.length > 0) {
                    val cache = Cache.getDefault(configLoader.context)
                    AppPrefs.saveAds(
                        App.appContext,
                        adsJson
                    )
                    val parseArray = JSON.parseArray(adsJson, AdsInfo::class.java)
                    cache.putWithExpiry("solo_ads_config", string, 3600)
                    AdConfig.ads =
                        ArrayList(parseArray)
                    AdsStatusNotifier.notifyStatus(
                        AdLoadState.LoadStatus.SUCCESS
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
