package unnamed

/** Answer of a connection report (ConnectRepository.reportConnectStatus): whether the server took it. */
interface ConnectFailureStatus {
    /**
     * false also when the request itself fails, not only when the server refuses it.
     */
    fun onStatus(success: Boolean)
}
