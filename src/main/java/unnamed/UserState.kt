package unnamed

import com.fensatec.proxy.application.bean.ServerInfo
import com.fensatec.proxy.application.bean.TokenInfo

/**
 * Process-wide user and connection state shared by the home screen, the view model, the reports
 * screen and the start-up downloads.
 */
object UserState {
    enum class VpnState {
        DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING
    }

    /** Protocol of the connection; value is the number sent to the backend. */
    enum class VpnMode(@JvmField val value: Int) {
        /**
         * AUTO is 0 but comes last, so ordinal and value differ; send and store value, not the
         * ordinal.
         */
        OPENVPN(1), OPENVPNTCP(2), IKEV2(3), AUTO(0)
    }

    @JvmField
    var tokenInfo: TokenInfo? = null

    @JvmField
    var installUploadFailed = false

    /** Purchase flag: nothing sets it, so it stays false. */
    @JvmField
    var isVip = false

    /** Server list downloaded at start-up. */
    @JvmField
    var peersInfoList: ArrayList<ServerInfo> = ArrayList()

    /** Copies of peersInfoList after a ping run: server order, and sorted by delay. */
    @JvmField
    var peersInfoListWithDelayDefault: ArrayList<ServerInfo> = ArrayList()

    @JvmField
    var peersInfoListWithDelaySpeed: ArrayList<ServerInfo> = ArrayList()

    /**
     * volatile because these two flags are read and written from different threads during a ping
     * run.
     */
    @JvmField
    @Volatile
    var isPinging = false

    @JvmField
    @Volatile
    var pingStopped = false

    @JvmField
    var stopRequested = false

    /** Text of the last connection's duration, "HH:mm:ss". */
    @JvmField
    var connectDuration = "00:00:00"

    /** Bytes received and sent by the current connection. */
    @JvmField
    var download = 0L

    @JvmField
    var upload = 0L

    @JvmField
    var defaultTime = "00:00:00"
}
