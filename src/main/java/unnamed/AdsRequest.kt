/*
 * A GET request that sends ChannelHelper.getHead() headers, passes the string reply to
 * AdsResponseListener and failures to the error listener.
 */
package unnamed

import com.android.volley.Request
import com.android.volley.Response

internal class AdsRequest(
    url: String,
    responseListener: AdsResponseListener,
    errorListener: Response.ErrorListener
) : HeaderStringRequest(
    Request.Method.GET, url, responseListener,
    errorListener
) {

    override fun getHeaders(): MutableMap<String, String> {
        return ChannelHelper.getHead()
    }
}
