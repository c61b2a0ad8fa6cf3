package unnamed

/** Told when a connection has been made. */
interface ConnectCallback {
    fun onConnected()
}
