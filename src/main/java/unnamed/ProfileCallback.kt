package unnamed

/** Answers a request for a node's connection profile with its config text and a status. */
interface ProfileCallback {
    /**
     * code and ovpnConfig are nullable; read status first to tell success from either error.
     */
    fun onProfileResult(code: Int?, ovpnConfig: String?, status: Status)

    enum class Status {
        SUCCESS, ERROR, BUSYERROR
    }
}
