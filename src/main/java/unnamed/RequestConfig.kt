package unnamed

import com.alibaba.fastjson.JSONObject
import com.fensatec.proxy.application.App

/** What the token request carries: its body, and the key of the protocol's cipher. */
object RequestConfig {
    /** The one key of Crypto, both for the token body and the node configs. */
    const val cryptoKey = "Sl7vPnK3qW9xR2mT"

    /** The token request's plain body: the app, the device and the time it was made. */
    val tokenBody: String
        get() {
            // Ordered JSON object: the text keeps appId, deviceId, timestamp in insertion order.
            val body = JSONObject(true)
            body["appId"] = "10048"
            body["deviceId"] = ChannelHelper.getUniqueId(App.appContext)
            // Rebuilt on every read, so each body carries its own fresh timestamp.
            body["timestamp"] = System.currentTimeMillis()
            return body.toJSONString()
        }
}
