package unnamed

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.fensatec.proxy.application.App
import com.tencent.mmkv.MMKV
import org.json.JSONObject

/**
 * Sends the connection reports to the backend: the state of a connection (1 connected, 2
 * disconnected, 3 error ...) with the failure reason when there is one, and the state of the node's
 * config file. The node and protocol are the ones in use ("connection_data", App.vpnMode).
 */
class ConnectRepository {

    fun reportConnectStatus(context: Context, state: Int, failureReason: String, status: ConnectFailureStatus) {
        val body = reportBody(context, state)
        // A plain report still sends its empty reason.
        body.put("reason", failureReason)
        body.put("connectSeconds", VpnConstants.connectSeconds)
        body.put("download", UserState.download)
        body.put("upload", UserState.upload)
        // A report with a reason goes to the failure list.
        val path = if (failureReason.isEmpty()) "app/v3/connect/report" else "app/v3/connect/error"
        // Success only when the answer's sl_status is 200; a network or HTTP failure reports false
        // too.
        send(context, path, body, Response.Listener { status.onStatus(it.optInt("sl_status") == 200) },
            Response.ErrorListener { status.onStatus(false) })
    }

    fun reportFileStatus(context: Context, status: Int, fileStatus: FileStatus) {
        val body = reportBody(context, status)
        // Same path as a plain connection report; the "type" field tells the two apart.
        body.put("type", "file")
        send(context, "app/v3/connect/report", body, Response.Listener { fileStatus.onStatus(it.optInt("sl_status") == 200) },
            Response.ErrorListener { fileStatus.onStatus(false) })
    }

    private fun reportBody(context: Context, state: Int): JSONObject {
        val connection = MMKV.mmkvWithID("connection_data")
        val body = JSONObject()
        body.put("appId", "10048")
        body.put("deviceId", ChannelHelper.getUniqueId(context))
        // -1 and "NULL" are sent when no node has been saved.
        body.put("nodeId", connection.decodeLong("id", -1))
        body.put("serverIp", connection.decodeString("serverIp", "NULL"))
        body.put("protocol", App.vpnMode.value)
        body.put("state", state)
        return body
    }

    private fun send(context: Context, path: String, body: JSONObject, listener: Response.Listener<JSONObject>,
                     errorListener: Response.ErrorListener) {
        val request = object : JsonPostRequest(Request.Method.POST, ApiConfig.BASE_URL + path, body, listener, errorListener) {
            // Every report carries the common headers, token included, read when the request is
            // sent.
            override fun getHeaders(): MutableMap<String, String> {
                return ChannelHelper.getHead()
            }
        }
        VolleyManager.getInstance(context).addToRequestQueue(request)
    }
}
